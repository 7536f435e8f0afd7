/*
 * Runs one second after a confirmed delete. It reloads the favourites from the database and
 * refreshes the adapter, so removed files leave the list.
 */
package app.album.ui;

public class RefreshTask implements Runnable {
    public final DeleteConfirmListener confirmListener;

    public RefreshTask(DeleteConfirmListener deleteConfirmListener) {
        this.confirmListener = deleteConfirmListener;
    }

    @Override
    public void run() {
        this.confirmListener.clickListener.adapter.getFragment().loadFavourites();
        this.confirmListener.clickListener.adapter.getFragment().favouriteAdapter.notifyDataSetChanged();
    }
}
