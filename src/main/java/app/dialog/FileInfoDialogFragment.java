/*
 * Shows read-only details for one file path: its name, absolute path, a whole-number size in kb,
 * mb or gb, and its last-modified time. onCreateDialog builds a plain dialog with no title, fills
 * four text views from a File made from the stored path, and wires the OK button to dismiss the
 * dialog. An exception while filling the views still returns the dialog, so it appears with
 * whatever fields were set before the failure.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prefs.SizeUnit;

import androidx.fragment.app.DialogFragment;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileInfoDialogFragment extends DialogFragment {
    public Dialog dialog;
    public String filePath;
    public TextView okButton;

    /** Used when the framework re-creates the dialog; without the file path it closes at once. */
    public FileInfoDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public FileInfoDialogFragment(String filePath) {
        this.filePath = filePath;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (filePath == null) dismiss();
        try {
            Context context = getActivity();
            dialog = new Dialog(getActivity());
            // Window features must be requested before setContentView adds content, so this call
            // comes before the layout is set.
            dialog.requestWindowFeature(DialogFragment.STYLE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_information);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            okButton = dialog.findViewById(R.id.btn_ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            TextView name = dialog.findViewById(R.id.tv_name);
            TextView path = dialog.findViewById(R.id.tv_path);
            TextView size = dialog.findViewById(R.id.tv_size);
            TextView date = dialog.findViewById(R.id.tv_date);
            // java.io.File returns 0 for length and lastModified when the path does not exist. A
            // missing file therefore shows 0kb and the epoch time, and nothing is thrown.
            File file = new File(filePath);
            try {
                name.setText(file.getName());
                path.setText(file.getAbsolutePath());
                String sizeString;
                // Picks the largest unit whose whole count passes the test. Integer division
                // truncates, and the test is strictly greater than 1024, so exactly 1024 KB still
                // prints as 1024kb. For example, if KB.getBytes() is 1024 and MB.getBytes() is
                // 1,048,576, a 3,000,000-byte file gives 2929 KB. That exceeds 1024, so the MB
                // count is tried; it is 2, which does not exceed 1024, so the text is 2mb.
                if (((int) (file.length() / SizeUnit.KB.getBytes())) > 1024) {
                    if (((int) (file.length() / SizeUnit.MB.getBytes())) > 1024) {
                        StringBuilder sb = new StringBuilder();
                        sb.append((int) (file.length() / SizeUnit.GB.getBytes()));
                        sb.append("gb");
                        sizeString = sb.toString();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append((int) (file.length() / SizeUnit.MB.getBytes()));
                        sb.append("mb");
                        sizeString = sb.toString();
                    }
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append((int) (file.length() / SizeUnit.KB.getBytes()));
                    sb.append("kb");
                    sizeString = sb.toString();
                }
                size.setText(sizeString);
                // The pattern gives the day, the short month name, a four-digit year, a comma,
                // then the hour on a 12-hour clock and the minutes.
                date.setText(new SimpleDateFormat("d MMM yyyy,hh:mm").format(new Date(file.lastModified())));
                dialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                return dialog;
            } catch (Exception e) {
                // If reading the file fails, the fields after the failing step stay unset, but the
                // dialog is still shown.
                return dialog;
            }
        } catch (Exception e) {
            // Reached when building the dialog itself fails. The returned field is null if the
            // failure happened before the Dialog was constructed.
            e.printStackTrace();
            return dialog;
        }
    }
}
