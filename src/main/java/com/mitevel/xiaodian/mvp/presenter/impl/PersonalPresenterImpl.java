/*
 * Forwards the personal data load to a PersonalModelImpl created in the constructor, passing the
 * stored view as the only argument.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.PersonalModel;
import com.mitevel.xiaodian.mvp.model.impl.PersonalModelImpl;
import com.mitevel.xiaodian.mvp.presenter.PersonalPresenter;
import com.mitevel.xiaodian.mvp.view.PersonalView;

/**
 * <p>Description  : PersonalPresenterImpl.java.<br/>
 */

public class PersonalPresenterImpl implements PersonalPresenter {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private PersonalView view;
    private PersonalModel model;

    public PersonalPresenterImpl(Context context, PersonalView view) {
        this.mContext = context;
        this.view = view;
        this.model = new PersonalModelImpl(this.mContext);

    }

    @Override
    public void getPersonalData() {
        // No caching happens here; each call asks the model again.
        model.loadPersonalData(view);
    }

}
