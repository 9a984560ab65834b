/*
 * Forwards module layout calls to a ModuleModelImpl created in the constructor. Every method adds
 * the stored view as the last argument and returns void, so loads and saves report back only
 * through that view; lists and settings are passed on without copying or checks.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.bean.ModuleData;
import com.mitevel.xiaodian.mvp.model.ModuleModel;
import com.mitevel.xiaodian.mvp.model.impl.ModuleModelImpl;
import com.mitevel.xiaodian.mvp.presenter.ModulePresenter;
import com.mitevel.xiaodian.mvp.view.ModuleView;

import java.util.List;

/**
 * <p>Description  : ModulePresenterImpl.java.<br/>
 */

public class ModulePresenterImpl implements ModulePresenter {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private ModuleView view;
    private ModuleModel model;

    public ModulePresenterImpl(Context context, ModuleView view) {
        this.mContext = context;
        this.view = view;
        this.model = new ModuleModelImpl(this.mContext);

    }

    @Override
    public void getModuleSet() {
        model.loadModuleSet(view);
    }

    @Override
    public void saveDragModuleSet(List<ModuleData> moduleDatas) {
        model.saveDragModuleSet(moduleDatas, view);
    }

    @Override
    public void getGoodsSet(int moduleType) {
        model.loadGoodsSet(moduleType, view);
    }

    @Override
    public void saveGoodsSet(int moduleNo, String desc, String allShowGoods, int showNum, int goodsSort, int showOut) {
        // Six settings pass through in declaration order; no range check is applied to showNum or
        // goodsSort.
        model.saveGoodsSet(moduleNo, desc, allShowGoods, showNum, goodsSort, showOut, view);
    }

    @Override
    public void getAdjustCustomSort() {
        model.loadAdjustCustomSort(view);
    }

    @Override
    public void saveAdjustCustomSort(List<ModuleData> goods) {
        model.saveAdjustCustomSort(goods, view);
    }

    @Override
    public void delAdjustCustomSort(String moduleId) {
        // Deletion is by moduleId string, unlike getGoodsSet, which takes an int.
        model.delAdjustCustomSort(moduleId, view);
    }

}
