/*
 * Receives goods management tab titles, cloud goods lists, cloud goods operation outcomes and
 * import-format results, each with a flag and a message where the signature has them.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.GoodData;

import java.util.List;

/**
 * 商品管理
 */
public interface GoodsManageView {
    void setGoodsManageTitle(List<String> data);

    void setCloudGoodsList(List<GoodData> data, boolean flag, String msg);

    void setCloudGoodsOperation(boolean flag, String msg);

    void isImportFormat(boolean flag, String msg);

    void setImportFormat(boolean flag, String msg);
}
