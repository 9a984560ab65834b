/*
 * Forwards the distribution list request to a DistriGoodsModelImpl built in the constructor,
 * adding the stored view as the route for results.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.DistriGoodsModel;
import com.mitevel.xiaodian.mvp.model.impl.DistriGoodsModelImpl;
import com.mitevel.xiaodian.mvp.presenter.DistriGoodsPresenter;
import com.mitevel.xiaodian.mvp.view.DistriGoodsView;

/**
 * <p>Description  : DistriGoodsPresenterImpl.java.<br/>
 */

public class DistriGoodsPresenterImpl implements DistriGoodsPresenter {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private DistriGoodsView distributionView;
    private DistriGoodsModel distributionModel;

    public DistriGoodsPresenterImpl(Context context, DistriGoodsView distributionView) {
        this.mContext = context;
        this.distributionView = distributionView;
        this.distributionModel = new DistriGoodsModelImpl(this.mContext);

    }

    @Override
    public void getDistributionList(int is_flush, String is_pay, String kw) {
        // is_flush, is_pay and kw pass through unchanged and in the same order.
        distributionModel.loadDistribution(is_flush, is_pay, kw, distributionView);
    }

}
