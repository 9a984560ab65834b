/*
 * Lets the user edit a shop's profile. It loads the current values from the shop-info presenter
 * and shows each one in a row. Each field can then be changed through a child edit screen, the
 * city picker, the industry picker or the photo chooser. On save, the presenter's save is called
 * with the chosen region, industry id and image paths. Field values live in String fields that the
 * loading callback, the picker callbacks and onActivityResult all overwrite. Photos go from a
 * camera or gallery result, to a crop screen under request code 3, to an upload whose callback
 * replaces the local path with the returned image path.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.AddressDatas;
import com.mitevel.xiaodian.bean.DelayData;
import com.mitevel.xiaodian.bean.IndustryData;
import com.mitevel.xiaodian.bean.LocationAddress;
import com.mitevel.xiaodian.bean.LogisticsCompany;
import com.mitevel.xiaodian.bean.MallCategoryData;
import com.mitevel.xiaodian.bean.ReturnData;
import com.mitevel.xiaodian.bean.ShopCategoryData;
import com.mitevel.xiaodian.bean.ShopInfoData;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.constant.StrRes;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.mvp.presenter.CommonPresenter;
import com.mitevel.xiaodian.mvp.presenter.PopupPresenter;
import com.mitevel.xiaodian.mvp.presenter.ShopInfoPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.CommonPresenterImpl;
import com.mitevel.xiaodian.mvp.presenter.impl.PopupPresenterImpl;
import com.mitevel.xiaodian.mvp.presenter.impl.ShopInfoPresenterImpl;
import com.mitevel.xiaodian.mvp.view.CommonView;
import com.mitevel.xiaodian.mvp.view.PopupView;
import com.mitevel.xiaodian.mvp.view.ShopInfoView;
import com.mitevel.xiaodian.popupwindow.PopupBelongIndustry;
import com.mitevel.xiaodian.popupwindow.PopupLocationCity;
import com.mitevel.xiaodian.popupwindow.PopupTakePhoto;
import com.mitevel.xiaodian.util.FileUtils;
import com.mitevel.xiaodian.util.LocationUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.util.UploadPicUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 *  设置店铺信息
 */
public class ShopInfoSetActivity extends BaseActivity implements ShopInfoView, CommonView,PopupView,PopupLocationCity.SelectAddressCallBack,PopupBelongIndustry.SelectIndustryCallBack{

    private Toolbar toolbar;
    //标题栏
    private ImageView left;
    private Button right;
    private TextView title;

    private LinearLayout shopNameLl;
    private TextView shopNameTv;
    private LinearLayout hostCityLl;
    private TextView hostCityTv;
    private LinearLayout detailAddressLl;
    private TextView detailAddressTv;
    private LinearLayout belongIndustryLl;
    private TextView belongIndustryTv;
    private LinearLayout shopProfileLl;
    private TextView shopProfileTv;
    private LinearLayout shopWelLl;
    private TextView shopWelTv;
    private ImageView shopIconIv;
    private ImageView shopImageMapIv;

    private ShopInfoPresenter shopInfoPresenter;
    private PopupPresenter popupPresenter;//定位地址解析
    private CommonPresenter commonPresenter;
    private PopupTakePhoto popupTakePhoto;//拍照咨照片选择PopupWindow
    private PopupBelongIndustry popupIndustry;
    private PopupLocationCity popupLocationCity;

    private UploadPicUtils uploadPicUtils;
    private UniversalImageLoader imageLoader;//图片下载加载器
    /**
     * Reused holder for child-screen extras; every launch first assigns a fresh Bundle, so extras
     * from an earlier launch never carry into the next one.
     */
    private Bundle bundle;

    private String shopImageMap;//店铺门脸照
    private String shopIcon;//店铺icon
    private String shopName;
    private String hostCity;
    private String detailAddress;
    private String belongIndustry;
    private String shopProfile;
    private String shopWelcome;
    /**
     * Read once in initViewById; setHostCity uses it for reverse geocoding only when the loaded
     * shop has no city.
     */
    private String latng;//经纬度

