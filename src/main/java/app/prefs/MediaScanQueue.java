/*
 * Feeds batches of file paths to the Android media scanner, one batch at a time. enqueueBatch adds
 * a batch to batchQueue, and startNextBatch moves the next one into pendingPaths and connects.
 * onMediaScannerConnected then requests a scan of each path with a MIME type taken from its
 * extension. onScanCompleted counts results and reports them to the optional listener; when the
 * count reaches the batch size it disconnects and starts the next batch.
 */
package app.prefs;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.LinkedList;
import java.util.List;

import app.listener.MediaScanListener;

public class MediaScanQueue implements MediaScannerConnection.MediaScannerConnectionClient {

    public MediaScanListener listener;
    public MediaScannerConnection scanner;

    public LinkedList<String[]> batchQueue = new LinkedList<String[]>();
    public String[] pendingPaths;
    public int scannedCount = 0;

    public MediaScanQueue(Context context, MediaScanListener listener) {
        this(context);
        this.listener = listener;
    }

    public MediaScanQueue(Context context) {
        scanner = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    public final void startNextBatch() {
        // Returns while a batch is in flight, connected or still connecting; the next batch
        // starts from onScanCompleted.
        if (isScannerConnected() || pendingPaths != null || batchQueue.size() <= 0)
            return;

        // Removed from the queue before connecting, so each batch is taken once.
        pendingPaths = batchQueue.remove(0);
        scanner.connect();
    }

    public final boolean isScannerConnected() {
        return scanner.isConnected();
    }

    public void scanPaths(List<String> paths) {
        enqueueBatch(paths.toArray(new String[paths.size()]));
    }

    public final void enqueueBatch(String[] paths) {
        // Null and empty arrays are ignored; an empty batch would produce no callback, so its
        // count could never reach its size.
        if (null != paths && paths.length > 0) {
            batchQueue.add(paths);
            startNextBatch();
        }
    }


    @Override
    public void onMediaScannerConnected() {
        for (String path : pendingPaths) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(path);
            // getMimeTypeFromExtension returns null for an unknown or empty extension, and
            // scanFile then receives a null type.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            scanner.scanFile(path, type);
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        if (null != listener) {
            listener.onUriScanned(path, uri);
        }
        // This counts callbacks, not distinct paths, and the batch ends on the count alone.
        ++scannedCount;

        // The batch ends when the callback count reaches its size. Disconnecting and clearing
        // pendingPaths first let startNextBatch's in-flight check pass.
        if (scannedCount == pendingPaths.length) {
            scanner.disconnect();

            if (null != listener) {
                listener.onPathsScanned(pendingPaths);
            }

            scannedCount = 0;
            pendingPaths = null;

            startNextBatch();
        }
    }
}
