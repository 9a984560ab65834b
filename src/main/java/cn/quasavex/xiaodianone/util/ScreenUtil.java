package cn.quasavex.xiaodianone.util;

import android.content.Context;

import com.mitevel.xiaodian.util.ScreenUtils;

/**
 * Screen width in pixels (same as ScreenUtils).
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }
}
