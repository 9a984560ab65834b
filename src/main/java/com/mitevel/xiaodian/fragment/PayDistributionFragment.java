/*
 * Shows a page-by-page list of distribution goods fetched through a DistriGoodsPresenter, filtered
 * by is_pay and an optional keyword. Pull-to-refresh reloads page 1 and reaching the list end asks
 * for the next page. refreshType tells setDistriGoodList whether the reply replaces or extends the
 * list. Tapping a row opens DistriGoodsDetailActivity with that good's id. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, takes new is_pay and keyword values and
 * reloads page 1.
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

public class PayDistributionFragment extends BaseFragment implements DistriGoodsView, SwipeRefreshLayout.OnRefreshListener, LoadMoreListview.OnLoadMoreListener {
    private View view;
    private Bundle bundle;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListview loadMoreListview;
    private DistributionGoodsAdapter adapter;
    private static final int HEAD = 0;
    private static final int FOOT = 1;
    /**
     * is_pay comes from the fragment arguments; keyword stays null until a search broadcast or
     * pull-to-refresh sets it.
     */
    private String is_pay, keyword;
    private List<DistributionGood> list = new ArrayList<>();
    private int refreshType = -1;
    private boolean isLoadMore;
    private int page = 1;
    private DistriGoodsPresenter distributionPresenter;
    private SearchRefreshBroadcast searchRefreshBroadcast;
    private IntentFilter filter;
    /**
     * Static and shared by every instance; true means a page-1 load is pending, and getData clears
     * it when it starts that load.
     */
    public static boolean isInit;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (adapter == null) {
            adapter = new DistributionGoodsAdapter(getActivity());
            adapter.setList(list);
        }
        distributionPresenter = new DistriGoodsPresenterImpl(getActivity(), this);

        searchRefreshBroadcast = new SearchRefreshBroadcast();
        filter = new IntentFilter();
        filter.addAction("com.mitevel.store.distribution.pay.search");
        // Paired with the unregisterReceiver call in onDestroy on the same activity.
        getActivity().registerReceiver(searchRefreshBroadcast, filter);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_commission, null);
        initViewById();
        // Raised on every view creation, so a rebuilt view loads again once it is visible.
        isInit = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // isVisible comes from BaseFragment; the view check keeps a call from onResume before any
        // view exists from fetching.
        if (isInit && isVisible && view != null) {
            getData();
        }
    }

    @Override
    protected void initViewById() {
        bundle = getArguments();
        if (bundle != null) {
            is_pay = bundle.getString("is_pay");
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        loadMoreListview = (LoadMoreListview) view.findViewById(R.id.commission_lv);
        loadMoreListview.setOnLoadListener(this);
        loadMoreListview.setOnItemClickListener(onItemClickListener);
        loadMoreListview.setAdapter(adapter);
    }

    //分销item跳转到分消商品详情页
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A new bundle carries only the tapped good's id; it replaces the bundle field that
            // held the arguments, which initViewById reads again through getArguments.
            bundle = new Bundle();
            bundle.putString("id", list.get(position).id);
            startActivity(DistriGoodsDetailActivity.class, bundle);
        }
    };

    @Override
    protected void initTitle() {

    }

    public void getData() {
        if (isInit) {
            // Clearing the flag first keeps onCreateView and onResume, which both call lazyLoad,
            // from sending two page-1 requests.
            isInit = false;
            refreshType = HEAD;
            page = 1;
            distributionPresenter.getDistributionList(page, is_pay, keyword);
        }
    }

    @Override
    public void setDistriGoodList(List<DistributionGood> dlist, String msg) {
        // HEAD replies clear the list and stop the refresh spinner; FOOT replies end the load-more
        // footer; the initial -1 does neither.
        switch (refreshType) {
            case HEAD:
                list.clear();
                refreshLayout.setRefreshing(false);
                break;
            case FOOT:
                loadMoreListview.onLoadMoreNodata();
                break;
        }
        // A null or empty reply leaves the rows as they are and shows msg instead.
        if (dlist != null && dlist.size() > 0) {
            list.addAll(dlist);
            // Hands the same list object back to the adapter after appending.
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
        // Pull-to-refresh drops the search keyword, so page 1 comes back unfiltered.
        keyword = "";
        distributionPresenter.getDistributionList(page, is_pay, keyword);
    }

    @Override
    public void onLoadMore() {
        refreshType = FOOT;
        // The page moves first, so after pages 1 and 2 the next request is page 3, whatever the
        // reply holds.
        page += 1;
        distributionPresenter.getDistributionList(page, is_pay, keyword);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayDistributionFragment");
        // Returning to the screen reloads only when isInit has been raised again and the fragment
        // is visible.
        lazyLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayDistributionFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(searchRefreshBroadcast);
    }

    private class SearchRefreshBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The extras overwrite the filters before the action check; a missing kw extra makes
            // keyword null.
            is_pay = intent.getStringExtra("is_pay");
            keyword = intent.getStringExtra("kw");

            if (!StringUtils.isEmpty(action) && action.equals("com.mitevel.store.distribution.pay.search")) {
                refreshType = HEAD;
                // page = 1 here both resets the field and passes 1, so a following load-more asks
                // for page 2.
                distributionPresenter.getDistributionList(page = 1, is_pay, keyword);
            }
        }
    }
}
