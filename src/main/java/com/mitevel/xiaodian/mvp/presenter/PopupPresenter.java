package com.mitevel.xiaodian.mvp.presenter;

/**
 * <p>Description  : PopupPresenter.java.<br/>
 */

public interface PopupPresenter {

    /*
    *所属行业--平台类目
    * */
    void getBelongIndustry();

    /*
    *位置获取
    * */
    void getLocationAddress(String address);

    /*
    *获取省份
    * */
    void getProvince();

    /*
    *获取城市
    * */
    void getCity(String value);

    /*
    *获取行业数据-入驻
    * */
    void getImportIndustry();


    /*
    *获取售后退货数据
    * */
    void getSaleReturnData();


    /*
    *获取售后退款数据
    * */
    void getRefundReturnData();

    /*
    *获取延保类数据
    * */
    void getDelayData();

    /*
   *获取物流公司
   * */
    void getLogisticsCompany();

    /*
      *获取商城类目
      * */
    void getMallCategory();

    /*
         *获取自有店铺
         * */
    void getShopCategory();

}
