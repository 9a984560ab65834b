/*
 * clearAllCache empties the internal cache folder, the external one when storage is mounted, and
 * the image loader's caches when the loader is set up. The folders themselves are kept.
 */
package cn.quasavex.xiaodianone.util;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Clears the app's caches: the cache folders and the image loader's memory and disc caches.
 */
public class DataCleanManager {

    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        // getExternalCacheDir can still return null; deleteContents returns on null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Skipped before the loader is configured, since its cache calls need a configuration.
        if (imageLoader.isInited()) {
            imageLoader.clearMemoryCache();
            imageLoader.clearDiscCache();
        }
    }

    private static void deleteContents(File dir) {
        // listFiles gives null for a path that is not a folder or on an I/O error; both cases end
        // here.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Contents go first because File.delete fails on a non-empty folder; a failed
                // delete is ignored.
                deleteContents(child);
            }
            child.delete();
        }
    }
}
