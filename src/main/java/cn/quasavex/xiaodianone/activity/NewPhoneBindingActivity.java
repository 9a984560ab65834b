/*
 * Binds a new phone number to the current shop account through a two-step screen. Pressing the
 * code button checks the number, starts a 60-second countdown on that button and requests an SMS
 * code; the reply reaches `handler`, which stores the expected code in `info`. Pressing the
 * complete button posts the account id and number to the server only if the typed code equals
 * `info` and the number equals `codeTel`. `uploadHandler` then turns the server's `code` into a
 * toast, and on success stores the number and opens the login screen.
 */
package cn.quasavex.xiaodianone.activity;

import android.app.ProgressDialog;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.controller.HttpRequestManager;
import cn.quasavex.xiaodianone.util.MatchUtils;

import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号绑定页面
 */
public class NewPhoneBindingActivity extends AppCompatActivity {
    private EditText ed_phone_new;
    private EditText ed_security;
    private Intent intent;
    /**
     * Read from the launching intent and only handed back to PhoneBindingActivity when the user
     * goes back.
     */
    private String tel;
    private String code;
    private Button btn_security;
    private TimeCount time;

    private SharedPreferencesUtils sharedPreferencesUtil;
    /**
     * Account id sent as the "id" body parameter of the binding request.
     */
    private String uid;

    private FrameLayout fl_back_to_before;
    private ImageView iv_back_to_before;


