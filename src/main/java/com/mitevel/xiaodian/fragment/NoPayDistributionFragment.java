/*
 * Lists distribution goods filtered by a payment flag, with pull-to-refresh, load-more paging and
 * a keyword search driven by a broadcast. Every request goes through getDistributionList(page,
 * is_pay, keyword). refreshType records whether the reply in setDistriGoodList replaces the list
 * (HEAD) or extends it (FOOT). The receiver is registered with the activity in onCreate and
 * unregistered in onDestroy. The first load is gated by the static isInit flag, which onCreateView
 * sets and getData clears.
 */
package com.mitevel.xiaodian.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.activity.DistriGoodsDetailActivity;
import com.mitevel.xiaodian.adapter.DistributionGoodsAdapter;
import com.mitevel.xiaodian.base.BaseFragment;
import com.mitevel.xiaodian.bean.DistributionGood;
import com.mitevel.xiaodian.mvp.presenter.DistriGoodsPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.DistriGoodsPresenterImpl;
import com.mitevel.xiaodian.mvp.view.DistriGoodsView;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.widget.view.LoadMoreListview;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 未支付佣金fragment
 */

public class NoPayDistributionFragment extends BaseFragment implements DistriGoodsView, SwipeRefreshLayout.OnRefreshListener, LoadMoreListview.OnLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListview loadMoreListview;
    private View view;
    /**
     * Static, so one value is shared by every instance of this class; true means an initial load
     * is still pending.
     */
    public static boolean isInit;
    private DistributionGoodsAdapter adapter;
    private DistriGoodsPresenter distributionPresenter;
    private List<DistributionGood> list = new ArrayList<>();
    private Bundle bundle;

    /**
     * Values of refreshType; setDistriGoodList switches on the literals 0 and 1, so these
     * constants must keep those values.
     */
    private static final int HEAD = 0;
    private static final int FOOT = 1;
    /**
     * Stays -1 until the first request, so a reply arriving then neither clears the list nor ends
     * a load-more.
     */
    private int refreshType = -1;

    private boolean isLoadMore;
    /**
     * Starts at 1; each load-more adds one, and every refresh or search resets it. For example,
     * two load-mores request page 3, and a refresh then requests page 1.
     */
    private int page = 1;       //分页页码
    private String is_pay;     //是否支付
    private String keyword;     //搜索关键字

    private SearchRefreshBroadcast searchRefreshBroadcast;
    private IntentFilter filter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adapter == null) {
            adapter = new DistributionGoodsAdapter(getActivity());
            adapter.setList(list);
        }
        distributionPresenter = new DistriGoodsPresenterImpl(getActivity(), this);

        //动态注册广播
        searchRefreshBroadcast = new SearchRefreshBroadcast();
        filter = new IntentFilter();
        filter.addAction("com.mitevel.store.distribution.nopay.search");
        // Registered on the host activity; onDestroy unregisters this same receiver, so the two
        // calls must stay paired.
        getActivity().registerReceiver(searchRefreshBroadcast, filter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_commission, null);
        initViewById();
        isInit = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // The view check keeps a call made before onCreateView from loading.
        if (isInit && isVisible && view != null) {
            getData();
        }
    }

    @Override
    protected void initViewById() {
        // is_pay comes from the fragment arguments; without arguments it stays null until a search
        // broadcast sets it.
        bundle = getArguments();
        if(bundle!=null){
            is_pay = bundle.getString("is_pay");
        }

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        loadMoreListview = (LoadMoreListview) view.findViewById(R.id.commission_lv);
        loadMoreListview.setOnLoadListener(this);
        loadMoreListview.setOnItemClickListener(onItemClickListener);
        loadMoreListview.setAdapter(adapter);

    }

    @Override
    protected void initTitle() {

    }


    public void getData() {
        // Clearing isInit first makes later lazyLoad calls, such as the one from onResume, skip
        // this first-page load.
        if (isInit) {
            isInit = false;
            refreshType = HEAD;
            page = 1;
            distributionPresenter.getDistributionList(page, is_pay, keyword);
        }
    }


    @Override
    public void setDistriGoodList(List<DistributionGood> distributionGoodList, String msg) {
        switch (refreshType) {
            // HEAD drops the old rows and stops the pull-to-refresh spinner; FOOT calls
            // onLoadMoreNodata on the list view.
            case 0:
                list.clear();
                refreshLayout.setRefreshing(false);
                break;
            case 1:
                loadMoreListview.onLoadMoreNodata();
                break;
        }
        // A non-empty result is appended (HEAD has cleared the list). An empty result only shows
        // msg.
        if (distributionGoodList != null && distributionGoodList.size() > 0) {
            list.addAll(distributionGoodList);
            adapter.setList(list);
        } else {
            ToastUtils.showMessage(msg);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        refreshType = HEAD;
        page = 1;
        // Pull-to-refresh clears the search keyword, so it reloads page 1 without that filter but
        // keeps is_pay.
        keyword = "";
        distributionPresenter.getDistributionList(page, is_pay, keyword);
    }

    @Override
    public void onLoadMore() {
        refreshType = FOOT;
        // The keyword and is_pay of the last search still apply to each later page.
        page++;
        distributionPresenter.getDistributionList(page, is_pay, keyword);
    }

    /**
     * item点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            bundle = new Bundle();
            // position indexes straight into list, and the bundle field is replaced by one
            // carrying the tapped item's id.
            bundle.putString("id", list.get(position).id);
            startActivity(DistriGoodsDetailActivity.class, bundle);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NoPayDistributionFragment");
        lazyLoad();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoPayDistributionFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(searchRefreshBroadcast);
    }

    /**
     * 搜索请求广播
     */
    private class SearchRefreshBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The extras replace is_pay and keyword; a missing extra sets the field to null.
            is_pay = intent.getStringExtra("is_pay");
            keyword = intent.getStringExtra("kw");
            if (!StringUtils.isEmpty(action)) {
                if (action.equals("com.mitevel.store.distribution.nopay.search")) {
                    refreshType = HEAD;
                    // The assignment inside the call resets the field and passes 1, so later
                    // load-mores continue from page 2.
                    distributionPresenter.getDistributionList(page = 1, is_pay, keyword);
                }
            }
        }
    }

}
