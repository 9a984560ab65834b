/*
 * Sends the shop's certification requests as HTTP POSTs through the shared OkHttpUtils client,
 * each tagged with a seller id read once from SharedPreferences when the object is built.
 * certificationStatus asks for the current state and passes the integer in the reply's info field
 * to the view. saveAuthenticationInfo posts personal or company fields plus picture URLs, then
 * passes an empty string to the view on code 0 or the server message on code 1. Other reply codes
 * and transport failures reach no view method.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.AuthenticationModel;
import com.mitevel.xiaodian.mvp.view.AuthenticationView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class AuthenticationModelImpl implements AuthenticationModel {
    private Context mContext;
    private String seller_id;
    private SharedPreferencesUtils sharedPreUtils;

    /**
     * The shop id is preferred; when it is empty, the value stored under the seller_id key is
     * used, with an empty-string default. It is read only here, so an id saved after construction
     * is not seen by this instance.
     */
    public AuthenticationModelImpl(Context context) {
        mContext = context;
        sharedPreUtils = new SharedPreferencesUtils(mContext);
        seller_id = sharedPreUtils.getShopId();
        if (StringUtils.isEmpty(seller_id)) {
            seller_id = (String) sharedPreUtils.get("seller_id", "");
        }
    }

    @Override
    public void certificationStatus(final AuthenticationView view) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.shop.example/")
                .append("webapi/index.php?controller=seller&action=store_state");
        OkHttpUtils.Param param = new OkHttpUtils.Param("seller_id", seller_id);
        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                int code = JsonUtils.getCode(response);
                switch (code) {
                    // Code 0 is success: info holds the status as an integer, and the message
                    // argument is left empty.
                    case 0:
                        int status = JsonUtils.getInt(response, "info");
                        view.certificationStatus(status, "");
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        }, param);
    }

    @Override
    public void saveAuthenticationInfo(int authenticationStatus, String str_real_name,
                                       String com_name, String com_human, String url_business_card,
                                       String url_cmpy_business_card, final String url_cmpy_sp_card,
                                       String url_storefront, final AuthenticationView view) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.shop.example/")
                .append("webapi/index.php?controller=seller&action=authentication");
        Map map = new HashMap();
        map.put("seller_id", seller_id);
        // Concatenating with an empty string turns the int into its decimal text, e.g. 1 becomes
        // "1".
        map.put("authentication", authenticationStatus + "");

        // Status 0 adds the real name; status 1 adds company name, contact and the pic3 image; any
        // other value sends only the shared fields. E.g. status 1 posts seller_id,
        // authentication=1, company_name, company_contacts, pic3, pic, pic1 and pic2.
        if (authenticationStatus == 0) {
            map.put("true_name", str_real_name);
        } else if (authenticationStatus == 1) {
            map.put("company_name", com_name);
            map.put("company_contacts", com_human);
            map.put("pic3", url_cmpy_sp_card);
        }

        // These three image fields are sent for every status.
        map.put("pic", url_business_card);
        // pic1 takes the sixth argument, which the interface calls url_cmpy_business_license.
        map.put("pic1", url_cmpy_business_card);
        map.put("pic2", url_storefront);

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                int code = JsonUtils.getCode(response);
                switch (code) {
                    // An empty message tells the view the save worked; code 1 forwards the
                    // server's message instead.
                    case 0:
                        view.saveAuthenticationInfo("");
                        break;
                    case 1:
                        String msg = JsonUtils.getMsg(response);
                        view.saveAuthenticationInfo(msg);
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }
}
