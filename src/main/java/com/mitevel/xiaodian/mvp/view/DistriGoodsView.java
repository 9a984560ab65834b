/*
 * Receives a batch of distribution orders together with a message.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.DistributionGood;

import java.util.List;

/**
 * 分销订单列表
 */
public interface DistriGoodsView {
    void setDistriGoodList(List<DistributionGood> distributionGoodList, String msg);
}
