/*
 * Receives a distribution order's detail, and the message sent after its payment status changes.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.DistributionGood;

/**
 * 分销订单详情
 */
public interface DistriGoodsDetailView {
    void setDistriGoodsDetail(DistributionGood distriGood);

    void setUpdateStatus(String msg);
}
