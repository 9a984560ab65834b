/*
 * Sends login credentials as a form POST through OkHttpUtils. When the reply's code is 0, it
 * parses "info" into a UserData and passes it to the LoginView, and any other code shows the
 * server message as a toast. The constructor also loads the stored "username" and "password"
 * preference values into fields.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.bean.UserData;
import com.mitevel.xiaodian.mvp.model.LoginModel;
import com.mitevel.xiaodian.mvp.view.LoginView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class LoginModelImpl implements LoginModel {
    private Context mContext;
    private SharedPreferencesUtils sharedPreUtils;
    private String userName;
    private String password;

    /**
     * Null before the first successful login; afterwards it is passed into getUserData and
     * replaced by its return value.
     */
    private UserData userData;

    public LoginModelImpl(Context mContext) {
        this.mContext = mContext;

        sharedPreUtils=new SharedPreferencesUtils(mContext);
        // The values are cast from Object; the "" defaults keep them Strings when nothing is
        // stored.
        userName= (String) sharedPreUtils.get("username","");
        password= (String) sharedPreUtils.get("password","");
    }

    @Override
    public void login(String userName, String password, final LoginView loginview) {
        StringBuilder url=new StringBuilder();
        url.append("http://www.api-host.example/")
                .append("webapi/index.php?controller=sellerPc&action=sellerLogin");

        Map<String,String> map=new HashMap<>();
        // The method's parameters shadow the fields of the same names, so the arguments are what
        // get posted.
        map.put("username",userName);
        map.put("password",password);
        OkHttpUtils.getInstance().httpPost(mContext, false, url.toString(), map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                int code= JsonUtils.getCode(response);

                switch (code){
                    case 0:
                        userData=JsonUtils.getUserData(userData,JsonUtils.getInfo(response,"info"));

                        loginview.login(userData);
                        break;
                    // Every nonzero code takes this branch, not only 1, and on it the view is not
                    // called.
                    default:
                        ToastUtils.showMessage(JsonUtils.getMsg(response));
                        break;

                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }
}
