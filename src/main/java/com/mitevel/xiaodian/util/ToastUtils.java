/*
 * Shows short toasts from any thread with a context stored once by init; showMessage must not run
 * before init.
 */
package com.mitevel.xiaodian.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts without a context at hand: BaseApplication hands in the application context.
 */
public class ToastUtils {

    private static Context sContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void showMessage(int resId) {
        showMessage(sContext.getString(resId));
    }

    public static void showMessage(final String message) {
        // Toasts are made on the main looper: calls already on it show at once, others are posted
        // to sHandler and shown later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(sContext, message, Toast.LENGTH_SHORT).show();
        } else {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sContext, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
