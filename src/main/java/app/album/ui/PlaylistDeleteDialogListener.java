/*
 * Acts on the answer from the playlist delete dialog. On delete it removes the playlist from
 * PlaylistDatabase by id and drops the same index from the fragment's in-memory playlists list. It
 * then redraws the adapter and swaps between the empty-state layout and the recycler.
 */
package app.album.ui;

import android.app.Dialog;
import android.view.View;

import app.dialog.MediaDeleteDialogFragment;

public class PlaylistDeleteDialogListener implements MediaDeleteDialogFragment.MediaDeleteListener {
    public final PlaylistDeleteClickListener clickListener;

    public PlaylistDeleteDialogListener(PlaylistDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel(View v, Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDelete(View v, Dialog dialog) {
        // The position was captured when the row menu was built, so it names the tapped row as
        // long as playlists has not changed since.
        PlaylistMusicFragment outerFragment = clickListener
                .playlistAdapter.getOuter();
        // The id is read before the remove below; swapping the two would delete the database row
        // of the playlist that moves into this index.
        outerFragment.playlistDatabase.deletePlaylist(
                outerFragment.playlists.get(clickListener.position).getId()
        );
        outerFragment
                .playlists.remove(clickListener.position);
        clickListener.playlistAdapter.notifyDataSetChanged();


        if (outerFragment.playlists.isEmpty()
                || outerFragment
                .playlists.size() < 1) {
            outerFragment.noDataLayout.setVisibility(
                    View.VISIBLE);
            outerFragment.playlistRecycler.setVisibility(
                    View.GONE);
        } else {
            outerFragment.noDataLayout.setVisibility(
                    View.GONE);
            outerFragment
                    .playlistRecycler.setVisibility(
                            View.VISIBLE);
        }

        dialog.dismiss();
    }
}
