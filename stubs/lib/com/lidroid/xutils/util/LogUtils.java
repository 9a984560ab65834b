// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: a small working replacement, HTTP handed on to okhttp.
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Stand-in for xUtils 2 (not served by any registry): writes to the Android log.
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void d(String content) {
        Log.d(TAG, content);
    }

    public static void i(String content) {
        Log.i(TAG, content);
    }

    public static void e(String content) {
        Log.e(TAG, content);
    }
}