    private ProgressDialog progressDialog;
    private Toolbar toolbar;
    private TextView tv_new_phone_binding;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_phone_binding);
        AppActivityManager.getInstance().addActivity(this);

        sharedPreferencesUtil = new SharedPreferencesUtils(getApplicationContext());
        // An empty shop id falls back to the stored "seller_id", and then to "" if that key is
        // absent too.
        uid = sharedPreferencesUtil.getShopId();
        if (StringUtils.isEmpty(uid)) {
            uid = (String) sharedPreferencesUtil.get("seller_id", "");
        }
        intent = getIntent();
        if (intent != null) {
            tel = intent.getStringExtra("tel");
            code = intent.getStringExtra("code");
        }
        toolbar = (Toolbar) findViewById(R.id.tb_new_phone_binding);
        iv_back_to_before = (ImageView) findViewById(R.id.iv_back_to_before);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        fl_back_to_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back relaunches the previous step with the same tel and code extras, then
                // finishes this screen.
                Intent intent=new Intent(NewPhoneBindingActivity.this,PhoneBindingActivity.class);
                intent.putExtra("tel",tel);
                intent.putExtra("code",code);
                startActivity(intent);
                finish();
            }
        });

        tv_new_phone_binding = (TextView) findViewById(R.id.tv_new_phone_binding);
        tv_new_phone_binding.setText("请输入新的手机验证码");
        tv_new_phone_binding.setVisibility(View.VISIBLE);
        ed_phone_new = (EditText) findViewById(R.id.ed_phone_new);
        btn_security = (Button) findViewById(R.id.btn_security);
        ed_security = (EditText) findViewById(R.id.ed_security);
        // 60 000 ms in total with a tick every 1 000 ms, so the button counts down about 60
        // seconds before it can be pressed again.
        time = new TimeCount(1000 * 60, 1000);
        btn_security.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ed_phone_new.getText().toString().equals("")) {
                    ToastUtils.showMessage("请填写手机号码！");
                    getFocus(ed_phone_new);
                } else {
                    if (!MatchUtils.isMobileNum(ed_phone_new.getText().toString())) {
                        ToastUtils.showMessage("手机号码格式不正确！");
                        getFocus(ed_phone_new);
                    } else if (!ed_phone_new.getText().toString().equals("")){
                        // Clears any code from an earlier request, so only the code delivered for
                        // this request can match. The number it was sent to is recorded so that a
                        // later edit of the field is caught.
                        info = "";
                        codeTel = ed_phone_new.getText().toString();
                        time.start();
                        HttpRequestManager.getSecurityCode(handler, ed_phone_new.getText().toString());
                    }
                }
            }
        });
        Button btn = (Button) findViewById(R.id.btn_binding_complete);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!MatchUtils.isMobileNum(ed_phone_new.getText().toString())) {
                    ToastUtils.showMessage("手机号码格式不正确！");
                    getFocus(ed_phone_new);
                } else {
                    // All three must hold: a non-blank code, a code equal to the stored one, and
                    // the number unchanged since the code was requested. Otherwise the user sees
                    // the wrong-code toast.
                    if (!ed_security.getText().toString().trim().equals("") && ed_security.getText()
                            .toString().equals(info) && ed_phone_new.getText().toString().equals(codeTel)) {
                        // Both calls run on the main thread, and uploadHandler handles its
                        // messages there too. The reply therefore cannot close the dialog before
                        // showProgressDialog has shown it.
                        connectionToBindingPhone();
                        showProgressDialog();
                    } else {
                        ToastUtils.showMessage("验证码不正确！");
                        getFocus(ed_security);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewPhoneBindingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewPhoneBindingActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick or finish callback touches the button after the activity
        // is gone.
        time.cancel();
        super.onDestroy();
    }


    /**
     * info holds the code the server sent; codeTel holds the number that code was requested for.
     * Both start empty.
     */
    String info = "";
    String codeTel = "";

    /**
     * Posts the id and the new number as form fields. Every outcome ends as exactly one
     * uploadHandler message: 0 for bound, 1 for already bound, and 100 for any other code, a parse
     * error or a network failure.
     */
    private void connectionToBindingPhone() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", uid);
        params.addBodyParameter("tell", ed_phone_new.getText().toString());
        httpUtils.send(
                HttpRequest.HttpMethod.POST,
                "http://www.shop.example/api1/Public/demo/?service=User.memberTell",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Message message = uploadHandler.obtainMessage();
                        int status = 100;
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // Fails with a JSONException when "data" or its "msg" is missing,
                            // which routes the response to status 100.
                            jsonObject.getJSONObject("data").getString("msg");
                            // A null or absent "code" counts as status 100. For example,
                            // {"data":{"msg":"ok","code":1}} yields 1, and a non-integer code
                            // throws and also yields 100.
                            if (jsonObject.getJSONObject("data").isNull("code")){
                                status = 100;
                            } else {
                                status = jsonObject.getJSONObject("data").getInt("code");
                            }
                            switch (status) {
                                case 0:
                                    message.what = 0;
                                    uploadHandler.sendMessage(message);
                                    break;
                                case 1:
                                    message.what = 1;
                                    uploadHandler.sendMessage(message);
                                    break;
                                default:
                                    message.what = 100;
                                    uploadHandler.sendMessage(message);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            message.what = 100;
                            uploadHandler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Network or HTTP failures get the same generic server-error handling as
                        // unexpected codes.
                        Message message = uploadHandler.obtainMessage();
                        message.what = 100;
                        uploadHandler.sendMessage(message);
                    }
                }
        );
    }

    /**
     * Closes the progress dialog first for every result, then acts on the what value set by
     * connectionToBindingPhone.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closerogressDialog();
            switch (msg.what) {
                case 0:
                    // Stores the bound number under "mobile" before sending the user back to log
                    // in.
                    sharedPreferencesUtil.put("mobile", ed_phone_new.getText().toString());
                    ToastUtils.showMessage("更新完成！");
                    Intent intent = new Intent(NewPhoneBindingActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 1:
                    ToastUtils.showMessage("此号码已经和该用户绑定！");
                    break;
                default:
                    ToastUtils.showMessage("服务器异常！");
                    break;
            }
        }
    };

    /**
     * 定时器实现获取验证码
     */
    private class TimeCount extends CountDownTimer {
        /**
         *  countDownInterval 表示时间间隔(单位毫秒)
         *  millisInFuture    表示以毫秒为单位倒计时的总数
         *  例如 millisInFuture=1000 表示1秒 countDownInterval=1000 表示间隔1秒
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Disables the button on every tick and shows whole seconds left. For example, 59 999 ms /
         * 1000 = 59, so the label reads "59".
         */
        @Override
        public void onTick(long millisUntilFinished) {  // 计时过程
            btn_security.setClickable(false);   // 防止重复点击
            btn_security.setText(millisUntilFinished / 1000 + "");  // 显示时间
        }

        @Override
        public void onFinish() {    // 计时结束
            // Restores the label and lets the user request a new code.
            btn_security.setText("获取验证码");
            btn_security.setClickable(true);
        }
    }

    /**
     * 接受消息的Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // what 0 carries the expected code under "info"; what 3 carries an error text under
            // "msg". Other values are ignored.
            switch (msg.what) {
                case 0:
                    info = bundle.getString("info");
                    bundle.getString("msg");
                    break;
                case 3:
                    ToastUtils.showMessage(bundle.getString("msg"));//错误信息
                    // cancel alone does not run onFinish on a CountDownTimer, so onFinish is
                    // called directly to reset the button at once.
                    time.cancel();
                    time.onFinish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Makes the field focusable in both modes before requesting focus, so focus moves to it even
     * if it was set non-focusable.
     */
    private void getFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
    }

    public void showProgressDialog() {
        // Created once and reused on later presses. A touch outside the dialog hides it but leaves
        // the request running.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在处理，请稍后···");
            progressDialog.setCanceledOnTouchOutside(true);
        }
        progressDialog.show();
    }

    public void closerogressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }

    }
}
