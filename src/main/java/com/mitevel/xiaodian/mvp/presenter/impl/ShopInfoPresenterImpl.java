/*
 * Passes shop-info load and save requests to a ShopInfoModelImpl it creates from the given
 * context. The view supplied at construction receives both results.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.ShopInfoModel;
import com.mitevel.xiaodian.mvp.model.impl.ShopInfoModelImpl;
import com.mitevel.xiaodian.mvp.presenter.ShopInfoPresenter;
import com.mitevel.xiaodian.mvp.view.ShopInfoView;

/**
 * 店铺信息
 */

public class ShopInfoPresenterImpl implements ShopInfoPresenter {

    private Context mContext;
    private ShopInfoView view;
    private ShopInfoModel model;

    public ShopInfoPresenterImpl(Context context, ShopInfoView view) {
        this.mContext = context;
        this.view = view;
        this.model = new ShopInfoModelImpl(this.mContext);

    }

    @Override
    public void getShopInfoData() {
        model.loadShopInfo(view);
    }

    @Override
    public void saveShopInfo(String provinceId, String cityId, String group_id, String shopIcon,
                             String shopImageMap) {
        // All five values go to the model unchanged and in the same order, together with the
        // stored view.
        model.saveShopInfo(provinceId, cityId, group_id, shopIcon, shopImageMap, view);
    }

}
