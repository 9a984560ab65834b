/*
 * Forwards eleven data requests to a PopupModelImpl built in the constructor. Each method maps to
 * exactly one model method and appends the stored view, the only route back since all return void;
 * only getLocationAddress and getCity take an argument.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.PopupModel;
import com.mitevel.xiaodian.mvp.model.impl.PopupModelImpl;
import com.mitevel.xiaodian.mvp.presenter.PopupPresenter;
import com.mitevel.xiaodian.mvp.view.PopupView;

/**
 * <p>Description  : PopupPresenterImpl.java.<br/>
 */

public class PopupPresenterImpl implements PopupPresenter {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private PopupView view;
    private PopupModel model;

    public PopupPresenterImpl(Context context, PopupView view) {
        this.mContext = context;
        this.view = view;
        this.model = new PopupModelImpl(this.mContext);

    }

    @Override
    public void getBelongIndustry() {
        model.loadBelongIndustry(view);
    }

    @Override
    public void getLocationAddress(String address) {
        // The only call whose model method keeps the get prefix instead of load.
        model.getLocationAddress(address, view);
    }

    @Override
    public void getProvince() {
        model.loadProvince(view);
    }

    @Override
    public void getCity(String value) {
        // value goes through unchanged; no null or empty check happens here.
        model.loadCity(value, view);
    }

    @Override
    public void getImportIndustry() {
        model.loadImportIndustry(view);
    }

    @Override
    public void getSaleReturnData() {
        model.loadSaleReturnData(view);
    }

    @Override
    public void getRefundReturnData() {
        model.loadRefundReturnData(view);
    }

    @Override
    public void getDelayData() {
        model.loadDelayData(view);
    }

    @Override
    public void getLogisticsCompany() {
        model.loadLogisticsCompany(view);
    }

    @Override
    public void getMallCategory() {
        model.loadMallCategory(view);
    }

    @Override
    public void getShopCategory() {
        // Mall and shop categories use separate model methods.
        model.loadShopCategory(view);
    }

}
