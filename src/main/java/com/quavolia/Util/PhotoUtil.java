package com.quavolia.Util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picking, taking and cropping a photo. Request codes: 1 album pick, 2 camera capture, 3 crop
 * result; callers match them in onActivityResult.
 */
public class PhotoUtil {
    public static final int REQUEST_CODE_PICK = 1;
    public static final int REQUEST_CODE_CAPTURE = 2;
    public static final int REQUEST_CODE_CROP = 3;

    /**
     * Side, in pixels, of the square picture the crop returns.
     */
    private static final int CROP_SIZE = 300;

    /**
     * The camera writes here; the same file the other capture screens use.
     */
    private static File getCaptureFile() {
        return new File(Environment.getExternalStorageDirectory(), "quavolia.jpg");
    }

    /**
     * Opens the album to pick one image (request code 1).
     */
    public static void getPhotoFromPick(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * Opens the camera, which saves the photo to the capture file (request code 2).
     */
    public static void getPhotoFromCapture(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriFromCapture());
        activity.startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    public static Uri getUriFromPick(Intent data) {
        return data.getData();
    }

    public static Uri getUriFromCapture() {
        return Uri.fromFile(getCaptureFile());
    }

    /**
     * Starts the system crop on uri for a square picture returned in the result's extras (request
     * code 3).
     */
    public static void startPhotoCrop(Uri uri, Activity activity) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * The cropped picture from the crop result, or null when there is none.
     */
    public static Bitmap getPicFromCrop(Intent data) {
        if (data == null) {
            return null;
        }
        Bundle extras = data.getExtras();
        if (extras == null) {
            return null;
        }
        Object picture = extras.get("data");
        return picture instanceof Bitmap ? (Bitmap) picture : null;
    }
}
