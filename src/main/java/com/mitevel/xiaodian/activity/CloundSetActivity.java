/*
 * Edits how a cloud shop shows its goods: a custom name, show-all or a limited count, one of four
 * sort options, and one of three layouts. On creation the views are bound, and
 * ModulePresenter.getGoodsSet(2) is asked for the stored settings. They come back through
 * setGoodsSet, and showData copies them into the fields and the option marks. Each option group
 * acts like a radio group: a reset method gives every option in the group the quan drawable, then
 * the tapped option gets radio and its code goes into show_num_type, sort_type or show_type. Save
 * reads both text fields and sends them with the three codes through presenter.saveGoodsSet, and
 * saveGoodsSet closes the screen on success.
 */
package com.mitevel.xiaodian.activity;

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
 * 云店铺商品相关设置
 */
public class CloundSetActivity extends BaseActivity implements ModuleView {
    /**
     * recommend_name and show_num hold the text last loaded by showData or last read by save. save
     * always refills them from the two edit fields before sending, so an earlier loaded value is
     * never sent in place of what is on screen.
     */
    private String recommend_name;
    private String show_num; // 显示数量
    /**
     * show_num_type, sort_type and show_type start at 1, matching show-all, default sort and
     * double-column. They keep these until setGoodsSet delivers data or the user taps an option,
     * and save() sends whatever they hold.
     */
    private int show_num_type = 1; // 显示数量类型
    private int sort_type = 1; // 排序类型
    private int show_type = 1; // 显示类型
    /**
     * Built at the end of initViewById from this activity, passed twice. The replies this screen
     * acts on come back through setGoodsSet and saveGoodsSet.
     */
    private ModulePresenter presenter;
    private ModuleData moduleData; // 店铺或商品推荐数据

    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    private Button right;
    /**
     * radio marks the chosen option of a group and quan marks every other option. Both drawables
     * are loaded once and shared by all nine option labels.
     */
    private Drawable radio;
    private Drawable quan;
    private EditText customNameEt;
    private TextView showAllTv;
    private TextView limitNumTv;
    private EditText inputNumEt;
    private LinearLayout salesVolumeLl;
    private TextView salesVolumeTv;
    private LinearLayout timeShelvesLl;
    private TextView timeShelvesTv;
    private LinearLayout priceHigh2lowLl;
    private TextView priceHigh2lowTv;
    private LinearLayout priceLow2hignLl;
    private TextView priceLow2hignTv;
    private LinearLayout singleShowLl;
    private TextView singleShowTv;
    private LinearLayout doubleShowLl;
    private TextView doubleShowTv;
    private LinearLayout carouselShowLl;
    private TextView carouselShowTv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clound_goods_set);
        // The activity is registered with AppActivityManager before any view is built.
        // initViewById then does all the binding and starts the settings load.
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        // The title bar is wired first, so the back icon and the save button respond before the
        // form views are found.
        initTitle();
        radio = getResources().getDrawable(R.mipmap.radio);
        quan = getResources().getDrawable(R.mipmap.quan);
        customNameEt = (EditText) findViewById(R.id.custom_name_et);
        showAllTv = (TextView) findViewById(R.id.show_all_tv);
        showAllTv.setOnClickListener(this);
        // The marks set here and on doubleShowTv match the initial values of show_num_type and
        // show_type, which stay 1 until data arrives or a tap.
        showAllTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
        limitNumTv = (TextView) findViewById(R.id.limit_num_tv);
        limitNumTv.setOnClickListener(this);
        inputNumEt = (EditText) findViewById(R.id.input_num_et);
        // The count field starts disabled because show_num_type starts at 1 (show all). Only
        // choosing the limit option enables it.
        inputNumEt.setEnabled(false); // 不可输入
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
        doubleShowLl = (LinearLayout) findViewById(R.id.double_show_ll);
        doubleShowLl.setOnClickListener(this);
        doubleShowTv = (TextView) findViewById(R.id.double_show_tv);
        doubleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
        singleShowLl = (LinearLayout) findViewById(R.id.single_show_ll);
        singleShowLl.setOnClickListener(this);
        singleShowTv = (TextView) findViewById(R.id.single_show_tv);
        carouselShowLl = (LinearLayout) findViewById(R.id.carousel_show_ll);
        carouselShowLl.setOnClickListener(this);
        carouselShowTv = (TextView) findViewById(R.id.carousel_show_tv);
        // The presenter is created and the load is sent only after every view is found, because
        // setGoodsSet and showData write straight into these views.
        presenter = new ModulePresenterImpl(this, this);
        // The 2 here is the same code that save passes as the first argument to saveGoodsSet.
        presenter.getGoodsSet(2); // 店铺商品默认显示状态
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.clound_goods_set);
        right = (Button) findViewById(R.id.right);
        right.setText(R.string.save);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every tap reaches BaseActivity's onClick first; the switch then handles only this
        // screen's ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;

            case R.id.right:
                save();
                break;

            case R.id.show_all_tv: // 显示全部
                // Each option case calls its group's reset method before marking the tapped
                // option, so one option per group shows radio. Swapping the two calls would erase
                // the new mark at once.
                numberShow();
                showAllTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                // Disabling the field keeps any number already typed in it. save still reads that
                // number and sends it alongside show_num_type 1.
                inputNumEt.setEnabled(false); // 不可输入
                // 显示状态
                show_num_type = 1; // 1全部显示
                break;
            case R.id.limit_num_tv: // 限制数量
                numberShow();
                limitNumTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                inputNumEt.setEnabled(true); // 可输入
                // 显示状态
                show_num_type = 2; // 2限制数量
                break;
            case R.id.sales_volume_ll: // 销量由高到低
                // None of the taps in this switch sets sort_type to 1. It holds 1 only from its
                // start value or from loaded data.
                sortShow();
                salesVolumeTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                // 显示方式
                sort_type = 2; // 1默认、2销量由高到低、3上架时间由近到远、4价格由高到低、5价格由低到高
                break;
            case R.id.time_shelves_ll: // 上架时间由近到远
                sortShow();
                timeShelvesTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                // 显示方式
                sort_type = 3; // 1默认、2销量由高到低、3上架时间由近到远、4价格由高到低、5价格由低到高
                break;
            case R.id.price_high2low_ll: // 价格由高到低
                sortShow();
                priceHigh2lowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                // 显示方式
                sort_type = 4; // 1默认、2销量由高到低、3上架时间由近到远、4价格由高到低、5价格由低到高
                break;
            case R.id.price_low2hign_ll: // 价格由低到高
                sortShow();
                priceLow2hignTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                // 显示方式
                sort_type = 5; // 1默认、2销量由高到低、3上架时间由近到远、4价格由高到低、5价格由低到高
                break;
            case R.id.double_show_ll: // 双列显示
                styleShow();
                doubleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                show_type = 1; // 1双列显示、2单列显示、4抽屉滚动显示
                break;
            case R.id.single_show_ll: // 单列显示
                styleShow();
                singleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                show_type = 2; // 1双列显示、2单列显示、4抽屉滚动显示
                break;
            case R.id.carousel_show_ll: // 抽屉滚动显示
                styleShow();
                carouselShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                show_type = 4; // 1双列显示、2单列显示、4抽屉滚动显示
                break;
            default:
                break;
        }
    }

    // 店铺推荐商品显示方式
    private void styleShow() {
        // Resets all three layout options to the unselected drawable; callers then mark the chosen
        // one.
        doubleShowTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        singleShowTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        carouselShowTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
    }

    // 店铺推荐商品排序方式
    private void sortShow() {
        // Resets all four sort options; code 1 has no option of its own, so this group never marks
        // it.
        salesVolumeTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        timeShelvesTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        priceHigh2lowTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        priceLow2hignTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
    }

    // 店铺推荐商品显示数量
    private void numberShow() {
        // Resets both count options; the caller marks one and sets whether inputNumEt is enabled.
        showAllTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
        limitNumTv.setCompoundDrawablesWithIntrinsicBounds(quan, null, null, null);
    }

    // =================================================== 数据绑定 ===================================================

    @Override
    public void setGoodsSet(ModuleData data) {
        // A null reply is ignored, leaving the initial marks on screen and the fields at 1.
        if (data != null) {
            // The whole reply is kept so showData can read every setting from one object.
            moduleData = data;
            showData();
        }
    }

    @Override
    public void saveGoodsSet(boolean flag, String msg) {
        // On success the result is set before finishing, so the caller receives RESULT_OK.
        if (flag) {
            setResult(RESULT_OK);
            defaultFinish();
            ToastUtils.showMessage(msg);
        } else {
            // On failure the screen stays open with the message, so the user can change the
            // settings and save again.
            ToastUtils.showMessage(msg);
        }
    }

    @Override
    public void setModuleSet(boolean flag, List<ModuleData> modules, String msg) {

    }

    @Override
    public void setAdjustCustomSort(List<ModuleData> moduleDefaultList) {

    }

    // 调整自定义板块显示区域
    @Override
    public void saveDragModuleSet(boolean flag, String msg) {

    }

    @Override
    public void saveAdjustCustomSort() {

    }

    // 删除自定义板块
    @Override
    public void delAdjustCustomSort() {

    }

    // 显示店铺推荐商品设置数据
    private void showData() {
        // All five values are copied into the fields first. A save made without further taps
        // therefore sends the loaded codes back unchanged, together with whatever text the two
        // fields hold.
        recommend_name = moduleData.recommend_name;
        show_num = moduleData.show_num;
        show_num_type = moduleData.show_num_type;
        sort_type = moduleData.sort_type;
        show_type = moduleData.show_type;
        // An empty name leaves the field as it was. setSelection puts the cursor after the last
        // character; for "Hot" that is position 3.
        if (!StringUtils.isEmpty(recommend_name)) {
            customNameEt.setText(recommend_name);
            customNameEt.setSelection(recommend_name.length());
        }
        if (!StringUtils.isEmpty(show_num)) {
            inputNumEt.setText(show_num);
            inputNumEt.setSelection(show_num.length());
        }
        // Only codes 1 and 2 change the count marks and the field's enabled state. Any other
        // loaded value leaves the initial show-all mark and the disabled field in place, while
        // show_num_type still holds that value for save.
        switch (show_num_type) {
            case 1: // 全部显示
                numberShow();
                showAllTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                inputNumEt.setEnabled(false); // 不可输入
                break;
            case 2: // 限制数量
                numberShow();
                limitNumTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                inputNumEt.setEnabled(true); // 可输入
                break;
        }
        // sort_type 1 has no case here, so no sort option is reset or marked for the default
        // order.
        switch (sort_type) { // 1排序默认、2销量由高到低、3上架时间由近到远、4价格由高到低、5价格由低到高
            case 2:
                sortShow();
                salesVolumeTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
            case 3:
                sortShow();
                timeShelvesTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
            case 4:
                sortShow();
                priceHigh2lowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
            case 5:
                sortShow();
                priceLow2hignTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
        }
        // Codes 1, 2 and 4 match the three layout options; any other value leaves the initial
        // double-column mark showing.
        switch (show_type) { // 1双列显示、2单列显示、4抽屉滚动显示
            case 1:
                styleShow();
                doubleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
            case 2:
                styleShow();
                singleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
            case 4:
                styleShow();
                carouselShowTv.setCompoundDrawablesWithIntrinsicBounds(radio, null, null, null);
                break;
        }
    }

    // 保存店铺商品设置数据
    private void save() {
        // Both values are trimmed: "  12 " is sent as "12", and an empty field is sent as an empty
        // string. The count is read even while its field is disabled.
        recommend_name = customNameEt.getText().toString().trim();
        show_num = inputNumEt.getText().toString().trim();
        // 商品推荐
        // 1商品、2店铺
        presenter.saveGoodsSet(2, recommend_name, show_num, show_num_type,
                sort_type, show_type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics pairs onResume with onPause, and onPageStart with onPageEnd, under the
        // same TAG to time this page.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
        // The soft keyboard is hidden on every pause, including when a successful save finishes
        // the screen.
        KeyboardUtils.hideKeyboard(this);
    }
}
