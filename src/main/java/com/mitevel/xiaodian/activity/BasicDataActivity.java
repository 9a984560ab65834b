/*
 * Lets a seller view and edit basic profile data: avatar, nickname, sex and a WeChat account. On
 * creation it resolves the seller id, builds the views and posts a fetch request. The response
 * fills the fields, caches them in shared preferences and populates the form. Tapping the avatar
 * opens a photo popup. A camera shot or gallery pick is first sent to ClippingImageActivity for a
 * square crop, and the cropped file is uploaded, which replaces iconUrl. Pressing complete posts
 * the form with the current iconUrl through the same postData callback, caches the values and
 * closes with RESULT_OK.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.view.CircleImageView;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.constant.StrRes;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.popupwindow.PopupTakePhoto;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.ScreenUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.util.UploadPicUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class BasicDataActivity extends BaseActivity {
    private Toolbar toolbar;
    private android.widget.ImageView left;
    private TextView title;
    private RelativeLayout headLayout;
    private CircleImageView portraitIv;
    private TextView tvChangePersonalIcon;
    private EditText nicknameEt;
    private RadioGroup sexCheckRg;
    private RadioButton sexCheckFemale;
    private RadioButton sexCheckMale;
    private EditText wechatEt;
    private Button completeBtn;
    private UniversalImageLoader imageLoader = new UniversalImageLoader(BasicDataActivity.this, R.drawable.ic_default);
    /**
     * Selectors passed to postData so one response callback can tell a fetch from a save; both go
     * to the same endpoint and differ only in the parameters sent.
     */
    private static final int GET_BASIC_DATA = 0;
    private static final int PUSH_BASIC_DATA = 1;

    private PopupTakePhoto popupTakePhoto;

    private UploadPicUtils uploadPicUtils;

    /**
     * Set in onCreate and sent as seller_id with every request from this screen.
     */
    private String sellerId;
    /**
     * Relative image path, set by the fetch response or by a successful upload. It is appended to
     * the site root for display and sent as logo on save. If neither has succeeded, it is still
     * null when complete is pressed.
     */
    private String iconUrl;
    private String nickName;
    private String sex;
    private String wechat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_data);
        AppActivityManager.getInstance().addActivity(this);
        // getShopId is tried first; when StringUtils.isEmpty reports it empty, the stored
        // "seller_id" preference is used instead, defaulting to an empty string.
        sellerId = sharedPreUtil.getShopId();
        if (StringUtils.isEmpty(sellerId)) {
            sellerId = (String) sharedPreUtil.get("seller_id","");
        }
        initViewById();
    }

    @Override
    protected void initViewById() {
        initTitle();
        headLayout = (RelativeLayout) findViewById(R.id.basic_data_head);
        int screenWidth = ScreenUtils.getScreenWidth(BasicDataActivity.this);
        // The header is a third of the screen width; for example, a 1080 px wide screen gives a
        // 360 px tall header.
        int headHeight = screenWidth / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headHeight);
        headLayout.setLayoutParams(layoutParams);

        portraitIv = (CircleImageView) findViewById(R.id.portrait_iv);
        portraitIv.setOnClickListener(this);
        tvChangePersonalIcon = (TextView) findViewById(R.id.tv_change_personal_icon);
        nicknameEt = (EditText) findViewById(R.id.nickname_et);
        sexCheckRg = (RadioGroup) findViewById(R.id.sex_check_rg);
        sexCheckFemale = (RadioButton) findViewById(R.id.sex_check_female);
        sexCheckMale = (RadioButton) findViewById(R.id.sex_check_male);
        wechatEt = (EditText) findViewById(R.id.wechat_et);
        completeBtn = (Button) findViewById(R.id.btn_complete);
        completeBtn.setOnClickListener(this);

        //点击拍照框
        popupTakePhoto = new PopupTakePhoto(this, this);

        uploadPicUtils = new UploadPicUtils(BasicDataActivity.this);

        // 获取商家基本信息
        Map<String, String> params = new HashMap<>();
        params.put("seller_id", sellerId);
        // The fetch starts only at the end of setup because its callback writes into the views
        // found above.
        postData(params, GET_BASIC_DATA);
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (android.widget.ImageView) findViewById(android.support.design.R.id.left);
        left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.basic_data_set);
    }

    /**
     * Fills the form from the fields set by the fetch response. The avatar is always requested;
     * nickname and WeChat are written only when non-empty, so otherwise the layout's own text
     * stays.
     */
    private void initData() {
        imageLoader.displayImage("http://www.store.example/" + iconUrl, portraitIv);
        if (null != nickName && !"".equals(nickName)) {
            nicknameEt.setText(nickName);
        }
        // Only "1" selects female. "2", "0", null or any other value selects male, so an unset sex
        // is shown as male and later saved as "2".
        if ("1".equals(sex)) {
            sexCheckFemale.setChecked(true);
        } else {
            sexCheckMale.setChecked(true);
        }
        if (null != wechat && !"".equals(wechat)) {
            wechatEt.setText(wechat);
        }
    }

    @Override
    public void onClick(View v) {
        // The click goes to BaseActivity first, then is handled here by id; clicks on llTakeHeader
        // and llHeaderFromSD are handled here too.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;
            case R.id.portrait_iv:
                //弹出拍照框
                popupTakePhoto.show(findViewById(R.id.parent));
                break;
            case R.id.btn_complete:
                completeAction();
                break;
            //相机拍照
            case R.id.llTakeHeader:
                // The popup closes after capture starts; the photo is picked up in
                // onActivityResult under request code 1.
                uploadPicUtils.takePhoto();
                popupTakePhoto.dismiss();
                break;
            case R.id.llHeaderFromSD:
                popupTakePhoto.dismiss();
                //最大选择图片数量
                int maxNum = 1;
                //选择模式
                int mode = 2;
                //选择时是否显示拍照
                boolean isShow = true;
                //是否预览
                boolean isPreview = true;
                //是否裁剪
                boolean isCrop = false;
                // Only one image may be picked and cropping is off here, because onActivityResult
                // sends the pick to ClippingImageActivity itself.
                ImageSelectorActivity.start(this, maxNum, mode, isShow, isPreview, isCrop);
                break;
            default:
                break;
        }

    }

    /**
     * Reads the form and posts it only when the nickname is non-empty; otherwise a toast asks for
     * it and nothing is sent.
     */
    private void completeAction() {
        nickName = nicknameEt.getText().toString();
        wechat = wechatEt.getText().toString();
        // The checked radio id maps to codes: male "2", female "1", none checked "0".
        int ofChecked = sexCheckRg.getCheckedRadioButtonId();
        if (ofChecked == R.id.sex_check_male) {
            sex = "2";
        } else if (ofChecked == R.id.sex_check_female) {
            sex = "1";
        } else {
            sex = "0";
        }
        if (null != nickName && !"".equals(nickName)) {
            Map<String, String> params = new HashMap<>();
            params.put("seller_id", sellerId);
            params.put("nickname", nickName);
            // iconUrl is sent as it stands: the fetched logo, unless an upload has since replaced
            // it.
            params.put("logo", iconUrl);
            params.put("sex", sex);
            params.put("wechat_account", wechat);
            postData(params, PUSH_BASIC_DATA);
        } else {
            ToastUtils.showMessage(getString(R.string.nickname_un_null));
        }

    }

    /**
     * Reused for each crop request; it carries the image path and the fixed 1:1 aspect settings
     * for ClippingImageActivity.
     */
    private Bundle bundle;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored, but super
        // still receives every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://相机回调
                    bundle = new Bundle();
                    // The path is rebuilt from StrRes.THIRD_IMAGE_DIR and the file name held in
                    // uploadPicUtils, so it must match where the capture wrote the photo.
                    File imageFlie = new File(StrRes.THIRD_IMAGE_DIR, uploadPicUtils.localTempImageFileName);
                    bundle.putString("path", imageFlie.getAbsolutePath());
                    bundle.putBoolean("fixedAspectRatio", true);
                    bundle.putInt("aspectRatioX", 1);
                    bundle.putInt("aspectRatioY", 1);
                    // Camera and gallery images both go through the crop under request code 3, so
                    // only the cropped file is ever uploaded.
                    startActivityForResult(ClippingImageActivity.class, bundle, 3);
                    break;
                case 3://裁剪完成
                    if (data != null) {
                        String savePath = data.getStringExtra("path");
                        uploadImg(savePath);
                    }
                    break;
                case 66://本地选择回调
                    if (data != null) {
                        List<String> pathList = (ArrayList<String>) data.getSerializableExtra("outputList");
                        // Only the first selected path is used; an empty or missing list does
                        // nothing.
                        if (pathList != null && pathList.size() > 0) {
                            bundle = new Bundle();
                            File file = new File(pathList.get(0));
                            bundle.putString("path", file.getAbsolutePath());
                            bundle.putBoolean("fixedAspectRatio", true);
                            bundle.putInt("aspectRatioX", 1);
                            bundle.putInt("aspectRatioY", 1);
                            startActivityForResult(ClippingImageActivity.class, bundle, 3);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent tracking is paired: onResume and onPageStart here, onPause and onPageEnd
        // below.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

    /**
     * Uploads the cropped file. On code 0 the returned path becomes iconUrl and the avatar
     * refreshes, but the profile itself is not saved until complete is pressed.
     */
    private void uploadImg(String savePath) {
        UploadPicUtils.uploadPicToServer(savePath, new RequestCallBack() {
            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                // The upload reply nests its status one level deeper, so code, message and info
                // are read from its "data" object rather than the top level. The message is
                // toasted whatever the code.
                String data = JsonUtils.getInfo((String) responseInfo.result, "data");
                int returnCode = JsonUtils.getCode(data);
                ToastUtils.showMessage(JsonUtils.getMsg(data));
                switch (returnCode) {
                    case 0:
                        iconUrl = JsonUtils.getInfo(data, "info");
                        imageLoader.displayImage("http://www.store.example/" + iconUrl, portraitIv);
                        break;
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showMessage("上传图片失败");
            }
        });
    }

    /**
     * Posts to the basic-info endpoint; type decides whether a code-0 reply refreshes the form or
     * ends the screen.
     */
    private void postData(Map<String, String> params, final int type) {
        OkHttpUtils.getInstance().httpPost(this, true, "http://www.store.example/webapi/index.php?controller=seller&action=basic_info", params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                int returnCode = JsonUtils.getCode(result);
                String message = JsonUtils.getMsg(result);
                switch (type) {
                    case GET_BASIC_DATA:
                        if (0 == returnCode) {
                            // The profile sits in the "info" object. Its four keys map to the
                            // fields and are cached before the views are filled.
                            String object = JsonUtils.getInfo(result, "info");
                            iconUrl = JsonUtils.getInfo(object, "logo");
                            nickName = JsonUtils.getInfo(object, "nickname");
                            sex = JsonUtils.getInfo(object, "sex");
                            wechat = JsonUtils.getInfo(object, "wechat_account");
                            setData();
                            initData();
                        } else {
                            ToastUtils.showMessage(message);
                        }
                        break;
                    case PUSH_BASIC_DATA:
                        if (0 == returnCode) {
                            // On a successful save, the submitted values are cached and the caller
                            // gets RESULT_OK before the screen closes. On a non-zero code, the
                            // screen stays open with the server's message.
                            setData();
                            ToastUtils.showMessage(message);
                            setResult(RESULT_OK);
                            animFinish();
                        } else {
                            ToastUtils.showMessage(message);
                        }
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                ToastUtils.showMessage("网络请求失败");
            }
        });
    }

    /**
     * Caches the current fields under the keys icon, nickname, sex and wechat_account; runs after
     * a successful fetch or save.
     */
    private void setData() {
        sharedPreUtil.put("icon", iconUrl);
        sharedPreUtil.put("nickname", nickName);
        sharedPreUtil.put("sex",sex);
        sharedPreUtil.put("wechat_account",wechat);
    }
}
