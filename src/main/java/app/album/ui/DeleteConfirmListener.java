/*
 * Handles the two buttons of the delete confirmation. Cancel only closes the dialog. Delete
 * removes the chosen song's file from storage, asks the media scanner to re-scan that path, shows
 * a result toast and schedules a list reload one second later.
 */
package app.album.ui;

import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.dialog.MediaDeleteDialogFragment;

import java.io.File;

public class DeleteConfirmListener implements MediaDeleteDialogFragment.MediaDeleteListener {
    public final DeleteClickListener clickListener;

    public DeleteConfirmListener(DeleteClickListener deleteClickListener) {
        this.clickListener = deleteClickListener;
    }

    @Override
    public void onCancel(View view, Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onDelete(View view, Dialog dialog) {
        // The path is read at click time from the fragment's current list at the stored position.
        File file = new File(this.clickListener.adapter.getFragment().songs.get(this.clickListener.position).getFilePath());
        if (file.exists()) {
            if (file.delete()) {
                MediaScannerConnection.scanFile(this.clickListener.adapter.getFragment().getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new ScanCompletedListener(this));
                Toast.makeText(this.clickListener.adapter.getFragment().getActivity(), "Delete Sucessfully", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.clickListener.adapter.getFragment().getActivity(), "Delete unsucess", Toast.LENGTH_LONG).show();
            }
            // Runs whether or not delete() succeeded, but only when the file existed; a missing
            // file goes straight to dismissing the dialog.
            new Handler().postDelayed(new RefreshTask(this), 1000);
        }
        dialog.dismiss();
    }
}
