/*
 * Declares one void list request taking is_flush, is_pay and kw.
 */
package com.mitevel.xiaodian.mvp.presenter;

/**
 * <p>Description  : DistriGoodsPresenter.java.<br/>
 */

public interface DistriGoodsPresenter {

    void getDistributionList(int is_flush, String is_pay, String kw);
}
