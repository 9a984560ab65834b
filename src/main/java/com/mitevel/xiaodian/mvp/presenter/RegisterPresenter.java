/*
 * Declares a verification-code request by phone and a four-field registration call.
 */
package com.mitevel.xiaodian.mvp.presenter;

/**
 * <p>Description  : RegisterPresenter.java.<br/>
 */

public interface RegisterPresenter {

    void getVerificationCode(String phone);

    void getRegister(String phone, String code, String dealeruser, String password);

}
