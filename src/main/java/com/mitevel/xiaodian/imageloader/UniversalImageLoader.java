package com.mitevel.xiaodian.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows network images through the app's ImageLoader (set up by BaseApplication), with the given
 * picture while loading and when an image is missing or fails.
 */
public class UniversalImageLoader {

    private DisplayImageOptions options;

    public UniversalImageLoader(Context context, int defaultRes) {
        options = new DisplayImageOptions.Builder()
                .showStubImage(defaultRes)
                .showImageForEmptyUri(defaultRes)
                .showImageOnFail(defaultRes)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .build();
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
