/*
 * Forwards authentication calls to an AuthenticationModelImpl created in the constructor. Every
 * method returns void and hands the stored view to the model, so results reach the screen only
 * through that view.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.AuthenticationModel;
import com.mitevel.xiaodian.mvp.model.impl.AuthenticationModelImpl;
import com.mitevel.xiaodian.mvp.presenter.AuthenticationPresenter;
import com.mitevel.xiaodian.mvp.view.AuthenticationView;

/**
 *
 * 认证
 */

public class AuthenticationPresenterImpl implements AuthenticationPresenter {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private AuthenticationView view;
    private AuthenticationModel model;

    public AuthenticationPresenterImpl(Context context, AuthenticationView view) {
        this.mContext = context;
        this.view = view;
        this.model = new AuthenticationModelImpl(this.mContext);

    }

    @Override
    public void certificationStatus() {
        model.certificationStatus(view);
    }

    @Override
    public void saveAuthenticationInfo(int authentication, String true_name, String company_name,
                                       String company_contacts, String pic1, String pic2, String pic3, String pic4) {
        // The eight fields pass through unchecked, in declaration order, with the view last.
        model.saveAuthenticationInfo(authentication, true_name, company_name, company_contacts, pic1, pic2, pic3, pic4, view);
    }

}
