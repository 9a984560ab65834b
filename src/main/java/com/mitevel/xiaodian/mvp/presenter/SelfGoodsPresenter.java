/*
 * Presenter contract for own goods. Screens call these methods with plain arguments and no view,
 * because the implementation supplies the view it was built with, and results arrive through
 * SelfGoodsView callbacks. The parameter lists match SelfGoodsModel's, minus the view argument.
 */
package com.mitevel.xiaodian.mvp.presenter;

/**
 * 自营商品
 */

public interface SelfGoodsPresenter {

    /**
     * page selects one page of the list for the given status and keyword.
     */
    void getSelfGoodsList(int status, int page, String keyword);

    void getSelfGoodsRecommend(String goods_id, int is_recommend);

    void getInventoryWarningValue();

    void setInventoryWarningValue(int store_storage_alarm);

    void getSelfGoodsData(String goods_id);

    void getEditSelfGoodsData(String goods_id, String name, String sell_price, String store_nums,
                              String lunimg, String content, String ximg, String category_id,
                              String seller_pid, String seller_cid, String unit, String supplier_name,
                              String spec_shop, String code_shop, String goods_number, String cost_price,
                              String market_price);

    void getAddSelfGoodsData(String name, String sell_price, String store_nums, String lunimg,
                             String content, String ximg, String category_id,
                             String seller_pid, String seller_cid, String unit, String supplier_name,
                             String spec_shop, String code_shop, String goods_number,
                             String cost_price, String market_price);
}
