/*
 * Forwards item detail and status-update calls to a DistriGoodsDetailModelImpl it creates, passing
 * the stored view on each call since both methods return void.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.DistriGoodsDetailModel;
import com.mitevel.xiaodian.mvp.model.impl.DistriGoodsDetailModelImpl;
import com.mitevel.xiaodian.mvp.presenter.DistriGoodsDetailPresent;
import com.mitevel.xiaodian.mvp.view.DistriGoodsDetailView;

public class DistriGoodsDetailPresentImpl implements DistriGoodsDetailPresent {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private DistriGoodsDetailView distriGoodsDetailView;
    private DistriGoodsDetailModel distriGoodsDetailModel;

    public DistriGoodsDetailPresentImpl(Context context, DistriGoodsDetailView distriGoodsDetailView) {
        this.mContext = context;
        this.distriGoodsDetailView = distriGoodsDetailView;
        this.distriGoodsDetailModel = new DistriGoodsDetailModelImpl(this.mContext);

    }

    @Override
    public void getDistriGoodsDetail(String item_id) {
        distriGoodsDetailModel.loadDistriGoodsDetail(item_id, distriGoodsDetailView);
    }

    /**
     * The first parameter is named id here but distributer in the interface; Java matches
     * overrides by type, so the names need not agree.
     */
    @Override
    public void updateStatus(String id, int is_pay) {
        distriGoodsDetailModel.updateStatus(id, is_pay, distriGoodsDetailView);
    }
}
