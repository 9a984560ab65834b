/*
 * Declares two argument-free void calls for market and report grid data.
 */
package com.mitevel.xiaodian.mvp.presenter;

/**
 * <p>Description  : MarketingPresenter.java.<br/>
 */

public interface MarketingPresenter {

    void getMarketGridData();

    void getReportGridData();

}
