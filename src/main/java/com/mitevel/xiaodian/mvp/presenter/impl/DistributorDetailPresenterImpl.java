/*
 * Forwards detail and status-update calls to a DistributorDetailModelImpl created in the
 * constructor. Each call appends the stored view, the only route back since both methods return
 * void.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.DistributorDetailModel;
import com.mitevel.xiaodian.mvp.model.impl.DistributorDetailModelImpl;
import com.mitevel.xiaodian.mvp.presenter.DistributorDetailPresenter;
import com.mitevel.xiaodian.mvp.view.DistributorDetailView;

/**
 * <p>Description  : DistributorDetailPresenterImpl.java.<br/>
 */

public class DistributorDetailPresenterImpl implements DistributorDetailPresenter {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private DistributorDetailView distributorDetailView;
    private DistributorDetailModel distributorDetailModel;

    public DistributorDetailPresenterImpl(Context context, DistributorDetailView distributorDetailView) {
        this.mContext = context;
        this.distributorDetailView = distributorDetailView;
        this.distributorDetailModel = new DistributorDetailModelImpl(this.mContext);

    }

    @Override
    public void getDistributorDetail(String is_flush, String is_pay, int distributer, String kw) {
        // Here is_flush is a String, while other presenters take it as an int; it passes through
        // as given.
        distributorDetailModel.loadDistributorDetail(is_flush, is_pay, distributer, kw, distributorDetailView);
    }

    @Override
    public void updateStatus(String id, int is_pay) {
        distributorDetailModel.updateStatus(id, is_pay, distributorDetailView);
    }
}