    /**
     * Stays 0 until an image row is tapped; with any value other than 1 or 2 the image branches in
     * onActivityResult and uploadPic do nothing.
     */
    private int imageType;//拍照选择咨照片图片类型的flag 1：店铺icon 2： 门脸照

    /**
     * Filled only by getLocationAddress; the Save button uses these names only when provinceId and
     * cityId are both empty.
     */
    private String locationProvince;//定位省份
    private String locationCity;//定位城市
    /**
     * Set from the loaded shop data or from the city picker; a later pick overwrites the loaded
     * ids.
     */
    private String provinceId;
    private String cityId;
    /**
     * Assigned only in getSelcetIndustry, so it keeps its initial null until the user picks an
     * industry.
     */
    private String group_id;

//------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_info_set);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

   //----------------------------------------初始数据和标题相关-------------------------------------

    @Override
    protected void initViewById() {
        initTitle();

        shopNameLl = (LinearLayout) findViewById(R.id.shop_name_ll);
        shopNameLl.setOnClickListener(this);
        shopNameTv = (TextView) findViewById(R.id.shop_name_tv);

        hostCityLl = (LinearLayout) findViewById(R.id.host_city_ll);
        hostCityLl.setOnClickListener(this);
        hostCityTv = (TextView) findViewById(R.id.host_city_tv);

        detailAddressLl = (LinearLayout) findViewById(R.id.detail_address_ll);
        detailAddressLl.setOnClickListener(this);
        detailAddressTv = (TextView) findViewById(R.id.detail_address_tv);

        belongIndustryLl = (LinearLayout) findViewById(R.id.belong_industry_ll);
        belongIndustryLl.setOnClickListener(this);
        belongIndustryTv = (TextView) findViewById(R.id.belong_industry_tv);

        shopProfileLl = (LinearLayout) findViewById(R.id.shop_profile_ll);
        shopProfileLl.setOnClickListener(this);
        shopProfileTv = (TextView) findViewById(R.id.shop_profile_tv);

        shopWelLl = (LinearLayout) findViewById(R.id.shop_wel_ll);
        shopWelLl.setOnClickListener(this);
        shopWelTv = (TextView) findViewById(R.id.shop_wel_tv);

        shopIconIv = (ImageView) findViewById(R.id.shop_icon_iv);
        shopIconIv.setOnClickListener(this);
        shopImageMapIv = (ImageView) findViewById(R.id.shop_image_map_iv);
        shopImageMapIv.setOnClickListener(this);

        // The popup's two row ids, llTakeHeader and llHeaderFromSD, are handled in this activity's
        // onClick, so the activity is passed in as well as the context.
        popupTakePhoto = new PopupTakePhoto(this, this);
        uploadPicUtils = new UploadPicUtils(this);
        popupLocationCity = new PopupLocationCity(this);
        popupLocationCity.setCallback(this);
        popupIndustry = new PopupBelongIndustry(this);
        popupIndustry.setCallback(this);

        imageLoader = new UniversalImageLoader(this, R.mipmap.bump);
        commonPresenter = new CommonPresenterImpl(this,this);
        popupPresenter = new PopupPresenterImpl(this,this);
        // Read before loading starts, because setShopInfo may reach setHostCity, which needs it.
        latng = LocationUtils.getLocation(this);
        shopInfoPresenter = new ShopInfoPresenterImpl(this,this);
        // Kept last so that every view and presenter that setShopInfo and setHostCity touch
        // already exists when the data arrives.
        shopInfoPresenter.getShopInfoData();
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.shop_info_settings);

