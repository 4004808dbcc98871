/*
 * Static helpers for storage and files. They resolve a base directory on external storage, copy
 * streams, and find an image's file in the Universal Image Loader disk cache. They also write and
 * read serialized objects in app-private files, turn a Uri into a filesystem path, and save an
 * ImageView's rendered bitmap to external storage before handing the path to the media scanner.
 * getRootPath and both saveImageToSDCard overloads build on getSDPath, which can return null.
 * isFileExists builds on getImageDiskCachePath, which uses the shared ImageLoader's disk cache.
 */
package com.drabevik.quavolia.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavolia.Util.MediaScanner;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 获取程序根目录
     */
    @SuppressLint("NewApi")
    public static String getRootPath(Context cx){
        // Result is the app-specific external files directory when one is available, otherwise the
        // external storage root, and null when neither can be found.
        String path = null;
        try{
            // getExternalFilesDir exists only from API 8 (FROYO) on, so older devices go straight
            // to the storage root.
            if (Integer.valueOf(Build.VERSION.SDK_INT) >= Build.VERSION_CODES.FROYO) {
                File sd = cx.getExternalFilesDir(null);
                // getExternalFilesDir returns null when shared storage is not currently available.
                if(sd == null){
                    path = getSDPath(cx);
                }else{
                    path = sd.getAbsolutePath();
                }
            } else {
                path = getSDPath(cx);
            }
        }catch (Exception e){
            // Any exception while asking for the app directory also falls back to the storage
            // root.
            path = getSDPath(cx);
        }
        return path;
    }

    /**
     * Gives the canonical storage root path only when the state is exactly MEDIA_MOUNTED. Any
     * other state shows a short "storage unavailable" toast and returns null, so every caller must
     * handle null.
     */
    public static String getSDPath(Context cx) {
        String sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            try{
                // The canonical path has symlinks resolved. A failure here is rethrown unchecked
                // instead of returning null.
                sdDir = Environment.getExternalStorageDirectory().getCanonicalPath();
            }catch(IOException e){throw new RuntimeException(e);}
        }else{
            Toast.makeText(cx, "储存器不可用", Toast.LENGTH_SHORT).show();
        }
        return sdDir;
    }

    /**
     * Copies until read returns -1, in 1 KB chunks, writing only the count each read returned. For
     * example, a 2300-byte stream is written as 1024, 1024 and 276 bytes. Neither stream is
     * flushed or closed here; the caller owns both.
     */
    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }
    /**
     * 获取缓存的图片的位置
     *
     * @return 缓存的图片文件
     */
    public static String getImageDiskCachePath(String url) {
        // The "not cached" result is an empty string, never null, both for an empty url and for a
        // cache miss.
        String path = "";
        if (!TextUtils.isEmpty(url)) {
            DiskCache cache = ImageLoader.getInstance().getDiskCache();
            // The url itself is the disk-cache key.
            File file = cache.get(url);
            if (file != null)
                path = file.getAbsolutePath();
        }
        return path;
    }
    
    /**
     * 判断文件是否存在
     * 
     * @return true 存在
     */
    public static boolean isFileExists(String url) {
        // Checks the file on disk instead of relying only on the cache lookup.
        final String fileName = getImageDiskCachePath(url);
        final File file = new File(fileName);
        if (file.exists()) {
            return true;
        }
        return false;
    }
    
    /**
     * 获取JAVA序列化数据
     */
    public static Object readObject(Context context, String fileName){
        // Reads exactly one serialized object from a file in the app's private files directory.
        // Any failure, such as a missing file, an I/O error or an unknown class, reaches the
        // caller as an unchecked RuntimeException rather than a null result.
        Object obj = null;
        ObjectInputStream inputstream = null;
        FileInputStream fileinputstream = null;
        try {
            fileinputstream = context.openFileInput(fileName);
            inputstream = new ObjectInputStream(fileinputstream);
            obj = inputstream.readObject();
        } catch (Exception exception) {
            throw new RuntimeException();
        }finally{
            // Errors while closing are swallowed so they cannot replace the object already read.
            try {
                if(fileinputstream != null){
                    fileinputstream.close();
                }
                if(inputstream != null){
                    inputstream.close();
                }
            } catch (Exception exception1) {
            }
        }
        return obj;
    }

    /**
     * 写入JAVA序列化数据
     * @param fileName 文件名
     * @param obj 对象
     */
    public static void writeObject(Context context, String fileName, Object obj){
        // Opening with MODE_PRIVATE replaces any existing content of the file. obj must be
        // serializable, or the failure surfaces as a RuntimeException.
        FileOutputStream fileoutputstream = null;
        ObjectOutputStream objectstream = null;
        try {
            fileoutputstream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            objectstream = new ObjectOutputStream(fileoutputstream);
            objectstream.writeObject(obj);
            // The flush is needed because the finally block closes the file stream before the
            // object stream, so data still buffered in the object stream would not reach the file.
            objectstream.flush();
        } catch (Exception e) {
            throw new RuntimeException();
        }finally{
            try {
                if(fileoutputstream != null){
                    fileoutputstream.close();
                }
                if(objectstream != null){
                    objectstream.close();
                }
            } catch (Exception exception) {
            }
        }
    }
    
    /**
     * 获取Uri的地址
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        // A URI with no scheme or the file scheme resolves to its path. A content URI is resolved
        // through the DATA column of a query; any other scheme yields null.
        if ( null == uri ) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if ( scheme == null )
            data = uri.getPath();
        else if ( ContentResolver.SCHEME_FILE.equals( scheme ) ) {
            data = uri.getPath();
        } else if ( ContentResolver.SCHEME_CONTENT.equals( scheme ) ) {
            // The query may return null when the provider cannot answer, which leaves data null.
            Cursor cursor = context.getContentResolver().query( uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null );
            if ( null != cursor ) {
                if ( cursor.moveToFirst() ) {
                    int index = cursor.getColumnIndex( MediaStore.Images.ImageColumns.DATA );
                    // getColumnIndex returns -1 when the provider has no DATA column.
                    if ( index > -1 ) {
                        data = cursor.getString( index );
                    }
                }
                cursor.close();
            }
        }
        return data;
    }
    
    /**
     * 保存图片到sd卡的根目录上
     * @param saveName 保存的图片名称
     */

    public static void saveImageToSDCard(Context context, ImageView iv_pic, String saveName) {
        // Returns silently when storage is not mounted, because getSDPath has already shown a
        // toast.
        String sdPath = getSDPath(context);
        if (sdPath == null) return;
        // saveName is appended with no separator, so it must start with one. For example, a root
        // of /storage/emulated/0 and "/a.jpg" gives /storage/emulated/0/a.jpg.
        String savePath =sdPath+saveName ;

        try {
            // The drawing cache must be enabled before getDrawingCache can return the rendered
            // bitmap. It is disabled again on both the success and failure paths.
            iv_pic.setDrawingCacheEnabled(true);
            BitmapUtils.saveBitmapToFile(iv_pic.getDrawingCache(), savePath);
        } catch (IOException e) {
            e.printStackTrace();
            iv_pic.setDrawingCacheEnabled(false);
            // On failure there is no media scan and no success toast.
            return;
        }
        notifySystemScanFile(context, savePath);
        UiUtil.ToastShort(context,"图片已保存");
        iv_pic.setDrawingCacheEnabled(false);
    }


    /**
     * Shows no toast, and it still requests the media scan even when writing the bitmap threw.
     */
    public static void saveImageToSDCard(Context context, ImageView iv_pic, String saveName,Boolean isSaved) {
        String sdPath = getSDPath(context);
        if (sdPath == null) return;
        String savePath =sdPath+saveName ;

        try {
            iv_pic.setDrawingCacheEnabled(true);
            BitmapUtils.saveBitmapToFile(iv_pic.getDrawingCache(), savePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        notifySystemScanFile(context, savePath);
        iv_pic.setDrawingCacheEnabled(false);
    }
    
    /**
     * 通知系统扫描文件
     */
    private static void notifySystemScanFile(Context context, String savePath) {
        // Hands the path to the project's MediaScanner with a wildcard media MIME type.
        new MediaScanner(context).scanFile(savePath, "media/*");
    }
}
