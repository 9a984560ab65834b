/*
 * Declares a detail request and an is_pay status update for a distributer; both return nothing.
 */
package com.mitevel.xiaodian.mvp.presenter;

/**
 * <p>Description  : DistributorDetailPresenter.java.<br/>
 */

public interface DistributorDetailPresenter {

    void getDistributorDetail(String is_flush, String is_pay, int distributer, String kw);

    void updateStatus(String distributer, int is_pay);
}
