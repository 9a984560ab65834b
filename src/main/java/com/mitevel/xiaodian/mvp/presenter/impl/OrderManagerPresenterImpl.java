/*
 * Forwards two title loads to an OrderManagerModelImpl built in the constructor, each passing only
 * the stored view since both return void.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.OrderManagerModel;
import com.mitevel.xiaodian.mvp.model.impl.OrderManagerModelImpl;
import com.mitevel.xiaodian.mvp.presenter.OrderManagerPresenter;
import com.mitevel.xiaodian.mvp.view.OrderManagerView;

/**
 * <p>Description  : OrderManagerPresenterImpl.java.<br/>
 */

public class OrderManagerPresenterImpl implements OrderManagerPresenter {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private OrderManagerView view;
    private OrderManagerModel model;

    public OrderManagerPresenterImpl(Context context, OrderManagerView view) {
        this.mContext = context;
        this.view = view;
        this.model = new OrderManagerModelImpl(this.mContext);

    }

    @Override
    public void getOnlineOrderTitle() {
        // Each title load is a separate model call; neither depends on the other here.
        model.loadOnlineOrderTitle(view);
    }

    @Override
    public void getRefoundSaleTitle() {
        model.loadRefoundSaleTitle(view);
    }

}
