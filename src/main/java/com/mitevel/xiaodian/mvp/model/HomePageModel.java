/*
 * Contract for loading the home page's banner, grid entries and counts into a HomePageView.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.HomePageView;

public interface HomePageModel {
    void loadBanner(HomePageView homePageView);
    void loadGridData(HomePageView homePageView);

    void loadNums(HomePageView homePageView);

}
