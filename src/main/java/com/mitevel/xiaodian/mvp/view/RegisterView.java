/*
 * Reports the verification code and registration outcomes, each with a success flag and a message.
 */
package com.mitevel.xiaodian.mvp.view;

/**
 * 注册
 */
public interface RegisterView {
    void setVerificationView(boolean isSuccess, String message);

    void setRegister(boolean isSuccess, String message);
}
