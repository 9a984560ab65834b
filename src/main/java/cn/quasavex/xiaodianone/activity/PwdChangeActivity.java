/*
 * Walks the seller through resetting a forgotten password in two server round trips. The code
 * button posts the typed phone to the SMS endpoint and starts a 60-second countdown. codeHandler
 * then keeps the returned code in info or, on failure, shows a message and re-enables the button
 * at once. The next button accepts only a typed code equal to info while the phone field still
 * equals tel, then asks HttpRequestManager to look the phone up, and idHandler opens
 * NewPwdActivity with the found id. Both handlers are built on the main thread, so info, tel and
 * the button are only changed there.
 */
package cn.quasavex.xiaodianone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.controller.HttpRequestManager;
import cn.quasavex.xiaodianone.controller.HttpURL;

import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码: the seller proves the registered phone with an SMS code, the seller id is looked up
 * by that phone, and NewPwdActivity (pwdChange 1) sets the new password.
 */
public class PwdChangeActivity extends AppCompatActivity {
    private EditText ed_find_pwd_phone;
    private EditText ed_find_pwd_code;
    /**
     * Doubles as the countdown display; TimeCount writes the seconds left into it and restores its
     * label when the countdown ends.
     */
    private Button btn_find_pwd_code;
    private TimeCount time;
    /** The phone number the code was sent to. */
    private String tel;
    /** The code the server sent, compared with the typed one. */
    private String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_change);
        AppActivityManager.getInstance().addActivity(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_pwd_find);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        findViewById(R.id.fl_back_to_before).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ed_find_pwd_phone = (EditText) findViewById(R.id.ed_find_pwd_phone);
        ed_find_pwd_code = (EditText) findViewById(R.id.ed_find_pwd_code);
        btn_find_pwd_code = (Button) findViewById(R.id.btn_find_pwd_code);
        // Sixty seconds in one-second ticks; each tick shows whole seconds left, e.g. 42300 ms
        // remaining shows 42.
        time = new TimeCount(60000, 1000);

        btn_find_pwd_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = ed_find_pwd_phone.getText().toString().trim();
                if (phone.equals("")) {
                    ToastUtils.showMessage("请填写手机号码！");
                } else {
                    // tel is fixed before the request so the next step can check that the phone
                    // was not edited after the code was sent; a later click overwrites it.
                    tel = phone;
                    // Started before the request so the button is locked while it is in flight; a
                    // failed request cancels it in codeHandler.
                    time.start();
                    getSecurityCode(tel);
                }
            }
        });

        findViewById(R.id.btn_find_pwd_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = ed_find_pwd_code.getText().toString().trim();
                // info is null until a code arrives, so pressing next before that gives the
                // wrong-code message.
                if (code.equals("") || !code.equals(info)) {
                    ToastUtils.showMessage("验证码不正确！");
                } else if (!ed_find_pwd_phone.getText().toString().trim().equals(tel)) {
                    ToastUtils.showMessage("手机号码不正确！");
                } else {
                    // The lookup result arrives in idHandler.
                    HttpRequestManager.phoneNumberIsExist(idHandler, tel);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PwdChangeActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PwdChangeActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise write into the button of a destroyed screen.
        time.cancel();
        super.onDestroy();
    }

    /**
     * Asks the server to send the find-password SMS code to the phone. On code 0 the reply's
     * data.info is the code; any other code brings data.msg.
     */
    private void getSecurityCode(String phoneNumber) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("tell", phoneNumber);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, HttpURL.URL_FINDPSW_SECURITYCODE, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Message message = codeHandler.obtainMessage();
                        try {
                            JSONObject data = new JSONObject(responseInfo.result).getJSONObject("data");
                            // A missing code becomes 100, which takes the failure branch like any
                            // non-zero code.
                            int code = data.isNull("code") ? 100 : data.getInt("code");
                            Bundle bundle = new Bundle();
                            if (code == 0) {
                                message.what = 0;
                                bundle.putString("info", data.getString("info"));
                            } else {
                                message.what = 3;
                                bundle.putString("msg", data.optString("msg"));
                            }
                            message.setData(bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply also becomes what 3; its data may then be empty,
                            // so codeHandler falls back to its default text.
                            message.what = 3;
                        }
                        codeHandler.sendMessage(message);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("这次的请求 响应异常:" + "error---" + error + " || msg---" + msg);
                        // Network failure sends what 3 with no data, so the default failure text
                        // is shown.
                        codeHandler.sendEmptyMessage(3);
                    }
                });
    }

    private Handler codeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Replaces any earlier code; only the latest one is accepted by the next
                    // button.
                    info = msg.getData().getString("info");
                    break;
                case 3:
                    String text = msg.getData().getString("msg");
                    ToastUtils.showMessage(StringUtils.isEmpty(text) ? "验证码获取失败！" : text);
                    // cancel stops the ticks without calling onFinish, so onFinish is called by
                    // hand to give the button back its label and clickability at once.
                    time.cancel();
                    time.onFinish();
                    break;
            }
        }
    };

    /**
     * Result of HttpRequestManager.phoneNumberIsExist: what 0 carries the seller id of the phone.
     */
    private Handler idHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String id = msg.getData().getString("id");
                    // An empty id means the phone has no seller account.
                    if (StringUtils.isEmpty(id)) {
                        ToastUtils.showMessage("该手机号未注册！");
                    } else {
                        Intent intent = new Intent(PwdChangeActivity.this, NewPwdActivity.class);
                        intent.putExtra("pwdChange", 1);
                        intent.putExtra("id", id);
                        // Passes the seller id and pwdChange 1 as extras; finish() keeps back
                        // navigation from returning to the code screen.
                        startActivity(intent);
                        finish();
                    }
                    break;
                // Any other what from the lookup is treated as no server response.
                default:
                    ToastUtils.showMessage("服务器无响应！");
                    break;
            }
        }
    };

    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, so the button stays unclickable for the whole countdown.
            btn_find_pwd_code.setClickable(false);
            btn_find_pwd_code.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() {
            btn_find_pwd_code.setText("获取验证码");
            btn_find_pwd_code.setClickable(true);
        }
    }
}
