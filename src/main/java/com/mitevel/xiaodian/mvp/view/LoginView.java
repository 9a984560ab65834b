/*
 * Receives the logged-in user's data once a login completes.
 */
package com.mitevel.xiaodian.mvp.view;

import com.mitevel.xiaodian.bean.UserData;

/**
 * 登录
 */
public interface LoginView {
    void login(UserData userData);
}
