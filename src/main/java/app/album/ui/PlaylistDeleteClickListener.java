/*
 * Handles a tap on the Delete entry of a playlist row's popup by opening a non-cancelable
 * MediaDeleteDialogFragment. The dialog's PlaylistDeleteDialogListener later reads this object's
 * adapter and position to find the playlist to delete.
 */
package app.album.ui;

import android.os.Bundle;
import android.view.View;

import app.dialog.MediaDeleteDialogFragment;

public class PlaylistDeleteClickListener implements View.OnClickListener {

    public final PlaylistMusicFragment.PlaylistAdapter playlistAdapter;
    public final  int position;
    public PlaylistDeleteClickListener(PlaylistMusicFragment.PlaylistAdapter adapter, int position) {
        this.playlistAdapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        MediaDeleteDialogFragment fragment = new MediaDeleteDialogFragment(new PlaylistDeleteDialogListener(this));
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        fragment.setArguments(bundle);
        fragment.setCancelable(false);
        fragment.show(playlistAdapter.getOuter().getFragmentManager(), "");
        // playlistMenu is assigned in showPlaylistMenu before this listener is attached to it, so
        // it is set whenever this runs.
        playlistAdapter.playlistMenu.hide();

    }
}
