/*
 * Supplies fixed tab titles for the order screens: seven status titles for online orders, running
 * from all orders through closed to refund and after-sale, and two titles, in progress and ended,
 * for refund and after-sale orders.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.OrderManagerModel;
import com.mitevel.xiaodian.mvp.view.OrderManagerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理Model
 */

public class OrderManagerModelImpl implements OrderManagerModel {

    private Context mContext;
    /**
     * One list serves both methods. Each clears and refills it before handing it to the view, so a
     * list a view got from one call changes if the other method runs later.
     */
    private List<String> data = new ArrayList<String>();

    public OrderManagerModelImpl(Context context){
        this.mContext = context;
    }

    @Override
    public void loadOnlineOrderTitle(OrderManagerView orderManagerView) {
        data.clear();
        data.add("全部");
        data.add("待付款");
        data.add("待发货");
        data.add("已发货");
        data.add("已完成");
        data.add("已关闭");
        data.add("退款售后");
        orderManagerView.setOnLineOrderTitle(data);
    }

    @Override
    public void loadRefoundSaleTitle(OrderManagerView orderManagerView) {
        data.clear();
        data.add("进行中");
        data.add("已结束");
        orderManagerView.setRefoundSaleTitle(data);
    }
}
