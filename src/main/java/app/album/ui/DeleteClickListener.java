/*
 * Asks the user to confirm deleting one row of the favourites list, then hides that row's options
 * popup. The dialog cannot be cancelled by the user, and its buttons are handled by a
 * DeleteConfirmListener, which reads the adapter and position kept here.
 */
package app.album.ui;

import android.os.Bundle;
import android.view.View;

import app.dialog.MediaDeleteDialogFragment;

public class DeleteClickListener implements View.OnClickListener {
    public final FavouriteFragment.FavouriteAdapter adapter;
    /**
     * Index into the fragment's songs list, fixed when the row's popup was built.
     */
    public final int position;

    public DeleteClickListener(FavouriteFragment.FavouriteAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        MediaDeleteDialogFragment mediaDeleteDialogFragment = new MediaDeleteDialogFragment(new DeleteConfirmListener(this));
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        mediaDeleteDialogFragment.setArguments(bundle);
        mediaDeleteDialogFragment.setCancelable(false);
        mediaDeleteDialogFragment.show(this.adapter.getFragment().getFragmentManager(), "");
        this.adapter.optionsPopup.hide();
    }
}
