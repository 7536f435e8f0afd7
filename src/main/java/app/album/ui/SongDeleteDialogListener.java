/*
 * Removes one song from the open playlist when the delete dialog is confirmed. It deletes the
 * database entry keyed by the fragment's playlistId and the song's album field, then reloads the
 * list from the database.
 */
package app.album.ui;

import android.app.Dialog;
import android.view.View;

import app.dialog.MediaDeleteDialogFragment;

public class SongDeleteDialogListener implements MediaDeleteDialogFragment.MediaDeleteListener {
    public final PlaylistSongDeleteClickListener clickListener;

    public SongDeleteDialogListener(PlaylistSongDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel(View v, Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDelete(View v, Dialog dialog) {
        PlaylistMusicFragment outerFragment = clickListener.songAdapter.getOuter();
        outerFragment.playlistDatabase.deletePlaylistAudio(
                outerFragment.playlistId,
                outerFragment.songs.get(clickListener.position).album
        );

        // The reload replaces both songs and allSongs, so any sort, shuffle or search filter on
        // the list is dropped.
        outerFragment.loadPlaylistSongs(outerFragment.playlistId);

        dialog.dismiss();
    }
}
