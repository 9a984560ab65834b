/*
 * Shows the store home screen: three headline counts, an auto-looping banner and a three-column
 * grid of feature tiles, each tile opening another screen. onCreate builds the grid adapter and
 * two presenters. onCreateView binds the views and then lets lazyLoad request counts, banners and
 * grid data, which come back through setNums, setBanner and setGridData. Each onResume fetches the
 * counts again. Until the success dialog has been shown once, onResume also asks for the real-name
 * certification status, which certificationStatus answers with a one-time dialog remembered in
 * shared preferences.
 */
package com.mitevel.xiaodian.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.activity.CloudMallActivity;
import cn.quasavex.xiaodianone.activity.PosSystemActivity;

import com.mitevel.xiaodian.activity.GoodsManageActivity;
import com.mitevel.xiaodian.activity.MarketingCampaignActivity;
import com.mitevel.xiaodian.activity.OrderManagerActivity;
import com.mitevel.xiaodian.activity.OwnerCertificationActivity;
import com.mitevel.xiaodian.activity.ShopSettingsActivity;
import com.mitevel.xiaodian.adapter.MyHomeRecyclerAdapter;
import com.mitevel.xiaodian.base.BaseFragment;
import com.mitevel.xiaodian.bean.BannerData;
import com.mitevel.xiaodian.bean.HomeGridData;
import com.mitevel.xiaodian.bean.HomeTopNum;
import com.mitevel.xiaodian.dialog.MaterialDialog;
import com.mitevel.xiaodian.mvp.presenter.AuthenticationPresenter;
import com.mitevel.xiaodian.mvp.presenter.HomePagePresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.AuthenticationPresenterImpl;
import com.mitevel.xiaodian.mvp.presenter.impl.HomePagePresenterImpl;
import com.mitevel.xiaodian.mvp.view.AuthenticationView;
import com.mitevel.xiaodian.mvp.view.HomePageView;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.widget.view.AutoLoopViewPager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */

public class HomePageFragment extends BaseFragment implements HomePageView, AuthenticationView, MyHomeRecyclerAdapter.RecyclerViewListener, View.OnClickListener {
    private View view;
    /**
     * Set once the view is inflated and bound, so lazyLoad does not fire its three requests before
     * the views exist.
     */
    private boolean isPrepared;
    private HomePagePresenter presenter;
    private TextView tv_visitor;  //访客数
    private TextView tv_orders;   //成交订单
    private TextView tv_cloud_orders;  //成交额
    private ViewPager viewPager;  //图片轮播
    private AutoLoopViewPager autoCyclerViewPager;
    private LinearLayout dot_layout;
    private RelativeLayout root_banner;
    /**
     * Banner height in pixels, two fifths of the screen width (see initViewById).
     */
    private int height;
    /**
     * Owned by this fragment and refilled in place by setBanner before being handed to the looping
     * pager.
     */
    private List<BannerData> bannerDataList = new ArrayList<>();  //banner图集合
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    private MyHomeRecyclerAdapter adapter;
    /**
     * Given to the adapter once in onCreate and afterwards only cleared and refilled in place, so
     * the adapter is never handed a different list.
     */
    private List<HomeGridData> homeGridDataList = new ArrayList<>();  //宫格数据集合

