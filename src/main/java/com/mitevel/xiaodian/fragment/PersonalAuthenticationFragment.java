/*
 * Collects a shop owner's name and three photos for personal verification, then submits them
 * through the authentication presenter. Tapping a photo slot records which slot (1 to 3) in
 * clickImage and opens a popup offering camera or gallery. The chosen image returns through
 * onActivityResult, and compressionUpload compresses it, saves a copy and hands it to the common
 * presenter. Its uploadPic callback then stores the returned path in the slot recorded earlier.
 * showBtn enables submit only when the trimmed name and all three paths are non-empty, and it runs
 * after every name edit, upload and deletion.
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

/**
 * 个人认证 Fragment
 */
public class PersonalAuthenticationFragment extends BaseFragment implements CommonView, AuthenticationView, View.OnClickListener {
    private View view;
    private EditText ownerNameEt;
    private ImageView imageView01;
    private ImageView delImage01;
    private ImageView imageView02;
    private ImageView delImage02;
    private ImageView imageView03;
    private ImageView delImage03;
    private Button submitBtn;
    private LinearLayout ruleDescription;
    private UniversalImageLoader imageLoader;
    private PopupTakePhoto popupTakePhoto;  //上传图片的popupwindws
    private UploadPicUtils uploadPicUtils;  //拍照
    private PopupPicIntro popupPicIntro;

