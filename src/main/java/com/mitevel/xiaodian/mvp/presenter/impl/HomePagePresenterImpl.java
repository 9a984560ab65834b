/*
 * Forwards three home page loads to a HomePageModelImpl built in the constructor, each with the
 * stored view as the only argument.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.HomePageModel;
import com.mitevel.xiaodian.mvp.model.impl.HomePageModelImpl;
import com.mitevel.xiaodian.mvp.presenter.HomePagePresenter;
import com.mitevel.xiaodian.mvp.view.HomePageView;

/**
 * <p>Description  : HomePagePresenterImpl.java.<br/>
 */

public class HomePagePresenterImpl implements HomePagePresenter {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private HomePageView view;
    private HomePageModel model;

    public HomePagePresenterImpl(Context context, HomePageView view) {
        this.mContext = context;
        this.view = view;
        this.model = new HomePageModelImpl(this.mContext);

    }

    @Override
    public void getNums() {
        // No ordering between the three loads is enforced here; each call is independent.
        model.loadNums(view);
    }

    @Override
    public void getBanner() {
        model.loadBanner(view);
    }

    @Override
    public void getGridData() {
        model.loadGridData(view);
    }

}
