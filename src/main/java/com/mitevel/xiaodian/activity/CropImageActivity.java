/*
 * Lets the user crop a picture and returns the result. The caller passes the picture's path in the
 * "path" extra. initViewById loads the picture at screen size, turns it by its EXIF angle, and
 * resetImageView hands it to CropImageView and to a CropImage that also holds mHandler. mHandler
 * shows or hides a centred progress bar on SHOW_PROGRESS and REMOVE_PROGRESS messages. Tapping
 * finish crops the picture, saves it through CropImage and returns its path in a "path" extra with
 * RESULT_OK.
 */
package com.mitevel.xiaodian.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.BitmapUtils;
import com.mitevel.xiaodian.util.LogUtils;
import com.mitevel.xiaodian.util.ScreenUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.widget.photoview.CropImage;
import com.mitevel.xiaodian.widget.photoview.CropImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 裁剪图片类
 *
 */
@SuppressLint("HandlerLeak")
public class CropImageActivity extends BaseActivity {

    // ------------------------变量声明---------------------------
    /** 页面传入参数容器 */
    private Bundle bundle;
    /** 自定义图片控件 */
    private CropImageView mImageView;

    /** 裁剪类 */
    private CropImage mCrop;
    /** 显示进度 */
    public static final int SHOW_PROGRESS = 2000;
    /** 取消进度 */
    public static final int REMOVE_PROGRESS = 2001;
    /** 进度条 */
    private ProgressBar mProgressBar;
    /** 图片路径 */
    private String mPath = "";
    /** 图片的bitmap */
    private Bitmap mBitmap;
    /** 取消容器控件 */
    private LinearLayout ll_Cancel;
    /** 完成容器控件 */
    private LinearLayout ll_Finish;

    // ----------------------方法声明---------------------------
    /** 进度触发 */
    private Handler mHandler = new Handler() {
        // REMOVE_PROGRESS also drops any SHOW_PROGRESS still queued. A show message sent before
        // the hide therefore cannot bring the bar back afterwards.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_PROGRESS:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                case REMOVE_PROGRESS:
                    mHandler.removeMessages(SHOW_PROGRESS);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    break;
            }
        };
    };

    // --------------------------方法重写---------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        bundle = getIntent().getExtras();
        // The screen size is measured before getBitMap runs, because getBitMap passes it to
        // BitmapUtils.createBitmap.
        mScreenWidth = ScreenUtils.getScreenWidth(this);
        mScreenHeight = ScreenUtils.getScreenHeight(this);
        mImageView = (CropImageView) findViewById(R.id.crop_image_view);
        ll_Cancel = (LinearLayout) findViewById(R.id.crop_image_cancel);
        ll_Finish = (LinearLayout) findViewById(R.id.crop_image_finish);
        ll_Cancel.setOnClickListener(this);
        ll_Finish.setOnClickListener(this);
        if (bundle != null) {
            // Bundle.getString returns null when the caller set no "path" key.
            mPath = bundle.getString("path");
        } else {
            mPath = "";
        }
        getBitMap();
    }

    @Override
    protected void initTitle() {}

    @Override
    protected void onStop() {
        // Only this activity's reference is cleared; resetImageView also handed the same bitmap to
        // mImageView and mCrop.
        super.onStop();
        if (mBitmap != null) {
            mBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are not passed to super.onClick here. Cancel finishes without setResult, so the
        // caller gets RESULT_CANCELED and no path.
        switch (v.getId()) {
        // 取消裁切
            case R.id.crop_image_cancel:
                finish();
                break;
            // 裁切完成
            case R.id.crop_image_finish:
                saveCropImage();
                break;
        }
    }

    /** 打开图片 */
    private void getBitMap() {
        try {
            // A null bitmap and any exception while loading, rotating or showing the picture both
            // end the same way: a "not found" toast and finish. The early returns skip
            // addProgressbar.
            mBitmap = BitmapUtils.createBitmap(mPath, mScreenWidth, mScreenHeight);
            if (mBitmap == null) {
                ToastUtils.showMessage("没有找到图片");
                this.finish();
                return;
            }
            float degree = BitmapUtils.getExifOrientation(mPath);
            // A zero angle means the stored orientation needs no turn. For 90, rotateBitmap is
            // called with 90, and its result replaces mBitmap before the picture is shown.
            if (degree != 0) {
                LogUtils.i("旋转角度:" + degree);
                mBitmap = BitmapUtils.rotateBitmap(degree, mBitmap);
            }
            resetImageView(mBitmap);
        } catch (Exception e) {
            ToastUtils.showMessage("没有找到图片");
            this.finish();
            return;
        }
        addProgressbar();
    }

    /** 重置图片 */
    private void resetImageView(Bitmap b) {
        // The view is cleared before the bitmap is set. A fresh CropImage is built on each call
        // with mImageView and mHandler, and crop(b) is then called on it.
        mImageView.clear();
        mImageView.setImageBitmap(b);
        mImageView.setImageBitmapResetBase(b, true);
        mCrop = new CropImage(this, mImageView, mHandler);
        mCrop.crop(b);
    }

    /** 添加进度条 */
    private void addProgressbar() {
        // The bar is laid over the existing layout with addContentView, centred, and starts
        // invisible. After that, only mHandler changes its visibility.
        mProgressBar = new ProgressBar(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        this.addContentView(mProgressBar, params);
        mProgressBar.setVisibility(View.INVISIBLE);
    }

    /** 保存裁剪后的图片 */
    private void saveCropImage() {
        // mCrop is set only in resetImageView, so a finish tap before it runs does nothing. The
        // saved path goes back under "path", the same key the caller uses for input.
        if (mCrop != null) {
            Bitmap tempBM = mCrop.cropAndSave();
            String path = mCrop.savePhotoToSDCard(tempBM);
            Intent intent = new Intent();
            intent.putExtra("path", path);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page timing under TAG, paired with the onPageEnd and onPause calls in onPause.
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
