/*
 * Deletes one confirmed song. If its file exists and the delete succeeds, the path goes to the
 * media scanner and the entry is removed from displayedSongs at once. A second later, loader 8 is
 * restarted to reload the folders.
 */
package app.album.ui;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.View;

import app.dialog.MediaDeleteDialogFragment;

import java.io.File;

public class SongDeleteConfirmListener implements MediaDeleteDialogFragment.MediaDeleteListener {
    public final SongDeleteClickListener clickListener;

    public SongDeleteConfirmListener( SongDeleteClickListener clickListener ) {
        this.clickListener = clickListener;
    }

    public void onCancel( View view, Dialog dialog ) {
        dialog.dismiss();
    }

    public void onDelete( View view, Dialog dialog ) {
        // The song is looked up by the stored position, so the list must not have shifted since
        // the menu opened.
        File file = new File( clickListener.songAdapter.folderFragment.displayedSongs.get( clickListener.position ).getFilePath() );
        if (file.exists()) {
            if (file.delete()) {
                MediaScannerConnection.scanFile( clickListener.songAdapter.folderFragment.getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new SongScanListener( this ) );
                clickListener.songAdapter.folderFragment.displayedSongs.remove( clickListener.position );
                clickListener.songAdapter.notifyDataSetChanged();
            }
            // Posted whenever the file existed, even if the delete failed.
            new Handler().postDelayed( new SongRefreshTask( this ), 1000 );
        }
        dialog.dismiss();
    }
}
