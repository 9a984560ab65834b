/*
 * Receives grid entries for marketing activities and for statistics reports through separate
 * callbacks.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.HomeGridData;

import java.util.List;

/**
 * 营销活动与统计报表
 */
public interface MarketingView {
    void setMarketGridData(List<HomeGridData> data);

    void setReportGridData(List<HomeGridData> data);
}
