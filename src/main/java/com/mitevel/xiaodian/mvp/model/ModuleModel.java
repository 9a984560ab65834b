/*
 * Contract for arranging shop modules: loading module and goods settings, saving a dragged module
 * order, loading, deleting by code and saving the custom sort, and saving one goods setting with
 * its image, visibility, sort position and category.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.bean.ModuleData;
import com.mitevel.xiaodian.mvp.view.ModuleView;

import java.util.List;

public interface ModuleModel {
    void loadModuleSet(ModuleView moduleView);

    void loadGoodsSet(int type, ModuleView moduleView);

    void saveDragModuleSet(List<ModuleData> data, ModuleView moduleView);

    void loadAdjustCustomSort(ModuleView moduleView);

    void delAdjustCustomSort(String code, ModuleView moduleView);

    void saveAdjustCustomSort(List<ModuleData> data, ModuleView moduleView);

    void saveGoodsSet(int type, String id, String im_url, int is_show, int sort, int cat_id, ModuleView moduleView);
}
