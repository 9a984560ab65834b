/*
 * Forwards verification-code and registration requests to a RegisterModelImpl created in the
 * constructor, appending the stored view to each since both return void.
 */
package com.mitevel.xiaodian.mvp.presenter.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.RegisterModel;
import com.mitevel.xiaodian.mvp.model.impl.RegisterModelImpl;
import com.mitevel.xiaodian.mvp.presenter.RegisterPresenter;
import com.mitevel.xiaodian.mvp.view.RegisterView;

/**
 * <p>Description  : RegisterPresenterImpl.java.<br/>
 */

public class RegisterPresenterImpl implements RegisterPresenter {

    /**
     * Read only by the constructor to build the model.
     */
    private Context mContext;
    private RegisterView registerView;
    private RegisterModel registerModel;

    public RegisterPresenterImpl(Context context, RegisterView registerView) {
        this.mContext = context;
        this.registerView = registerView;
        this.registerModel = new RegisterModelImpl(this.mContext);

    }

    @Override
    public void getVerificationCode(String phone) {
        registerModel.loadVerificationCode(phone, registerView);
    }

    @Override
    public void getRegister(String phone, String code, String dealeruser, String password) {
        // phone, code, dealeruser and password pass through unchecked in that order; nothing here
        // requires a prior getVerificationCode call.
        registerModel.loadRegister(phone, code, dealeruser, password, registerView);
    }


}
