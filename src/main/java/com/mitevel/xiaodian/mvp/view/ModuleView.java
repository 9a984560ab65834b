/*
 * Callbacks for home module settings: loading the modules and saving their dragged order, goods
 * settings, and loading, saving and deleting a custom sort.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.ModuleData;

import java.util.List;

/**
 * 首页模块设置
 */
public interface ModuleView {
    void setModuleSet(boolean flag, List<ModuleData> list, String msg);

    void saveDragModuleSet(boolean flag, String msg);

    void setGoodsSet(ModuleData data);

    void saveGoodsSet(boolean flag, String msg);

    void setAdjustCustomSort(List<ModuleData> list);

    void saveAdjustCustomSort();

    void delAdjustCustomSort();
}