    /**
     * Set when a photo slot is tapped and read when the upload result arrives. It keeps its last
     * value, so a result always lands in the most recently tapped slot; its initial 0 matches no
     * slot.
     */
    private int clickImage; //标记添加那张照片
    /**
     * Path returned by the upload for slot 1, shown with a fixed host prefix and submitted as is.
     * It is null before any upload and reset to an empty string when the slot is deleted; image02
     * and image03 work the same way for slots 2 and 3.
     */
    private String image01;
    private String image02;
    private String image03;
    /**
     * Trimmed copy of the name field, refreshed on every edit by TextChanged and passed unchanged
     * on submit.
     */
    private String ownerName; //店主名字
    private CommonPresenter commonPresenter;
    private AuthenticationPresenter authenticationPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personal_authentication, null);
        initViewById();
        return view;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void initViewById() {
        ownerNameEt = (EditText) view.findViewById(R.id.owner_name_tv);
        // The watcher keeps ownerName in step with the field and re-evaluates the submit button
        // after each change.
        ownerNameEt.addTextChangedListener(new TextChanged());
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
        submitBtn = (Button) view.findViewById(R.id.submit_btn);
        submitBtn.setOnClickListener(this);
        ruleDescription = (LinearLayout) view.findViewById(R.id.rule_description);
        ruleDescription.setOnClickListener(this);
        imageLoader = new UniversalImageLoader(getActivity(), R.drawable.default_pic);
        // The popup gets this fragment as its click listener, so its camera and gallery rows
        // (llTakeHeader, llHeaderFromSD) arrive in onClick below.
        popupTakePhoto = new PopupTakePhoto(getActivity(), this);
        uploadPicUtils = new UploadPicUtils(getActivity());
        popupPicIntro = new PopupPicIntro(getActivity(), 0);
        // Both presenters report back through this fragment's CommonView and AuthenticationView
        // methods.
        commonPresenter = new CommonPresenterImpl(getActivity(),this);
        authenticationPresenter = new AuthenticationPresenterImpl(getActivity(),this);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView01:
                popupTakePhoto.show(view);
                // The slot only has to be recorded before the upload callback arrives, which
                // happens after the user picks an image.
                clickImage = 1;
                break;
            case R.id.delImage01:
                // Deleting hides the delete icon, restores the placeholder, clears the path and
                // rechecks the button, so submit is disabled again.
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
            case R.id.submit_btn:  //提交认证信息
                // Type 0 is sent with empty strings in the unused positions: the name goes second,
                // and image01, image02 and image03 go fifth, sixth and eighth. The analytics event
                // below is logged as soon as the request starts, whatever its outcome.
                authenticationPresenter.saveAuthenticationInfo(0, ownerName, "", "", image01, image02, "", image03);
                Map<String,String> certification_personal_value = new HashMap<>();
                certification_personal_value.put("type","certification");
                certification_personal_value.put("shopkeeper","personal");
                MobclickAgent.onEvent(getActivity(), "certification_personal_submit",certification_personal_value);
                break;
            case R.id.rule_description:
                popupPicIntro.show(view);
                break;
            case R.id.llTakeHeader:
                popupTakePhoto.dismiss();
                // The camera row closes the popup before starting capture; the photo comes back as
                // request code 1 in onActivityResult.
                uploadPicUtils.takePhoto();
                break;
            case R.id.llHeaderFromSD:
                popupTakePhoto.dismiss();
                // The gallery picker allows one image (avilableNum 1) and enables preview but not
                // crop; mode is passed as 2.
                int mode = 2;
                boolean isShow = true;
                boolean isPreview = true;
                boolean isCrop = false;
                int avilableNum = 1;
                ImageSelectorActivity.start(getActivity(), avilableNum, mode, isShow, isPreview, isCrop);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results are ignored, so the slot keeps its current photo.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1: //照相
                    // The camera result carries no data, so the photo is read back from the fixed
                    // temporary file name in the image directory.
                    File file = new File(StrRes.THIRD_IMAGE_DIR, UploadPicUtils.localTempImageFileName);
                    String filePath = file.getAbsolutePath();
                    compressionUpload(filePath);
                    break;
                case 66: //图库
                    if (data != null) {
                        // The picker returns its selection under "outputList". Only the first
                        // entry is used, matching the one-image limit set above, and an empty or
                        // missing list does nothing.
                        List<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                        if (images != null && images.size() > 0) {
                            compressionUpload(images.get(0));
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        // The base class still receives every result after this handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 压缩并上传图片
     */
    private void compressionUpload(String filePath){
        // Empty paths are skipped. Otherwise the image is compressed into a Bitmap and saved as a
        // new file, and that saved file, not the original, is uploaded along with its path.
        if (!StringUtils.isEmpty(filePath)) {
            Bitmap bitmap = BitmapUtils.getimage(filePath);  //压缩图片
            String picPath = BitmapUtils.savePhotoToSDCard(bitmap); //保存图片
            commonPresenter.uploadPic(new File(picPath), picPath);
        }
    }

    /**
     * 判断图片和店店主名称是否存在,控制按钮状态
     */
    public void showBtn() {
        // If any of the four values is empty, the button is disabled and drawn with the disabled
        // background. For example, a name plus two photos still leaves it disabled until the third
        // upload.
        if (StringUtils.isEmpty(ownerName) || StringUtils.isEmpty(image01) || StringUtils.isEmpty(image02) || StringUtils.isEmpty(image03)) {
            submitBtn.setEnabled(false);
            submitBtn.setBackgroundResource(R.drawable.custom_disable_button);
        } else {
            submitBtn.setEnabled(true);
            submitBtn.setBackgroundResource(R.drawable.custom_material_dialog_button);
        }
    }

    @Override
    public void setEdit(boolean flag, String msg) {

    }

    @Override
    public void setEditContent(boolean flag, String msg) {

    }

    /**
     * 图片上传成功后给图片地址缓存,并展示图片
     * @param imageUrl
     * @param msg
     */
    @Override
    public void uploadPic(String imageUrl, String msg) {
        // The result is routed by clickImage. Tapping slot 2 and then picking an image sets
        // image02 to the returned path, loads it into imageView02 and shows delImage02. Any other
        // clickImage value stores nothing, but the toast and button check still run.
        if (clickImage == 1) {
            image01 = imageUrl;
            imageLoader.displayImage("http://www.storefront.example/" + image01, imageView01);
            delImage01.setVisibility(View.VISIBLE);
        } else if (clickImage == 2) {
            image02 = imageUrl;
            imageLoader.displayImage("http://www.storefront.example/" + image02, imageView02);
            delImage02.setVisibility(View.VISIBLE);
        } else if (clickImage == 3) {
            image03 = imageUrl;
            imageLoader.displayImage("http://www.storefront.example/" + image03, imageView03);
            delImage03.setVisibility(View.VISIBLE);
        }
        ToastUtils.showMessage(msg);
        showBtn();
    }

    @Override
    public void uploadMultiplePic(List<String> imageUrlList, boolean flag, String msg) {

    }

    @Override
    public void certificationStatus(int status, String msg) {

    }

    /**
     * 保存认证信息-有提示信息则显示,否则关闭页面
     * @param msg
     */
    @Override
    public void saveAuthenticationInfo(String msg) {
        // A non-empty message is shown and the page stays open. An empty message ends the host
        // activity with RESULT_OK and an empty intent.
        if (!StringUtils.isEmpty(msg)) {
            ToastUtils.showMessage(msg);
        } else {
            getActivity().setResult(Activity.RESULT_OK, new Intent());
            getActivity().finish();
        }
    }

    /**
     * 店主姓名变change事件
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
            // Reads the field itself rather than s, and trimming makes a whitespace-only name
            // count as empty.
            ownerName = ownerNameEt.getText().toString().trim();
            showBtn();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics page timing opened in onResume and hides the soft keyboard when the
        // page loses focus.
        MobclickAgent.onPageEnd(TAG);
        KeyboardUtils.hideKeyboard(getActivity());
    }

}
