/*
 * Runs the add-or-edit form for a self-operated product: extras set the mode (type 0 adds, type 1
 * loads the product by goods_id and edits it), and the save button sends every field through
 * SelfGoodsPresenter. Product images and detail images are kept as URL lists in babyList and
 * detailList. The adapterType recorded on the last tap in either strip decides which list gets
 * later picker results, uploads and browse-screen results. Picked or captured images are
 * compressed, sent through CommonPresenter, and the URLs that come back are appended to that list.
 * Category popups post default selections to mHandler and report user choices through callbacks;
 * both paths fill category_id and seller_pid/seller_cid, which the save checks.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.activity.CaptureActivity;

import com.mitevel.xiaodian.adapter.SelfGoodImgAdapter;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.GoodData;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.constant.StrRes;
import com.mitevel.xiaodian.mvp.presenter.CommonPresenter;
import com.mitevel.xiaodian.mvp.presenter.SelfGoodsPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.CommonPresenterImpl;
import com.mitevel.xiaodian.mvp.presenter.impl.SelfGoodsPresenterImpl;
import com.mitevel.xiaodian.mvp.view.CommonView;
import com.mitevel.xiaodian.mvp.view.SelfGoodsView;
import com.mitevel.xiaodian.popupwindow.PopupMallCategory;
import com.mitevel.xiaodian.popupwindow.PopupShopCategory;
import com.mitevel.xiaodian.popupwindow.PopupTakePhoto;
import com.mitevel.xiaodian.util.BitmapUtils;
import com.mitevel.xiaodian.util.EditInputFilter;
import com.mitevel.xiaodian.util.KeyboardUtils;
import com.mitevel.xiaodian.util.RegexUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.util.UploadPicUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自营商品-添加商品
 */
