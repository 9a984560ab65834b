/*
 * Lists distributor records page by page through a DistributorDetailPresenter, reloading page 1 on
 * pull-to-refresh and fetching the next page when the list end is reached. refreshType is set
 * before each request and decides in setDistributorDetail whether the reply replaces or extends
 * the list. The yes and no row buttons write is_pay on the row, redraw it and send the change with
 * presenter.updateStatus. When that answers, setUpdateStatus raises the static isInit of this
 * class and of NoPayDistributorDesFragment so both lists load page 1 on their next lazyLoad.
 * Search broadcasts for this class's action replace the filters and reload page 1.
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

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.adapter.DistributorDetailAdapter;
import com.mitevel.xiaodian.base.BaseFragment;
import com.mitevel.xiaodian.bean.Distributor;
import com.mitevel.xiaodian.mvp.presenter.DistributorDetailPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.DistributorDetailPresenterImpl;
import com.mitevel.xiaodian.mvp.view.DistributorDetailView;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.widget.view.LoadMoreListview;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PayDistributorDesFragment extends BaseFragment implements DistributorDetailView, SwipeRefreshLayout.OnRefreshListener, LoadMoreListview.OnLoadMoreListener, DistributorDetailAdapter.YesClickCallBack,DistributorDetailAdapter.NoClickCallBack {
    private View view;
    private Bundle bundle;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListview loadMoreListview;
    private DistributorDetailAdapter adapter;
    private static final int HEAD = 0;
    private static final int FOOT = 1;
    private int page = 1;
    /**
     * Filters sent with every request: set from the arguments, replaced by search broadcasts, and
     * query emptied on pull-to-refresh.
     */
    private String distributer_id, is_pay, query;
    private DistributorDetailPresenter presenter;
    private List<Distributor> list = new ArrayList<>();
    /**
     * Holds HEAD or FOOT for the pending reply; -1 before the first request, which
     * setDistributorDetail treats as neither.
     */
    private int refreshType = -1;
    private boolean isLoadMore = true;
    private SearchRefreshBroadcast searchRefreshBroadcast;
    private IntentFilter filter;
    /**
     * Shared across all instances of this class; getData loads only while it is true and sets it
     * false as it starts.
     */
    public static boolean isInit;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list object handed to the adapter here is the one later cleared and appended to, so
        // it must not be replaced.
        if (adapter == null) {
            adapter = new DistributorDetailAdapter(getActivity());
            adapter.setList(list);
        }
        presenter = new DistributorDetailPresenterImpl(getActivity(), this);

        searchRefreshBroadcast = new SearchRefreshBroadcast();
        filter = new IntentFilter();
        filter.addAction("com.mitevel.store.distributor.pay.search");
        // Unregistered in onDestroy; both calls use the hosting activity.
        getActivity().registerReceiver(searchRefreshBroadcast, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayDistributorDesFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayDistributorDesFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_distributor_detail, null);
        initViewById();
        // Each new view raises the flag, so lazyLoad fetches page 1 right away if the fragment is
        // already visible.
        isInit = true;
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // All three checks must hold: a pending load, visibility from BaseFragment, and an
        // inflated view.
        if (isInit && isVisible && view != null) {
            getData();
        }
    }

    @Override
    protected void initViewById() {
        bundle = getArguments();
        if (bundle != null) {
            distributer_id = bundle.getString("distributer_id");
            is_pay = bundle.getString("is_pay");
            query = bundle.getString("kw");
        }
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        loadMoreListview = (LoadMoreListview) view.findViewById(R.id.distributor_detail_lv);
        loadMoreListview.setOnLoadListener(this);
        loadMoreListview.setAdapter(adapter);
    }

    @Override
    protected void initTitle() {

    }

    public void getData() {
        if (isInit) {
            isInit = false;
            page = 1;
            refreshType = HEAD;
            presenter.getDistributorDetail(distributer_id, is_pay, page, query);
        }
    }

    @Override
    public void setDistributorDetail(List<Distributor> dlist, String msg) {
        // HEAD clears the old rows and stops the spinner; FOOT ends the footer's loading state.
        switch (refreshType) {
            case HEAD:
                list.clear();
                refreshLayout.setRefreshing(false);
                break;
            case FOOT:
                loadMoreListview.onLoadMoreNodata();
                break;
        }
        // Only a non-empty reply is appended; otherwise the server message is shown and the rows
        // stay, e.g. an empty page 4 keeps the rows of pages 1 to 3.
        if (dlist != null && dlist.size() > 0) {
            list.addAll(dlist);
            // The yes/no callbacks are wired only after some rows exist.
            adapter.setYesClickCallBack(this);
            adapter.setNoClickCallBack(this);
        } else {
            ToastUtils.showMessage(msg);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        refreshType = HEAD;
        page = 1;
        // Emptying query means pull-to-refresh always reloads without the last search term.
        query = "";
        presenter.getDistributorDetail(distributer_id, is_pay, page, query);
    }

    @Override
    public void onLoadMore() {
        refreshType = FOOT;
        // Incremented before the request, so the third load-more after a refresh asks for page 4.
        page += 1;
        presenter.getDistributorDetail(distributer_id, is_pay, page, query);
    }

    @Override
    public void noClick(int position) {
        //接口id 状态1支付0未支付
        list.get(position).is_pay = 0;
        // Local state and the redraw happen before the server answers, so the row shows the new
        // status at once.
        presenter.updateStatus(list.get(position).id, 0);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void yesClick(int position) {
        //接口id 状态1支付0未支付
        list.get(position).is_pay = 1;
        presenter.updateStatus(list.get(position).id, 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUpdateStatus(String msg) {
        isInit = true;
        // Flags the unpaid list too, since the row moved out of it; both reload when their
        // lazyLoad next runs.
        NoPayDistributorDesFragment.isInit = true;
        ToastUtils.showMessage(msg);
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
            // The filters are overwritten even before the action is checked; an absent extra sets
            // its field to null.
            distributer_id = intent.getStringExtra("distributer_id");
            is_pay = intent.getStringExtra("is_pay");
            query = intent.getStringExtra("kw");

            if (!StringUtils.isEmpty(action) && action.equals("com.mitevel.store.distributor.pay.search")) {
                refreshType = HEAD;
                // Writes 1 into the page field as it passes it, so paging restarts from this first
                // page.
                presenter.getDistributorDetail(distributer_id, is_pay, page = 1, query);
            }
        }
    }
}
