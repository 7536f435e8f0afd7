/*
 * Shows a fixed prompt for clearing the queue list and passes the user's choice to a listener
 * supplied by the caller. onCreateDialog builds the framework's default dialog, puts in the delete
 * layout, fills the title and subtext, and wires each button to the matching listener method,
 * passing the clicked button and the dialog. The fragment never dismisses the dialog itself on a
 * click, so the listener decides whether and when to close it.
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
public class ConfirmDeleteDialogFragment extends DialogFragment {
    public Dialog dialog;
    public TextView deleteButton;
    public TextView cancelButton;
    public TextView titleView;
    public TextView subtextView;
    /**
     * Set only by the one-argument constructor, and read on each button click.
     */
    public ConfirmDeleteDialogFragment.DeleteConfirmListener listener;

    /** Used when the framework re-creates the dialog; without the listener it closes at once. */
    public ConfirmDeleteDialogFragment() {
    }

    public ConfirmDeleteDialogFragment(ConfirmDeleteDialogFragment.DeleteConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (listener == null) dismiss();
        dialog = super.onCreateDialog(savedInstanceState);
        // A transparent window background lets the layout draw its own shape in place of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete);
        // Called after setContentView, this makes the window full width while its height follows
        // the content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = dialog.findViewById(R.id.tv_title);
        subtextView = dialog.findViewById(R.id.tv_subtext);
        deleteButton = dialog.findViewById(R.id.btn_delete);
        cancelButton = dialog.findViewById(R.id.btn_cancle);
        titleView.setText("Clear Queuelist");
        subtextView.setText("Are you sure to clear Queuelist");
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
     * Callback pair for the two buttons. Each one receives the clicked view and the dialog, so it
     * can dismiss the dialog when it is done.
     */
    public interface DeleteConfirmListener {
        void onDelete(View v, Dialog d);

        void onCancel(View v, Dialog d);
    }
}
