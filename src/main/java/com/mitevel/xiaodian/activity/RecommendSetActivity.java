/*
 * Lets the user edit a recommended-goods module's settings: a custom name, how many items to show
 * (all, or a limit typed into a number field), one of five sort orders and one of four display
 * styles. Setup finds the views, gives each option group's first entry the selected drawable, and
 * asks the presenter for the current settings with getGoodsSet(1). The presenter answers through
 * setGoodsSet, which copies the values into the activity's fields and redraws the form through
 * showData. Each option group acts like a radio group: a reset helper gives every option the
 * unselected drawable, then the chosen one gets the selected drawable and its code is stored.
 * Saving reads both text fields and sends them with the three codes to the presenter, and
 * saveGoodsSet closes the screen or shows the returned message.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.ModuleData;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.mvp.presenter.ModulePresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.ModulePresenterImpl;
import com.mitevel.xiaodian.mvp.view.ModuleView;
import com.mitevel.xiaodian.util.KeyboardUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Of the ModuleView callbacks, only setGoodsSet and saveGoodsSet do any work here; the others are
 * left empty.
 */
public class RecommendSetActivity extends BaseActivity implements ModuleView {
    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    private Button right;

    private EditText customNameEt;
    private TextView showAllTv;//显示全部
    private TextView limitNumTv;//限制数量
    private EditText inputNumEt;//输入数字
    private LinearLayout customSortLl;//自定义排序
    private TextView customSortTv;//自定义排序
    private LinearLayout salesVolumeLl;//销量排序
    private TextView salesVolumeTv;//销量排序
    private LinearLayout timeShelvesLl;//上架时间
    private TextView timeShelvesTv;//上架时间
    private LinearLayout priceHigh2lowLl;//价格由高到低
    private TextView priceHigh2lowTv;//价格由高到低
    private LinearLayout priceLow2hignLl;//价格由低到高
    private TextView priceLow2hignTv;//价格由低到高
    private LinearLayout adjustCustomSortLl;//调整自定义排序
    private LinearLayout doubleShowLl;//双列详细展示
    private TextView doubleShowTv;//双列详细展示
    private LinearLayout singleShowLl;//单列详细展示
    private TextView singleShowTv;//单列详细展示
    private LinearLayout threeShowLl;//三列简图展示
    private TextView threeShowTv;//三列简图展示
    private LinearLayout carouselShowLl;//轮播简图展示
    private TextView carouselShowTv;//轮播简图展示

    /**
     * radio marks the chosen option and quan marks an unchosen one. Both are loaded once in
     * initViewById and shared by every option view, so they must be loaded before any option view
     * is set up.
     */
    private Drawable radio, quan;

    /**
     * Settings last received from the presenter; stays null until setGoodsSet gets a non-null
     * value.
     */
    private ModuleData moduleData;

    /**
     * The name and count are read from the edit texts only when saving; showData fills them from
     * the server data.
     */
    private String recommend_name;
    private String show_num;
    /**
     * 1 shows all items and 2 limits them to the typed number. The default of 1 matches the
     * show-all option drawn as selected in initViewById.
     */
    private int show_num_type = 1;
    /**
     * 1 custom, 2 sales volume, 3 shelf time, 4 price high to low, 5 price low to high, as set in
     * onClick and read back in showData.
     */
    private int sort_type = 1;
    /**
     * 1 double column, 2 single column, 3 three-column thumbnails, 4 carousel.
     */
    private int show_type = 1;

