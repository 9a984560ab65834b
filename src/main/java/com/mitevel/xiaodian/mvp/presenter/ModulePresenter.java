/*
 * Declares void calls to load and save the module set, per-module goods settings and a custom sort
 * order, plus deleting one sort entry by moduleId.
 */
package com.mitevel.xiaodian.mvp.presenter;

import com.mitevel.xiaodian.bean.ModuleData;

import java.util.List;

/**
 * <p>Description  : ModulePresenter.java.<br/>
 */

public interface ModulePresenter {

    void getModuleSet();

    void saveDragModuleSet(List<ModuleData> moduleDatas);

    void getGoodsSet(int moduleType);

    void saveGoodsSet(int moduleNo, String desc, String allShowGoods, int showNum, int goodsSort, int showOut);

    void getAdjustCustomSort();

    void saveAdjustCustomSort(List<ModuleData> goods);

    void delAdjustCustomSort(String moduleId);
}
