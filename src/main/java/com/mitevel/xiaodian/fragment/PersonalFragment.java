/*
 * The "My" page shows the shopkeeper's nickname, total and available amounts and portrait, and
 * routes taps on its rows to other screens. Data comes from PersonalPresenter.getPersonalData,
 * which answers through setPersonalData. lazyLoad gates that request on isPrepared and isVisible,
 * so data loads only once the view is built and the page is visible. Most rows open
 * WebViewActivity with a title, a relative link and a mosaic value in a bundle; the rest start
 * native activities. A RESULT_OK return from the basic-data screen triggers a reload.
 */
package com.mitevel.xiaodian.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.activity.NewPwdActivity;
import cn.quasavex.xiaodianone.activity.PhoneBindingActivity;

import com.mitevel.xiaodian.activity.BasicDataActivity;
import com.mitevel.xiaodian.activity.DistriGoodListActivity;
import com.mitevel.xiaodian.activity.DistributorActivity;
import com.mitevel.xiaodian.activity.MyPromotionActivity;
import com.mitevel.xiaodian.activity.WebViewActivity;
import com.mitevel.xiaodian.base.BaseFragment;
import com.mitevel.xiaodian.bean.PersonalData;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.mvp.presenter.PersonalPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.PersonalPresenterImpl;
import com.mitevel.xiaodian.mvp.view.PersonalView;
import com.mitevel.xiaodian.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的 页面
 */
