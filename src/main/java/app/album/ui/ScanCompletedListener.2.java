package app.album.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

/**
 * Only logs. The constructor argument is unused, and the list refresh comes from RefreshRunnable's
 * delay, not from this callback.
 */
public class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    public ScanCompletedListener(ConfirmDeleteListener handler) {
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);

    }
}
