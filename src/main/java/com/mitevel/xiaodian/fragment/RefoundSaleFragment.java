package com.mitevel.xiaodian.fragment;

import cn.quasavex.xiaodianone.controller.HttpURL;

/**
 * 退款/售后: tabs in progress / finished from OrderManagerPresenter, the orders of each from
 * refund_list, shown as OnlineOrderFragment shows orders.
 */
public class RefoundSaleFragment extends OnlineOrderFragment {

    @Override
    protected void loadTitle() {
        presenter.getRefoundSaleTitle();
    }

    @Override
    protected String getListPath() {
        return HttpURL.GET_REFOUND_LIST;
    }
}
