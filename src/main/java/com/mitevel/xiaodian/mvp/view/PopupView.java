/*
 * Data callbacks for popups. Each list type arrives through its own method, so an implementation
 * overrides only the callbacks it shows, as BaseDataPopupWindow's empty defaults allow.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.AddressDatas;
import com.mitevel.xiaodian.bean.DelayData;
import com.mitevel.xiaodian.bean.IndustryData;
import com.mitevel.xiaodian.bean.LocationAddress;
import com.mitevel.xiaodian.bean.LogisticsCompany;
import com.mitevel.xiaodian.bean.MallCategoryData;
import com.mitevel.xiaodian.bean.ReturnData;
import com.mitevel.xiaodian.bean.ShopCategoryData;

import java.util.List;

/**
 * PopupWindow所需数据
 */
public interface PopupView {
    void setBlongIndustry(List<IndustryData> list);

    /**
     * Despite the get prefix, this is a void callback that delivers a located address to the view.
     */
    void getLocationAddress(LocationAddress locationAddress);

    /**
     * Provinces and cities arrive through separate callbacks, so a city list can be delivered
     * after a province is chosen.
     */
    void setProvince(List<AddressDatas> list);

    void setCity(List<AddressDatas> list);

    void setImportIndustry(List<IndustryData> list);

    void setSaleReturn(List<ReturnData> list);

    void setRefundReturn(List<ReturnData> list);

    void setDelay(List<DelayData> list);

    void setLogisticsCompany(List<LogisticsCompany> list);

    void setMallCategory(List<MallCategoryData> list);

    void setShopCategory(List<ShopCategoryData> list);
}
