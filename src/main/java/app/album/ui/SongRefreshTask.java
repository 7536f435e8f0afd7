/*
 * Runs a second after a song delete. restartLoader forces a new audio query, which rebuilds the
 * folder lists, and the song list is redrawn.
 */
package app.album.ui;

public class SongRefreshTask implements Runnable {
    public final SongDeleteConfirmListener confirmListener;

    public SongRefreshTask( SongDeleteConfirmListener confirmListener ) {
        this.confirmListener = confirmListener;
    }

    public void run() {
        confirmListener.clickListener.songAdapter.folderFragment.getLoaderManager().restartLoader( 8, null, confirmListener.clickListener.songAdapter.folderFragment );
        confirmListener.clickListener.songAdapter.notifyDataSetChanged();
    }
}
