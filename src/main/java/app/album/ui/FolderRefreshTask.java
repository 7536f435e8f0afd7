/*
 * Runs after a folder delete. It hands loader 8 back to the fragment with initLoader, which reuses
 * the existing loader rather than querying again, and redraws the folder list.
 */
package app.album.ui;

public class FolderRefreshTask implements Runnable {
    public final FolderDeleteConfirmListener confirmListener;

    public FolderRefreshTask( FolderDeleteConfirmListener confirmListener ) {
        this.confirmListener = confirmListener;
    }

    public void run() {
        confirmListener.clickListener.folderAdapter.folderFragment.getLoaderManager().initLoader( 8, null, confirmListener.clickListener.folderAdapter.folderFragment );
        confirmListener.clickListener.folderAdapter.folderFragment.folderAdapter.notifyDataSetChanged();
    }
}
