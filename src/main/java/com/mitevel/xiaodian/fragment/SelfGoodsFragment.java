package com.mitevel.xiaodian.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitevel.xiaodian.base.BaseFragment;
import com.mitevel.xiaodian.vpitem.MyShop;
import com.umeng.analytics.MobclickAgent;

/**
 * 自营商品 tab of the goods management: hosts the own-goods page MyShop (on shelf, off shelf and
 * low stock lists with their counts), which loads once the tab is first shown.
 */
public class SelfGoodsFragment extends BaseFragment {

    private MyShop myShop;
    private boolean isPrepared = false;
    private boolean isLoaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initViewById();
        isPrepared = true;
        isLoaded = false;
        lazyLoad();
        return myShop.view;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || isLoaded) {
            return;
        }
        isLoaded = true;
        myShop.setData();
    }

    @Override
    protected void initViewById() {
        myShop = new MyShop(getActivity());
    }

    @Override
    protected void initTitle() {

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
