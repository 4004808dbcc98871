package com.drabevik.quavolia.community;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A microphone for tests: a MediaRecorder that, when stopped, leaves a short AMR file where the app asked it
 * to record (Robolectric's own recorder writes nothing). {@link #cleanUp()} removes what it wrote.
 */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {

    private static final List<File> WRITTEN = new ArrayList<File>();

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        File file = new File(getOutputPath());
        try {
            FileOutputStream out = new FileOutputStream(file);
            out.write("#!AMR\n".getBytes("US-ASCII"));
            out.write(new byte[64]);
            out.close();
            WRITTEN.add(file);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write the recording " + file, e);
        }
    }

    /** Deletes the recordings and the folders the app made for them, when they are left empty. */
    static void cleanUp() {
        for (File f : WRITTEN) {
            f.delete();
            for (File dir = f.getParentFile(); dir != null && dir.getParentFile() != null; dir = dir.getParentFile()) {
                String[] left = dir.list();
                if (left == null || left.length > 0 || !dir.getPath().startsWith("/sdcard") || !dir.delete()) {
                    break;
                }
            }
        }
        WRITTEN.clear();
    }
}
