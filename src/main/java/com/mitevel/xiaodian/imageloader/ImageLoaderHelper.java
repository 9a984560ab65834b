/*
 * Sets up the Universal Image Loader for the whole process through a lazily created singleton
 * whose init builds one configuration and hands it to ImageLoader. The configuration uses five
 * loader threads at lowered priority, a 2 MB memory cache and a 50 MB disc cache in a folder on
 * external storage, with files named by the MD5 of their URI. init must run before images are
 * loaded through ImageLoader.
 */
package com.mitevel.xiaodian.imageloader;

import android.content.Context;
import android.os.Environment;

import com.mitevel.xiaodian.config.AppConfig;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ImageLoaderHelper {

    private static ImageLoaderHelper instance;

    private ImageLoaderHelper() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * test stops two threads that both passed the first test from each creating one.
     */
    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHelper.class) {
                if (instance == null) {
                    instance = new ImageLoaderHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化ImageLoaderConfiguration
     *
     * @param context
     */
    public void init(Context context) {
        // The cache folder is built under the root of external storage.
        String IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory().toString() +
                File.separator + "Mitevel" + File.separator + "store" + File.separator + "image" +
                File.separator;
        File disCacheDir = new File(IMAGE_CACHE_PATH);
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // 线程池内加载的数量
        config.threadPoolSize(5);
        // 中等的优先级
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // 2 * 1024 * 1024 = 2,097,152 bytes of decoded images kept in memory.
        config.memoryCacheSize(2 * 1024 * 1024);
        config.discCache(new TotalSizeLimitedDiscCache(disCacheDir, 50 * 1024 * 1024));
        // Repeats the 52,428,800-byte limit given to the disc cache above; keep the two figures
        // equal when changing either.
        config.discCacheSize(50 * 1024 * 1024); // 缓存到文件的最大数量50m
        // 将保存的时候的URI名称用MD5 加密
        config.discCacheFileNameGenerator(new Md5FileNameGenerator());
        if (AppConfig.isDebug) {
            config.writeDebugLogs();
        }
        ImageLoader.getInstance().init(config.build());
    }
}
