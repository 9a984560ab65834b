package com.mitevel.xiaodian.widget.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.mitevel.xiaodian.util.BitmapUtils;

/**
 * Free cropping on a CropImageView: crop() sets up a frame of any shape, cropAndSave() cuts
 * out what lies inside it and savePhotoToSDCard() stores the result as a file.
 */
public class CropImage {

    private static final int GUIDELINES_ON_TOUCH = 1;

    private final CropImageView mImageView;

    public CropImage(Context context, CropImageView imageView, Handler handler) {
        mImageView = imageView;
    }

    public void crop(Bitmap bitmap) {
        mImageView.setFixedAspectRatio(false);
        mImageView.setGuidelines(GUIDELINES_ON_TOUCH);
    }

    public Bitmap cropAndSave() {
        return mImageView.getCroppedImage();
    }

    /** Returns the path of the saved file. */
    public String savePhotoToSDCard(Bitmap bitmap) {
        return BitmapUtils.savePhotoToSDCard(bitmap);
    }
}
