/*
 * Forwards upload and content requests to a CommonModelImpl built in the constructor, always
 * appending the stored view so the model can report back. Both content methods end in the same
 * model call.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.CommonModel;
import com.mitevel.xiaodian.mvp.model.impl.CommonModelImpl;
import com.mitevel.xiaodian.mvp.presenter.CommonPresenter;
import com.mitevel.xiaodian.mvp.view.CommonView;

import java.io.File;

/**
 * <p>Description  : CommonPresenterImpl.java.<br/>
 */

public class CommonPresenterImpl implements CommonPresenter {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private CommonView view;
    private CommonModel model;

    public CommonPresenterImpl(Context context, CommonView view) {
        this.mContext = context;
        this.view = view;
        this.model = new CommonModelImpl(this.mContext);

    }

    @Override
    public void uploadPic(File pic, String upload_type) {
        model.uploadPic(pic, upload_type, view);
    }

    @Override
    public void uploadMultiplePic(File[] pic, String[] upload_types) {
        // Both arrays go through unchanged; no null or length check happens here.
        model.uploadMultiplePic(pic, upload_types, view);
    }

    @Override
    public void loadEditContent(String id, int value, String value2) {
        model.loadContent(id, value, value2, view);
    }

    @Override
    public void loadEdit(String id, int value, String value2) {
        // Identical to loadEditContent: same arguments, same model method.
        model.loadContent(id, value, value2, view);
    }
}
