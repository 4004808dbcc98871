package com.drabevik.quavolia;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

/** The device's media store holding one picture (a small PNG in the app's files, or one a test gives), as the album shows it. */
public class DevicePictures extends ContentProvider {

    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGO4c+cOAAUgAo8ZwTRnAAAAAElFTkSuQmCC");

    static String path;

    /** Puts one picture on the device and answers its path. */
    public static String install() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM_0001.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(PNG);
        out.close();
        holds(file.getPath());
        return path;
    }

    /** The media store holds the picture at this path: the row a picked picture's URI points to. */
    public static void holds(String picture) {
        path = picture;
        Robolectric.setupContentProvider(DevicePictures.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        cursor.addRow(new Object[]{path});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
