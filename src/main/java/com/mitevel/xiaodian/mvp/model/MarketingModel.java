/*
 * Contract for loading the report grid and the marketing grid into a MarketingView.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.MarketingView;

public interface MarketingModel {

    void loadReportGridData(MarketingView marketingView);

    void loadMarketGridData(MarketingView marketingView);
}
