/*
 * The one-argument overload adds the fixed tag and calls the two-argument one, which checks
 * AppConfig.isDebug on each call before passing the message to android.util.Log.
 */
package com.mitevel.xiaodian.util;

import android.util.Log;

import com.mitevel.xiaodian.config.AppConfig;

/**
 * Info logging, written only in debug mode (AppConfig.isDebug).
 */
public class LogUtils {

    private static final String TAG = "xiaodian";

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (AppConfig.isDebug) {
            Log.i(tag, msg);
        }
    }
}
