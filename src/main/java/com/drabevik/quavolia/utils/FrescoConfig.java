/*
 * Fresco cache sizes. The memory cache is a quarter of the maximum heap. Disk limits are whole
 * megabytes computed as n * 2^20 bytes, in normal, low and very-low tiers: 50/30/10 MB for the
 * main cache and 20/10/5 MB for small images.
 */
package com.drabevik.quavolia.utils;

/**
 * fresco的管理参数文件
 */

public class FrescoConfig {
    // 获取最大的运行内存
    private static final int MAX_HEAP_SIZE = (int) Runtime.getRuntime().maxMemory();
    /**
     * For example, a 256 MB heap gives 64 MB, and integer division drops any remainder.
     */
    public static final int MAX_MEMORY_CACHE_SIZE = MAX_HEAP_SIZE / 4;


    /**
     * 正常硬盘缓存50M
     */
    private static final String IMAGE_PIPELINE_CACHE_DIR = "imagepipeline_cache";
    /**
     * 50 * 1048576 = 52428800 bytes, well inside the int range.
     */
    public static final int MAX_DISK_CACHE_SIZE = 50 * (1 << 20);

    /**
     * 不正常硬盘缓存30M
     */
    public static final int MAX_DISK_CACHE_LOW_SIZE = 30 * (1 << 20);

    /**
     * 非常不正常硬盘缓存10M
     */
    public static final int MAX_DISK_CACHE_VERYLOW_SIZE = 10 * (1 << 20);


    /**
     * 正常小图磁盘缓存20M
     */
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "imagepipeline_cache";
    public static final int MAX_SMALL_DISK_CACHE_SIZE = 20 * (1 << 20);

    /**
     * 服务不正常磁盘最大缓存10M
     */
    public static final int MAX_SMALL_DISK_LOW_CACHE_SIZE = 10 * (1 << 20);

    /**
     * 服务非常不正常磁盘最大缓存5M
     */
    public static final int MAX_SMALL_DISK_VERYLOW_CACHE_SIZE = 5 * (1 << 20);


}
