/*
 * Declares a single void login call taking username and password.
 */
package com.mitevel.xiaodian.mvp.presenter;

/**
 * <p>Description  : LoginPresenter.java.<br/>
 */

public interface LoginPresenter {

    void login(String username, String password);
}
