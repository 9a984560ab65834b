/*
 * Declares a lookup by item_id and an is_pay status update.
 */
package com.mitevel.xiaodian.mvp.presenter;

public interface DistriGoodsDetailPresent {

    void getDistriGoodsDetail(String item_id);

    void updateStatus(String distributer, int is_pay);

}
