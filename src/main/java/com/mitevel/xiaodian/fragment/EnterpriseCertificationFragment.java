/*
 * Collects an enterprise's name, legal person and four required photos, then submits them as a
 * certification request. Each photo slot starts from a click that sets `clickImage` and opens the
 * photo popup. The camera or gallery result comes back through onActivityResult and is compressed
 * and uploaded by the common presenter. The presenter's uploadPic callback then fills the slot
 * named by `clickImage`. Every text edit, upload and removal re-runs showBtn, so submit is enabled
 * only while all six values are present. The authentication presenter's reply either shows an
 * error or closes the activity with RESULT_OK.
 */
package com.mitevel.xiaodian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseFragment;
import com.mitevel.xiaodian.constant.StrRes;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.mvp.presenter.AuthenticationPresenter;
import com.mitevel.xiaodian.mvp.presenter.CommonPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.AuthenticationPresenterImpl;
import com.mitevel.xiaodian.mvp.presenter.impl.CommonPresenterImpl;
import com.mitevel.xiaodian.mvp.view.AuthenticationView;
import com.mitevel.xiaodian.mvp.view.CommonView;
import com.mitevel.xiaodian.popupwindow.PopupPicIntro;
import com.mitevel.xiaodian.popupwindow.PopupTakePhoto;
import com.mitevel.xiaodian.util.BitmapUtils;
import com.mitevel.xiaodian.util.KeyboardUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.util.UploadPicUtils;
import com.umeng.analytics.MobclickAgent;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnterpriseCertificationFragment extends BaseFragment implements CommonView, AuthenticationView, View.OnClickListener {

    private View view;
    private EditText enterpriseNameTv;
    private EditText enterpriseLegalPersonTv;
    private ImageView imageView01;
    private ImageView delImage01;
    private ImageView imageView02;
    private ImageView delImage02;
    private ImageView imageView03;
    private ImageView delImage03;
    private ImageView imageView04;
    private ImageView delImage04;
    private Button submitBtn;
    private LinearLayout ruleDescription;

    private UniversalImageLoader imageLoader;
    private PopupTakePhoto popupTakePhoto;
    private PopupPicIntro popupPicIntro;
    private CommonPresenter commonPresenter;
    private AuthenticationPresenter authenticationPresenter;

    /**
     * Each field holds the value returned by the upload callback for its slot. A delete click sets
     * it back to an empty string.
     */
    private String image01;
    private String image02;
    private String image03;
    private String image04;
    /**
     * Records which slot (1–4) the next upload result belongs to. Because it is a single value,
     * the slot that counts is whichever one was clicked last before the result arrives.
     */
    private int clickImage;

    /**
     * Trimmed copies of the two text inputs, refreshed on every edit by TextChanged and read by
     * showBtn and submit.
     */
    private String enterpriseName;
    private String enterpriseLegalPerson;

    private UploadPicUtils uploadPicUtils;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_enterprise_certification, null);
        initViewById();
        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initViewById() {
        enterpriseNameTv = (EditText) view.findViewById(R.id.enterprise_name_tv);
        // Each input gets its own watcher. Both watchers re-read both fields, so an edit to either
        // one updates both cached values.
        enterpriseNameTv.addTextChangedListener(new TextChanged());
        enterpriseLegalPersonTv = (EditText) view.findViewById(R.id.enterprise_legal_person_tv);
        enterpriseLegalPersonTv.addTextChangedListener(new TextChanged());

        imageView01 = (ImageView) view.findViewById(R.id.imageView01);
        imageView01.setOnClickListener(this);
        delImage01 = (ImageView) view.findViewById(R.id.delImage01);
        delImage01.setOnClickListener(this);
        imageView02 = (ImageView) view.findViewById(R.id.imageView02);
        imageView02.setOnClickListener(this);
        delImage02 = (ImageView) view.findViewById(R.id.delImage02);
        delImage02.setOnClickListener(this);
        imageView03 = (ImageView) view.findViewById(R.id.imageView03);
        imageView03.setOnClickListener(this);
        delImage03 = (ImageView) view.findViewById(R.id.delImage03);
        delImage03.setOnClickListener(this);
        imageView04 = (ImageView) view.findViewById(R.id.imageView04);
        imageView04.setOnClickListener(this);
        delImage04 = (ImageView) view.findViewById(R.id.delImage04);
        delImage04.setOnClickListener(this);
        submitBtn = (Button) view.findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
        ruleDescription = (LinearLayout) view.findViewById(R.id.rule_description);
        ruleDescription.setOnClickListener(this);

        imageLoader = new UniversalImageLoader(getActivity(), R.drawable.default_pic);
        // The photo popup uses this fragment as its click listener, so its camera and gallery
        // options arrive in onClick as llTakeHeader and llHeaderFromSD.
        popupTakePhoto = new PopupTakePhoto(getActivity(), this);
        uploadPicUtils = new UploadPicUtils(getActivity());
        popupPicIntro = new PopupPicIntro(getActivity(), 1);
        commonPresenter = new CommonPresenterImpl(getActivity(), this);
        authenticationPresenter = new AuthenticationPresenterImpl(getActivity(), this);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView01:
                // The slot number is stored when the popup opens. It is read only later, when the
                // upload result comes back.
                popupTakePhoto.show(view);
                clickImage = 1;
                break;
            case R.id.delImage01:
                // Removing a photo hides its delete icon, restores the slot's placeholder image
                // and clears the stored value. showBtn then disables submit again.
                delImage01.setVisibility(View.GONE);
                imageView01.setImageResource(R.mipmap.tpzm);
                image01 = "";
                showBtn();
                break;
            case R.id.imageView02:
                popupTakePhoto.show(view);
                clickImage = 2;
                break;
            case R.id.delImage02:
                delImage02.setVisibility(View.GONE);
                imageView02.setImageResource(R.mipmap.tpfm);
                image02 = "";
                showBtn();
                break;
            case R.id.imageView03:
                popupTakePhoto.show(view);
                clickImage = 3;
                break;
            case R.id.delImage03:
                delImage03.setVisibility(View.GONE);
                imageView03.setImageResource(R.mipmap.sczp);
                image03 = "";
                showBtn();
                break;
            case R.id.imageView04:
                popupTakePhoto.show(view);
                clickImage = 4;
                break;
            case R.id.delImage04:
                delImage04.setVisibility(View.GONE);
                imageView04.setImageResource(R.mipmap.fbzp);
                image04 = "";
                showBtn();
                break;
            case R.id.submit_btn:
                // Sends type 1 with the cached name, legal person and all four image values. The
                // outcome arrives in saveAuthenticationInfo.
                authenticationPresenter.saveAuthenticationInfo(1, "", enterpriseName, enterpriseLegalPerson, image01, image02, image03, image04);

                // An analytics event tagged with certification type and enterprise shopkeeper is
                // logged on each submit click, whatever the server replies.
                Map<String, String> certification_enterprise_value = new HashMap<String, String>();
                certification_enterprise_value.put("type", "certification");
                certification_enterprise_value.put("shopkeeper", "enterprise");
                MobclickAgent.onEvent(getActivity(), "certification_enterprise_submit", certification_enterprise_value);
                break;
            case R.id.rule_description:
                // 显示示例图的popupWindow
                popupPicIntro.show(view);
                break;
            case R.id.llTakeHeader: // 拍照
                popupTakePhoto.dismiss();
                uploadPicUtils.takePhoto();
                break;

            case R.id.llHeaderFromSD: // 从图册选择
                popupTakePhoto.dismiss();
                // The gallery selector is opened for a single image, with preview and no cropping.
                // Its result comes back under request code 66.
                int mode = 2;
                boolean isShow = true;
                boolean isPreview = true;
                boolean isCrop = false;
                int avilableNum = 1;
                ImageSelectorActivity.start(getActivity(), avilableNum, mode, isShow, isPreview,
                        isCrop);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are skipped, but super.onActivityResult still runs for every
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: // 拍照
                    // The camera writes to a fixed temp file, so the image is rebuilt from the
                    // same directory and file name the upload helper used.
                    File file = new File(StrRes.THIRD_IMAGE_DIR, UploadPicUtils.localTempImageFileName);
                    String filePath = file.getAbsolutePath();
                    compressionUpload(filePath);
                    break;

                case 66: // 图册返回
                    if (data != null) {
                        List<String> images =
                                (List<String>) data.getSerializableExtra("outputList");
                        if (images != null && images.size() > 0) {
                            compressionUpload(images.get(0));
                        }
                    }
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void compressionUpload(String filePath) {
        // An empty path skips the upload. Otherwise the image is loaded through BitmapUtils, saved
        // again as a new file, and that file is uploaded.
        if (!StringUtils.isEmpty(filePath)) {
            Bitmap bitmap = BitmapUtils.getimage(filePath);
            String picPath = BitmapUtils.savePhotoToSDCard(bitmap);
            commonPresenter.uploadPic(new File(picPath), picPath);
        }
    }

    @Override
    public void setEdit(boolean flag, String msg) {

    }

    // 按钮是否显示是否可点击
    public void showBtn() {
        // Submit stays disabled until both text fields and all four image values are non-empty.
        // The background is switched together with the enabled state so the two always match.
        if (!StringUtils.isEmpty(enterpriseName) && !StringUtils.isEmpty(enterpriseLegalPerson) &&
            !StringUtils.isEmpty(image01) && !StringUtils.isEmpty(image02) &&
                !StringUtils.isEmpty(image03) && !StringUtils.isEmpty(image04)) {
            submitBtn.setEnabled(true);
            submitBtn.setBackgroundResource(R.drawable.custom_material_dialog_button);
        } else {
            submitBtn.setEnabled(false);
            submitBtn.setBackgroundResource(R.drawable.custom_disable_button);
        }
    }

    @Override
    public void uploadPic(String imageUrl, String msg) {
        // The returned value is stored in the slot chosen by clickImage and shown there by
        // appending it to a fixed image host address. That slot's delete icon is also revealed.
        if (clickImage == 1) {
            image01 = imageUrl;
            imageLoader.displayImage("http://www.images.example/" + image01, imageView01);
            delImage01.setVisibility(View.VISIBLE);
        } else if (clickImage == 2) {
            image02 = imageUrl;
            imageLoader.displayImage("http://www.images.example/" + image02, imageView02);
            delImage02.setVisibility(View.VISIBLE);
        } else if (clickImage == 3) {
            image03 = imageUrl;
            imageLoader.displayImage("http://www.images.example/" + image03, imageView03);
            delImage03.setVisibility(View.VISIBLE);
        } else if (clickImage == 4) {
            image04 = imageUrl;
            imageLoader.displayImage("http://www.images.example/" + image04, imageView04);
            delImage04.setVisibility(View.VISIBLE);
        }
        // The upload message is shown for every result, and showBtn re-checks the submit state.
        ToastUtils.showMessage(msg);
        showBtn();
    }

    @Override
    public void uploadMultiplePic(List<String> imageUrlList, boolean flag, String msg) {

    }

    @Override
    public void setEditContent(boolean flag, String msg) {

    }

    @Override
    public void certificationStatus(int status, String msg) {

    }

    @Override
    public void saveAuthenticationInfo(String msg) {
        // A non-empty message is treated as an error and only shown. An empty one means success,
        // so the host activity returns RESULT_OK and closes.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showMessage(msg);
        } else {
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        // The soft keyboard is hidden when the page pauses, so it does not stay open after the
        // user leaves this screen.
        KeyboardUtils.hideKeyboard(getActivity());
    }

    /**
     * A shared watcher that acts only after the text changes. It re-reads both inputs rather than
     * using the Editable passed in.
     */
    private class TextChanged implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            enterpriseName = enterpriseNameTv.getText().toString().trim();
            enterpriseLegalPerson = enterpriseLegalPersonTv.getText().toString().trim();
            showBtn();
        }
    }
}