    private ModulePresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_goods_set);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        initTitle();

        radio = getResources().getDrawable(R.mipmap.radio);
        quan = getResources().getDrawable(R.mipmap.quan);

        /*-----------------页面初始化申明------------------*/
        customNameEt = (EditText) findViewById(R.id.custom_name_et);

        /*-----------------展示数量------------------*/
        showAllTv = (TextView) findViewById(R.id.show_all_tv);
        showAllTv.setOnClickListener(this);
        // Drawn as selected to match the show_num_type default of 1.
        showAllTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);

        limitNumTv = (TextView) findViewById(R.id.limit_num_tv);
        limitNumTv.setOnClickListener(this);

        inputNumEt = (EditText) findViewById(R.id.input_num_et);
        // Starts disabled because show-all is the default; only the limit option enables it.
        inputNumEt.setEnabled(false);

        /*-----------------展示排序------------------*/
        adjustCustomSortLl = (LinearLayout) findViewById(R.id.adjust_custom_sort_ll);
        adjustCustomSortLl.setOnClickListener(this);

        customSortLl = (LinearLayout) findViewById(R.id.custom_sort_ll);
        customSortLl.setOnClickListener(this);
        customSortTv = (TextView) findViewById(R.id.custom_sort_tv);
        customSortTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);

        salesVolumeLl = (LinearLayout) findViewById(R.id.sales_volume_ll);
        salesVolumeLl.setOnClickListener(this);
        salesVolumeTv = (TextView) findViewById(R.id.sales_volume_tv);

        timeShelvesLl = (LinearLayout) findViewById(R.id.time_shelves_ll);
        timeShelvesLl.setOnClickListener(this);
        timeShelvesTv = (TextView) findViewById(R.id.time_shelves_tv);

        priceHigh2lowLl = (LinearLayout) findViewById(R.id.price_high2low_ll);
        priceHigh2lowLl.setOnClickListener(this);
        priceHigh2lowTv = (TextView) findViewById(R.id.price_high2low_tv);

        priceLow2hignLl = (LinearLayout) findViewById(R.id.price_low2hign_ll);
        priceLow2hignLl.setOnClickListener(this);
        priceLow2hignTv = (TextView) findViewById(R.id.price_low2hign_tv);

        /*-----------------展示风格------------------*/
        doubleShowLl = (LinearLayout) findViewById(R.id.double_show_ll);
        doubleShowLl.setOnClickListener(this);
        doubleShowTv = (TextView) findViewById(R.id.double_show_tv);
        doubleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);

        singleShowLl = (LinearLayout) findViewById(R.id.single_show_ll);
        singleShowLl.setOnClickListener(this);
        singleShowTv = (TextView) findViewById(R.id.single_show_tv);

        threeShowLl = (LinearLayout) findViewById(R.id.three_show_ll);
        threeShowLl.setOnClickListener(this);
        threeShowTv = (TextView) findViewById(R.id.three_show_tv);

        carouselShowLl = (LinearLayout) findViewById(R.id.carousel_show_ll);
        carouselShowLl.setOnClickListener(this);
        carouselShowTv = (TextView) findViewById(R.id.carousel_show_tv);

        /** 初始化数据 */
        presenter = new ModulePresenterImpl(this, this);
        // The response arrives in setGoodsSet. The same argument 1 is passed to saveGoodsSet in
        // save(), so the fetch and the save use the same value.
        presenter.getGoodsSet(1);
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        // These ids come from library R classes, and onClick must switch on the same ids or the
        // back and save taps will not match.
        left = (ImageView) findViewById(android.support.design.R.id.left);
        left.setOnClickListener(this);

        title = (TextView) findViewById(com.yongchun.library.R.id.title);
        title.setText(R.string.recommend_goods_set);

        right = (Button) findViewById(android.support.design.R.id.right);
        right.setText(R.string.save);
        // The right toolbar button becomes the Save button and sends its taps to onClick.
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case android.support.design.R.id.left:
                /** 返回退出 */
                animFinish();
                break;
            case android.support.design.R.id.right:
                save();
                break;
            // Each option case follows the same three steps: reset its group, mark the tapped view
            // as selected, then store the code. For example, tapping the limit option makes
            // numberShow clear both count options, draws limitNumTv as selected, enables
            // inputNumEt and sets show_num_type to 2.
            case R.id.show_all_tv:
                /** 显示全部 */
                numberShow();
                showAllTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                inputNumEt.setEnabled(false);
                show_num_type = 1;
                break;
            case R.id.limit_num_tv:
                /** 限制数量 */
                numberShow();
                limitNumTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                inputNumEt.setEnabled(true);
                show_num_type = 2;
                break;
            case R.id.sales_volume_ll:
                /** 销量排序 */
                sortShow();
                salesVolumeTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                sort_type = 2;
                break;
            case R.id.time_shelves_ll:
                /** 上架时间 */
                sortShow();
                timeShelvesTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                sort_type = 3;
                break;
            case R.id.price_high2low_ll:
                /**价格由高到低*/
                sortShow();
                priceHigh2lowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                sort_type = 4;
                break;
            case R.id.price_low2hign_ll:
                /**价格由低到高*/
                sortShow();
                priceLow2hignTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                sort_type = 5;
                break;
            case R.id.double_show_ll:
                /** 双列详细展示 */
                styleShow();
                doubleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                show_type = 1;
                break;
            case R.id.single_show_ll:
                /** 单列详细展示 */
                styleShow();
                singleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                show_type = 2;
                break;
            case R.id.three_show_ll:
                /** 三列简图展示 */
                styleShow();
                threeShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                show_type = 3;
                break;
            case R.id.carousel_show_ll:
                /** 轮播简图展示 */
                styleShow();
                carouselShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                show_type = 4;
                break;
            case R.id.adjust_custom_sort_ll:
                /** 调整自定义排序 */
                startActivityForResult(AdjustCustomSortActivity.class, null, 121);
                break;
            case R.id.custom_sort_ll:
                /** 自定义排序 */
                sortShow();
                customSortTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                sort_type = 1;
                break;
        }
    }

    /**
     * 重置全部展示风格
     */
    private void styleShow() {
        // Resets all four style options to unselected; callers then mark the chosen one.
        doubleShowTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        singleShowTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        threeShowTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        carouselShowTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
    }

    /**
     * 重置全部排序方式
     */
    private void sortShow() {
        // Clears all five sort options before the caller marks one.
        customSortTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        salesVolumeTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        timeShelvesTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        priceHigh2lowTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        priceLow2hignTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
    }

    /**
     * 重置全部展示数量
     */
    private void numberShow() {
        // Clears both count options.
        showAllTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        limitNumTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
    }

    @Override
    public void setModuleSet(boolean isSuccess, List<ModuleData> list, String message) {
    }

    @Override
    public void saveDragModuleSet(boolean isSuccess, String message) {
    }

    @Override
    public void setAdjustCustomSort(List<ModuleData> list) {
    }

    @Override
    public void saveAdjustCustomSort() {
    }

    @Override
    public void delAdjustCustomSort() {
    }

    @Override
    public void setGoodsSet(ModuleData moduleData) {
        // A null result is ignored, so the form keeps its defaults or the values shown earlier.
        if (moduleData != null) {
            this.moduleData = moduleData;
            showData();
        }
    }

    @Override
    public void saveGoodsSet(boolean isSuccess, String message) {
        if (isSuccess) {
            // The result is set before finishing so the calling screen receives RESULT_OK; on
            // failure the screen stays open and only the message is shown.
            setResult(RESULT_OK);
            defaultFinish();
            ToastUtils.showMessage(message);
        } else {
            ToastUtils.showMessage(message);
        }
    }

    /**
     * 接口返回的数据展示
     */
    private void showData() {
        // Overwrites the local fields with the server values, so saving without further taps sends
        // them back unchanged.
        recommend_name = moduleData.recommend_name;
        show_num = moduleData.show_num;
        show_num_type = moduleData.show_num_type;
        sort_type = moduleData.sort_type;
        show_type = moduleData.show_type;

        // An empty name leaves the field as it is. Setting the selection puts the cursor after the
        // loaded text.
        if (!StringUtils.isEmpty(recommend_name)) {
            customNameEt.setText(recommend_name);
            customNameEt.setSelection(recommend_name.length());
        }

        if (!StringUtils.isEmpty(show_num)) {
            inputNumEt.setText(show_num);
            inputNumEt.setSelection(show_num.length());
        }

        // A code outside the listed cases leaves the drawables as initViewById drew them, but the
        // field keeps the unmatched value and save() sends it back.
        switch (show_num_type) {
            case 1:
                /** 显示全部 */
                numberShow();
                showAllTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                // The enabled state of the number input is kept in step with the count option, as
                // in the matching onClick cases.
                inputNumEt.setEnabled(false);
                break;
            case 2:
                /** 限制数量 */
                numberShow();
                limitNumTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                inputNumEt.setEnabled(true);
                break;
        }

        switch (sort_type) {
            case 1:
                /** 自定义排序 */
                sortShow();
                customSortTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
            case 2:
                /** 销量排序 */
                sortShow();
                salesVolumeTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
            case 3:
                /** 上架时间 */
                sortShow();
                timeShelvesTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
            case 4:
                /**价格由高到低*/
                sortShow();
                priceHigh2lowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
            case 5:
                /**价格由低到高*/
                sortShow();
                priceLow2hignTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
        }

        switch (show_type) {
            case 1:
                /** 双列详细展示 */
                styleShow();
                doubleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
            case 2:
                /** 单列详细展示 */
                styleShow();
                singleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
            case 3:
                /** 三列简图展示 */
                styleShow();
                threeShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
            case 4:
                /** 轮播简图展示 */
                styleShow();
                carouselShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
        }
    }

    /**
     * 点击保存进行保存数据，返回上个页面
     */
    private void save() {
        // Both values are trimmed. show_num is read and sent even when show-all is chosen and the
        // input is disabled.
        recommend_name = customNameEt.getText().toString().trim();
        show_num = inputNumEt.getText().toString().trim();
        // The outcome comes back in saveGoodsSet.
        presenter.saveGoodsSet(1, recommend_name, show_num, show_num_type, sort_type, show_type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking is started here and ended in onPause, so each visit is reported as one
        // page view.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
        // Hides the soft keyboard that either edit text may have opened before the screen leaves
        // the foreground.
        KeyboardUtils.hideKeyboard(this);
    }

}
