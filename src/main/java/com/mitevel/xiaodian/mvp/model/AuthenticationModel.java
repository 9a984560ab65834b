/*
 * Contract for shop identity verification: fetch the current certification status, or submit
 * real-name or company details with image URLs, answering through the given view.
 */
package com.mitevel.xiaodian.mvp.model;

import com.mitevel.xiaodian.mvp.view.AuthenticationView;

public interface AuthenticationModel {
    void certificationStatus(AuthenticationView authenticationView);

    void saveAuthenticationInfo(int authenticationStatus, String str_real_name,
                                String com_name, String com_human, String url_business_card,
                                String url_cmpy_business_license, String url_cmpy_sp_card,
                                String url_storefront, AuthenticationView authenticationView);

}
