/*
 * Shows a sort dialog with ascending and descending choices and marks the choice already stored
 * through MainApplication.getSorting. Tapping ascending or descending stores the new code,
 * notifies the SimpleSortListener and closes the dialog. A one-time marker in UiUtils.defaultAlbum
 * hides the date, size and duration rows. Ok and Cancel only close the dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.prefs.UiUtils;

import com.example.musicsetting.MainApplication;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

/**
 * The views and the dialog are kept in fields so that the click handlers built in onCreateDialog
 * can reach them after it returns.
 */
public class SimpleSortDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener {

    public SimpleSortDialogFragment.SimpleSortListener listener;
    public Activity activity;
    public Dialog dialog;

    public TextView dateView, sizeView, durationView;
    public TextView ascendingView, descendingView;
    public TextView okView, cancelView;
    /**
     * Loaded from the white colour resource and used to mark the stored choice.
     */
    public int accentColor;


    /** Used when the framework re-creates the dialog; without the listener it closes at once. */
    public SimpleSortDialogFragment() {
    }

    public SimpleSortDialogFragment(SimpleSortDialogFragment.SimpleSortListener listener) {
        this.listener = listener;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (listener == null) dismiss();
        activity = getActivity();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background and the missing title bar leave the look to the popup_sort
        // layout. The window then fills the screen's width and wraps its content's height.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_sort);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        dateView = dialog.findViewById(R.id.txt_date);
        sizeView = dialog.findViewById(R.id.txt_size);
        durationView = dialog.findViewById(R.id.txt_duration);
        ascendingView = dialog.findViewById(R.id.txt_ascending);
        descendingView = dialog.findViewById(R.id.txt_descending);
        cancelView = dialog.findViewById(R.id.btn_cancel);
        okView = dialog.findViewById(R.id.btn_ok);

        accentColor = getResources().getColor(R.color.white);
        getResources().getColor(R.color.bg_text);

        // matches() requires the whole string to equal "genersort". The marker is cleared at once,
        // so only this dialog hides the three rows; the next one shows them unless the marker is
        // set again.
        if (UiUtils.defaultAlbum.matches("genersort")) {
            UiUtils.defaultAlbum = "";
            dateView.setVisibility(View.GONE);
            sizeView.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            dialog.findViewById(R.id.view3).setVisibility(View.GONE);
        }
        // Stored code 0 marks ascending and 1 marks descending; any other value leaves both rows
        // unmarked.
        switch (MainApplication.getSorting(activity)) {

            case 0:
                ascendingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                ascendingView.setTextColor(accentColor);
                break;

            case 1:
                descendingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                descendingView.setTextColor(accentColor);
                break;
        }

        // Date, size and duration keep this fragment as their listener, so their taps reach
        // onClick.
        dateView.setOnClickListener(this);
        sizeView.setOnClickListener(this);
        durationView.setOnClickListener(this);
        ascendingView.setOnClickListener(this);
        descendingView.setOnClickListener(this);

        // These listeners replace the ones set above
        ascendingView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The code is stored before the listener is notified, so a listener that
                        // calls getSorting sees the new value.
                        MainApplication.setSorting(activity, 0);
                        listener.onSortSelected(dialog);
                        dialog.dismiss();

                    }
                }
        );
        descendingView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        MainApplication.setSorting(activity, 1);
                        listener.onSortSelected(dialog);
                        dialog.dismiss();

                    }
                }
        );
        // Cancel and Ok both close the dialog without storing a code or calling the listener.
        cancelView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                    }
                }
        );
        okView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                    }
                }
        );
        return dialog;
    }

    /**
     * Only the date, size and duration views still route here, and their ids match no case, so
     * clicking them does nothing. The two cases store the same codes as the listeners set in onCreateDialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.txt_ascending:
                ascendingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                ascendingView.setTextColor(accentColor);

                MainApplication.setSorting(activity, 0);
                listener.onSortSelected(dialog);
                dialog.dismiss();
                break;

            case R.id.txt_descending:
                descendingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                descendingView.setTextColor(accentColor);

                MainApplication.setSorting(activity, 1);
                listener.onSortSelected(dialog);
                dialog.dismiss();
                break;
        }
    }


    /**
     * Called after the new code is stored and before the dialog is dismissed, with that dialog as
     * the argument.
     */
    public interface SimpleSortListener {
        void onSortSelected(Dialog sortDialog);
    }
}
