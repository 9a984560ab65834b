/*
 * Declares five void calls covering titles, the cloud goods list, per-goods operations and import
 * format.
 */
package com.mitevel.xiaodian.mvp.presenter;

/**
 * <p>Description  : GoodsManagePresenter.java.<br/>
 */

public interface GoodsManagePresenter {

    void getGoodsManageTitle();

    void getCloudGoodsList(int is_flush);

    void getCloudGoodsOperation(String goods_id, int value);

    void isImportFormat();

    void getImportFormat(String id);

}
