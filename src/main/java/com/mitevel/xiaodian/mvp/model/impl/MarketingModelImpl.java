/*
 * Builds two fixed lists of tiles for a marketing screen without any network access: five activity
 * tiles and three report tiles, all using the launcher icon. Each list is handed to the
 * MarketingView before the method returns. Both methods clear and refill the same list field, so a
 * list the view got from one call holds the other call's tiles once the other method runs.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.bean.HomeGridData;
import com.mitevel.xiaodian.mvp.model.MarketingModel;
import com.mitevel.xiaodian.mvp.view.MarketingView;

import java.util.ArrayList;
import java.util.List;

public class MarketingModelImpl implements MarketingModel {
    private Context mContext;

    /**
     * Shared by both loaders and passed to the view as the same instance. After
     * loadReportGridData, a list earlier passed to setMarketGridData holds the three report tiles.
     */
    private List<HomeGridData> homeGridDataList=new ArrayList<>();
    /**
     * Scratch reference reused while building tiles; it ends pointing at the last one added.
     */
    private HomeGridData homeGridData;

    public MarketingModelImpl(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public void loadMarketGridData(MarketingView marketingView) {
        // Clearing first keeps five tiles here even after repeated calls or a prior report load.
        homeGridDataList.clear();

        // A new object per tile, so each entry in the list is distinct.
        homeGridData=new HomeGridData();
        homeGridData.imgRes=R.mipmap.ic_launcher;
        homeGridData.text="分销";
        homeGridDataList.add(homeGridData);

        homeGridData=new HomeGridData();
        homeGridData.imgRes=R.mipmap.ic_launcher;
        homeGridData.text="限购";
        homeGridDataList.add(homeGridData);

        homeGridData=new HomeGridData();
        homeGridData.imgRes=R.mipmap.ic_launcher;
        homeGridData.text="预售";
        homeGridDataList.add(homeGridData);

        homeGridData=new HomeGridData();
        homeGridData.imgRes=R.mipmap.ic_launcher;
        homeGridData.text="微秒杀";
        homeGridDataList.add(homeGridData);

        homeGridData=new HomeGridData();
        homeGridData.imgRes=R.mipmap.ic_launcher;
        homeGridData.text="优惠券";
        homeGridDataList.add(homeGridData);

        marketingView.setMarketGridData(homeGridDataList);
    }

    @Override
    public void loadReportGridData(MarketingView marketingView) {
        // Clearing drops the five activity tiles, leaving exactly three report tiles.
        homeGridDataList.clear();

        homeGridData=new HomeGridData();
        homeGridData.imgRes=R.mipmap.ic_launcher;
        homeGridData.text="分销报表";
        homeGridDataList.add(homeGridData);

        homeGridData=new HomeGridData();
        homeGridData.imgRes=R.mipmap.ic_launcher;
        homeGridData.text="限购报表";
        homeGridDataList.add(homeGridData);

        homeGridData=new HomeGridData();
        homeGridData.imgRes=R.mipmap.ic_launcher;
        homeGridData.text="预收报表";
        homeGridDataList.add(homeGridData);

        marketingView.setReportGridData(homeGridDataList);
    }
}
