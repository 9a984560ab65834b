/*
 * Receives the home page's top counts, banner items and grid entries through three separate
 * callbacks.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.BannerData;
import com.mitevel.xiaodian.bean.HomeGridData;
import com.mitevel.xiaodian.bean.HomeTopNum;

import java.util.List;

/**
 * 首页
 */
public interface HomePageView {
    void setNums(HomeTopNum homeTopNum);

    void setBanner(List<BannerData> data);

    void setGridData(List<HomeGridData> data);
}