        right = (Button) findViewById(R.id.right);
        right.setText(R.string.save);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;
            case R.id.right:
                // Uses && on purpose: located names are sent only when both ids are empty.
                // Example: with provinceId "10" and cityId empty, the ids branch runs and an empty
                // city id is sent.
                if(StringUtils.isEmpty(provinceId)&&StringUtils.isEmpty(cityId)){
                    shopInfoPresenter.saveShopInfo(locationProvince,locationCity,group_id,shopIcon,shopImageMap);
                }else{
                    shopInfoPresenter.saveShopInfo(provinceId,cityId,group_id,shopIcon,shopImageMap);
                }
                break;
            case R.id.shop_name_ll:
                //店铺名称编辑界面
               bundle = new Bundle();
               bundle.putInt("general_type", 11);
               bundle.putString("title",getString(R.string.shop_name_set));
               bundle.putString("hint",getString(R.string.please_input_shop_name));
               bundle.putString("content",shopName);
               startActivityForResult(SingleEditActivity.class,bundle,11);
                break;
            case R.id.host_city_ll:
                //所在城市弹出框
                popupLocationCity.show(findViewById(R.id.parent));
                break;
            case R.id.belong_industry_ll:
                //所属行业弹出框
                popupIndustry.show(findViewById(R.id.parent));
                break;
            case R.id.detail_address_ll:
                //详细地址编辑界面
                bundle = new Bundle();
                bundle.putInt("default_size",100);
                bundle.putInt("general_type", 101);
                bundle.putString("title",getString(R.string.detail_address));
                bundle.putString("content",detailAddress);
                startActivityForResult(MultiLineEditActivity.class,bundle,101);
                break;
            case R.id.shop_profile_ll:
                //店铺简介编辑界面
               bundle = new Bundle();
               bundle.putInt("default_size",100);
               bundle.putInt("general_type", 102);
               bundle.putString("title",getString(R.string.shop_profile));
               bundle.putString("content",shopProfile);
               startActivityForResult(MultiLineEditActivity.class,bundle,102);
                break;
            case R.id.shop_wel_ll:
                //店铺欢迎语编辑界面
               bundle = new Bundle();
               bundle.putInt("general_type", 12);
               bundle.putString("title",getString(R.string.shop_welcome));
               bundle.putString("content",shopWelcome);
               startActivityForResult(SingleEditActivity.class,bundle,12);
                break;
            case R.id.shop_icon_iv:
                //获取店铺icon的图片
               imageType = 1;
               popupTakePhoto.show(findViewById(R.id.parent));
                break;
            case R.id.shop_image_map_iv:
                //获取门脸（店铺招牌图片）图片
               imageType = 2;
               popupTakePhoto.show(findViewById(R.id.parent));
                break;
            case R.id.llTakeHeader:
                // 拍照
                uploadPicUtils.takePhoto();
                popupTakePhoto.dismiss();
                break;
            case R.id.llHeaderFromSD:
                // 相册选择
                uploadPicUtils.pickPhoto();
                popupTakePhoto.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * A null result is ignored. The city text and ids are set only when both province and city
     * exist; then hostCity joins the two area names with no separator, e.g. "X" + "Y" gives "XY".
     * Otherwise hostCity keeps its previous value, and setHostCity decides what to show.
     */
    @Override
    public void setShopInfo(ShopInfoData shopInfoData) {
        if(shopInfoData != null){
            shopName = shopInfoData.shop_name;
            if(shopInfoData.province !=null && shopInfoData.city != null){
                hostCity = shopInfoData.province.area_name + shopInfoData.city.area_name;
                provinceId = shopInfoData.province.area_id;
                cityId = shopInfoData.city.area_id;
            }
            detailAddress = shopInfoData.address;
            belongIndustry = shopInfoData.group_id;
            shopProfile = shopInfoData.summary;
            shopWelcome = shopInfoData.welcome_title;
            shopIcon = shopInfoData.logo;//店铺iocn
            shopImageMap = shopInfoData.welcome_photo;//店铺门脸照
            setData();
        }
    }

    /**
     * This and the following empty overrides are view callbacks this screen receives but does not
     * act on, so their results are dropped.
     */
    @Override
    public void setEdit(boolean isSuccess, String msg) {

    }

