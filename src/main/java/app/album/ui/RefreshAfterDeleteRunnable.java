/*
 * Runs after a song delete: restarts the fragment's loader with id 5, with the fragment as
 * callbacks, and redraws the song list.
 */
package app.album.ui;

public class RefreshAfterDeleteRunnable implements Runnable
{
    public final DeleteConfirmCallback callback;
    public RefreshAfterDeleteRunnable(final DeleteConfirmCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        callback.menuListener.clickListener.fragment.getLoaderManager()
                .restartLoader(5, null,
                        callback.menuListener.clickListener.fragment);
        callback.menuListener.clickListener.fragment.songAdapter.notifyDataSetChanged();
    }
}
