/*
 * Vibrates the device once for the given milliseconds, through the Vibrator system service of the
 * passed activity.
 */
package com.mitevel.xiaodian.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * Short vibrations, e.g. when a drag starts.
 */
public class VibratorUtils {

    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
