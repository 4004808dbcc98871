package com.drabevik.quavolia;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavolia.model.ModelInit;
import com.quavolia.model.utils.Config;
import com.quavolia.sns.utils.SnsApi;
import com.drabevik.quavolia.manager.DBOpenHelper;
import com.drabevik.quavolia.utils.DataManager;
import com.drabevik.quavolia.utils.FrescoConfig;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口：在任何界面之前完成上下文、数据库、图片加载和推送的初始化
 */
public class QuavoliaApplication extends Application {

    /**
     * The application context. Many classes read it in static initialisers (request queues,
     * preferences), so it is set first in onCreate.
     */
    public static Context context;

    /**
     * Universal-Image-Loader instance for the older adapters; it is configured by
     * DataManager.initialize.
     */
    public static ImageLoader imageLoader;

    /**
     * Shared display options for imageLoader: cached in memory and on disk.
     */
    public static DisplayImageOptions options;

    private static QuavoliaApplication instance;

    public static QuavoliaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = this;
        // The model module (PrefUtil, ApiUtils, HiApiUtils, DbUtils) reads its context from here.
        ModelInit.init(this);
        // DataBaseManager uses the helper without a null check (cache table t_cache_data).
        DBOpenHelper.createDataBaseHelper(this);
        // Sets up Universal-Image-Loader, restores the stored member, watches connectivity.
        DataManager.getInstance().initialize(this);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        initFresco();
        // 推送
        JPushInterface.setDebugMode(!Config.RELEASE);
        JPushInterface.init(this);
        // A member who logged in before opens the chat client again.
        SnsApi.login();
    }

    /**
     * Fresco with the cache sizes of FrescoConfig: a quarter of the heap in memory, 50 MB of disk
     * for normal images and 20 MB for small ones (less when the disk runs low).
     */
    private void initFresco() {
        final MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                FrescoConfig.MAX_MEMORY_CACHE_SIZE,  // 内存缓存中总图片的最大大小
                Integer.MAX_VALUE,                     // 内存缓存中图片的最大数量
                FrescoConfig.MAX_MEMORY_CACHE_SIZE,  // 准备清除但尚未被删除的总图片的最大大小
                Integer.MAX_VALUE,                     // 准备清除的总图片的最大数量
                Integer.MAX_VALUE);                    // 内存缓存中单个图片的最大大小
        Supplier<MemoryCacheParams> bitmapCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return bitmapCacheParams;
            }
        };

        DiskCacheConfig mainDiskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(getCacheDir())
                .setBaseDirectoryName("imagepipeline_cache")
                .setMaxCacheSize(FrescoConfig.MAX_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(FrescoConfig.MAX_DISK_CACHE_LOW_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(FrescoConfig.MAX_DISK_CACHE_VERYLOW_SIZE)
                .build();

        DiskCacheConfig smallDiskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(getCacheDir())
                .setBaseDirectoryName("imagepipeline_small_cache")
                .setMaxCacheSize(FrescoConfig.MAX_SMALL_DISK_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(FrescoConfig.MAX_SMALL_DISK_LOW_CACHE_SIZE)
                .setMaxCacheSizeOnVeryLowDiskSpace(FrescoConfig.MAX_SMALL_DISK_VERYLOW_CACHE_SIZE)
                .build();

        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setBitmapMemoryCacheParamsSupplier(bitmapCacheParamsSupplier)
                .setMainDiskCacheConfig(mainDiskCacheConfig)
                .setSmallImageDiskCacheConfig(smallDiskCacheConfig)
                .build();
        Fresco.initialize(this, config);
    }
}
