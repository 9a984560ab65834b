/*
 * Callbacks for certification: the current status with a message, and the outcome of saving.
 */
package com.mitevel.xiaodian.mvp.view;

/**
 * 认证
 */
public interface AuthenticationView {
    void certificationStatus(int status, String msg);

    void saveAuthenticationInfo(String msg);
}
