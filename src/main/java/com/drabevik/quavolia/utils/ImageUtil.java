package com.drabevik.quavolia.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Prepares pictures for upload: compressed or original files, saving cropped bitmaps, and the list
 * of pictures on the device.
 */
public class ImageUtil {

    /**
     * A forced-compressed picture is brought down to at most this many bytes.
     */
    private static final long COMPRESS_MAX_BYTES = 200 * 1024;

    /**
     * A JPEG copy of the picture at path, at most 1280 px on its longest side, turned upright by
     * its EXIF orientation and compressed to about 200 KB. Falls back to the original file when
     * the picture cannot be decoded or written.
     */
    public static File getPhotoFileListForceCompress(Context context, String path) {
        Bitmap bitmap = BitmapUtils.getThumbnail(context, Uri.fromFile(new File(path)));
        if (bitmap == null) {
            return getPhotoFileListOriginal(context, path);
        }
        Bitmap upright = BitmapUtils.rotaingImageView(BitmapUtils.readPictureDegree(path), bitmap);
        Bitmap compressed = BitmapUtils.loopCompress(upright, COMPRESS_MAX_BYTES);
        File file = saveBitmapFile(context, compressed);
        if (upright != bitmap) {
            upright.recycle();
        }
        bitmap.recycle();
        compressed.recycle();
        return file != null ? file : getPhotoFileListOriginal(context, path);
    }

    /**
     * The picture's own file, uploaded as it is.
     */
    public static File getPhotoFileListOriginal(Context context, String path) {
        return new File(path);
    }

    /**
     * Saves the bitmap as a new JPEG in the app's cache folder and returns the file, or null if
     * writing fails.
     */
    public static File saveBitmapFile(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), "upload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "quavolia" + UUID.randomUUID() + ".jpg");
        try {
            BitmapUtils.saveBitmapToFile(bitmap, file.getPath());
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Paths of the JPEG and PNG pictures in the device's media store, newest first.
     */
    public static ArrayList<String> getImagesFromDevice(Context context) {
        ArrayList<String> paths = new ArrayList<String>();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA},
                MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");
        if (cursor == null) {
            return paths;
        }
        try {
            int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                if (path != null && new File(path).exists()) {
                    paths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
        return paths;
    }
}
