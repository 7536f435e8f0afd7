/*
 * Reloads the song list after a delete by restarting loader 5 with the fragment as its callbacks,
 * then redraws the adapter with its current rows.
 */
package app.album.ui;

public class RefreshRunnable implements Runnable {

    public final ConfirmDeleteListener confirmListener;

    public RefreshRunnable(ConfirmDeleteListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void run() {
        confirmListener.deleteListener.adapter.fragment.getLoaderManager().restartLoader(5, null,
                confirmListener.deleteListener.adapter.fragment);
        confirmListener.deleteListener.adapter.fragment.adapter.notifyDataSetChanged();
    }
}
