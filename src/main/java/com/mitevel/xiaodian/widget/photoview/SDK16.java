/*
 * Posts a Runnable to run on the view's next animation frame, using the API 16 View method.
 */
package com.mitevel.xiaodian.widget.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View pView, Runnable pRunnable) {
        pView.postOnAnimation(pRunnable);
    }
}
