/*
 * Handles the delete entry of a playlist song's menu. It shows a non-cancelable
 * MediaDeleteDialogFragment with type 2, hands that dialog a SongDeleteDialogListener built from
 * this object, and then hides the menu.
 */
package app.album.ui;

import android.os.Bundle;
import android.view.View;

import app.dialog.MediaDeleteDialogFragment;

/**
 * Opens the delete confirmation for one song. The position is fixed when the menu is built.
 */
public class PlaylistSongDeleteClickListener implements View.OnClickListener {
    public final PlaylistMusicFragment.SongAdapter songAdapter;
    public final int position;

    public PlaylistSongDeleteClickListener(PlaylistMusicFragment.SongAdapter songAdapter, int position) {
        this.songAdapter = songAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // SongDeleteDialogListener resolves the position against songs only on confirm, so it uses
        // the list as it is then.
        MediaDeleteDialogFragment dialog = new MediaDeleteDialogFragment(new SongDeleteDialogListener(this));
        Bundle args = new Bundle();
        // Same type argument as the song list's delete, so both screens open the dialog in the
        // same mode.
        args.putInt("type", 2);
        dialog.setArguments(args);
        // Back presses and outside taps do not dismiss it, so it closes only through its own
        // buttons.
        dialog.setCancelable(false);
        dialog.show(songAdapter.getOuter().getFragmentManager(), "");
        // The menu is no longer needed once the dialog is up, because the listener carries the
        // position.
        songAdapter.songMenu.hide();
    }
}
