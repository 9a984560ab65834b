/*
 * Contract for loading a distribution goods detail and updating an order's status, both reporting
 * to a view.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.DistriGoodsDetailView;

public interface DistriGoodsDetailModel {
    void loadDistriGoodsDetail(String goodId, DistriGoodsDetailView distriGoodsDetailView);

    void updateStatus(String orderId, int type, DistriGoodsDetailView distrDetailView);
}
