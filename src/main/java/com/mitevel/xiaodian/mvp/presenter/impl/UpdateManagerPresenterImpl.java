/*
 * Passes version-check requests to an UpdateManagerModelImpl made from the given context, and the
 * model reports its result straight to the stored view.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.UpdateManagerModel;
import com.mitevel.xiaodian.mvp.model.impl.UpdateManagerModelImpl;
import com.mitevel.xiaodian.mvp.presenter.UpdateManagerPresenter;
import com.mitevel.xiaodian.mvp.view.UpdateManagerView;

/**
 * Asks the version model for the newest version and hands it to the view (UpdateManager).
 */
public class UpdateManagerPresenterImpl implements UpdateManagerPresenter {

    private UpdateManagerView view;
    private UpdateManagerModel model;

    public UpdateManagerPresenterImpl(Context context, UpdateManagerView view) {
        this.view = view;
        // The context is not stored; it is used only here to build the model.
        this.model = new UpdateManagerModelImpl(context);
    }

    @Override
    public void getUpdateInfo() {
        model.loadUpdateInfo(view);
    }
}
