/*
 * Edits the settings of one module: a name, a show-all or limited count, one of four sort options
 * and one of four layout options. Each option group acts as a radio group, drawn by swapping the
 * radio and quan drawables on its labels while an int field holds the chosen code. On start the
 * screen marks defaults and asks the presenter for the stored settings. setGoodsSet then hands
 * them to showData, which copies them into the fields and redraws the marks. save reads both text
 * fields and sends them with the three codes, and a successful saveGoodsSet returns RESULT_OK and
 * closes the screen.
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
 * 全部商品设置
 */

public class AllGoodsSetActivity extends BaseActivity implements ModuleView {

    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    private Button right;

    private EditText customNameEt;
    private EditText inputNumEt;

    private TextView showAllTv;
    private TextView limitNumTv;
    private TextView salesVolumeTv;
    private TextView timeShelvesTv;
    private TextView priceHigh2lowTv;
    private TextView priceLow2hignTv;
    private TextView doubleShowTv;
    private TextView singleShowTv;
    private TextView threeShowTv;
    private TextView carouselShowTv;
    private LinearLayout carouselShowLl;
    private LinearLayout salesVolumeLl;
    private LinearLayout timeShelvesLl;
    private LinearLayout priceHigh2lowLl;
    private LinearLayout priceLow2hignLl;
    private LinearLayout doubleShowLl;
    private LinearLayout singleShowLl;
    private LinearLayout threeShowLl;

    /**
     * This drawable is drawn at the left of the selected label in each group.
     */
    private Drawable radio;

    /**
     * This drawable is drawn at the left of every unselected label. numberShow, sortShow and
     * styleShow reset a whole group to it before one label is marked again.
     */
    private Drawable quan;

    private ModulePresenter presenter;

    /**
     * Codes sent unchanged to saveGoodsSet. show_num_type: 1 shows all, 2 limits the count.
     * sort_type: 2 is sales volume, 3 is shelf time, 4 is price high to low, 5 is price low to
     * high. show_type: 1 is double, 2 is single, 3 is three, 4 is carousel. show_num_type and
     * show_type start at 1 to match the initial marks; sort_type stays 0 until loaded data or a
     * click sets it.
     */
    private String recommend_name;
    /**
     * The count is kept as text. save sends it whatever show_num_type is.
     */
    private String show_num;
    private int show_num_type;
    private int sort_type;
    private int show_type;

