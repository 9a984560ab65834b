/*
 * Sends the two registration requests to the mall web API. One asks the server to issue a
 * verification code for a phone number. The other submits the phone, code, password and inviter to
 * create a seller account. Each request is a POST through the shared OkHttpUtils instance, and its
 * callback maps the JSON code field onto one RegisterView method, passing a success flag and a
 * message.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.RegisterModel;
import com.mitevel.xiaodian.mvp.view.RegisterView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Holds no state beyond the context, so one instance can serve repeated calls. Every result goes
 * back through the RegisterView passed into that call, not through a stored listener.
 */
public class RegisterModelImpl implements RegisterModel {

    private Context mContext;

    /**
     * The context is kept only to hand to OkHttpUtils on each request.
     */
    public RegisterModelImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void loadVerificationCode(String telphone, final RegisterView registerView) {
        // The endpoint is the base address joined with the controller/action query, and the phone
        // number travels as the single telephone form parameter.
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("webapi/index.php?controller=telephone_code&action=add");
        OkHttpUtils.Param param = new OkHttpUtils.Param("telephone", telphone);

        // This call uses the overload that takes the callback before the Param. It passes false as
        // the second argument, where loadRegister passes true.
        OkHttpUtils.getInstance().httpPost(mContext, false, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String result) {
                // Code 0 reports success with an empty message. Code 1 forwards the server's msg
                // text so the view can show why no code was sent. Any other code matches no case,
                // and the view is not called.
                switch (JsonUtils.getCode(result)) {
                    case 0:
                        registerView.setVerificationView(true, "");
                        break;
                    case 1:
                        String errorMsg = JsonUtils.getMsg(result);
                        registerView.setVerificationView(false, errorMsg);
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // Transport failures reach the view as a failure with a fixed network-error
                // message instead of the exception text.
                registerView.setVerificationView(false, "网络异常！，请检查网络");
            }
        }, param);
    }

    @Override
    public void loadRegister(String telphone, String code, String inviter, String password,
                             final RegisterView registerView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("webapi/index.php?controller=seller&action=add");
        // The form field names differ from the parameter names: password is sent as pw and inviter
        // as from.
        Map<String, String> map = new HashMap<>();
        map.put("telephone", telphone);
        map.put("code", code);
        map.put("pw", password);
        map.put("from", inviter);

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        switch (JsonUtils.getCode(result)) {
                            case 0:
                                // On success the view gets the whole raw JSON response, not just
                                // msg, so it can read any returned account data itself. On code 1
                                // it gets only the msg text.
                                registerView.setRegister(true, result);
                                break;
                            case 1:
                                String errorMsg = JsonUtils.getMsg(result);
                                registerView.setRegister(false, errorMsg);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        registerView.setRegister(false, "网络异常！，请检查网络");
                    }
                });
    }

}
