/*
 * Forwards the distributor data request to a DistrobutorModelImpl built in the constructor,
 * passing the stored view so results can reach it.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.DistrobutorModel;
import com.mitevel.xiaodian.mvp.model.impl.DistrobutorModelImpl;
import com.mitevel.xiaodian.mvp.presenter.DistrobutorPresent;
import com.mitevel.xiaodian.mvp.view.DistributorView;

/**
 * <p>Description  : DistrobutorPresentImpl.java.<br/>
 */

public class DistrobutorPresentImpl implements DistrobutorPresent {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private DistributorView distributorView;
    private DistrobutorModel distributorModel;

    public DistrobutorPresentImpl(Context context, DistributorView distributorView) {
        this.mContext = context;
        this.distributorView = distributorView;
        this.distributorModel = new DistrobutorModelImpl(this.mContext);
    }

    @Override
    public void getDistributorData(int is_flush, String kw) {
        // The int is_flush and kw go through unchanged, followed by the view.
        distributorModel.loadDistributorData(is_flush, kw, distributorView);
    }
}
