package com.mitevel.xiaodian.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

/**
 * The picture with a movable crop frame over it, as drawn by the cropper library's view; a new
 * picture always starts with a fresh crop frame.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Removes the picture. */
    public void clear() {
        setImageBitmap(null);
    }

    /** Shows the picture; the crop frame is reset whatever resetSupp says. */
    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        setImageBitmap(bitmap);
    }
}
