/*
 * Receives the media scanner's result for a deleted song file and only logs the path and uri; the
 * listener passed in is not kept.
 */
package app.album.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class FolderScanListener implements MediaScannerConnection.OnScanCompletedListener {

    public FolderScanListener( FolderDeleteConfirmListener confirmListener ) {
    }

    public void onScanCompleted( String path, Uri uri) {
        Log.v( "update File ==>> ", "file " + path + " was scanned seccessfully: " + uri );
    }
}
