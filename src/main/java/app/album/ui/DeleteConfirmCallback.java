/*
 * Carries out a single-song delete confirmed from the song row menu. It reaches the fragment and
 * row position through the SongMenuItemListener and SongMoreClickListener that opened the dialog.
 * It builds a File from the song's getDisplayName value, deletes it, asks the media scanner to
 * rescan that path and posts a refresh one second later; cancel only closes the dialog.
 */
package app.album.ui;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import app.dialog.MediaDeleteDialogFragment;

import java.io.File;

public class DeleteConfirmCallback implements MediaDeleteDialogFragment.MediaDeleteListener
{
    public final SongMenuItemListener menuListener;
    public DeleteConfirmCallback(final SongMenuItemListener menuListener)
    {
        this.menuListener = menuListener;
    }

    @Override
    public void onCancel(final View view, final Dialog dialog)
    {
        dialog.dismiss();
    }

    @Override
    public void onDelete(final View view, final Dialog dialog)
    {
        File file = new File(ArtistFragment.getSongs(
                menuListener.clickListener.fragment)
                .get(menuListener.clickListener.position).getDisplayName());
        // When no file exists at that path, nothing is deleted, scanned or refreshed, but the
        // dialog still closes. Once the file existed, the refresh is posted whether or not delete
        // succeeded.
        if (file.exists()) {
            if (file.delete()) {
                MediaScannerConnection.scanFile(menuListener.clickListener.fragment.getActivity(),
                        new String[] {
                                file.getAbsolutePath()
                        },
                        new String[] {
                                "audio/*"
                        },
                        new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path,
                                                        Uri uri) {
                                Log.v("update File ==>> ",
                                        "file " + path
                                                + " was scanned seccessfully: "
                                                + uri);
                            }
                        });
            }
            new Handler().postDelayed(new RefreshAfterDeleteRunnable(this),
                    1000);
        }
        dialog.dismiss();
    }
}
