/*
 * Checks that the user controls the currently bound phone number before moving on to rebinding.
 * The typed number must equal the "mobile" value saved in shared preferences. The get-code button
 * then starts a 60-second countdown and posts that number to the SMS endpoint. The reply is parsed
 * on a worker thread and handed to the handler as a Message: what 0 stores the returned "info" as
 * the expected code, and what 3 shows an error and resets the countdown. The confirm button
 * compares the typed code with that stored code and, on a match, opens NewPhoneBindingActivity
 * with the number and code, then finishes.
 */
package cn.quasavex.xiaodianone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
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
 * 更换手机号，填写验证码
 */
public class PhoneBindingActivity extends AppCompatActivity {
    TextView tv_phone_exist;
    TextView tv_phone_binding;
    Button btn_security;
    EditText ed_phone_new;
    EditText ed_security;
    Button btn_change_binding;
    Toolbar tb_phone_binding;
    ImageView iv_back_to_before;
    FrameLayout fl_back_to_before;

    /**
     * Bound number read from shared preferences in onCreate; both buttons require the typed number
     * to equal it exactly.
     */
    String phone = "";
    /**
     * Number carried forward; it starts as the "tel" extra and is replaced by the trimmed input
     * when a code is requested.
     */
    private String tel;
    private TimeCount time;
    private Intent intent;
    /**
     * Expected verification code: it starts as the "code" extra and is overwritten by the server's
     * "info" value when a request succeeds; the confirm button compares the typed code against it.
     */
    private String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_binding);
        AppActivityManager.getInstance().addActivity(this);
        final SharedPreferencesUtils sharedPreferencesUtil = new SharedPreferencesUtils(getApplicationContext());
        intent = getIntent();
        // Either extra may be absent; if "code" is missing, info stays null and the confirm button
        // rejects every code until a request succeeds.
        if (intent != null) {
            tel = intent.getStringExtra("tel");
            info = intent.getStringExtra("code");
        }

        tb_phone_binding = (Toolbar) findViewById(R.id.tb_phone_binding);
        iv_back_to_before = (ImageView) findViewById(R.id.iv_back_to_before);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
        tb_phone_binding.setTitle("");
        setSupportActionBar(tb_phone_binding);
        fl_back_to_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_phone_binding = (TextView) findViewById(R.id.tv_phone_binding);
        tv_phone_binding.setText("输入手机号验证码");
        tv_phone_binding.setVisibility(View.VISIBLE);

        phone = (String) sharedPreferencesUtil.get("mobile", "");
        tv_phone_exist = (TextView) findViewById(R.id.tv_phone_exist);
        // Masks the middle digits, so "13812345678" is shown as "138****5678"; a stored number of
        // four characters or fewer is not written to the view at all.
        if (phone.length() > 4) {
            tv_phone_exist.setText(phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4, phone.length()));
        }

        ed_phone_new = (EditText) findViewById(R.id.ed_phone_new);
        ed_phone_new.setText(tel);
        btn_security = (Button) findViewById(R.id.btn_security);
        ed_security = (EditText) findViewById(R.id.ed_security);
        ed_security.setText(info);
        btn_change_binding = (Button) findViewById(R.id.btn_change_binding);

        // 60 000 ms in total with a tick every 1000 ms; onTick shows the whole seconds left on the
        // button and blocks clicks until onFinish.
        time = new TimeCount(60000, 1000);

        btn_security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run in order: empty input, then a mismatch with the bound number, so only
                // the exact bound number reaches the request; the comparison is untrimmed, so a
                // trailing space counts as a mismatch.
                if (ed_phone_new.getText().toString().equals("")) {
                    ToastUtils.showMessage("请填写手机号码！");
                    getFocus(ed_phone_new);
                } else if (!ed_phone_new.getText().toString().equals(phone)) {
                    ToastUtils.showMessage("号码不一致，请输入正确号码");
                } else if (!ed_phone_new.getText().toString().equals("")) {
                    tel = ed_phone_new.getText().toString().trim();
                    // The countdown starts before the request is sent, so the button stays locked
                    // while it is in flight; a failure reply resets it through the handler.
                    time.start();
                    getSecurityCode(handler, ed_phone_new.getText().toString());
                }
            }
        });

        btn_change_binding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The code is trimmed but the number is compared untrimmed; the code must be
                // non-empty and equal to info.
                String infoEd = ed_security.getText().toString().trim();
                if (!infoEd.equals("") && infoEd.equals(info)) {
                    if (!ed_phone_new.getText().toString().equals(phone)) {
                        ToastUtils.showMessage("手机号码不正确！");
                        getFocus(ed_phone_new);
                    } else {
                        // The next screen receives the verified number and code, and finish()
                        // removes this one from the back stack.
                        Intent intent = new Intent(PhoneBindingActivity.this, NewPhoneBindingActivity.class);
                        intent.putExtra("tel", tel);
                        intent.putExtra("code", info);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    getFocus(ed_security);
                    ToastUtils.showMessage("验证码不正确！");
                }
            }
        });
    }

    /**
     * 友盟统计执行的页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计执行的页面
        MobclickAgent.onPageStart("PhoneBindingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计执行的页面
        MobclickAgent.onPageEnd("PhoneBindingActivity");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so onTick does not update the button after the screen is gone.
        time.cancel();
    }

    /**
     * 请求焦点
     *
     * @param editText 要获取焦点的输入框
     */
    private void getFocus(EditText editText) {
        // The view is made focusable in both modes first, because requestFocus has no effect on a
        // view that cannot take focus.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
    }

    /**
     * Handler :获取手机验证码
     */
    public void getSecurityCode(final Handler handler, final String phoneNumber) {

        // Posts the number as the "tell" body field; the reply is parsed on a new Thread, and
        // results reach the views only through handler messages.
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("tell", phoneNumber);

        String url = "http://www.mall.example/api1/Public/demo/?service=User.sellerSms";
        httpUtils.send(HttpRequest.HttpMethod.POST,
                url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo) {
                        new Thread() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                // A null or absent data.code becomes 100, which falls to the
                                // default branch, so 0 is the only success value; a missing "data"
                                // object or a code that is not a number throws JSONException and
                                // ends in sendFailure.
                                int status = 100;
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    if (jsonObject.getJSONObject("data").isNull("code")) {
                                        status = 100;
                                    } else {
                                        status = jsonObject.getJSONObject("data").getInt("code");
                                    }
                                    switch (status) {
                                        case 0:
                                            //成功
                                            Bundle cloudShopJSONObjectSucceed = parseSecurityCodeJSONObjectSucceed(jsonObject.toString());
                                            message.what = 0;
                                            message.setData(cloudShopJSONObjectSucceed);
                                            if (handler != null) {
                                                handler.sendMessage(message);
                                            } else {
                                                Log.e("http", "成功,依赖的上下文handler已经死亡");
                                            }
                                            break;
                                        default:
                                            //其他
                                            message.what = 3;
                                            Bundle bundle = new Bundle();
                                            String msg = jsonObject.getJSONObject("data").getString("msg");
                                            bundle.putString("msg", msg);
                                            message.setData(bundle);
                                            if (handler != null) {
                                                handler.sendMessage(message);
                                            } else {
                                                Log.e("http", "成功,依赖的上下文handler已经死亡");
                                            }
                                            break;
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    sendFailure("获取验证码失败");
                                }
                            }
                        }.start();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("这次的请求 响应异常:" + "error---" + error + " || msg---" + msg);
                        sendFailure("获取验证码失败，请检查网络");
                    }
                }
        );
    }

    /** Tells the handler that no code was sent, with the message to show. */
    private void sendFailure(String msg) {
        // Builds the same what 3 message as the server-error branch, so the handler shows msg and
        // resets the countdown; it is called both from the parsing thread and from the request's
        // failure callback.
        Message message = new Message();
        message.what = 3;
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        message.setData(bundle);
        if (handler != null) {
            handler.sendMessage(message);
        }
    }

    /**
     * 解析获取手机验证码 请求成功后的JSONObject
     * @param jsonString 需要解析的JSONObject string
     * @return bundle 解析jsonString后的 bundle
     */
    public Bundle parseSecurityCodeJSONObjectSucceed(String jsonString) {

        // Returns null instead of a bundle when the string is not JSON or lacks data, data.info or
        // data.msg, because every exception is caught here.
        Bundle bundle = null;
        try {
            JSONObject result = new JSONObject(jsonString);
            //获取data对象
            JSONObject dataObj = result.getJSONObject("data");
            String info = dataObj.getString("info");
            String msg = dataObj.getString("msg");
            bundle = new Bundle();
            bundle.putString("info", info);
            bundle.putString("msg", msg);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bundle;
    }

    //Handle
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // The no-argument Handler is bound to the looper of the thread that built the
            // activity, so the request result changes info and the countdown only there.
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 0://手机验证码 获取成功
                    // Replaces the expected code with the server's value, so the confirm button
                    // now checks against it.
                    info = bundle.getString("info");
                    String msg1 = bundle.getString("msg");
                    break;
                case 3:
                    String message = bundle.getString("msg");
                    ToastUtils.showMessage(message);
                    //验证码发送失败，停止验证码发送等待
                    time.cancel();
                    time.onFinish();
                    break;
            }
        }
    };

    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // 第一个参数是倒计时的时间，第二个是多长时间回调一次，单位毫秒
        }

        @Override
        public void onTick(long millisUntilFinished) { //(反)倒计时进行中

            // millisUntilFinished / 1000 truncates, so 45 300 ms left shows "45".
            btn_security.setClickable(false);
            btn_security.setText(millisUntilFinished / 1000 + "");
        }

        @Override
        public void onFinish() { //倒计时的时间到了之后的回调

            btn_security.setText("获取验证码");
            btn_security.setClickable(true);
        }
    }
}
