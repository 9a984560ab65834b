/*
 * Receives the tab titles for online orders and for refund and after-sale.
 */
package com.mitevel.xiaodian.mvp.view;

import java.util.List;

/**
 * 订单管理
 */
public interface OrderManagerView {
    void setOnLineOrderTitle(List<String> data);

    void setRefoundSaleTitle(List<String> data);
}
