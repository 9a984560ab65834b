/*
 * Declares the operations behind the own-goods screens. Each method takes the SelfGoodsView that
 * should receive its outcome, so results come back through that view's callbacks rather than as
 * return values. Counts, paged lists, recommendation flags, batch operations, the stock-warning
 * threshold, single-item detail, edit and add all follow this pattern.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.SelfGoodsView;

public interface SelfGoodsModel {
    void loadSelfGoodsNum(SelfGoodsView selfGoodsView);

    void loadSelfGoodsList(int status, int page, String keyword, SelfGoodsView selfGoodsView);

    void loadSelfGoodsRecommend(String goods_id, int is_recommend, SelfGoodsView selfGoodsView);

    /**
     * goodsIdString carries the goods ids as a single string, and they are handled together under
     * the given status.
     */
    void loadSelfGoodsOperation(String goodsIdString, int status, SelfGoodsView selfGoodsView);

    void getInventoryWarningValue(SelfGoodsView selfGoodsView);

    void setInventoryWarningValue(int store_storage_alarm, SelfGoodsView selfGoodsView);

    void loadSelfGoodsData(String goods_id, SelfGoodsView selfGoodsView);

    /**
     * Edit takes goods_id first, then the same fields in the same order as add, so keep both
     * signatures in step.
     */
    void loadEditSelfGoodsData(String goods_id, String name, String sell_price, String store_nums,
                               String lunimg, String content, String ximg, String category_id,
                               String seller_pid, String seller_cid, String unit, String supplier_name,
                               String spec_shop, String code_shop, String goods_number, String cost_price,
                               String market_price, SelfGoodsView selfGoodsView);

    void loadAddSelfGoodsData(String name, String sell_price, String store_nums, String lunimg,
                              String content, String ximg, String category_id,
                              String seller_pid, String seller_cid, String unit, String supplier_name,
                              String spec_shop, String code_shop, String goods_number,
                              String cost_price, String market_price, SelfGoodsView selfGoodsView);
}
