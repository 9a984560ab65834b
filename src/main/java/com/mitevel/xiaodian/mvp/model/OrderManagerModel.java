/*
 * Contract for loading the tab titles of online orders and of refund orders.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.OrderManagerView;

public interface OrderManagerModel {
    void loadOnlineOrderTitle(OrderManagerView orderManagerView);

    void loadRefoundSaleTitle(OrderManagerView orderManagerView);
}
