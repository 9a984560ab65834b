/*
 * Loads the seller's promotion QR image when the screen opens and offers to share it to WeChat
 * friends or moments, or to save it to the gallery. getShopPromotionInfo posts the seller id. A
 * code-0 reply stores the image path in qrcodeUrl and loads the image into qrCodeIv. Both share
 * actions use that path with a shop home-page link built in the reused builder. Error replies and
 * network failures show a message and send a delayed GET_INFO_FAILED to mHandler, which closes the
 * screen.
 */
package com.mitevel.xiaodian.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.FileUtils;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.ShareUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class ShopPromotionActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    /**
     * Message codes for mHandler; only GET_INFO_FAILED has a case there.
     */
    private static final int GET_INFO_SUCCESS = 0x0065;
    private static final int GET_INFO_FAILED = 0x0066;
    private String sellerId;
    private SharedPreferencesUtils sharedPreferencesUtil;
    /**
     * Reused for every share link and cleared before each rebuild.
     */
    private StringBuilder builder;
    private ImageView qrCodeIv;
    private LinearLayout shareWxfriend;
    private LinearLayout shareWxfriends;
    private LinearLayout saveQrcode;
    /**
     * Relative image path from the last code-0 reply; appended to the site root when sharing.
     */
    private String qrcodeUrl;
    private String share_title;
    private String share_content;
    private String share_url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_promotion);
        AppActivityManager.getInstance().addActivity(this);
        sharedPreferencesUtil = new SharedPreferencesUtils(getApplicationContext());
        sellerId = sharedPreferencesUtil.getShopId();
        // An empty stored shop id falls back to the "seller_id" preference, defaulting to an empty
        // string.
        if (StringUtils.isEmpty(sellerId)){
            sellerId = (String) sharedPreferencesUtil.get("seller_id","");
        }
        builder = new StringBuilder();
        initViewById();

    }

    @Override
    protected void initViewById() {
        // The request starts before qrCodeIv is looked up below; the success callback reads that
        // field only when it runs.
        getShopPromotionInfo(this);
        initTitle();
        qrCodeIv = (ImageView) findViewById(R.id.iv_my_qrcode);
        shareWxfriend = (LinearLayout) findViewById(R.id.share_wxfriend);
        shareWxfriend.setOnClickListener(this);
        shareWxfriends = (LinearLayout) findViewById(R.id.share_wxfriends);
        shareWxfriends.setOnClickListener(this);
        saveQrcode = (LinearLayout) findViewById(R.id.save_qrcode);
        saveQrcode.setOnClickListener(this);

    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.shop_promotion);
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Closes the screen with the base class's finishing animation, 1000 ms after the
                // failure message was shown.
                case GET_INFO_FAILED:
                    animFinish();
                    break;
            }

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                animFinish();
                break;
            case R.id.share_wxfriend:
                // The friends and moments branches build the same image and link and differ only
                // in the share target, WEIXIN versus WEIXIN_CIRCLE.
                UMImage image = new UMImage(this,"http://www.shop.example/"+qrcodeUrl);
                share_title = getString(R.string.share_promotion_title);
                share_content = getString(R.string.share_promotion_content);
                // Clearing first keeps repeated taps from appending a second link. The result ends
                // with the seller id, for example "...&seller_id=42" for seller 42.
                builder.setLength(0);
                builder.append("http://www.shop.example/")
                        .append("wesite/index.php?controller=site&action=home&seller_id=").append(sellerId);
                share_url = builder.toString();
                /*图片分享*/
                ShareUtils.shareByCustom(ShopPromotionActivity.this,
                        SHARE_MEDIA.WEIXIN,
                        share_title,share_content,image,share_url);
                break;
            case R.id.share_wxfriends:
                UMImage imageCircle = new UMImage(this,"http://www.shop.example/"+qrcodeUrl);
                share_title = getString(R.string.share_promotion_title);
                share_content = getString(R.string.share_promotion_content);
                builder.setLength(0);
                builder.append("http://www.shop.example/")
                        .append("wesite/index.php?controller=site&action=home&seller_id=").append(sellerId);
                share_url = builder.toString();
                /*图片分享*/
                ShareUtils.shareByCustom(ShopPromotionActivity.this,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        share_title,share_content,imageCircle,share_url);
                break;
            case R.id.save_qrcode:
                // The bitmap comes from whatever the image view currently shows; when it is null,
                // nothing is saved and no message appears.
                Bitmap bitmap = ShareUtils.getBitmapFromIv(qrCodeIv);
                if (null != bitmap){
                    // The saved file's path is then passed to the gallery helper with the title
                    // "qrcode".
                    String imgPath = FileUtils.savePhotoToSDCard(bitmap);
                    FileUtils.showImgInGalery(ShopPromotionActivity.this,imgPath,"qrcode","dlb shop promotiom qrcode");
                    ToastUtils.showMessage("保存成功");
                }
                break;
        }

    }



    private void getShopPromotionInfo(final Context context){
        // The seller id is the only request parameter.
        Map<String,String> param = new HashMap<>();
        param.put("seller_id",sellerId);
        OkHttpUtils.getInstance().httpPost(context, true, "http://www.shop.example/webapi/index.php?controller=generalize&action=shopGeneralize", param, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // Code 0 loads the QR image. Codes 1 to 4 show the server message and close the
                // screen 1000 ms later. Other codes leave the screen as it is; onFailure shows a
                // message and closes the screen the same way.
                int code = JsonUtils.getCode(response);
                switch (code){
                    case 0:
                        String info = JsonUtils.getInfo(response,"info");
                        qrcodeUrl = JsonUtils.getInfo(info,"img");
                        ShareUtils.loadImg(context,qrcodeUrl,qrCodeIv);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        ToastUtils.showMessage(JsonUtils.getMsg(response));
                        mHandler.sendEmptyMessageDelayed(GET_INFO_FAILED,1000);
                        break;
                }

            }

            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.showMessage("网络连接失败");
                mHandler.sendEmptyMessageDelayed(GET_INFO_FAILED,1000);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share SDK so it can complete a share flow it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }




}