public class PersonalFragment extends BaseFragment implements PersonalView, View.OnClickListener {
    /**
     * Request code for the basic-data screen opened from the portrait; onActivityResult reacts to
     * no other result.
     */
    private static final int REQUEST_TO_BASIC_INFO = 101;
    private View view;
    private ImageView portraitIv;
    private TextView nameTv;
    private LinearLayout availableBalanceLayout;
    private LinearLayout accountLl;
    private LinearLayout passwordResetLl;
    private LinearLayout replaceMobileLl;
    private LinearLayout myPromitionLl;
    private LinearLayout distributionListLl;
    private LinearLayout myDistributorLl;
    private LinearLayout fansLl;
    private LinearLayout helpCenterLl;
    private TextView totalAccountTv;
    private TextView availableBalanceTv;
    /**
     * Becomes true only after the views and presenter exist, so lazyLoad never calls a presenter
     * that has not been created.
     */
    private boolean isPrepared;
    private UniversalImageLoader imageLoader = new UniversalImageLoader(getActivity(), R.mipmap.bump);
    private PersonalPresenter presenter;
    /**
     * Shared between the click branches. Each branch that uses it builds a fresh Bundle first, so
     * no extras carry over from an earlier tap.
     */
    private Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_personal, null);
        initViewById();
        // The order matters: initViewById creates the presenter, then the flag is set, then
        // lazyLoad may fetch data.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // isVisible is inherited from BaseFragment. Both conditions must hold, so a hidden page
        // built in advance does not fetch.
        if (isPrepared && isVisible) {
            presenter.getPersonalData();
        }
    }

    @Override
    protected void initViewById() {
        portraitIv = (ImageView) view.findViewById(R.id.portrait_iv);
        portraitIv.setOnClickListener(this);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        availableBalanceLayout = (LinearLayout) view.findViewById(R.id.available_balance_layout);
        totalAccountTv = (TextView) view.findViewById(R.id.total_account_tv);
        availableBalanceTv = (TextView) view.findViewById(R.id.available_balance_tv);
        availableBalanceLayout.setOnClickListener(this);
        accountLl = (LinearLayout) view.findViewById(R.id.account_ll);
        accountLl.setOnClickListener(this);
        passwordResetLl = (LinearLayout) view.findViewById(R.id.password_reset_ll);
        passwordResetLl.setOnClickListener(this);
        replaceMobileLl = (LinearLayout) view.findViewById(R.id.replace_mobile_ll);
        replaceMobileLl.setOnClickListener(this);
        myPromitionLl = (LinearLayout) view.findViewById(R.id.my_promition_ll);
        myPromitionLl.setOnClickListener(this);
        distributionListLl = (LinearLayout) view.findViewById(R.id.distribution_list_ll);
        distributionListLl.setOnClickListener(this);
        myDistributorLl = (LinearLayout) view.findViewById(R.id.my_distributor_ll);
        myDistributorLl.setOnClickListener(this);
        fansLl = (LinearLayout) view.findViewById(R.id.fans_ll);
        fansLl.setOnClickListener(this);
        helpCenterLl = (LinearLayout) view.findViewById(R.id.help_center_ll);
        helpCenterLl.setOnClickListener(this);

        // The presenter is created after the views because its callback writes straight into them.
        presenter = new PersonalPresenterImpl(getActivity(), this);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.portrait_iv: //头像
                // Opened for a result with an empty bundle, so onActivityResult can refresh the
                // data when the screen returns RESULT_OK.
                startActivityForResult(BasicDataActivity.class, new Bundle(), REQUEST_TO_BASIC_INFO);
                break;
            case R.id.available_balance_layout: //提现
                bundle = new Bundle();
                bundle.putString("title", getString(R.string.tv_tixian));
                // The link is relative and ends with an empty seller_id parameter. Together with
                // mosaic 1, the web page receives it as given; the fans link uses the same mosaic
                // and help center uses 2.
                bundle.putString("linkUrl", "seller/index.php?controller=withdraw&action=withdrawals&seller_id=");
                bundle.putInt("mosaic", 1);
                startActivity(WebViewActivity.class, bundle);
                break;
            case R.id.account_ll: // 设置提现账户
                bundle = new Bundle();
                bundle.putString("title", getString(R.string.set_cash_account));
                bundle.putString("linkUrl", "seller/index.php?controller=sysconfig&action=receivables&seller_id=");
                bundle.putInt("mosaic", 1);
                startActivity(WebViewActivity.class, bundle);
                break;
            case R.id.password_reset_ll: // 密码重置
                bundle = new Bundle();
                bundle.putInt("pwdChange", 2); // 密码重置跳转标识
                startActivity(NewPwdActivity.class, bundle);
                break;
            case R.id.replace_mobile_ll: // 更换手机号码
                // Phone binding is started with a plain Intent and no extras, unlike the other
                // rows, which use the helper.
                Intent intent = new Intent(getActivity(), PhoneBindingActivity.class);
                startActivity(intent);
                break;
            case R.id.my_promition_ll: //我的推广
                startActivity(MyPromotionActivity.class);
                break;
            case R.id.distribution_list_ll: //分销商品
                startActivity(DistriGoodListActivity.class);
                break;
            case R.id.my_distributor_ll:
                startActivity(DistributorActivity.class);
                break;
            case R.id.fans_ll: // 我的粉丝
                bundle = new Bundle();
                bundle.putString("title", getString(R.string.my_fans));
                bundle.putString("linkUrl", "seller/index.php?controller=members&action=fans_list");
                bundle.putInt("mosaic", 1);
                startActivity(WebViewActivity.class, bundle);
                break;
            case R.id.help_center_ll: // 帮助中心
                bundle = new Bundle();
                bundle.putString("title", getString(R.string.help_center));
                bundle.putString("linkUrl", "index.php?controller=regist_article&action=help_center");
                bundle.putInt("mosaic", 2);
                startActivity(WebViewActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    public void setPersonalData(PersonalData data) {
        // A null result is ignored, leaving whatever was shown before.
        if (data != null) {
            String name = data.nickname;
            // An empty nickname shows the "not set" placeholder string instead.
            if (!StringUtils.isEmpty(name)) {
                nameTv.setText(name);
            } else {
                nameTv.setText(getString(R.string.un_set_nickname));
            }
            // Amounts are shown exactly as received, prefixed with the yuan sign, without number
            // formatting.
            totalAccountTv.setText("￥" + data.allamount);
            availableBalanceTv.setText("￥" + data.amount);

            String icon = data.img;
            // The portrait URL is the fixed host prefix plus data.img, with no empty check on img.
            imageLoader.displayImage("http://www.storefront.example/" + icon, portraitIv);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Here the base class sees the result first; then only RESULT_OK is handled.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TO_BASIC_INFO: // 更换头像
                    // Refetches everything after the basic-data screen succeeds, so a changed
                    // portrait or nickname shows up.
                    presenter.getPersonalData();
                    break;
                default:
                    break;
            }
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
        MobclickAgent.onPageEnd(TAG);

    }
}
