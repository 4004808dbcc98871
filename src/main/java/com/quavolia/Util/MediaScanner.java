package com.quavolia.Util;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Asks the system media scanner to index one saved file, so it shows up in the gallery.
 */
public class MediaScanner {
    private Context mContext;

    public MediaScanner(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Connects to the scanner, scans path and closes the connection again.
     */
    public void scanFile(String path, String mimeType) {
        MediaScannerConnection.scanFile(mContext, new String[]{path}, new String[]{mimeType}, null);
    }
}
