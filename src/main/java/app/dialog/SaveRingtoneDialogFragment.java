/*
 * Asks for a ringtone file name, prefilled from the "filename" argument, and passes the chosen
 * name with an .mp3 suffix to a listener. It reuses the rename layout and relabels its title and
 * buttons. A text watcher disables and greys out the save button while the field is empty. Save
 * and cancel each call the listener with the clicked button and the dialog, so dismissal is left
 * to the listener.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;

@SuppressLint("ValidFragment")
public class SaveRingtoneDialogFragment extends DialogFragment {
    public Dialog dialog;
    public TextView saveButton;
    public TextView cancelButton;
    public TextView titleView;
    public EditText nameInput;
    public SaveRingtoneListener listener;

    /** Used when the framework re-creates the dialog; without the listener it closes at once. */
    public SaveRingtoneDialogFragment() {
    }

    public SaveRingtoneDialogFragment(SaveRingtoneListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (listener == null) dismiss();
        dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_rename);
        titleView = dialog.findViewById(R.id.tv_rename);
        // This local variable shadows the titleView field for the rest of the method, which is why
        // the title text below is set through this.titleView.
        TextView titleView = dialog.findViewById(R.id.tv_title);
        TextView subtextView = dialog.findViewById(R.id.tv_subtext);
        saveButton = dialog.findViewById(R.id.btn_rename);
        cancelButton = dialog.findViewById(R.id.btn_cancle);
        nameInput = dialog.findViewById(R.id.editText);
        this.titleView.setText("Save Ringtone");
        saveButton.setText("Save");
        cancelButton.setText("Cancel");
        // Arguments must be set before the dialog is shown, because getArguments returns null
        // otherwise. The watcher is attached after this setText, so the prefilled text does not
        // trigger it, and the save button keeps its layout state until the first edit.
        nameInput.setText(getArguments().getString("filename"));
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().isEmpty()) {
                    saveButton.setEnabled(false);
                    saveButton.setTextColor(getResources().getColor(R.color.white1));
                } else {
                    // Re-enables and recolours the button only when the field changes from empty
                    // to non-empty, not on every keystroke.
                    if (!saveButton.isEnabled()) {
                        saveButton.setEnabled(true);
                        saveButton.setTextColor(getResources().getColor(R.color.bg_text));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extension is appended to whatever was typed, so typing alarm gives
                // alarm.mp3.
                listener.onSave(saveButton, dialog, nameInput.getText().toString() + ".mp3");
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

    public interface SaveRingtoneListener {
        void onSave(View v, Dialog d, String name);

        void onCancel(View v, Dialog d);
    }
}
