/*
 * Contract for goods management: loading titles and pages of cloud goods, checking and loading an
 * import format by file name, and running a typed operation on one goods item.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.GoodsManageView;

public interface GoodsManageModel {
    void loadGoodsManageTitle(GoodsManageView goodsManageView);

    void loadCloudGoodsList(int page, GoodsManageView goodsManageView);

    void isImportFormat(GoodsManageView goodsManageView);

    void loadImportFormat(String fileName, GoodsManageView goodsManageView);

    void loadCloudGoodsOperation(String goodsId, int type, GoodsManageView goodsManageView);
}
