/*
 * Confirms or cancels deleting one song from the list screen. It takes the adapter and position
 * from the click listener that opened the dialog, deletes the backing file, asks the media scanner
 * to rescan its path, and schedules a list reload a second later.
 */
package app.album.ui;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.View;

import app.dialog.MediaDeleteDialogFragment;

import java.io.File;

public class ConfirmDeleteListener implements MediaDeleteDialogFragment.MediaDeleteListener {

    public final SongListDeleteClickListener deleteListener;

    public ConfirmDeleteListener(SongListDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onCancel(View v, Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDelete(View v, Dialog dialog) {
        // delete the Song
        File tempFile = new File(deleteListener.adapter.fragment.songs.get(deleteListener.position).getFilePath());
        if (tempFile.exists()) {
            // The scan runs only when the delete succeeded, but the delayed reload runs whenever
            // the file existed.
            if (tempFile.delete()) {
                MediaScannerConnection.scanFile(deleteListener.adapter.fragment.getActivity(), new String[]{tempFile.getAbsolutePath()}, new String[]{"audio/*"}, new ScanCompletedListener(this));
            }
            // trigger refresh
            new Handler().postDelayed(new RefreshRunnable(this), 1000);
        }

        dialog.dismiss();
    }

}
