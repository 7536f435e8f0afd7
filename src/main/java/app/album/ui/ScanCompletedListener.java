/*
 * Logs each media scanner completion with the scanned path and the URI it received; the class
 * keeps no state, and its constructor ignores the listener it is given.
 */
package app.album.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import app.dialog.MediaDeleteDialogFragment;

public class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public ScanCompletedListener(MediaDeleteDialogFragment.MediaDeleteListener deleteConfirmListener) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        StringBuilder sb = new StringBuilder();
        sb.append("file ");
        sb.append(path);
        sb.append(" was scanned seccessfully: ");
        // The media scanner passes a null URI when a scan fails, and that null is logged as is.
        sb.append(uri);
        Log.v("update File ==>> ", sb.toString());
    }
}