    private AuthenticationPresenter authenticationPresenter;
    private MaterialDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The null check keeps an existing adapter and its list if onCreate runs again on this
        // instance; the presenters are rebuilt each time.
        if (adapter == null) {
            adapter = new MyHomeRecyclerAdapter(getActivity());
            adapter.setList(homeGridDataList);
        }
        presenter = new HomePagePresenterImpl(getActivity(), this);
        authenticationPresenter = new AuthenticationPresenterImpl(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_page, null);
        initViewById();
        // Must be set after initViewById and before lazyLoad, otherwise lazyLoad would skip the
        // first load.
        isPrepared = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // Both the bound views and the base class's visibility flag must hold; the three requests
        // are independent and each answers through its own set method.
        if (isPrepared && isVisible) {
            presenter.getNums();
            presenter.getBanner();
            presenter.getGridData();
        }
    }

    @Override
    protected void initViewById() {
        tv_visitor = (TextView) view.findViewById(R.id.visitor_tv);
        tv_orders = (TextView) view.findViewById(R.id.order_num_tv);
        tv_cloud_orders = (TextView) view.findViewById(R.id.cloud_order_num_tv);

        viewPager = (ViewPager) view.findViewById(R.id.banner_vp);
        dot_layout = (LinearLayout) view.findViewById(R.id.banner_dot_ll);

        // Integer arithmetic: a 1080 px wide screen gives 1080 * 2 / 5 = 432 px, and a 720 px
        // screen gives 288 px.
        height = mScreenWidth * 2 / 5;
        root_banner = (RelativeLayout) view.findViewById(R.id.root_banner);
        root_banner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        // The looping pager drives viewPager and the dot row; setBanner supplies its data later.
        autoCyclerViewPager = new AutoLoopViewPager(getActivity(), viewPager, dot_layout);

        recyclerView = (RecyclerView) view.findViewById(R.id.grid_recyc);
        recyclerView.hasFixedSize();
        // Three tiles per row, laid out row by row, which is the order of the positions that
        // onItemClick switches on.
        manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerViewListener(this);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setNums(HomeTopNum homeTopNum) {
        // Each count falls back to "0" when StringUtils.isEmpty reports the server value empty, so
        // a missing field shows zero rather than a blank.
        if (!StringUtils.isEmpty(homeTopNum.new_quest)) {
            tv_visitor.setText(homeTopNum.new_quest);
        } else {
            tv_visitor.setText("0");
        }

        if (!StringUtils.isEmpty(homeTopNum.new_order)) {
            tv_orders.setText(homeTopNum.new_order);
        } else {
            tv_orders.setText("0");
        }

        if (!StringUtils.isEmpty(homeTopNum.sale_value)) {
            tv_cloud_orders.setText(homeTopNum.sale_value);
        } else {
            tv_cloud_orders.setText("0");
        }
    }

    @Override
    public void setBanner(List<BannerData> data) {
        // A null list leaves the previous banners in place, and the pager is still handed the
        // list, so it gets the current or the older data.
        if (data != null) {
            bannerDataList.clear();
            bannerDataList.addAll(data);
        }
        autoCyclerViewPager.setBannerData(bannerDataList);
    }

    @Override
    public void setGridData(List<HomeGridData> data) {
        // Same pattern as setBanner: a null list keeps the old tiles, and notifyDataSetChanged
        // runs either way.
        if (data != null) {
            homeGridDataList.clear();
            homeGridDataList.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Tile position selects the screen: 0 cloud mall, 1 goods management (also logged as an
        // analytics event), 2 orders, 3 shop settings, 4 marketing, 5 POS; any other position does
        // nothing.
        switch (position) {
            case 0:
                //云货
                startActivity(CloudMallActivity.class);
                break;
            case 1:
                //商品管理
                startActivity(GoodsManageActivity.class);
                MobclickAgent.onEvent(getActivity(), "goods_manage_click");
                break;
            case 2:
                //订单管理
                startActivity(OrderManagerActivity.class);
                break;
            case 3:
                //店铺设置
                startActivity(ShopSettingsActivity.class);
                break;
            case 4:
                //市场活动
                startActivity(MarketingCampaignActivity.class);
                break;
            case 5:
                //pos系统
                startActivity(PosSystemActivity.class);
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause; counts are refetched on every resume so
        // they stay current after returning from another screen.
        MobclickAgent.onPageStart(TAG);
        presenter.getNums();
        //弹窗提示实名认证状态
        Boolean flag = (Boolean) sharedPreUtil.get("success_show_authentication", false);
        if (!flag) { //认证成功弹窗未显示过时，查询用户实名认证状态
            authenticationPresenter.certificationStatus();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void certificationStatus(int status, String msg) {
        // Status 1 means success and 4 means failure; any other status shows nothing.
        if (status == 1) {  //认证成功
            initDialog();
            dialog.setMessage(getString(R.string.certification_success_msg));
            dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Stored right after the dialog is shown, so later resumes stop asking for the status.
            sharedPreUtil.put("success_show_authentication", true); //一旦认证成功，只显示成功弹窗一次
        } else if (status == 4) {   //认证失败
            // Failure has its own flag, which only gates the dialog, so the status is still
            // queried on each resume until success is reported.
            Boolean isShow = (Boolean) sharedPreUtil.get("failure_show_authentication", false);
            if (!isShow) {
                initDialog();
                dialog.setMessage(getString(R.string.certification_failure_msg));
                dialog.setVisibleNegativeButton(true);
                dialog.setNegativeButton(R.string.btn_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm opens the certification screen; cancel only closes the dialog.
                        startActivity(OwnerCertificationActivity.class);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                sharedPreUtil.put("failure_show_authentication", true); //认证失败只提示用户一次
            }
        }
    }

    @Override
    public void saveAuthenticationInfo(String msg) {

    }

    /**
     * A fresh dialog each time, so the success and failure dialogs never share buttons configured
     * for the other.
     */
    private void initDialog() {
        dialog = new MaterialDialog(getActivity());
        dialog.setTitle(getString(R.string.mind));
    }
}
