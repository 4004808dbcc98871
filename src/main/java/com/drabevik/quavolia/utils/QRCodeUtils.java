/*
 * Turns a string into a square black-and-white QR code bitmap sized from the screen width. ZXing
 * encodes the text into a bit matrix, and each module is copied into an ARGB pixel array.
 */
package com.drabevik.quavolia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QRCodeUtils {

    /**
     * Black-on-white QR code of text, about half the screen width square. Returns null when text
     * is empty or cannot be encoded.
     */
    public static Bitmap create2DCode(Context context, String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        // For example, a 1080-px-wide screen gives a 540-px square; the 400 fallback covers a
        // width of zero.
        int size = context.getResources().getDisplayMetrics().widthPixels / 2;
        if (size <= 0) {
            size = 400;
        }
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 keeps the quiet zone around the code narrow, and UTF-8 lets non-ASCII text
        // such as Chinese be encoded.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row, so pixel (x, y) sits at index y * width + x,
                    // the layout setPixels expects with a stride of width.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
