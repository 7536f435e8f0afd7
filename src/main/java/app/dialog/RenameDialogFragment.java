/*
 * Collects a new name in a small dialog with no title bar, using a title and hint from the caller,
 * and passes a non-empty entry to a listener. The fragment is the click handler for both buttons:
 * cancel dismisses the fragment, and done either shows a toast when the field is empty or calls
 * the listener with the text and the input view. After a rename the dialog stays open unless the
 * listener closes it.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;

@SuppressLint("ValidFragment")
public class RenameDialogFragment extends DialogFragment implements View.OnClickListener {
    public Dialog dialog;
    public String title;
    public String hint;
    public RenameListener listener;
    public TextView doneButton;
    public TextView cancelButton;
    public EditText nameInput;

    /** Used when the framework re-creates the dialog; without the listener it closes at once. */
    public RenameDialogFragment() {
    }

    @SuppressLint("ValidFragment")
    public RenameDialogFragment(String title, String hint, RenameListener listener) {
        this.title = title;
        this.hint = hint;
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (listener == null) dismiss();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(DialogFragment.STYLE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rename);
        nameInput = dialog.findViewById(R.id.editText);
        // The field starts empty each time the dialog is built, so any current name appears only
        // as the hint.
        nameInput.setText("");
        nameInput.setHint(hint);
        ((TextView) dialog.findViewById(R.id.tv_rename)).setText(title);
        doneButton = dialog.findViewById(R.id.btn_rename);
        cancelButton = dialog.findViewById(R.id.btn_cancle);
        doneButton.setText("Done");
        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        return dialog;
    }

    public interface RenameListener {
        /**
         * Receives the entered text along with the EditText itself, so the listener can read or
         * change the field, and the dialog, so it can dismiss it.
         */
        void onRename(View v, Dialog d, String name, EditText nameInput);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancle) {
            dismiss();
        } else if (v.getId() == R.id.btn_rename) {
            // matches("") is true only for an empty string, so a name made only of spaces still
            // reaches the listener.
            if (nameInput.getText().toString().matches("")) {
                Toast.makeText(getContext(), "Enter Folder Name First", Toast.LENGTH_SHORT).show();
            } else {
                try {
                    // Exceptions from the listener are printed and swallowed, and the dialog stays
                    // open.
                    listener.onRename(v, dialog, nameInput.getText().toString(), nameInput);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
