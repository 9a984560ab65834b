/*
 * Forwards each own-goods request to a SelfGoodsModelImpl built from the same context, appending
 * the view given at construction so every model result reaches that one view. The presenter keeps
 * no state beyond its three fields and checks or transforms no argument, so ids, prices and paging
 * values reach the model exactly as passed.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.SelfGoodsModel;
import com.mitevel.xiaodian.mvp.model.impl.SelfGoodsModelImpl;
import com.mitevel.xiaodian.mvp.presenter.SelfGoodsPresenter;
import com.mitevel.xiaodian.mvp.view.SelfGoodsView;

/**
 * <p>Description  : SelfGoodsPresenterImpl.java.<br/>
 */

public class SelfGoodsPresenterImpl implements SelfGoodsPresenter {

    /**
     * Used only in the constructor to build the model.
     */
    private Context mContext;
    /**
     * The single receiver of all results; it stays the same for the presenter's lifetime.
     */
    private SelfGoodsView view;
    private SelfGoodsModel model;

    public SelfGoodsPresenterImpl(Context context, SelfGoodsView view) {
        this.mContext = context;
        this.view = view;
        // The model is created here, so each presenter owns its own model instance, bound to the
        // same context.
        this.model = new SelfGoodsModelImpl(this.mContext);

    }

    @Override
    public void getSelfGoodsList(int status, int page, String keyword) {
        model.loadSelfGoodsList(status, page, keyword, view);
    }

    @Override
    public void getSelfGoodsRecommend(String goods_id, int is_recommend) {
        model.loadSelfGoodsRecommend(goods_id, is_recommend, view);
    }

    @Override
    public void getInventoryWarningValue() {
        model.getInventoryWarningValue(view);
    }

    @Override
    public void setInventoryWarningValue(int store_storage_alarm) {
        model.setInventoryWarningValue(store_storage_alarm, view);
    }

    @Override
    public void getSelfGoodsData(String goods_id) {
        model.loadSelfGoodsData(goods_id, view);
    }

    @Override
    public void getEditSelfGoodsData(String goods_id, String name, String sell_price, String store_nums,
                                     String lunimg, String content, String ximg, String category_id,
                                     String seller_pid, String seller_cid, String unit, String supplier_name,
                                     String spec_shop, String code_shop, String goods_number, String cost_price,
                                     String market_price) {
        // Arguments are forwarded by position. Because all of them are Strings, a swapped pair
        // still compiles, so keep the order aligned with SelfGoodsModel.loadEditSelfGoodsData.
        model.loadEditSelfGoodsData(goods_id, name, sell_price, store_nums, lunimg, content, ximg, category_id,
                seller_pid, seller_cid, unit, supplier_name, spec_shop, code_shop, goods_number, cost_price,
                market_price, view);
    }

    @Override
    public void getAddSelfGoodsData(String name, String sell_price, String store_nums, String lunimg,
                                    String content, String ximg, String category_id,
                                    String seller_pid, String seller_cid, String unit, String supplier_name,
                                    String spec_shop, String code_shop, String goods_number,
                                    String cost_price, String market_price) {
        // Same positional String forwarding as the edit call, without goods_id; the order must
        // match SelfGoodsModel.loadAddSelfGoodsData.
        model.loadAddSelfGoodsData(name, sell_price, store_nums, lunimg, content, ximg, category_id,
                seller_pid, seller_cid, unit, supplier_name, spec_shop, code_shop, goods_number,
                cost_price, market_price, view);
    }

}
