/*
 * Base for popups filled with server data. The constructor wires a PopupPresenterImpl to this
 * popup as its PopupView, and every callback is an empty default. A subclass asks presenter for
 * the data it needs and overrides only the matching callback. Any callback it does not override
 * discards its data.
 */
package com.mitevel.xiaodian.popupwindow;

import android.app.Activity;

import com.mitevel.xiaodian.bean.AddressDatas;
import com.mitevel.xiaodian.bean.DelayData;
import com.mitevel.xiaodian.bean.IndustryData;
import com.mitevel.xiaodian.bean.LocationAddress;
import com.mitevel.xiaodian.bean.LogisticsCompany;
import com.mitevel.xiaodian.bean.MallCategoryData;
import com.mitevel.xiaodian.bean.ReturnData;
import com.mitevel.xiaodian.bean.ShopCategoryData;
import com.mitevel.xiaodian.mvp.presenter.PopupPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.PopupPresenterImpl;
import com.mitevel.xiaodian.mvp.view.PopupView;

import java.util.List;

/**
 * Popup that lists server data: it loads through PopupPresenter and overrides the PopupView
 * callback of the data it shows.
 */
public abstract class BaseDataPopupWindow extends BasePopupWindow implements PopupView {

    /**
     * Protected so that subclasses can trigger loads; the presenter holds this popup as its view,
     * so results come back to these callbacks.
     */
    protected PopupPresenter presenter;

    public BaseDataPopupWindow(Activity activity, int layoutId) {
        super(activity, layoutId);
        presenter = new PopupPresenterImpl(activity, this);
    }

    /**
     * Empty default; a subclass overrides it to receive the data, otherwise the data is ignored.
     */
    @Override
    public void setBlongIndustry(List<IndustryData> list) {

    }

    @Override
    public void getLocationAddress(LocationAddress locationAddress) {

    }

    @Override
    public void setProvince(List<AddressDatas> list) {

    }

    @Override
    public void setCity(List<AddressDatas> list) {

    }

    @Override
    public void setImportIndustry(List<IndustryData> list) {

    }

    @Override
    public void setSaleReturn(List<ReturnData> list) {

    }

    @Override
    public void setRefundReturn(List<ReturnData> list) {

    }

    @Override
    public void setDelay(List<DelayData> list) {

    }

    @Override
    public void setLogisticsCompany(List<LogisticsCompany> list) {

    }

    @Override
    public void setMallCategory(List<MallCategoryData> list) {

    }

    @Override
    public void setShopCategory(List<ShopCategoryData> list) {

    }
}
