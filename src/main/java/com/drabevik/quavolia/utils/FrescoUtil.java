package com.drabevik.quavolia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads a picture through Fresco's pipeline when a caller needs the Bitmap itself (for a blurred
 * header, say) rather than a drawee view.
 */
public class FrescoUtil {

    public interface OnLoadImageListenter {
        void loadImage(Bitmap bitmap);
    }

    /**
     * Fetches url and hands the listener a copy of the decoded bitmap on the main thread. The copy
     * belongs to the listener, which may keep or recycle it. Nothing is called back when url is
     * empty or loading fails.
     */
    public static void loadImage(String url, Context context, final OnLoadImageListenter listener) {
        if (TextUtils.isEmpty(url) || context == null || listener == null) {
            return;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, context.getApplicationContext());
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // Fresco recycles its own bitmap once this returns, so the listener gets a copy.
                if (bitmap != null && !bitmap.isRecycled()) {
                    Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888;
                    Bitmap copy = bitmap.copy(config, false);
                    if (copy != null) {
                        listener.loadImage(copy);
                    }
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
