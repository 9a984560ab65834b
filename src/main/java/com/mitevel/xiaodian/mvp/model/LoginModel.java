/*
 * Contract for a user name and password login that reports to a LoginView.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.LoginView;

public interface LoginModel {
    void login(String userName, String passWord,LoginView loginView);
}