public class SelfGoodsAddActivity extends BaseActivity implements SelfGoodsView, PopupMallCategory.SelectCategoryCallBack,
        PopupShopCategory.SelectCategoryCallBack, SelfGoodImgAdapter.RecyclerViewListener, CommonView {

    /** 最多选取图片数 */
    private static final int MAX_SELECT_PIC = 5;
    /**
     * Used only as the upper bound shown in the detail-text counter, for example "12/500" after
     * twelve characters.
     */
    private static final int DEFAULT_SIZE = 500;

    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    private Button right;
    private LinearLayout qrCodeLl;
    private EditText goodNameEt;
    private LinearLayout goodCodeCaptureLl;
    private EditText goodCodeCaptureEt;
    private EditText onlinePriceEt;
    private EditText initialInventoryEt;
    private TextView babyImgNumTv;
    private RecyclerView babyRecyc;
    private TextView detailImgNumTv;
    private RecyclerView detailRecyc;
    private EditText multiMsgEdittext;
    private TextView multiTvSize;
    private TextView mallCategoryTv;
    private TextView shopCategoryTv;
    private LinearLayout optionFiledLl;
    private LinearLayout optionalLl;
    private EditText goodUnitEt;
    private EditText goodSupplierEt;
    private EditText productSpecificationsEt;
    private LinearLayout goodCodeOptionLl;
    private EditText goodCodeOptionEt;
    private EditText productCodeEt;
    private EditText buyingPeiceEt;
    private EditText offlinePriceEt;
    private Button saveBtn;
    private PopupTakePhoto popupTakePhoto;
    private SelfGoodsPresenter presenter;
    private String titleText;
    /** 1:编辑0:添加 */
    private int type;
    /**
     * Shared scratch bundle: first the launch extras, later replaced by the bundle built for the
     * browse screen and by each handler message's data.
     */
    private Bundle bundle;
    /**
     * Taken only from the launch extras; used to load the product in edit mode and sent with the
     * edit request.
     */
    private String goods_id;
    /** 商品名称 */
    private String name;
    /** 售价 */
    private String sell_price;
    /** 库存数量 */
    private String store_nums;
    /** 图片组 */
    private String lunimg;
    /** 图文详情 */
    private String content;
    /** 详情图片组 */
    private String ximg;

    /** 商城一级分类ID */
    private String categoryId1;
    /** 商城二级分类ID */
    private String categoryId2;
    /** 商城三级分类ID */
    private String categoryId3;
    /**
     * Filled by mHandler from message data; ids and names 1 to 3 describe mall category levels, 4
     * and 5 shop category levels.
     */
    private String categoryId4;
    private String categoryId5;
    /** 商城子分类ID */
    private String category_id;
    /**
     * Display names for the same levels; mHandler checks which are empty to decide which default
     * level to apply.
     */
    private String categoryName1;
    private String categoryName2;
    private String categoryName3;
    private String categoryName4;
    private String categoryName5;
    /** 店内顶级分类ID */
    private String seller_pid;
    /** 店内子分类ID */
    private String seller_cid;

    /** 商品计量单位 */
    private String unit;
    /** 供货人 */
    private String supplier_name;
    /** 包装说明 */
    private String spec_shop;
    /** 商品编号选填 */
    private String code_shop;
    /** 商品编号选填 */
    private String goods_number;
    /** 成本价 */
    private String cost_price;
    /** 市场价 */
    private String market_price;

    /**
     * URLs of the product images, serialized to JSON into lunimg on save; the adapter is bound to
     * this same list object, so changes show after a notify call.
     */
    private List<String> babyList = new ArrayList<>();
    /**
     * URLs of the detail images, serialized to JSON into ximg on save, handled the same way as
     * babyList.
     */
    private List<String> detailList = new ArrayList<>();
    private SelfGoodImgAdapter babyAdapter;
    private SelfGoodImgAdapter detailAdapter;
    /**
     * Index and action returned by the browse screen; read in responseOperation.
     */
    private int currentIndex;
    private int operation;
    /**
     * Mirrors the visibility of optionalLl and flips on each tap of option_filed_ll.
     */
    private boolean isShowOptional = false;
    private UploadPicUtils uploadPicUtils;
    // 100:宝贝图, 200: 详情图
    private int adapterType;
    /**
     * Once true, mHandler defaults no longer overwrite the category shown. It is set by a handler
     * default or by the loaded product data.
     */
    private boolean isSetMall = false;
    private boolean isSetShop = false;
    private CommonPresenter commonPresenter;
    private PopupMallCategory popupMallCategory;
    private PopupShopCategory popupShopCategory;

    /**
     * Registers with AppActivityManager before building the views; initViewById is called from
     * here rather than by the base class.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_goods_add);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        // Extras are read before initTitle because it uses titleText for the heading and type to
        // show or hide the scan entry.
        bundle = this.getIntent().getExtras();
        if (bundle != null) {
            titleText = bundle.getString("title");
            type = bundle.getInt("type");
            goods_id = bundle.getString("goods_id");
        }

        initTitle();

        goodNameEt = (EditText) findViewById(R.id.good_name_et);

        goodCodeCaptureLl = (LinearLayout) findViewById(R.id.good_code_capture_ll);
        goodCodeCaptureEt = (EditText) findViewById(R.id.good_code_capture_et);

        onlinePriceEt = (EditText) findViewById(R.id.online_price_et);
        // Each price field gets its own EditInputFilter built around that field; the same pattern
        // repeats for cost and offline price.
        InputFilter[] filters={new EditInputFilter(onlinePriceEt)};
        onlinePriceEt.setFilters(filters);

        initialInventoryEt = (EditText) findViewById(R.id.initial_inventory_et);
        // Inventory can be typed only when adding; in edit mode it shows the loaded count, which
        // is still sent on save.
        if (type == 0) {
            initialInventoryEt.setEnabled(true);
        } else if (type == 1) {
            initialInventoryEt.setEnabled(false);
        }

        babyImgNumTv = (TextView) findViewById(R.id.baby_img_num_tv);
        // Starting counters; they are rewritten from the list size after each add, delete or load.
        babyImgNumTv.setText("(0/5)");

        babyRecyc = (RecyclerView) findViewById(R.id.baby_recyc);
        babyRecyc.setHasFixedSize(true);
        babyRecyc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        multiMsgEdittext = (EditText) findViewById(R.id.multi_msg_edittext);
        // TextChanged keeps multiTvSize in step with the detail text as the user types.
        multiMsgEdittext.addTextChangedListener(new TextChanged());
        multiTvSize = (TextView) findViewById(R.id.multi_tv_size);
        multiTvSize.setText("0/" + DEFAULT_SIZE);

        detailImgNumTv = (TextView) findViewById(R.id.detail_img_num_tv);
        detailImgNumTv.setText("(0/5)");

        detailRecyc = (RecyclerView) findViewById(R.id.detail_recyc);
        detailRecyc.setHasFixedSize(true);
        detailRecyc.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mallCategoryTv = (TextView) findViewById(R.id.mall_category_tv);
        mallCategoryTv.setOnClickListener(this);

        shopCategoryTv = (TextView) findViewById(R.id.shop_category_tv);
        shopCategoryTv.setOnClickListener(this);

        optionFiledLl = (LinearLayout) findViewById(R.id.option_filed_ll);
        optionFiledLl.setOnClickListener(this);
        optionalLl = (LinearLayout) findViewById(R.id.optional_ll);

        goodUnitEt = (EditText) findViewById(R.id.good_unit_et);
        goodSupplierEt = (EditText) findViewById(R.id.good_supplier_et);
        productSpecificationsEt = (EditText) findViewById(R.id.product_specifications_et);

        goodCodeOptionLl = (LinearLayout) findViewById(R.id.good_code_option_ll);
        goodCodeOptionEt = (EditText) findViewById(R.id.good_code_option_et);

        productCodeEt = (EditText) findViewById(R.id.product_code_et);

        buyingPeiceEt = (EditText) findViewById(R.id.buying_peice_et);
        InputFilter[] filters1={new EditInputFilter(buyingPeiceEt)};
        buyingPeiceEt.setFilters(filters1);

        offlinePriceEt = (EditText) findViewById(R.id.offline_price_et);
        InputFilter[] filters2={new EditInputFilter(offlinePriceEt)};
        offlinePriceEt.setFilters(filters2);

        saveBtn = (Button) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);

        popupTakePhoto = new PopupTakePhoto(this, this);
        uploadPicUtils = new UploadPicUtils(this);

        // In add mode both popups are built at once with empty preselected ids and mHandler; in
        // edit mode setSelfGoodsData builds them after the product is loaded.
        if (type == 0) {
            popupMallCategory = new PopupMallCategory(this, mHandler, "");
            popupMallCategory.setCallback(this);

            popupShopCategory = new PopupShopCategory(this, mHandler, "", "");
            popupShopCategory.setCallback(this);
        }

        commonPresenter = new CommonPresenterImpl(this, this);

        presenter = new SelfGoodsPresenterImpl(this, this);
        // Add mode installs empty image adapters right away. Edit mode installs them once the load
        // returns, through setSelfGoodsData, setGoodData and setImage.
        if (type == 0) {
            setImage(null);
        } else if (type == 1) {
            presenter.getSelfGoodsData(goods_id);
        }
    }

    @Override
    protected void initTitle() {
        // The toolbar title is blanked and a separate title view shows titleText. The right button
        // is hidden, and the scan entry is visible only in add mode; INVISIBLE in edit mode keeps
        // its space in the layout.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(titleText);
        right = (Button) findViewById(R.id.right);
        right.setVisibility(View.GONE);

        qrCodeLl = (LinearLayout) findViewById(R.id.lly_zxing);
        qrCodeLl.setOnClickListener(this);

        if (type == 0) {
            qrCodeLl.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            qrCodeLl.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;

            case R.id.lly_zxing:
                // Opens the scanner with add_good = 111 and request code 222; its result is
                // handled in case 222 of onActivityResult.
                Intent intent = new Intent(this, CaptureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("add_good", 111);
                intent.putExtras(bundle);
                startActivityForResult(intent, 222);
                break;

            case R.id.save_btn:
                // Copies every field and both image lists into the member strings first, so the
                // checks below read what is on screen now.
                getParams_2();

                // Checks run in order: name, mall category, shop category, sale price, inventory.
                // The first empty one shows a toast and returns before any request is sent.
                if (StringUtils.isEmpty(name)) {
                    ToastUtils.showMessage(getString(R.string.please_input_good_name));
                    return;
                }

                if (StringUtils.isEmpty(category_id)) {
                    ToastUtils.showMessage(getString(R.string.please_select_mall_category));
                    return;
                }

                // Passes when either shop id is set, because a handler default may fill only
                // seller_pid (message 4) or only seller_cid (message 5).
                if (StringUtils.isEmpty(seller_cid) && StringUtils.isEmpty(seller_pid)) {
                    ToastUtils.showMessage(getString(R.string.please_select_shop_category));
                    return;
                }

                if (StringUtils.isEmpty(sell_price)) {
                    ToastUtils.showMessage(getString(R.string.please_input_net_sale_price));
                    return;
                }

                if (StringUtils.isEmpty(store_nums)) {
                    ToastUtils.showMessage(getString(R.string.please_input_initial_inventory));
                    return;
                }

                // When code_shop is filled, only it goes through RegexUtils.validateNumericEng,
                // and goods_number is not checked. Otherwise a non-empty goods_number is checked.
                // A true result stops the save with a toast.
                if (!StringUtils.isEmpty(code_shop)) {
                    if (RegexUtils.validateNumericEng(code_shop)) {
                        ToastUtils.showMessage(getString(R.string.code_shop_not_chinese));
                        return;
                    }
                } else {
                    if (!StringUtils.isEmpty(goods_number) &&
                            RegexUtils.validateNumericEng(goods_number)) {
                        ToastUtils.showMessage(getString(R.string.goods_number_not_chinese));
                        return;
                    }
                }

                // Both requests carry the same fields, and the edit request adds goods_id in
                // front. The results arrive in setAddSelfGoodsData or setEditSelfGoodsData.
                if (type == 0) {
                    // 添加
                    presenter.getAddSelfGoodsData(name, sell_price, store_nums, lunimg, content, ximg, category_id,
                            seller_pid, seller_cid, unit, supplier_name, spec_shop, code_shop, goods_number,
                            cost_price, market_price);

                    // 友盟自定义事件
                    MobclickAgent.onEvent(this, "self_good_add_submit");
                } else if (type == 1) {
                    // 编辑
                    presenter.getEditSelfGoodsData(goods_id, name, sell_price, store_nums, lunimg, content, ximg, category_id,
                            seller_pid, seller_cid, unit, supplier_name, spec_shop, code_shop, goods_number,
                            cost_price, market_price);
                }
                // Ends the save case; the early returns above leave onClick before any request is
                // sent.
                break;

            case R.id.mall_category_tv:
                // Built here only if not already present: in edit mode when the load gave no
                // category, for example. It opens on the current category_id, with an empty string
                // when none is set.
                if (popupMallCategory == null) {
                    popupMallCategory = new PopupMallCategory(this, mHandler,
                            StringUtils.isEmpty(category_id) ? "" : category_id);
                    popupMallCategory.setCallback(this);
                }
                // Both category popups are anchored to the view with id parent.
                popupMallCategory.show(findViewById(R.id.parent));
                break;

            case R.id.shop_category_tv:
                if (popupShopCategory == null) {
                    // Built on demand from the current seller ids; case 101 in onActivityResult
                    // clears it so the next tap rebuilds it.
                    popupShopCategory = new PopupShopCategory(this, mHandler, seller_pid, seller_cid);
                    popupShopCategory.setCallback(this);
                }
                popupShopCategory.show(findViewById(R.id.parent));
                break;

            case R.id.option_filed_ll:
                // Shows or hides the optional fields block; the fields keep their text while
                // hidden and are still read on save.
                if (isShowOptional) {
                    isShowOptional = false;
                    optionalLl.setVisibility(View.GONE);
                } else {
                    isShowOptional = true;
                    optionalLl.setVisibility(View.VISIBLE);
                }
                break;

            // Camera choice: the photo popup is dismissed, then UploadPicUtils starts the capture;
            // case 1 of onActivityResult reads the resulting file.
            case R.id.llTakeHeader:
                popupTakePhoto.dismiss();
                uploadPicUtils.takePhoto();
                break;

            // Gallery choice: the picker's result returns in case 66 of onActivityResult and is
            // uploaded as a batch.
            case R.id.llHeaderFromSD:
                popupTakePhoto.dismiss();
                // 打开本地图片选择器
                // 图片选择模式（多选）
                int mode = 1;
                // 是否显示拍摄
                boolean isShow = true;
                // 是否预览
                boolean isPreview = true;
                // 是否裁剪
                boolean isCrop = false;
                // Free slots in the list last tapped: for example, 3 product images give 5 - 3 =
                // 2. If adapterType is neither 100 nor 200, the count stays 0.
                int avilableNum = 0;
                if (adapterType == 100) {
                    avilableNum = MAX_SELECT_PIC - babyList.size();
                } else if (adapterType == 200) {
                    avilableNum = MAX_SELECT_PIC - detailList.size();
                }
                ImageSelectorActivity.start(SelfGoodsAddActivity.this, avilableNum, mode, isShow, isPreview, isCrop);
                break;

            default:
                break;
        }
    }

    /**
     * adapterType is stored first because picker, upload and browse results come back later and
     * use it to find their list.
     */
    @Override
    public void onSubviewClick(View view, int position, int adapterType) {
        this.adapterType = adapterType;
        switch (view.getId()) {
            case R.id.self_good_pic_iv:
                if (adapterType == 100) {
                    // A position equal to the list size is treated as the add cell after the last
                    // image, so it opens the photo popup; any other position opens that image in
                    // the browse screen.
                    if (position == babyList.size()) {
                        popupTakePhoto.show(findViewById(R.id.parent));
                    } else {
                        // The browse screen gets the index and URL. The request code equals the
                        // adapter type, and responseOperation handles both codes.
                        bundle = new Bundle();
                        bundle.putInt("index", position);
                        bundle.putString("path", babyList.get(position));
                        startActivityForResult(SelfGoodBrowseActivity.class, bundle, 100);
                    }
                } else if (adapterType == 200) {
                    if (position == detailList.size()) {
                        popupTakePhoto.show(findViewById(R.id.parent));
                    } else {
                        bundle = new Bundle();
                        bundle.putInt("index", position);
                        bundle.putString("path", detailList.get(position));
                        startActivityForResult(SelfGoodBrowseActivity.class, bundle, 200);
                    }
                }
                break;

            // Removes the URL, animates its removal and rewrites the counter, for example "(2/5)"
            // after deleting one of three.
            case R.id.self_good_delete_iv:
                if (adapterType == 100) {
                    babyList.remove(position);
                    babyAdapter.notifyItemRemoved(position);
                    babyImgNumTv.setText("(" + babyList.size() + "/" + MAX_SELECT_PIC + ")");
                } else if (adapterType == 200) {
                    detailList.remove(position);
                    detailAdapter.notifyItemRemoved(position);
                    detailImgNumTv.setText("(" + detailList.size() + "/" + MAX_SELECT_PIC + ")");
                }
                break;

        }
    }

    /**
     * Reads each form field into the member strings that the save sends. code_shop comes from the
     * scan row while that row is visible, otherwise from the optional code field. Gson turns each
     * image list into a JSON array string, for example ["a.jpg","b.jpg"], or "[]" when the list is
     * empty.
     */
    private void getParams_2() {
        name = goodNameEt.getText().toString();

        code_shop = goodCodeCaptureEt.getText().toString();

        sell_price = onlinePriceEt.getText().toString();

        store_nums = initialInventoryEt.getText().toString();

        content = multiMsgEdittext.getText().toString();

        unit = goodUnitEt.getText().toString();

        supplier_name = goodSupplierEt.getText().toString();

        spec_shop = productSpecificationsEt.getText().toString();

        if (goodCodeCaptureLl.getVisibility() != View.VISIBLE) {
            code_shop = goodCodeOptionEt.getText().toString();
        }

        goods_number = productCodeEt.getText().toString();

        cost_price = buyingPeiceEt.getText().toString();

        market_price = offlinePriceEt.getText().toString();

        Gson gson = new Gson();
        lunimg = gson.toJson(babyList);
        ximg = gson.toJson(detailList);
    }

    @Override
    public void setSelfGoodsData(GoodData goodData, boolean isSuccess, String msg) {
        if (isSuccess) {
            if (goodData != null) {
                // Edit mode shows the code in the optional row and hides the scan row, so
                // getParams_2 reads code_shop from goodCodeOptionEt.
                goodCodeCaptureLl.setVisibility(View.GONE);
                goodCodeCaptureEt.setText(goodData.code_shop);

                goodCodeOptionLl.setVisibility(View.VISIBLE);
                goodCodeOptionEt.setText(goodData.code_shop);

                // Marking isSetMall keeps later handler defaults from replacing the loaded mall
                // category.
                mallCategoryTv.setText(goodData.name);
                category_id = goodData.category_id;
                isSetMall = true;

                // The shop label prefers the child category name, then the parent name. With
                // neither, it shows unclassified and leaves isSetShop false, so a handler default
                // can still fill it.
                if (!StringUtils.isEmpty(goodData.category_name)) {
                    shopCategoryTv.setText(goodData.category_name);
                    isSetShop = true;
                } else if (!StringUtils.isEmpty(goodData.seller_pid_name)) {
                    shopCategoryTv.setText(goodData.seller_pid_name);
                    isSetShop = true;
                } else {
                    shopCategoryTv.setText(R.string.unclassified);
                }

                seller_pid = goodData.seller_pid;
                seller_cid = goodData.seller_cid;

                // Fills the remaining text fields and both image strips from the loaded data.
                setGoodData(goodData);

                // Edit mode makes its popups only after loading, so that they open on the loaded
                // ids. With both ids empty, a tap makes them later.
                if (type == 1) {
                    if (!StringUtils.isEmpty(category_id)) {
                        popupMallCategory = new PopupMallCategory(this, mHandler, category_id);
                        popupMallCategory.setCallback(this);
                    }

                    if (!StringUtils.isEmpty(seller_pid) || !StringUtils.isEmpty(seller_cid)) {
                        popupShopCategory = new PopupShopCategory(this, mHandler, seller_pid, seller_cid);
                        popupShopCategory.setCallback(this);
                    }
                }
            }
        } else {
            // A failed load only shows the message; the form stays as it was.
            ToastUtils.showMessage(msg);
        }
    }

    /**
     * Shared by the edit-mode load and the scan result to copy product fields into the form; it
     * ends by rebuilding both image adapters.
     */
    private void setGoodData(GoodData goodData) {
        goodNameEt.setText(goodData.goods_name);
        onlinePriceEt.setText(goodData.sell_price);
        initialInventoryEt.setText(goodData.store_nums);
        multiMsgEdittext.setText(goodData.content);
        // A null content counts as length 0, so the counter reads "0/500".
        multiTvSize.setText((goodData.content == null ? 0 : goodData.content.length()) + "/" + DEFAULT_SIZE);

        goodUnitEt.setText(goodData.unit);
        goodSupplierEt.setText(goodData.supplier_name);
        productSpecificationsEt.setText(goodData.spec_shop);
        productCodeEt.setText(goodData.goods_number);
        buyingPeiceEt.setText(goodData.cost_price);
        offlinePriceEt.setText(goodData.market_price);

        setImage(goodData);
    }

    /**
     * Image URLs come from lunimg or ximg entries (their img field) first, then from the plain
     * baby_img or detail_img string lists. When a source has no images, its list and counter keep
     * their earlier content. New adapters are bound to the same list objects on every call.
     */
    private void setImage(GoodData goodData) {
        if (goodData != null) {
            if (goodData.lunimg != null && goodData.lunimg.size() > 0) {
                babyImgNumTv.setText("(" + goodData.lunimg.size() + "/" + MAX_SELECT_PIC + ")");
                babyList.clear();
                for (GoodData.Lunimg babyImg : goodData.lunimg) {
                    babyList.add(babyImg.img);
                }
            } else if (goodData.baby_img != null && goodData.baby_img.size() > 0) {
                babyImgNumTv.setText("(" + goodData.baby_img.size() + "/" + MAX_SELECT_PIC + ")");
                babyList.clear();
                babyList.addAll(goodData.baby_img);
            }
        }

        // Type 100 is passed back through onSubviewClick, which routes taps on this strip to
        // babyList.
        babyAdapter = new SelfGoodImgAdapter(this);
        babyAdapter.setAdapterType(100);
        babyAdapter.setRecyclerViewListener(this);
        babyAdapter.setData(babyList);
        babyRecyc.setAdapter(babyAdapter);

        if (goodData != null) {
            if (goodData.ximg != null && goodData.ximg.size() > 0) {
                detailImgNumTv.setText("(" + goodData.ximg.size() + "/" + MAX_SELECT_PIC + ")");
                detailList.clear();
                for (GoodData.Ximg detailImg : goodData.ximg) {
                    detailList.add(detailImg.img);
                }
            } else if (goodData.detail_img != null && goodData.detail_img.size() > 0) {
                detailImgNumTv.setText("(" + goodData.detail_img.size() + "/" + MAX_SELECT_PIC + ")");
                detailList.clear();
                detailList.addAll(goodData.detail_img);
            }
        }

        // Type 200 routes taps on this strip to detailList.
        detailAdapter = new SelfGoodImgAdapter(this);
        detailAdapter.setAdapterType(200);
        detailAdapter.setRecyclerViewListener(this);
        detailAdapter.setData(detailList);
        detailRecyc.setAdapter(detailAdapter);
    }

    /**
     * A non-null list wins over the single path. Each image is decoded with BitmapUtils.getimage,
     * saved with savePhotoToSDCard and sent under the repeated form key "pic[]": two images go out
     * as two files both keyed pic[]. With a null list and an empty path, nothing is sent.
     */
    private void compressionUpload(String filePath, List<String> filesPath) {
        if (filesPath != null) {
            File[] files = new File[filesPath.size()];
            String[] fileKeys = new String[filesPath.size()];
            for (int i = 0; i < filesPath.size(); i++) {
                Bitmap bitmap = BitmapUtils.getimage(filesPath.get(i));
                String picPath = BitmapUtils.savePhotoToSDCard(bitmap);
                files[i] = new File(picPath);
                fileKeys[i] = "pic[]";
            }
            commonPresenter.uploadMultiplePic(files, fileKeys);
        } else if (!StringUtils.isEmpty(filePath)) {
            Bitmap bitmap = BitmapUtils.getimage(filePath);
            String picPath = BitmapUtils.savePhotoToSDCard(bitmap);
            commonPresenter.uploadPic(new File(picPath), picPath);
        }
    }

    @Override
    public void setEditSelfGoodsData(boolean isSuccess, String msg) {
        if (isSuccess) {
            setResult(RESULT_OK);
            defaultFinish();
        } else {
            ToastUtils.showMessage(msg);
        }
    }

    @Override
    public void setAddSelfGoodsData(boolean isSuccess, String msg) {
        if (isSuccess) {
            defaultFinish();
        } else {
            ToastUtils.showMessage(msg);
        }
    }

    /**
     * These callbacks from SelfGoodsView are left empty; this screen does not act on them.
     */
    @Override
    public void setSelfGoodsNum(GoodData goodData, boolean isSuccess, String msg) {

    }

    @Override
    public void setSelfGoodsList(List<GoodData> goodDataList, boolean isSuccess, String msg) {

    }

    @Override
    public void setSelfGoodsRecommend(boolean isSuccess, String msg) {

    }

    @Override
    public void setSelfGoodsOperation(boolean isSuccess, String msg) {

    }

    @Override
    public void getInventoryWarningValue(int warningValue, boolean isSuccess, String msg) {

    }

    /**
     * Single-image upload result: a null URL is ignored. Otherwise the URL is appended to the list
     * chosen by adapterType at the time the result arrives, and that counter is updated.
     */
    @Override
    public void uploadPic(String imageUrl, String msg) {
        if (imageUrl != null) {
            if (adapterType == 100) {
                babyList.add(imageUrl);
                babyAdapter.notifyDataSetChanged();
                babyImgNumTv.setText("(" + babyList.size() + "/" + MAX_SELECT_PIC + ")");
            } else if (adapterType == 200) {
                detailList.add(imageUrl);
                detailAdapter.notifyDataSetChanged();
                detailImgNumTv.setText("(" + detailList.size() + "/" + MAX_SELECT_PIC + ")");
            }
        }
    }

    @Override
    public void uploadMultiplePic(List<String> imageUrlList, boolean isSuccess, String msg) {
        if (isSuccess) {
            if (imageUrlList != null && imageUrlList.size() > 0) {
                if (adapterType == 100) {
                    for (String imageUrl : imageUrlList) {
                        babyList.add(imageUrl);
                        babyAdapter.notifyDataSetChanged();
                    }
                    babyImgNumTv.setText("(" + babyList.size() + "/" + MAX_SELECT_PIC + ")");
                } else if (adapterType == 200) {
                    for (String imageUrl : imageUrlList) {
                        detailList.add(imageUrl);
                        detailAdapter.notifyDataSetChanged();
                    }
                    detailImgNumTv.setText("(" + detailList.size() + "/" + MAX_SELECT_PIC + ")");
                }
            }
        } else {
            ToastUtils.showMessage(msg);
        }
    }

    /**
     * Left empty; this screen does not act on these callbacks.
     */
    @Override
    public void setEditContent(boolean isSuccess, String msg) {

    }

    @Override
    public void setEdit(boolean isSuccess, String msg) {

    }

    @Override
    public void setInventoryWarningValue(boolean isSuccess, String msg) {

    }

    /**
     * Only RESULT_OK results are handled; super.onActivityResult runs afterwards in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照
                case 1:
                    // 用户点击了从照相机获取
                    File file = new File(StrRes.THIRD_IMAGE_DIR, UploadPicUtils.localTempImageFileName);
                    // The captured photo is read from the temp file named by
                    // UploadPicUtils.localTempImageFileName under StrRes.THIRD_IMAGE_DIR, then
                    // compressed and uploaded alone.
                    String filePath = file.getAbsolutePath();
                    compressionUpload(filePath, null);
                    break;

                // 从相册选择
                case 66:
                    // 获取选择器返回的数据
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    // The picker returns its chosen paths as an ArrayList under "outputList"; they
                    // are compressed and uploaded as one batch.
                    compressionUpload(null, images);
                    break;

                // Both browse request codes go to responseOperation, which picks its list from
                // adapterType, not from the request code.
                case 100:
                    responseOperation(data);
                    break;

                case 101:
                    // Dropping the shop popup makes the next tap on the shop category rebuild it
                    // from the current seller ids.
                    popupShopCategory = null;
                    break;

                case 200:
                    responseOperation(data);
                    break;

                case 222:
                    // A scan result switches the form to the scan code row, even when no product
                    // data comes back.
                    goodCodeCaptureLl.setVisibility(View.VISIBLE);
                    goodCodeOptionLl.setVisibility(View.GONE);
                    if (data != null) {
                        Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            GoodData goodData = (GoodData) bundle.getSerializable("data");
                            int infoCode = bundle.getInt("info");
                            if (goodData != null) {
                                goodCodeCaptureLl.setVisibility(View.VISIBLE);
                                goodCodeCaptureEt.setText(goodData.code_shop);

                                goodCodeOptionLl.setVisibility(View.GONE);
                                goodCodeOptionEt.setText(goodData.code_shop);

                                onlinePriceEt.setText("");
                                offlinePriceEt.setText("");
                                buyingPeiceEt.setText("");

                                // Fills the form from the scanned product and reloads both image
                                // strips from it.
                                setGoodData(goodData);
                            }

                            // An info value of 1 from the scanner also opens GoodsManageActivity.
                            if (infoCode == 1) {
                                startActivity(GoodsManageActivity.class);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Applies the browse screen's choice to the list selected by adapterType: 1 deletes, 2 moves
     * the image to the front, 3 replaces its URL with imageUrl.
     */
    private void responseOperation(Intent data) {
        if (data != null) {
            // Missing extras default to 0. Operation 0 falls through to default and changes
            // nothing.
            currentIndex = data.getIntExtra("currentIndex", 0);
            operation = data.getIntExtra("operation", 0);
            String imageUrl = data.getStringExtra("imageUrl");
            if (adapterType == 100) {
                switch (operation) {
                    case 1:
                        // 删除
                        babyList.remove(currentIndex);
                        babyAdapter.notifyItemRemoved(currentIndex);
                        babyImgNumTv.setText("(" + babyList.size() + "/" + MAX_SELECT_PIC + ")");
                        break;

                    case 2:
                        // 置顶
                        for (int i = currentIndex; i > 0; i--) {
                            Collections.swap(babyList, i, i - 1);
                        }

                        babyAdapter.notifyItemMoved(currentIndex, 0);
                        // Refreshes positions 0 through currentIndex: currentIndex + 1 items, so 4
                        // items for index 3.
                        babyAdapter.notifyItemRangeChanged(0, currentIndex+0+1);
                        break;

                    case 3:
                        // 替换
                        babyList.set(currentIndex, imageUrl);
                        babyAdapter.notifyItemChanged(currentIndex);
                        break;

                    default:
                        break;
                }
            } else if (adapterType == 200) {
                switch (operation) {
                    case 1:
                        // 删除
                        detailList.remove(currentIndex);
                        detailAdapter.notifyItemRemoved(currentIndex);
                        detailImgNumTv.setText("(" + detailList.size() + "/" + MAX_SELECT_PIC + ")");
                        break;

                    case 2:
                        // 置顶
                        for (int i = currentIndex; i > 0; i--) {
                            Collections.swap(detailList, i, i - 1);
                        }

                        detailAdapter.notifyItemMoved(currentIndex, 0);
                        detailAdapter.notifyItemRangeChanged(0, currentIndex+0+1);
                        break;

                    case 3:
                        // 替换
                        detailList.set(currentIndex, imageUrl);
                        detailAdapter.notifyItemChanged(currentIndex);
                        break;

                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void getSelcetCategory(String data, String oneCategoryId, String twoCategoryId, String threeCategoryId) {
        if (data != null) {
            mallCategoryTv.setText(data);
            if (!StringUtils.isEmpty(threeCategoryId)) {
                category_id = threeCategoryId;
            } else if (!StringUtils.isEmpty(twoCategoryId)) {
                category_id = twoCategoryId;
            } else {
                category_id = oneCategoryId;
            }
        }
    }

    @Override
    public void getSelcetCategory(String data, String oneCategoryId, String twoCategoryId) {
        seller_pid = oneCategoryId;
        seller_cid = twoCategoryId;
        shopCategoryTv.setText(data);
    }

    /**
     * Created with no Looper argument, so it uses the looper of the thread that builds the
     * activity. Each message reloads all ten id and name fields from its data, and missing keys
     * become null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            bundle = msg.getData();
            if (bundle != null) {
                categoryId3 = bundle.getString("category_id_3");
                categoryName3 = bundle.getString("category_name_3");

                categoryId2 = bundle.getString("category_id_2");
                categoryName2 = bundle.getString("category_name_2");

                categoryId1 = bundle.getString("category_id_1");
                categoryName1 = bundle.getString("category_name_1");

                categoryId5 = bundle.getString("category_id_5");
                categoryName5 = bundle.getString("category_name_5");

                categoryId4 = bundle.getString("category_id_4");
                categoryName4 = bundle.getString("category_name_4");
            }

            // 1-3: 商城分类默认值, 4-5: 店内分类默认值, 只设置一次
            switch (msg.what) {
                // Only the deepest level that has a name applies. Message 1 needs levels 2 and 3
                // empty, message 2 needs level 3 empty, and message 3 needs level 3 present. With
                // names 1 and 2 set and 3 empty, only message 2 sets category_id to categoryId2.
                // The first default applied sticks because of isSetMall.
                case 1:
                    if (!isSetMall) {
                        if (StringUtils.isEmpty(categoryName2) && StringUtils.isEmpty(categoryName3)) {
                            if (!StringUtils.isEmpty(categoryName1)) {
                                mallCategoryTv.setText(categoryName1);
                                category_id = categoryId1;
                                isSetMall = true;
                            }
                        }
                    }
                    break;

                case 2:
                    if (!isSetMall) {
                        if (!StringUtils.isEmpty(categoryName2) && StringUtils.isEmpty(categoryName3)) {
                            mallCategoryTv.setText(categoryName2);
                            category_id = categoryId2;
                            isSetMall = true;
                        }
                    }
                    break;

                case 3:
                    if (!isSetMall) {
                        if (!StringUtils.isEmpty(categoryName3)) {
                            mallCategoryTv.setText(categoryName3);
                            category_id = categoryId3;
                            isSetMall = true;
                        }
                    }
                    break;

                case 4:
                    if (!isSetShop) {
                        // Level 4 applies only when level 5 has no name and sets seller_pid only;
                        // level 5 sets seller_cid only. isSetShop keeps the first one applied.
                        if (StringUtils.isEmpty(categoryName5) && !StringUtils.isEmpty(categoryName4)) {
                            shopCategoryTv.setText(categoryName4);
                            seller_pid = categoryId4;
                            isSetShop = true;
                        }
                    }
                    break;

                case 5:
                    if (!isSetShop) {
                        if (!StringUtils.isEmpty(categoryName5)) {
                            shopCategoryTv.setText(categoryName5);
                            seller_cid = categoryId5;
                            isSetShop = true;
                        }
                    }
                    break;

                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Rewrites the detail-text counter after each edit by reading the field again rather than the
     * passed Editable.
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
            String content = multiMsgEdittext.getText().toString();
            multiTvSize.setText(content.length() + "/" + DEFAULT_SIZE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page analytics under TAG on resume; onPause ends them and hides the soft
        // keyboard.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        KeyboardUtils.hideKeyboard(this);
    }
}
