/*
 * Gets the media scanner's result after a song file is deleted and only logs it; the confirm
 * listener passed in is not kept.
 */
package app.album.ui;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

public class SongScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public SongScanListener( SongDeleteConfirmListener confirmListener ) {
    }

    public void onScanCompleted( String path, Uri uri) {
        Log.v( "update File ==>> ", "file " + path + " was scanned seccessfully: " + uri );
    }
}
