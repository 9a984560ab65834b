/*
 * Shows the market tab as a three-column grid of tiles loaded from the marketing presenter.
 * onCreateView sets isPrepared before binding the views because initViewById ends by calling
 * lazyLoad. lazyLoad requests the grid data only once the fragment is also visible.
 * setMarketGridData then refills the list in place, and tapping a tile opens a screen for
 * positions 0 and 3 only.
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

import com.mitevel.xiaodian.activity.MarketingCampaignActivity;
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
 * 市场
 */

public class MarketFragment extends BaseFragment implements MarketingView, MyHomeRecyclerAdapter.RecyclerViewListener {
    private View view;
    private boolean isPrepared;
    private MarketingPresenter presenter;
    private RecyclerView recyclerView;
    private GridLayoutManager manager;
    private MyHomeRecyclerAdapter adapter;
    /**
     * Handed to the adapter once in onCreate and afterwards only cleared and refilled.
     */
    private List<HomeGridData> homeGridDataList = new ArrayList<HomeGridData>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Must come before initViewById, whose closing lazyLoad call checks this flag.
        isPrepared = true;
        initViewById();
        return view;
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible) {
            presenter.getMarketGridData();
        }
    }

    @Override
    protected void initViewById() {
        recyclerView = (RecyclerView) view.findViewById(R.id.grid_recyc);
        recyclerView.hasFixedSize();
        manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setRecyclerViewListener(this);
        // Runs last so the adapter and click listener are attached before any data can arrive.
        lazyLoad();
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void setMarketGridData(List<HomeGridData> data) {
        // A null list keeps the current tiles; the adapter is refreshed either way.
        if (data != null) {
            homeGridDataList.clear();
            homeGridDataList.addAll(data);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Left empty: this tab shows only the market grid.
     */
    @Override
    public void setReportGridData(List<HomeGridData> data) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Only tiles 0 (cloud mall) and 3 (marketing campaigns) open a screen; taps on other
        // positions are ignored.
        switch (position) {
            case 0:
                //云仓
                startActivity(CloudMallActivity.class);
                break;
            case 3:
                //营销活动
                startActivity(MarketingCampaignActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
