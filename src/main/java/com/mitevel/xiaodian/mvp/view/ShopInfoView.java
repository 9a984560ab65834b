/*
 * Receives shop information, and the message returned after saving it.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.ShopInfoData;

/**
 * 店铺信息
 */
public interface ShopInfoView {
    void setShopInfo(ShopInfoData shopInfoData);

    void saveShopInfo(String msg);
}
