// Stand-in for the Umeng analytics and sharing services, which are not rebuilt here: plain, it lets the app's code run.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stand-in for Umeng sharing (not served by any registry): the image of a share; the sharing
 * service is not rebuilt here, so nothing reads it.
 */
public class UMImage {

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, Bitmap bitmap) {
    }
}
