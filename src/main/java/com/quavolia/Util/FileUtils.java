/*
 * Helpers for the app's file work: picking a storage root, copying streams, saving and loading
 * serialized objects in app-private files, and turning a Uri into a filesystem path. getRootPath
 * falls back to getSDPath, and readObject reads back what writeObject stored under the same file
 * name.
 */
package com.quavolia.Util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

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
     * 获取文件根目录
     */
    @SuppressLint("NewApi")
	public static String getRootPath(Context mContext)
    {
        // Prefers the app-specific external files directory. It uses the external storage root
        // instead whenever that directory is null, the API level is below 8, or the lookup throws,
        // so the result can be null when getSDPath finds no mounted storage.
        String rootPath = "";
        try {
            if (Integer.valueOf(Build.VERSION.SDK_INT) >= 8) {
                File appCacheDir = mContext.getExternalFilesDir(null);
                if (appCacheDir == null) {
                    rootPath = getSDPath(mContext);
                } else {
                    rootPath = appCacheDir.getAbsolutePath();
                }
            }else
            {
                rootPath = getSDPath(mContext);
            }
        }catch (Exception e) {
            rootPath = getSDPath(mContext);
        }
        return rootPath;

    }
    /**
     * 获得SD卡的路径
     */
    public static String getSDPath(Context context){
        String sTemp = null;
        // When storage is not mounted, a toast is shown and null is returned, so callers must
        // handle null. Showing the toast needs a thread with a Looper.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(context, "储存器不可用", Toast.LENGTH_SHORT).show();
        } else {
            try {
                sTemp =  Environment.getExternalStorageDirectory().getCanonicalPath();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return sTemp;
    }

    /**
     * 复制文件
     */
    public static void copyFile(InputStream from, OutputStream to)
            throws IOException
    {
        // Copies in 1024-byte chunks until read returns -1; for example, 2500 bytes go out as
        // 1024, 1024 and 452. Neither stream is flushed or closed here, so the caller owns both.
        byte[] buf = new byte[1024];
        while (true)
        {
            int len = from.read(buf);
            if (len == -1) {
                break;
            }
            to.write(buf, 0, len);
        }
    }

    /**
     * 取出缓存的对象
     */
    public static Object readObject(Context context, String filename){
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object ret = null;
        try {
            // Reads from the app's private files directory. A missing file, a stream error or an
            // unknown class all surface as an unchecked RuntimeException with no cause attached.
            fis = context.openFileInput(filename);
            ois = new ObjectInputStream(fis);
            ret = ois.readObject();
        } catch (Exception e) {
            throw new RuntimeException();
        } finally{
            try {
                if(null != fis)fis.close();
                if(null != ois)ois.close();
            } catch (Exception e) {
            }
        }
        return ret ;
    }

    /**
     * 缓存对象
     */
    public static void writeObject(Context context, String filename, Object object){
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any existing file of this name. The object must be
            // Serializable, or writeObject throws and the failure is rethrown as a
            // RuntimeException.
            fos = context.openFileOutput(filename, context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
        } catch (Exception e) {
            throw new RuntimeException();
        }finally{
            try {
                if(null!=fos)fos.close();
                if(null!=oos)oos.close();
            } catch (Exception e) {
            }
        }

    }
	/**
	 * 通过Uri获取文件的绝对路径
	 */
	public static String getRealFilePath(Context context, Uri srcUri) {
		String orgFilePath = null;

		// A null uri gives null, and a uri with no scheme or with the file scheme yields its path
		// directly. A content uri is resolved through the DATA column of its first row, while any
		// other scheme, an empty cursor or a missing column leaves the result null.
		if (null == srcUri)
			return orgFilePath;

		String scheme = srcUri.getScheme();
		if (null == scheme)
			orgFilePath = srcUri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme))
			orgFilePath = srcUri.getPath();
		else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(srcUri,
					new String[] { MediaStore.Images.ImageColumns.DATA }, null,
					null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
					if (index > -1) {
						orgFilePath = cursor.getString(index);// 文件的绝对路径
					}
				}
				cursor.close();
			}
		}

		return orgFilePath;
	}
}
