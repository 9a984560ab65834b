// Stand-in for the Umeng analytics and sharing services, which are not rebuilt here: plain, it lets the app's code run.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Umeng sharing (not served by any registry): the screen WeChat answers to. WeChat
 * sharing is not rebuilt here, so there is never an answer to read and the screen closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
