package cn.quasavex.xiaodianone.util;

import android.os.SystemClock;

/**
 * Guards against a double tap opening a screen twice: isFastDoubleClick is true for a click less
 * than INTERVAL ms (uptime) after the last click that passed.
 */
public class ClickTimeUtils {

    private static final long INTERVAL = 500;
    private static long lastClickTime = -INTERVAL;

    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        if (now - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
