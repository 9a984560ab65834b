/*
 * Contract for the option lists behind pop-up pickers: sale-return and refund-return data,
 * industries, shop and mall categories, provinces and the cities of one province, logistics
 * companies, delay data and import industries, plus an address lookup for a place name.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.PopupView;

public interface PopupModel {
    void loadSaleReturnData(PopupView popData);

    void loadRefundReturnData(PopupView popData);

    void loadBelongIndustry(PopupView popData);

    void loadShopCategory(PopupView popData);

    void loadMallCategory(PopupView popupData);

    void loadProvince(PopupView popupView);

    void loadCity(String provinceId, PopupView popupView);

    void loadLogisticsCompany(PopupView popupView);

    void loadDelayData(PopupView popData);

    void loadImportIndustry(PopupView popData);

    void getLocationAddress(String placeName, PopupView popupView);
}
