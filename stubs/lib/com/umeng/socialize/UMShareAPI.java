// Stand-in for the Umeng analytics and sharing services, which are not rebuilt here: plain, it lets the app's code run.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng sharing (not served by any registry): a sharing service, not rebuilt here.
 * No share screen is ever opened, so there is no activity result to handle.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
