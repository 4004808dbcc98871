package com.drabevik.quavolia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmap helpers: upload size checks, EXIF rotation, blurred snapshots, thumbnail sizes, and
 * decoding and compressing picked photos before they are uploaded or sent.
 */
public class BitmapUtils {

    /**
     * Compares the file at path with maxBytes: 1 when the file is larger, 0 when it is not, -1 when
     * there is no such file.
     */
    public static int isBitmapLargerThan(Context context, String path, int maxBytes) {
        if (path == null) {
            return -1;
        }
        File file = new File(path);
        if (!file.exists()) {
            return -1;
        }
        return file.length() > maxBytes ? 1 : 0;
    }

    /**
     * A blurred, quarter-size copy of the snapshot, small enough to travel in an Intent. Returns
     * null when there is no snapshot.
     */
    public static Bitmap getBlur(Bitmap source) {
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / 4);
        int h = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        return FastBlur.doBlur(small, 8, small != source);
    }

    /**
     * Rotation in degrees (0, 90, 180 or 270) recorded in the picture's EXIF orientation.
     */
    public static int readPictureDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by angle degrees; angle 0 gives the bitmap itself.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Display size {width, height} of a single picture in a post. The picture keeps its aspect
     * ratio inside a square box two thirds of maxWidth wide, or half of it when the post also has
     * a voice clip. An unknown size gives the whole box.
     *
     * @param srcSize  the picture's size as "width*height", e.g. "800*600"
     * @param maxWidth width available, usually the screen width
     */
    public static int[] getThumbnailSize(String srcSize, int maxWidth, boolean hasSound) {
        int width = 0;
        int height = 0;
        if (srcSize != null) {
            String[] parts = srcSize.split("\\*");
            if (parts.length == 2) {
                try {
                    width = Integer.parseInt(parts[0].trim());
                    height = Integer.parseInt(parts[1].trim());
                } catch (NumberFormatException e) {
                    width = 0;
                    height = 0;
                }
            }
        }
        return fitInBox(width, height, maxWidth, hasSound);
    }

    private static int[] fitInBox(int width, int height, int maxWidth, boolean hasSound) {
        int box = hasSound ? maxWidth / 2 : maxWidth * 2 / 3;
        if (width <= 0 || height <= 0) {
            return new int[]{box, box};
        }
        float scale = Math.min((float) box / width, (float) box / height);
        return new int[]{Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale))};
    }

    /**
     * The bitmap scaled to the size getThumbnailSize gives for it.
     */
    public static Bitmap getThumbnailBmp(Bitmap bitmap, int maxWidth, boolean hasSound) {
        if (bitmap == null) {
            return null;
        }
        int[] size = fitInBox(bitmap.getWidth(), bitmap.getHeight(), maxWidth, hasSound);
        if (size[0] == bitmap.getWidth() && size[1] == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, size[0], size[1], true);
    }

    /**
     * Writes the bitmap to path as a JPEG, creating missing parent folders.
     */
    public static void saveBitmapToFile(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to save");
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Longest side, in pixels, of the bitmap getThumbnail returns.
     */
    private static final int THUMBNAIL_MAX_SIDE = 1280;

    /**
     * Decodes the image at uri, sampled down by powers of two until its longest side is at most
     * 1280 px. Returns null if the image cannot be read.
     */
    public static Bitmap getThumbnail(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        if (!decode(context, uri, options)) {
            return null;
        }
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0) {
            return null;
        }
        int sample = 1;
        while (longest / sample > THUMBNAIL_MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sample;
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(in, null, decodeOptions);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static boolean decode(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            BitmapFactory.decodeStream(in, null, options);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
        }
    }

    /**
     * Compresses bitmap as JPEG, lowering the quality in steps of 10 (from 100 down to 10) until
     * the result is at most maxBytes, and returns a new bitmap decoded from those bytes. The
     * bitmap passed in is left untouched, so the caller may recycle it.
     */
    public static Bitmap loopCompress(Bitmap bitmap, long maxBytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Decoding can fail under memory pressure; a plain copy still keeps the caller's bitmap
        // free to recycle.
        if (result == null) {
            result = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        return result;
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
