/*
 * Crops an image whose file path comes in the extras. The image is loaded at screen size, rotated
 * by its EXIF angle, scaled up so it covers the screen, then shown in a CropImageView with the
 * requested aspect settings. Finish saves the cropped bitmap and returns its file path as the
 * "path" extra with RESULT_OK. Cancel closes without a result. If loading fails or yields no
 * bitmap, the screen toasts and closes.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.BitmapUtils;
import com.mitevel.xiaodian.util.LogUtils;
import com.mitevel.xiaodian.util.ScreenUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.edmodo.cropper.CropImageView;
import com.umeng.analytics.MobclickAgent;

public class ClippingImageActivity extends BaseActivity {
    /**
     * Aspect ratio from the extras, defaulting to 0; resetImageView raises both values to at least
     * 1 before use.
     */
    private int aspectRatioX;
    private int aspectRatioY;
    private boolean fixedAspectRatio;
    private String mPath;
    private CropImageView cropImageView;
    private Bundle bundle;
    private Bitmap mBitmap;
    private LinearLayout ll_Cancel;
    private LinearLayout ll_Finish;
    /**
     * Passed to setGuidelines so the crop guidelines appear while the crop area is being touched.
     */
    private static final int GUIDELINES_ON_TOUCH = 1;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipping_image);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        bundle = getIntent().getExtras();
        // mScreenWidth and mScreenHeight are inherited fields; they bound the decoded bitmap and
        // drive the scaling in resetImageView.
        mScreenWidth = ScreenUtils.getScreenWidth(this);
        mScreenHeight = ScreenUtils.getScreenHeight(this);
        cropImageView = (CropImageView) findViewById(R.id.clipping_image_view);
        ll_Cancel = (LinearLayout) findViewById(R.id.clipping_image_cancel);
        ll_Finish = (LinearLayout) findViewById(R.id.clipping_image_finish);
        // Both buttons route to onClick below, which first calls the base class handler.
        ll_Cancel.setOnClickListener(this);
        ll_Finish.setOnClickListener(this);
        if (bundle != null) {
            mPath = bundle.getString("path");
            fixedAspectRatio = bundle.getBoolean("fixedAspectRatio", false);
            aspectRatioX = bundle.getInt("aspectRatioX", 0);
            aspectRatioY = bundle.getInt("aspectRatioY", 0);
        } else {
            // Without extras the path is empty and the aspect values stay 0, so the ratio becomes
            // 1:1 in resetImageView.
            mPath = "";
        }
        getBitMap();
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.clipping_image_cancel:
                finish();
                break;
            case R.id.clipping_image_finish:
                Bitmap bitmap = cropImageView.getCroppedImage();
                // A null crop leaves the screen open with no result set.
                if (bitmap != null) {
                    String path = BitmapUtils.savePhotoToSDCard(bitmap);
                    Intent intent = new Intent();
                    // The caller reads the saved file's path from this "path" extra in its
                    // activity result.
                    intent.putExtra("path", path);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * A null bitmap and any exception both end the same way: a toast and finish(). A non-zero EXIF
     * angle rotates the bitmap before it is shown.
     */
    private void getBitMap() {
        try {
            mBitmap = BitmapUtils.createBitmap(mPath, mScreenWidth, mScreenHeight);
            if (mBitmap == null) {
                ToastUtils.showMessage("没有找到图片");
                this.finish();
            } else {
                float rotate = BitmapUtils.getExifOrientation(mPath);
                if (rotate != 0) {
                    LogUtils.i("旋转角度:" + rotate);
                    mBitmap = BitmapUtils.rotateBitmap(rotate, mBitmap);
                }
                resetImageView(mBitmap);
            }
        } catch (Exception e) {
            ToastUtils.showMessage("没有找到图片");
            this.finish();
        }
    }

    /**
     * Scales uniformly by the larger needed factor so the image covers the screen in both
     * directions. On a 1080x1920 screen, a 540x1280 bitmap gives scaleX 2.0 and scaleY 1.5; both
     * become 2.0, giving 1080x2560. A bitmap at least screen-sized in both directions keeps scale
     * 1.0.
     */
    private void resetImageView(Bitmap bitmap) {
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (bitmap.getWidth() < mScreenWidth) {
            scaleX = (float) mScreenWidth / bitmap.getWidth();
        }
        if (bitmap.getHeight() < mScreenHeight) {
            scaleY = (float) mScreenHeight / bitmap.getHeight();
        }
        if (scaleX > scaleY) {
            scaleY = scaleX;
        } else {
            scaleX = scaleY;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // This local mBitmap shadows the field, so the field still holds the unscaled, rotated
        // bitmap.
        Bitmap mBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        cropImageView.setImageBitmap(mBitmap);
        cropImageView.setFixedAspectRatio(fixedAspectRatio);
        // Values below 1, including the default 0, are clamped to 1, so missing extras produce a
        // 1:1 ratio.
        if (aspectRatioX < 1) {
            aspectRatioX = 1;
        }
        if (aspectRatioY < 1) {
            aspectRatioY = 1;
        }
        cropImageView.setAspectRatio(aspectRatioX, aspectRatioY);
        cropImageView.setGuidelines(GUIDELINES_ON_TOUCH);
    }


    /********  友盟统计 *********/
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
