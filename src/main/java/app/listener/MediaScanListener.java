/*
 * Callback for media scan results: a batch of paths, or one path with its content Uri.
 */
package app.listener;

import android.net.Uri;

public interface MediaScanListener {

    void onPathsScanned(String[] mediaPaths);

    void onUriScanned(String mediaPath, Uri scannedUri);

}
