package com.mitevel.xiaodian.mvp.presenter;

/**
 * 店铺信息
 */

public interface ShopInfoPresenter {

    /**
     * 获取店铺信息
     */
    void getShopInfoData();

    /**
     * 提交店铺信息
     *
     * @param shopName
     * @param shopAddress
     * @param contactMobile
     * @param shopArea
     * @param companyName
     */
    void saveShopInfo(String shopName, String shopAddress, String contactMobile,
                      String shopArea, String companyName);
}
