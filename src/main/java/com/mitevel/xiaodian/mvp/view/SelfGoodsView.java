/*
 * Receives every own-goods result as data plus a success flag and a server message, so an
 * implementation can branch on isSuccess and show msg in either case.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.GoodData;

import java.util.List;

/**
 * 自营商品
 */
public interface SelfGoodsView {
    void setSelfGoodsNum(GoodData goodData, boolean isSuccess, String msg);

    void setSelfGoodsList(List<GoodData> goodDataList, boolean isSuccess, String msg);

    void setSelfGoodsRecommend(boolean isSuccess, String msg);

    void setSelfGoodsOperation(boolean isSuccess, String msg);

    /**
     * Despite the get prefix, this is a callback that delivers the stock-warning threshold.
     */
    void getInventoryWarningValue(int warningValue, boolean isSuccess, String msg);

    void setInventoryWarningValue(boolean isSuccess, String msg);

    void setSelfGoodsData(GoodData goodData, boolean isSuccess, String msg);

    void setEditSelfGoodsData(boolean isSuccess, String msg);

    void setAddSelfGoodsData(boolean isSuccess, String msg);
}
