package com.mitevel.xiaodian.mvp.presenter;

/**
 * <p>
 * 认证
 */

public interface AuthenticationPresenter {

    /**
     * 获取认证状态信息
     */
    void certificationStatus();

    /**
     * 提交用户所填信息
     *
     * @param authentication
     * @param true_name
     * @param company_name
     * @param company_contacts
     * @param pic1
     * @param pic2
     * @param pic3
     * @param pic4
     */
    void saveAuthenticationInfo(int authentication, String true_name, String company_name,
                                String company_contacts, String pic1, String pic2, String pic3, String pic4);
}
