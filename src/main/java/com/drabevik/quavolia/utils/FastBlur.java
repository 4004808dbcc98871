package com.drabevik.quavolia.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in memory: three rounds of a horizontal and a vertical box blur, which together
 * come close to a Gaussian blur of the given radius.
 */
public class FastBlur {

    /**
     * @param sentBitmap       picture to blur
     * @param radius           blur radius in pixels; below 1 the picture comes back unblurred
     * @param canReuseInBitmap true to blur sentBitmap itself when it is mutable, false to blur a
     *                         copy and leave sentBitmap as it was
     * @return the blurred bitmap, or null when there is nothing to blur
     */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        if (sentBitmap == null) {
            return null;
        }
        Bitmap bitmap;
        if (canReuseInBitmap && sentBitmap.isMutable()) {
            bitmap = sentBitmap;
        } else {
            bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (bitmap == null || radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w == 0 || h == 0) {
            return bitmap;
        }
        int[] pixels = new int[w * h];
        int[] turned = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int round = 0; round < 3; round++) {
            // Each call blurs along the rows and writes the result turned by 90 degrees, so the
            // second call blurs the columns and turns the picture back.
            blurRowsTurned(pixels, turned, w, h, radius);
            blurRowsTurned(turned, pixels, h, w, radius);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Box-blurs each row of src (w wide, h high) with a window of 2 * radius + 1 pixels, edges
     * repeated, and stores pixel (x, y) of the result at dst[x * h + y].
     */
    private static void blurRowsTurned(int[] src, int[] dst, int w, int h, int radius) {
        int window = radius * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int sumA = 0;
            int sumR = 0;
            int sumG = 0;
            int sumB = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[row + Math.min(Math.max(i, 0), w - 1)];
                sumA += p >>> 24;
                sumR += (p >> 16) & 0xff;
                sumG += (p >> 8) & 0xff;
                sumB += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                dst[x * h + y] = ((sumA / window) << 24) | ((sumR / window) << 16)
                        | ((sumG / window) << 8) | (sumB / window);
                int in = src[row + Math.min(x + radius + 1, w - 1)];
                int out = src[row + Math.max(x - radius, 0)];
                sumA += (in >>> 24) - (out >>> 24);
                sumR += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                sumG += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                sumB += (in & 0xff) - (out & 0xff);
            }
        }
    }
}