    @Override
    public void setBlongIndustry(List<IndustryData> list) {

    }

    @Override
    public void setProvince(List<AddressDatas> list) {

    }

    @Override
    public void setCity(List<AddressDatas> list) {

    }

    @Override
    public void setImportIndustry(List<IndustryData> list) {

    }

    @Override
    public void setSaleReturn(List<ReturnData> list) {

    }

    @Override
    public void setRefundReturn(List<ReturnData> list) {

    }

    @Override
    public void setDelay(List<DelayData> list) {

    }

    @Override
    public void setLogisticsCompany(List<LogisticsCompany> list) {

    }

    @Override
    public void setShopCategory(List<ShopCategoryData> list) {

    }

    @Override
    public void setMallCategory(List<MallCategoryData> list) {

    }

    /**
     * msg is not used. The returned path replaces the local crop path in shopIcon or shopImageMap,
     * so the later save sends the uploaded image's path. It is shown by prefixing the fixed server
     * base address.
     */
    @Override
    public void uploadPic(String imageUrl, String msg) {
       if(imageType ==1){
            shopIcon = imageUrl;
            imageLoader.displayImage("http://www.shop-server.example/"+shopIcon, shopIconIv);
        }else if(imageType==2){
            shopImageMap = imageUrl;
            imageLoader.displayImage("http://www.shop-server.example/"+shopImageMap, shopImageMapIv);
        }
    }

    @Override
    public void uploadMultiplePic(List<String> imageUrl, boolean isSuccess, String msg) {

    }

    /**
     * Callback from popupPresenter.getLocationAddress, which setHostCity starts. A null address or
     * component leaves everything unchanged. Otherwise it fills the located names that Save uses
     * when no ids were chosen.
     */
    @Override
    public void getLocationAddress(LocationAddress locationAddress) {
        if(locationAddress != null){
            LocationAddress.AddressComponent addressComponent = locationAddress.addressComponent;
            if(addressComponent !=null){
                locationProvince = addressComponent.province;
                locationCity = addressComponent.city;
                hostCity = locationProvince + locationCity;
                hostCityTv.setText(hostCity);
            }
        }
    }

    @Override
    public void setEditContent(boolean isSuccess, String msg) {

    }

    /**
     * The result is set before finishing, so the screen that started this one receives RESULT_OK;
     * the toast is shown afterwards using the server message.
     */
    @Override
    public void saveShopInfo(String msg) {
        setResult(RESULT_OK);
        defaultFinish();
        ToastUtils.showMessage(msg);
    }

    //------------------------------------------------私有方法---------------------------------------------------------------

    //设置数据
    private void  setData(){
        // The image rows always load server base address + stored path, so they expect relative
        // paths as returned by the shop data or an upload.
        shopNameTv.setText(shopName);
        setHostCity();
        detailAddressTv.setText(detailAddress);
        belongIndustryTv.setText(belongIndustry);
        shopProfileTv.setText(shopProfile);
        shopWelTv.setText(shopWelcome);
        imageLoader.displayImage("http://www.shop-server.example/"+shopIcon, shopIconIv);
        imageLoader.displayImage("http://www.shop-server.example/"+shopImageMap, shopImageMapIv);
    }

    //设置所在城市数据
    private void setHostCity(){
        // Tries three sources in order: the stored city text, then a reverse-geocode of latng
        // (answered asynchronously in getLocationAddress), and finally a toast saying no location
        // is available.
        if(!StringUtils.isEmpty(hostCity)){
            hostCityTv.setText(hostCity);
        }else if(!StringUtils.isEmpty(latng)){
            popupPresenter.getLocationAddress(latng);
        }else {
            ToastUtils.showMessage("未获取到定位信息");
        }
    }


