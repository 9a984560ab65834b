/*
 * Shows a three-column grid of report entries that MarketingPresenter.getReportGridData supplies
 * through setReportGridData. The adapter and presenter are made in onCreate, so they survive view
 * recreation. The adapter holds the same list instance that setReportGridData refills in place.
 * Only the first grid item reacts to clicks, opening CloudMallActivity.
 */
package com.mitevel.xiaodian.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.activity.CloudMallActivity;

import com.mitevel.xiaodian.adapter.MyHomeRecyclerAdapter;
import com.mitevel.xiaodian.base.BaseFragment;
import com.mitevel.xiaodian.bean.HomeGridData;
import com.mitevel.xiaodian.mvp.presenter.MarketingPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.MarketingPresenterImpl;
import com.mitevel.xiaodian.mvp.view.MarketingView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据报表
 */
public class ReportFromFragment extends BaseFragment implements MarketingView,MyHomeRecyclerAdapter.RecyclerViewListener {
    private View view;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    private MyHomeRecyclerAdapter adapter;
    private boolean isPrepared;
    /**
     * The adapter is given this exact list, so it must be changed in place; assigning a new list
     * would leave the adapter showing stale items.
     */
    private List<HomeGridData> homeGridDataList = new ArrayList<>();
    private MarketingPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps one adapter per fragment instance, so its list binding never changes.
        if (adapter == null) {
            adapter = new MyHomeRecyclerAdapter(getActivity());
            adapter.setList(homeGridDataList);
        }
        presenter = new MarketingPresenterImpl(getActivity(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_market, null);
        // Set before initViewById because that method ends by calling lazyLoad, which checks this
        // flag.
        isPrepared = true;
        initViewById();
        return view;
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible) {
            presenter.getReportGridData();
        }
    }

    @Override
    protected void initViewById() {
        recyclerView = (RecyclerView) view.findViewById(R.id.grid_recyc);
        recyclerView.hasFixedSize();
        // Grid with three columns per row.
        manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerViewListener(this);
        // Fetches report data right away if the page is already visible; otherwise lazyLoad waits
        // for a later call.
        lazyLoad();
    }

    @Override
    protected void initTitle() {

    }

    /**
     * Left empty: this page only takes the report grid.
     */
    @Override
    public void setMarketGridData(List<HomeGridData> data) {

    }

    @Override
    public void setReportGridData(List<HomeGridData> data) {
        if (data != null) {
            // Clearing and refilling keeps the adapter's list reference valid. Null data keeps the
            // old items, but the adapter is still notified.
            homeGridDataList.clear();
            homeGridDataList.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * item点击事件
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(View view, int position) {
        // Position 0, the first grid cell, opens CloudMallActivity; every other position is
        // ignored.
        switch (position) {
            case 0:
                startActivity(CloudMallActivity.class);
                break;
            default:
                break;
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