    /**
     * Holds the last settings delivered by the presenter. Only showData reads it.
     */
    private ModuleData moduleData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_goods_set);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        initTitle();
        // Both drawables are loaded before any view is set up, because the default marks set below
        // already need them.
        radio = getResources().getDrawable(R.mipmap.radio);
        quan = getResources().getDrawable(R.mipmap.quan);
        customNameEt = (EditText)findViewById(R.id.custom_name_et);
        showAllTv = (TextView)findViewById(R.id.show_all_tv);
        showAllTv.setOnClickListener(this);
        // Marks 'show all' and sets show_num_type to match, until showData or a click changes it.
        showAllTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
        show_num_type = 1;
        limitNumTv = (TextView)findViewById(R.id.limit_num_tv);
        limitNumTv.setOnClickListener(this);
        inputNumEt = (EditText) findViewById(R.id.input_num_et);
        // The count field starts disabled to match the show-all default. Only choosing the limit
        // option enables it.
        inputNumEt.setEnabled(false);
        salesVolumeLl = (LinearLayout)findViewById(R.id.sales_volume_ll);
        salesVolumeLl.setOnClickListener(this);
        salesVolumeTv = (TextView)findViewById(R.id.sales_volume_tv);
        timeShelvesLl = (LinearLayout)findViewById(R.id.time_shelves_ll);
        timeShelvesLl.setOnClickListener(this);
        timeShelvesTv = (TextView)findViewById(R.id.time_shelves_tv);
        priceHigh2lowLl = (LinearLayout)findViewById(R.id.price_high2low_ll);
        priceHigh2lowLl.setOnClickListener(this);
        priceHigh2lowTv = (TextView)findViewById(R.id.price_high2low_tv);
        priceLow2hignLl = (LinearLayout)findViewById(R.id.price_low2hign_ll);
        priceLow2hignLl.setOnClickListener(this);
        priceLow2hignTv = (TextView)findViewById(R.id.price_low2hign_tv);
        doubleShowLl = (LinearLayout)findViewById(R.id.double_show_ll);
        doubleShowLl.setOnClickListener(this);
        doubleShowTv = (TextView)findViewById(R.id.double_show_tv);
        // Marks the double layout and sets show_type to match, until showData or a click changes it.
        doubleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
        show_type = 1;
        singleShowLl = (LinearLayout)findViewById(R.id.single_show_ll);
        singleShowLl.setOnClickListener(this);
        singleShowTv = (TextView)findViewById(R.id.single_show_tv);
        threeShowLl = (LinearLayout)findViewById(R.id.three_show_ll);
        threeShowLl.setOnClickListener(this);
        threeShowTv = (TextView)findViewById(R.id.three_show_tv);
        carouselShowLl = (LinearLayout)findViewById(R.id.carousel_show_ll);
        carouselShowLl.setOnClickListener(this);
        carouselShowTv = (TextView)findViewById(R.id.carousel_show_tv);
        presenter=new ModulePresenterImpl(this,this);
        // Requests the stored settings with the code 3, the same code save passes. The reply
        // arrives in setGoodsSet and replaces the defaults set above.
        presenter.getGoodsSet(3);
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView)findViewById(android.support.design.R.id.left);
        left.setOnClickListener(this);
        title = (TextView)findViewById(com.yongchun.library.R.id.title);
        title.setText(R.string.all_goods_set);
        right = (Button)findViewById(android.support.design.R.id.right);
        right.setText(R.string.save);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each option click first resets its own group to quan, then marks the clicked label with
        // radio and records its code, so at most one label per group shows radio. For example,
        // clicking the limit label clears show all, marks limit, enables the count field and sets
        // show_num_type to 2.
        switch (v.getId()){
            case android.support.design.R.id.left:
                animFinish();
                break;
            case android.support.design.R.id.right:
                save();
                break;
            case R.id.show_all_tv:
                numberShow();
                showAllTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                // Disabling the field does not clear what was typed, so the old count is still
                // read and sent by save.
                inputNumEt.setEnabled(false);
                show_num_type = 1;
                break;
            case R.id.limit_num_tv:
                numberShow();
                limitNumTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                inputNumEt.setEnabled(true);
                show_num_type = 2;
                break;
            case R.id.sales_volume_ll:
                sortShow();
                salesVolumeTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                // Only clicks set sort_type here. The sort group has no default mark, so until
                // data loads or a click happens it stays 0 and no sort label shows radio.
                sort_type = 2;
                break;
            case R.id.time_shelves_ll:
                sortShow();
                timeShelvesTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                sort_type = 3;
                break;
            case R.id.price_high2low_ll:
                sortShow();
                priceHigh2lowTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                sort_type = 4;
                break;
            case R.id.price_low2hign_ll:
                sortShow();
                priceLow2hignTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                sort_type = 5;
                break;
            case R.id.double_show_ll:
                styleShow();
                doubleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                show_type = 1;
                break;
            case R.id.single_show_ll:
                styleShow();
                singleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                show_type = 2;
                break;
            case R.id.three_show_ll:
                styleShow();
                threeShowTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                show_type = 3;
                break;
            case R.id.carousel_show_ll:
                styleShow();
                carouselShowTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                show_type = 4;
                break;
        }
    }

    /**
     * Resets all four layout labels to the unselected mark. Callers then mark the chosen one, so
     * the reset must come first.
     */
    private void styleShow() {
        doubleShowTv.setCompoundDrawablesWithIntrinsicBounds(quan,null,null,null);
        singleShowTv.setCompoundDrawablesWithIntrinsicBounds(quan,null,null,null);
        threeShowTv.setCompoundDrawablesWithIntrinsicBounds(quan,null,null,null);
        carouselShowTv.setCompoundDrawablesWithIntrinsicBounds(quan,null,null,null);
    }

    /**
     * Resets all four sort labels to the unselected mark before one is marked.
     */
    private void sortShow() {
        salesVolumeTv.setCompoundDrawablesWithIntrinsicBounds(quan,null,null,null);
        timeShelvesTv.setCompoundDrawablesWithIntrinsicBounds(quan,null,null,null);
        priceHigh2lowTv.setCompoundDrawablesWithIntrinsicBounds(quan,null,null,null);
        priceLow2hignTv.setCompoundDrawablesWithIntrinsicBounds(quan,null,null,null);
    }

    /**
     * Resets both count labels to the unselected mark before one is marked.
     */
    private void numberShow() {
        showAllTv.setCompoundDrawablesWithIntrinsicBounds(quan,null,null,null);
        limitNumTv.setCompoundDrawablesWithIntrinsicBounds(quan,null,null,null);
    }

    @Override
    public void setModuleSet(boolean flag, List<ModuleData> list, String msg) {

    }

    @Override
    public void saveDragModuleSet(boolean flag, String msg) {

    }

    @Override
    public void setGoodsSet(ModuleData data) {
        // A null result leaves the initial marks and codes in place.
        if (data != null){
            moduleData = data;
            showData();
        }
    }

    @Override
    public void saveGoodsSet(boolean flag, String msg) {
        // On success the result is set before finishing, so the calling screen receives RESULT_OK.
        // The presenter's message is shown whether or not the save worked.
        if (flag){
            setResult(RESULT_OK);
            defaultFinish();
            ToastUtils.showMessage(msg);
        }else ToastUtils.showMessage(msg);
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

    /**
     * Copies all five loaded values into the fields save sends, so saving without edits sends the
     * loaded settings back. It then fills the two text fields and redraws each group from its
     * code.
     */
    private void showData() {
        recommend_name = moduleData.recommend_name;
        show_num = moduleData.show_num;
        show_num_type = moduleData.show_num_type;
        sort_type = moduleData.sort_type;
        show_type = moduleData.show_type;
        // An empty name leaves the field as it is. When text is set, the cursor is moved to its
        // end so typing continues after it.
        if (!StringUtils.isEmpty(recommend_name)){
            customNameEt.setText(recommend_name);
            customNameEt.setSelection(recommend_name.length());
        }
        if (!StringUtils.isEmpty(show_num)){
            inputNumEt.setText(show_num);
            inputNumEt.setSelection(show_num.length());
        }
        // A code outside the handled cases leaves that group's marks and the count field's enabled
        // state as they were, while the field keeps the unknown code and save sends it back. For
        // sort_type, a value of 0 or 1 leaves the sort group with no label marked.
        switch (show_num_type){
            case 1:
                numberShow();
                showAllTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                inputNumEt.setEnabled(false);
                break;
            case 2:
                numberShow();
                limitNumTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                inputNumEt.setEnabled(true);
                break;
        }
        switch (sort_type){
            case 2:
                sortShow();
                salesVolumeTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                break;
            case 3:
                sortShow();
                timeShelvesTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                break;
            case 4:
                sortShow();
                priceHigh2lowTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                break;
            case 5:
                sortShow();
                priceLow2hignTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                break;
        }
        switch (show_type){
            case 1:
                styleShow();
                doubleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                break;
            case 2:
                styleShow();
                singleShowTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                break;
            case 3:
                styleShow();
                threeShowTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                break;
            case 4:
                styleShow();
                carouselShowTv.setCompoundDrawablesWithIntrinsicBounds(radio,null,null,null);
                break;
        }
    }

    private void save() {
        // Both text fields are trimmed before sending. The count goes out even when the field is
        // disabled because show all is chosen.
        recommend_name = customNameEt.getText().toString().trim();
        show_num = inputNumEt.getText().toString().trim();
        presenter.saveGoodsSet(3,recommend_name,show_num,show_num_type,sort_type,show_type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking under TAG starts here and ends in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
        // The soft keyboard is hidden whenever the screen pauses.
        KeyboardUtils.hideKeyboard(this);
    }
}