    /**
     * Any result other than RESULT_OK is ignored. super.onActivityResult runs for every result,
     * handled or not.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 11://店铺名称
                    if(data!=null){
                        shopName = data.getStringExtra("shopname");
                        shopNameTv.setText(shopName);
                    }
                    break;
                case 101://详细地址
                    if(data != null){
                        detailAddress = data.getStringExtra("detail_address");
                        detailAddressTv.setText(detailAddress);
                    }
                    break;
                case 102:
                    //店铺简介
                    if(data != null){
                        shopProfile = data.getStringExtra("shop_profile");
                        shopProfileTv.setText(shopProfile);
                    }
                    break;
                case 12://欢迎语
                    if(data !=null){
                        shopWelcome = data.getStringExtra("shop_welcome");
                        shopWelTv.setText(shopWelcome);
                    }
                    break;
                // When the picked Uri has no authority, its raw path is used; otherwise
                // FileUtils.getUriPath resolves it through the context.
                case 2:    // 相册
                    if (data == null) { // 没有选择做任何操作，直接跳出
                        break;
                    }
                    Uri uri = data.getData();
                    // 剪切
                    if (imageType == 1){
                        bundle = new Bundle();
                        String authority = uri.getAuthority();
                        String path = StringUtils.isEmpty(authority)
                                ? uri.getPath() : FileUtils.getUriPath(this, uri);
                        bundle.putString("path", path);
                        startActivityForResult(CropImageActivity.class, bundle, 3);
                    }else if(imageType == 2){
                        bundle = new Bundle();
                        String authority = uri.getAuthority();
                        String path = StringUtils.isEmpty(authority)
                                ? uri.getPath() : FileUtils.getUriPath(this, uri);
                        bundle.putString("path", path);
                        bundle.putBoolean("fixedAspectRatio", true);
                        bundle.putInt("aspectRatioX", 9);
                        bundle.putInt("aspectRatioY", 5);
                    startActivityForResult(ClippingImageActivity.class, bundle, 3);
                    }
                    break;
                case 1:    // 拍照
                    if (imageType == 1){
                    bundle = new Bundle();
                    // The camera result is read from the fixed temp file in THIRD_IMAGE_DIR, not
                    // from data, so data is not checked in this case.
                    File f = new File(StrRes.THIRD_IMAGE_DIR, UploadPicUtils.localTempImageFileName);
                    bundle.putString("path", f.getAbsolutePath());
                    startActivityForResult(CropImageActivity.class, bundle, 3);
                    }else if(imageType ==2){
                         bundle = new Bundle();
                         File file = new File(StrRes.THIRD_IMAGE_DIR, UploadPicUtils.localTempImageFileName);
                         bundle.putString("path", file.getAbsolutePath());
                         bundle.putBoolean("fixedAspectRatio", true);
                         bundle.putInt("aspectRatioX", 9);
                         bundle.putInt("aspectRatioY", 5);
                        startActivityForResult(ClippingImageActivity.class, bundle, 3);
                    }

                    break;
                // The cropped file's local path is stored first and then uploaded; uploadPic later
                // overwrites it with the server path.
                case 3://处理裁减的图片
                    if(data != null ){
                        if(imageType == 1){
                            shopIcon =data.getStringExtra("path");
                            commonPresenter.uploadPic(new File(shopIcon),shopIcon);
                        }else if(imageType == 2){
                            shopImageMap = data.getStringExtra("path");
                            commonPresenter.uploadPic(new File(shopImageMap),shopIcon);
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only the label and the two ids change here; once the ids are set, Save sends them instead of
     * the located names.
     */
    @Override
    public void getSelcetAddress(String  data, String provinceId, String cityId) {
        hostCityTv.setText(data);
        this.provinceId = provinceId;
        this.cityId = cityId;
    }

    /**
     * The visible label comes from the picker text, while Save sends group_id.
     */
    @Override
    public void getSelcetIndustry(String  data, String group_id) {
        belongIndustryTv.setText(data);
        this.group_id = group_id;
    }

    /**
     * Page timing starts under TAG here and ends under the same TAG in onPause; the two calls must
     * stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);// 页面统计结束
        MobclickAgent.onPause(this);
    }

}
