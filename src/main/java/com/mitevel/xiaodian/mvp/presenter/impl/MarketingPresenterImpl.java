/*
 * Forwards two grid-data loads to a MarketingModelImpl built in the constructor, each passing only
 * the stored view.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.MarketingModel;
import com.mitevel.xiaodian.mvp.model.impl.MarketingModelImpl;
import com.mitevel.xiaodian.mvp.presenter.MarketingPresenter;
import com.mitevel.xiaodian.mvp.view.MarketingView;

/**
 * <p>Description  : MarketingPresenterImpl.java.<br/>
 */

public class MarketingPresenterImpl implements MarketingPresenter {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private MarketingView view;
    private MarketingModel model;

    public MarketingPresenterImpl(Context context, MarketingView view) {
        this.mContext = context;
        this.view = view;
        this.model = new MarketingModelImpl(this.mContext);

    }

    @Override
    public void getMarketGridData() {
        // Market and report grids use separate model methods, and nothing here orders the two
        // calls.
        model.loadMarketGridData(view);
    }

    @Override
    public void getReportGridData() {
        model.loadReportGridData(view);
    }

}
