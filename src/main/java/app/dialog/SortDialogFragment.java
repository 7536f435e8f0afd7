/*
 * Shows a sort dialog with five choices that share one stored code in MainApplication: ascending
 * 0, descending 1, date 2, size 4, duration 5. Because every choice writes the same setting,
 * picking date replaces an earlier ascending choice, and the dialog marks only the row whose code
 * is stored. onCreateDialog gives each row an anonymous listener that stores its code, notifies
 * the SortSelectionListener and closes the dialog; Ok and Cancel only close it. A "genersort"
 * marker in UiUtils.defaultAlbum hides the date, size and duration rows for a single showing.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.prefs.UiUtils;

import com.example.musicsetting.MainApplication;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

/**
 * The views and the dialog are kept in fields so that the handlers built in onCreateDialog can
 * reach them after it returns.
 */
public class SortDialogFragment extends androidx.fragment.app.DialogFragment implements View.OnClickListener
{

    public SortSelectionListener listener;
    public Activity activity;
    public Dialog dialog;
    public TextView dateView, sizeView, durationView;
    public TextView ascendingView, descendingView;
    public TextView okView, cancelView;


    /**
     * Loaded from the white colour resource and used to mark whichever row matches the stored
     * code.
     */
    public int accentColor;

    /** Used when the framework re-creates the dialog; without the listener it closes at once. */
    public SortDialogFragment() {
    }

    public SortDialogFragment(SortSelectionListener listener) {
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
        // layout; setLayout then makes the window fill the screen's width and wrap its content's
        // height.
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

        // matches() requires the whole string to equal "genersort". The marker is reset to an
        // empty string straight away, so only this showing hides the three rows and the divider.
        if (UiUtils.defaultAlbum.matches("genersort"))
        {
            UiUtils.defaultAlbum="";
            dateView.setVisibility(View.GONE);
            sizeView.setVisibility(View.GONE);
            durationView.setVisibility(View.GONE);
            dialog.findViewById(R.id.view3).setVisibility(View.GONE);

        }
        // Each case marks one row with the selected icon and the accent colour. Code 3 matches no
        // case, so when 3 is stored no row is marked; the same holds for any code outside 0, 1, 2,
        // 4 and 5.
        switch (MainApplication.getSorting(activity)) {

            case 0:
                ascendingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                ascendingView.setTextColor(accentColor);
                break;

            case 1:
                descendingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                descendingView.setTextColor(accentColor);
                break;

            case 2:
                dateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                dateView.setTextColor(accentColor);
                break;

            case 4:
                sizeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                sizeView.setTextColor(accentColor);
                break;

            case 5:
                durationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                durationView.setTextColor(accentColor);
                break;
        }

        dateView.setOnClickListener(this);
        sizeView.setOnClickListener(this);
        durationView.setOnClickListener(this);

        ascendingView.setOnClickListener(this);
        descendingView.setOnClickListener(this);

        // These listeners replace the ones set above
        dateView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Tapping date stores 2, which case 2 above marks the next time the dialog
                        // opens.
                        MainApplication.setSorting(activity, 2);
                        listener.onSortSelected(dialog);
                        dialog.dismiss();

                    }
                }
        );
        sizeView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Size stores 4, not 3; case 4 in the switch marks it when the dialog is
                        // reopened.
                        MainApplication.setSorting(activity, 4);
                        listener.onSortSelected(dialog);
                        dialog.dismiss();

                    }
                }
        );
        durationView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Duration stores 5, which case 5 in the switch marks.
                        MainApplication.setSorting(activity, 5);
                        listener.onSortSelected(dialog);
                        dialog.dismiss();

                    }
                }
        );
        ascendingView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Ascending and descending store 0 and 1, the same codes that the first
                        // two cases of the switch mark.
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
        // Cancel and Ok both close the dialog without storing a code or notifying the listener.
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
     * Reached only from a view whose click listener is still this fragment. It maps date to 0,
     * size to 1, duration to 2, ascending to 3 and descending to 4. Each case stores its code,
     * notifies the listener and closes the dialog.
     */
    @Override
    public void onClick(View view) {

        // The date case passes this Drawable and the others pass the resource id; both forms place
        // the same icon at its intrinsic size on the left.
        final Drawable drawableTickIC = getActivity().getResources().getDrawable(R.drawable.ic_rediyo_buttion_select);
        switch (view.getId()) {
            case R.id.txt_date:
                dateView.setCompoundDrawablesWithIntrinsicBounds(drawableTickIC, null, null, null);
                dateView.setTextColor(accentColor);

                MainApplication.setSorting(activity, 0);
                listener.onSortSelected(dialog);
                dialog.dismiss();
                break;

            case R.id.txt_size:
                sizeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                sizeView.setTextColor(accentColor);

                MainApplication.setSorting(activity, 1);
                listener.onSortSelected(dialog);
                dialog.dismiss();
                break;

            case R.id.txt_duration:
                durationView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                durationView.setTextColor(accentColor);

                MainApplication.setSorting(activity, 2);
                listener.onSortSelected(dialog);
                dialog.dismiss();
                break;

            case R.id.txt_ascending:
                ascendingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                ascendingView.setTextColor(accentColor);

                MainApplication.setSorting(activity, 3);
                listener.onSortSelected(dialog);
                dialog.dismiss();
                break;

            case R.id.txt_descending:
                descendingView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                descendingView.setTextColor(accentColor);

                MainApplication.setSorting(activity, 4);
                listener.onSortSelected(dialog);
                dialog.dismiss();
                break;
        }
    }

    /**
     * Called after the new code is stored and before the dialog is dismissed, with that dialog as
     * the argument.
     */
    public interface SortSelectionListener {
        void onSortSelected(Dialog sortDialog);
    }

}
