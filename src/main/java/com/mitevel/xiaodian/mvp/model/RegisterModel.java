package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.RegisterView;

public interface RegisterModel {

    /**
     * 根据手机号码获取验证码
     * @param phoneNumber
     */
    void loadVerificationCode(String phoneNumber, RegisterView registerView);

    /**
     * 注册
     * @param username
     * @param password
     * @param code
     */
    void loadRegister(String username, String password, String code, String inviteCode, RegisterView registerView);

}
