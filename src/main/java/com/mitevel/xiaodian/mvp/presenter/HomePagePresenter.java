/*
 * Declares three argument-free void calls for home page data.
 */
package com.mitevel.xiaodian.mvp.presenter;

/**
 * <p>Description  : HomePagePresenter.java.<br/>
 */

public interface HomePagePresenter {

    void getNums();

    void getBanner();

    void getGridData();

}
