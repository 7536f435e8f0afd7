/*
 * Carries out a confirmed folder delete. Each song file of the chosen folder that exists is
 * deleted, each successful delete is reported to the media scanner, and a reload of loader 8 is
 * scheduled so the folder list follows the store.
 */
package app.album.ui;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.View;

import app.dialog.MediaDeleteDialogFragment;

import java.io.File;

public class FolderDeleteConfirmListener implements MediaDeleteDialogFragment.MediaDeleteListener
{
    public final FolderDeleteClickListener clickListener;

    public FolderDeleteConfirmListener( FolderDeleteClickListener clickListener ) {
        this.clickListener = clickListener;
    }

    public void onCancel(View view, Dialog dialog) {
        dialog.dismiss();
    }

    public void onDelete(View view, Dialog dialog) {
        // The folder is looked up by position on every pass, so displayedFolders must hold the
        // same folder at that index as when the menu opened.
        for (int i = 0; i < clickListener.folderAdapter.folderFragment.displayedFolders.get( clickListener.position ).getSongs().size(); i++) {
            File file = new File( clickListener.folderAdapter.folderFragment.displayedFolders.get( clickListener.position ).getSongs().get( i ).getFilePath() );
            if (file.exists()) {
                if (file.delete()) {
                    MediaScannerConnection.scanFile( clickListener.folderAdapter.folderFragment.getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new FolderScanListener( this ) );
                }
                // Posted for each existing file, on the current thread's looper, one second later.
                new Handler().postDelayed( new FolderRefreshTask( this ), 1000 );
            }
        }
        dialog.dismiss();
    }
}
