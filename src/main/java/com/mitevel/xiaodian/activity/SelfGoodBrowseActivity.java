/*
 * Shows one goods image fetched from a remote path, lets the user rotate it, and reports the
 * outcome to the launching screen through setResult. The index and path come from the launching
 * intent's extras, and the index is returned as "currentIndex" in every result. Delete and
 * base-map buttons return at once with operation codes 1 and 2. Save writes the rotated bitmap to
 * storage, reloads and saves it again, then uploads the file through the presenter. The
 * presenter's uploadPic callback returns operation 3 with the new image URL.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.mvp.presenter.CommonPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.CommonPresenterImpl;
import com.mitevel.xiaodian.mvp.view.CommonView;
import com.mitevel.xiaodian.util.BitmapUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 功能描述：商品查看、编辑
 */
public class SelfGoodBrowseActivity extends BaseActivity implements CommonView
{
    private Toolbar toolbar;
    private ImageView left, imageView;
    private Button deleteBtn, baseMapBtn, rotateBtn, saveBtn;
    private UniversalImageLoader imageLoader;
    private Intent intent;
    private Bundle bundle;
    /**
     * Last rotated bitmap. It stays null until rotate is pressed and is what save writes out.
     */
    private Bitmap rotateBitmap;
    /**
     * Position of this image in the caller's list. It stays 0 if the intent has no extras.
     */
    private int index;
    private CommonPresenter presenter;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_goods_browser);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById()
    {
        // Extras are read first because the image URL below is built from imagePath. Without
        // extras, index stays 0 and imagePath stays null.
        bundle = getIntent().getExtras();
        if (bundle != null)
        {
            index = bundle.getInt("index");
            imagePath = bundle.getString("path");
        }
        initTitle();
        imageLoader = new UniversalImageLoader(this, R.drawable.default_pic);
        imageView = (ImageView) findViewById(R.id.imagebrowser);
        rotateBtn = (Button) findViewById(R.id.rotate_btn);
        rotateBtn.setOnClickListener(this);
        saveBtn = (Button) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);
        // This activity is passed as the view, so upload results come back through uploadPic.
        presenter = new CommonPresenterImpl(this,this);
        // The relative path is appended to the fixed base URL, for example "a/b.jpg" becomes
        // ".../a/b.jpg".
        imageLoader.displayImage("http://www.shop.example/" + imagePath, imageView);
    }

    @Override
    protected void initTitle()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        deleteBtn = (Button) findViewById(R.id.delete_btn);
        deleteBtn.setOnClickListener(this);
        baseMapBtn = (Button) findViewById(R.id.base_map_btn);
        baseMapBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.left:
                animFinish();
                break;
            // Delete and base-map share the same result shape and differ only in the operation
            // code, 1 or 2, which the caller interprets.
            case R.id.delete_btn:
                intent = new Intent();
                intent.putExtra("currentIndex", index);
                intent.putExtra("operation", 1);
                setResult(RESULT_OK, intent);
                animFinish();
                break;
            case R.id.base_map_btn:
                intent = new Intent();
                intent.putExtra("currentIndex", index);
                intent.putExtra("operation", 2);
                setResult(RESULT_OK, intent);
                animFinish();
                break;
            case R.id.rotate_btn:
                // Rotation starts from whatever the view currently shows, so taps accumulate: two
                // taps give 180 degrees and four return to the start. The cast assumes the loaded
                // drawable is a BitmapDrawable.
                Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                if (bitmap != null)
                {
                    rotateBitmap = BitmapUtils.rotateBitmap(90, bitmap);
                    imageView.setImageBitmap(rotateBitmap);
                }
                break;
            case R.id.save_btn:
                String savePath = BitmapUtils.savePhotoToSDCard(rotateBitmap);
                compressionUpload(savePath);
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the imagePath field, so reassigning it changes only the local copy. A
     * null or empty path uploads nothing and leaves the screen open.
     */
    private void compressionUpload(String imagePath)
    {
        if (!StringUtils.isEmpty(imagePath))
        {
            Bitmap bitmapimg = BitmapUtils.getimage(imagePath);
            imagePath = BitmapUtils.savePhotoToSDCard(bitmapimg);
            File file = new File(imagePath);
            // "pic[]" is the form field name. The result arrives later through uploadPic, not as a
            // return value.
            presenter.uploadPic(file,"pic[]");
        }
    }

    /**
     * Finishes with operation 3, carrying the uploaded URL together with the original index.
     */
    @Override
    public void uploadPic(String imageUrl, String msg)
    {
        intent = new Intent();
        intent.putExtra("currentIndex", index);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("operation", 3);
        setResult(RESULT_OK, intent);
        animFinish();
    }

    /**
     * Required by CommonView but not used by this screen.
     */
    @Override
    public void uploadMultiplePic(List<String> imageUrlList, boolean result, String msg) {

    }

    @Override
    public void setEditContent(boolean result, String msg) {

    }

    @Override
    public void setEdit(boolean result, String msg) {

    }

    /**
     * Finishes without calling setResult, so the caller receives Android's default RESULT_CANCELED
     * and no data.
     */
    @Override
    public void onBackPressed()
    {
        finish();
        animFinish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Page tracking is keyed by TAG and paired with onPageStart in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
