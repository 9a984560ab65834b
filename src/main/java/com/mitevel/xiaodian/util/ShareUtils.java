/*
 * Four separate helpers: opening the UMeng share action for one platform with title, text, image
 * and link, with a toast for each outcome; putting plain text on the clipboard; showing a server
 * image through Universal Image Loader; and taking the bitmap back out of an ImageView.
 */
package com.mitevel.xiaodian.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Sharing to a platform, the clipboard and the promotion QR codes.
 */
public class ShareUtils {

    /**
     * The path is appended directly to this prefix, so a path starting with a slash gives a double
     * slash.
     */
    private static final String IMAGE_HOST = "http://www.shop.example/";

    public static void shareByCustom(Activity activity, SHARE_MEDIA platform, String title, String content,
                                     UMImage image, String url) {
        // Each of success, error and cancel shows one toast through ToastUtils.
        new ShareAction(activity).setDisplayList(platform)
                .withTitle(title)
                .withText(content)
                .withMedia(image)
                .withTargetUrl(url)
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        ToastUtils.showMessage("分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        ToastUtils.showMessage("分享失败");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        ToastUtils.showMessage("分享已取消");
                    }
                })
                .open();
    }

    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clip with a plain-text clip labelled "text".
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void loadImg(Context context, String path, ImageView imageView) {
        // ImageLoader.getInstance() must have been initialised before this is called; the image
        // loads asynchronously into the view.
        ImageLoader.getInstance().displayImage(IMAGE_HOST + path, imageView);
    }

    public static Bitmap getBitmapFromIv(ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        // null when the view has no drawable or shows a drawable that isn't bitmap-backed;
        // otherwise the bitmap the view itself displays.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }
}
