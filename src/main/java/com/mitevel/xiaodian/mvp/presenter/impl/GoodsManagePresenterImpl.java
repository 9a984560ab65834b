/*
 * Forwards goods-management calls to a GoodsManageModelImpl created in the constructor, appending
 * the stored view to each so the model can report results; every method returns void and
 * transforms nothing.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.GoodsManageModel;
import com.mitevel.xiaodian.mvp.model.impl.GoodsManageModelImpl;
import com.mitevel.xiaodian.mvp.presenter.GoodsManagePresenter;
import com.mitevel.xiaodian.mvp.view.GoodsManageView;

/**
 * <p>Description  : GoodsManagePresenterImpl.java.<br/>
 */

public class GoodsManagePresenterImpl implements GoodsManagePresenter {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private GoodsManageView view;
    private GoodsManageModel model;

    public GoodsManagePresenterImpl(Context context, GoodsManageView view) {
        this.mContext = context;
        this.view = view;
        this.model = new GoodsManageModelImpl(this.mContext);

    }

    @Override
    public void getGoodsManageTitle() {
        model.loadGoodsManageTitle(view);
    }

    @Override
    public void getCloudGoodsList(int is_flush) {
        model.loadCloudGoodsList(is_flush, view);
    }

    @Override
    public void getCloudGoodsOperation(String id, int type) {
        // The interface names these goods_id and value; here they are id and type, forwarded in
        // that order.
        model.loadCloudGoodsOperation(id, type, view);
    }

    @Override
    public void isImportFormat() {
        // Takes no id, unlike getImportFormat below.
        model.isImportFormat(view);
    }

    @Override
    public void getImportFormat(String id) {
        model.loadImportFormat(id, view);
    }

}
