package com.quavolia.Util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * Asks the system media scanner to index one saved file, so it shows up in the gallery.
 */
public class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection mConnection;
    private String mPath;
    private String mMimeType;

    public MediaScanner(Context context) {
        mConnection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    /**
     * Connects to the scanner and scans path once connected; the connection closes after the
     * scan.
     */
    public void scanFile(String path, String mimeType) {
        mPath = path;
        mMimeType = mimeType;
        mConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        mConnection.scanFile(mPath, mMimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        mConnection.disconnect();
    }
}
