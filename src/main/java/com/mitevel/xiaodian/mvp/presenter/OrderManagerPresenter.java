/*
 * Declares two argument-free void calls for online-order and refund-sale titles.
 */
package com.mitevel.xiaodian.mvp.presenter;

/**
 * <p>Description  : OrderManagerPresenter.java.<br/>
 */

public interface OrderManagerPresenter {

    void getOnlineOrderTitle();

    void getRefoundSaleTitle();

}
