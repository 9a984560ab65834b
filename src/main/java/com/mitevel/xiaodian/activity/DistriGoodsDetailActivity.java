/*
 * Shows the detail of one distribution order and lets the user mark its commission as paid or
 * unpaid, then save. initViewById reads the order id from the intent extras, binds the views and
 * asks the presenter for the detail. The presenter answers through setDistriGoodsDetail, which
 * stores the order and fills the screen. The yes and no taps change only the stored is_pay. Save
 * sends that value with the id, and setUpdateStatus then sets flags on both list fragments and
 * shows the returned message.
 */
package com.mitevel.xiaodian.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.DistributionGood;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.fragment.NoPayDistributionFragment;
import com.mitevel.xiaodian.fragment.PayDistributionFragment;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.mvp.presenter.DistriGoodsDetailPresent;
import com.mitevel.xiaodian.mvp.presenter.impl.DistriGoodsDetailPresentImpl;
import com.mitevel.xiaodian.mvp.view.DistriGoodsDetailView;
import com.mitevel.xiaodian.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class DistriGoodsDetailActivity extends BaseActivity implements DistriGoodsDetailView{
    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    private TextView tv_consignee, tv_order_time, tv_order_num, tv_order_distri_num;    //收货人、下单日期、订单号码、对应分销单号
    private ImageView iv_goods_img; //商品图片(商品iamge，商品名称、颜色、价格、数量)
    private TextView tv_good_name, tv_goods_color, tv_goods_price, tv_goods_num;
    private TextView tv_commission_price;   //佣金价格
    private TextView tv_level, tv_level_value; //几级分销，分销级别(几级代理)
    private TextView tv_wechat, tv_contract;//微信名(昵称)，联系方式(手机号、他人手机号)
    private TextView tv_yes, tv_no; //是否付款佣金  是 图片(paid)  否 (no_pay)
    private Button btn_save;

    /**
     * Null until the presenter delivers the detail; it also holds the is_pay choice that the user
     * edits before saving.
     */
    private DistributionGood distributionGood;
    /**
     * Order id taken from the "id" extra; it stays null when the intent has no extras and is
     * passed to the presenter as it is.
     */
    private String id;
    private Bundle bundle;
    private UniversalImageLoader imageLoader;

    private DistriGoodsDetailPresent presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distrigoods_detail);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }

        initTitle();

        tv_consignee = (TextView) findViewById(R.id.distrobutor_consignee_tv);
        tv_order_time = (TextView) findViewById(R.id.distrobutor_time_tv);
        tv_order_num = (TextView) findViewById(R.id.distrobutor_num_tv);
        tv_order_distri_num = (TextView) findViewById(R.id.distrobutor_list_num_tv);
        iv_goods_img = (ImageView) findViewById(R.id.goods_iv);
        tv_good_name = (TextView) findViewById(R.id.goods_name_tv);
        tv_goods_color = (TextView) findViewById(R.id.goods_color_tv);
        tv_goods_price = (TextView) findViewById(R.id.goods_price_tv);
        tv_goods_num = (TextView) findViewById(R.id.goods_num_tv);
        tv_commission_price = (TextView) findViewById(R.id.commission_price_tv);
        tv_level = (TextView) findViewById(R.id.level_tv);
        tv_level_value = (TextView) findViewById(R.id.level_value_tv);
        tv_wechat = (TextView) findViewById(R.id.wechat_tv);
        tv_contract = (TextView) findViewById(R.id.contract_tv);
        tv_yes = (TextView) findViewById(R.id.yes_tv);
        tv_yes.setOnClickListener(this);
        tv_no = (TextView) findViewById(R.id.no_tv);
        tv_no.setOnClickListener(this);
        btn_save = (Button) findViewById(R.id.save_btn);
        btn_save.setOnClickListener(this);

        imageLoader = new UniversalImageLoader(this,R.drawable.goods_defaults);

        // Created before getData below, which calls it straight away.
        presenter = new DistriGoodsDetailPresentImpl(this,this);

        getData(); //获取商品详情数据
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.distribution_goods_detail);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the ids handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;
            case R.id.yes_tv:
                selectImg(1);
                break;
            case R.id.no_tv:
                selectImg(0);
                break;
            case R.id.save_btn:
                updateStatus(id);
                break;
        }
    }

    /**
     * Sends the is_pay value as edited by selectImg, not necessarily the loaded one. Saving before
     * the detail arrives does nothing.
     */
    private void updateStatus(String id) {
        // details not loaded yet
        if (distributionGood == null) {
            return;
        }
        presenter.updateStatus(id, distributionGood.is_pay);
    }

    /**
     * Acts like a two-option radio. Both labels are reset to the fx_checkbox_01 icon, then the
     * chosen one gets fx_checkbox_02 and its value is stored. Example: 1 checks "yes" and sets
     * is_pay = 1. Any value other than 0 or 1 leaves both unchecked and is_pay unchanged.
     */
    private void selectImg(int is_pay) {
        // details not loaded yet
        if (distributionGood == null) {
            return;
        }
        Drawable drawable1 = getResources().getDrawable(R.mipmap.fx_checkbox_01);
        Drawable drawable2 = getResources().getDrawable(R.mipmap.fx_checkbox_02);

        tv_yes.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
        tv_no.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, null, null);
        if (is_pay == 1) {
            tv_yes.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
            distributionGood.is_pay = 1;
        } else if (is_pay == 0) {
            tv_no.setCompoundDrawablesWithIntrinsicBounds(drawable2, null, null, null);
            distributionGood.is_pay = 0;
        }
    }

    public void getData() {
        presenter.getDistriGoodsDetail(id);
    }

    @Override
    public void setDistriGoodsDetail(DistributionGood distriGood) {
        // A null result is ignored, so the screen keeps whatever it showed before.
        if (distriGood != null) {
            distributionGood = distriGood;
            tv_consignee.setText(distributionGood.accept_name);
            tv_order_time.setText(distributionGood.order_time);
            tv_order_num.setText(distributionGood.order_no);
            tv_order_distri_num.setText(distributionGood.distrib_sn);
            // The stored image field is a path joined to a fixed base address.
            imageLoader.displayImage("http://www.images.example/" + distributionGood.img, iv_goods_img);
            tv_good_name.setText(distributionGood.name);
            // The colour line is always hidden on this screen.
            tv_goods_color.setVisibility(View.GONE);
            // The price gets a yuan sign and the quantity a multiplication sign, e.g. "￥12.5" and
            // "×2".
            tv_goods_price.setText("￥" + distributionGood.sell_price);
            tv_goods_num.setText("×" + distributionGood.nums);
            tv_commission_price.setText(getString(R.string.commission) + distributionGood.commission);
            // The level number goes before the level label, while the commission label goes before
            // the amount.
            tv_level.setText(distributionGood.level + getString(R.string.level_distribution));
            tv_level_value.setText(distributionGood.fname);
            tv_wechat.setText(distributionGood.wechat_name);
            tv_contract.setText(distributionGood.mobile);
            // Runs last, after distributionGood is assigned, because selectImg returns early while
            // it is null; it only sets the checkbox icons to the loaded value.
            selectImg(distributionGood.is_pay);
        }
    }

    @Override
    public void setUpdateStatus(String msg) {
        // Sets the static isInit flags of both commission list fragments, since the saved is_pay
        // matches the is_pay argument of only one of them.
        PayDistributionFragment.isInit = true;
        NoPayDistributionFragment.isInit = true;
        ToastUtils.showMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and resume calls here are paired with the end and pause calls in onPause
        // under the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
