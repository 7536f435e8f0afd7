/*
 * Asks the user to confirm deleting one media item, with a title chosen by an integer type
 * argument, and passes the choice to a listener. onCreateDialog builds the default dialog with the
 * delete layout, sets the title, and wires the delete and cancel buttons to the listener's two
 * methods, passing the clicked button and the dialog. Closing the dialog after a click is left to
 * the listener.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;

@SuppressLint("ValidFragment")
public class MediaDeleteDialogFragment extends DialogFragment {
    public Dialog dialog;
    public TextView deleteButton;
    public TextView cancelButton;
    public TextView titleView;
    public MediaDeleteListener listener;

    /** Used when the framework re-creates the dialog; without the listener it closes at once. */
    public MediaDeleteDialogFragment() {
    }

    public MediaDeleteDialogFragment(MediaDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (listener == null) dismiss();
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = dialog.findViewById(R.id.tv_title);
        TextView subtextView = dialog.findViewById(R.id.tv_subtext);
        deleteButton = dialog.findViewById(R.id.btn_delete);
        cancelButton = dialog.findViewById(R.id.btn_cancle);
        // Reads the "type" argument: 0 or a missing key gives the video title, 1 photo, 2 music
        // and 3 hidden media. Any other value leaves the layout's own title text. Arguments must
        // be set before the dialog is shown, because getArguments returns null otherwise and this
        // call would throw.
        if (getArguments().getInt("type", 0) == 0) {
            titleView.setText("Delete this Video?");
        } else if (getArguments().getInt("type", 0) == 1) {
            titleView.setText("Delete this Photo?");
        } else if (getArguments().getInt("type", 0) == 2) {
            titleView.setText("Delete this Music?");
        } else if (getArguments().getInt("type", 0) == 3) {
            titleView.setText("Delete this Hide Media?");
        }
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(deleteButton, dialog);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancel(cancelButton, dialog);
            }
        });
        return dialog;
    }

    /**
     * Delete and cancel callbacks, each given the clicked view and the dialog.
     */
    public interface MediaDeleteListener {
        void onDelete(View v, Dialog d);

        void onCancel(View v, Dialog d);
    }
}
