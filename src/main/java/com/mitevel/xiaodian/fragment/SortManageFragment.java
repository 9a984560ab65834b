package com.mitevel.xiaodian.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevel.xiaodian.base.BaseFragment;
import com.mitevel.xiaodian.vpitem.FenLeiManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 分类管理 tab of the goods management: hosts the category page FenLeiManager (categories with
 * their goods counts). It reloads whenever the tab is shown or the screen comes back, e.g. from
 * SortManagerActivity.
 */
public class SortManageFragment extends BaseFragment {

    private FenLeiManager fenLeiManager;
    private boolean isPrepared = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initViewById();
        isPrepared = true;
        return fenLeiManager.view;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || !isResumed()) {
            return;
        }
        fenLeiManager.setData();
    }

    @Override
    protected void initViewById() {
        fenLeiManager = new FenLeiManager(getActivity());
    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        lazyLoad();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
