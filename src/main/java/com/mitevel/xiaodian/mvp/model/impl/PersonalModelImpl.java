/*
 * Fetches the logged-in seller's profile. loadPersonalData posts the seller id read from
 * preferences at construction. It parses the "info" part of a code 0 response into a PersonalData
 * and hands it to the view, and it shows a toast on a network failure.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.bean.PersonalData;
import com.mitevel.xiaodian.mvp.model.PersonalModel;
import com.mitevel.xiaodian.mvp.view.PersonalView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.ToastUtils;

import java.io.IOException;

import okhttp3.Request;

/**
 * 个人资料Model的实现
 */

public class PersonalModelImpl implements PersonalModel {

    private Context mContext;
    private SharedPreferencesUtils sharedPreUtils;
    private String seller_id;
    /**
     * Passed back into the parser on every load and replaced by its return value, so it is null
     * before the first load.
     */
    private PersonalData personalData;

    public PersonalModelImpl(Context context){
        this.mContext = context;
        sharedPreUtils = new SharedPreferencesUtils(mContext);
        seller_id = sharedPreUtils.getShopId();
    }

    @Override
    public void loadPersonalData(final PersonalView view) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
                .append("webapi/index.php?controller=seller&action=getSellerInfo");
        OkHttpUtils.Param param = new OkHttpUtils.Param("seller_id",seller_id);
        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                // Only code 0 reaches the view, and other codes end here with no message.
                int code = JsonUtils.getCode(tags);
                switch (code) {
                    case 0:
                        personalData = JsonUtils.getPersonalData(personalData, JsonUtils.getInfo(tags, "info"));
                        view.setPersonalData(personalData);
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // The failure is shown as a toast rather than through the view, so the view itself
                // gets no call.
                ToastUtils.showMessage("网络连接失败，请稍后重试");
            }
        },param);
    }
}
