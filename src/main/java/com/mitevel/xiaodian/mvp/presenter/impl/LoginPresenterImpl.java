/*
 * Forwards login credentials to a LoginModelImpl created in the constructor, along with the stored
 * view, since login returns nothing.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.LoginModel;
import com.mitevel.xiaodian.mvp.model.impl.LoginModelImpl;
import com.mitevel.xiaodian.mvp.presenter.LoginPresenter;
import com.mitevel.xiaodian.mvp.view.LoginView;

/**
 * <p>Description  : LoginPresenterImpl.java.<br/>
 */

public class LoginPresenterImpl implements LoginPresenter {
    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private LoginView view;
    private LoginModel model;

    public LoginPresenterImpl(Context context, LoginView view) {
        this.mContext = context;
        this.view = view;
        this.model = new LoginModelImpl(this.mContext);

    }

    @Override
    public void login(String username, String password) {
        // Credentials are passed unchecked; empty or null values reach the model as is.
        model.login(username, password, view);
    }
}
