/*
 * Registers an account with a phone number, verification code, password and optional inviter. Text
 * watchers copy the phone, code and password into fields on every edit and enable the register
 * button only while all three are non-empty. Requesting a code sends the current phone number to
 * the presenter; on success setVerificationView starts a 60-second TimeCount that keeps the button
 * disabled and shows the seconds left. On a successful registration, setRegister reads the alias,
 * tag and seller id from the response message, sets up push, stores login data in preferences and
 * opens the main screen.
 */
package com.mitevel.xiaodian.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.util.MD5Util;
import cn.jpush.android.api.JPushInterface;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.config.AppConfig;
import com.mitevel.xiaodian.mvp.presenter.RegisterPresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.RegisterPresenterImpl;
import com.mitevel.xiaodian.mvp.view.RegisterView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

public class RegisterActivity extends BaseActivity implements RegisterView {
    private Toolbar toolbar;
    private ImageView left;
    private TextView title;

    private EditText telphone_til;//请输入您的手机号
    private Button verication_btn;//获取验证码
    private EditText code_til;//请输入您的验证码
    private EditText inviter_til;//请输入您的邀请人
    private EditText password_til;
    private CheckBox checkPwd_cb;
    private LinearLayout protocol_ll;
    private Button register_btn;

    /**
     * Updated only by TextChange, so each stays null until its field is first edited; getCode
     * sends whatever telphone holds at that moment.
     */
    private String telphone;
    private String verificationCode;
    private String inviter;
    private String password;

    private RegisterPresenter presenter;

    /**
     * Null until the first successful code request; a new timer is created on each success and
     * cancelled in onDestroy.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        initTitle();
        telphone_til = (EditText) findViewById(R.id.textInput_layout_telphone);
        // Each watched field gets its own TextChange, which keeps a reference to the field so it
        // can tell which one changed. The inviter field has no watcher and is read only in
        // registerUser.
        telphone_til.addTextChangedListener(new TextChange(telphone_til));
        verication_btn = (Button) findViewById(R.id.get_code_btn);
        verication_btn.setOnClickListener(this);
        code_til = (EditText) findViewById(R.id.textInput_layout_verification_code);
        code_til.addTextChangedListener(new TextChange(code_til));
        inviter_til = (EditText) findViewById(R.id.textInput_layout_invite);
        password_til = (EditText) findViewById(R.id.textInput_layout_password);
        password_til.addTextChangedListener(new TextChange(password_til));
        checkPwd_cb = (CheckBox) findViewById(R.id.check_pwd_cb);
        checkPwd_cb.setOnClickListener(this);
        protocol_ll = (LinearLayout) findViewById(R.id.registration_protocol_ll);
        protocol_ll.setOnClickListener(this);
        register_btn = (Button) findViewById(R.id.register_btn);
        register_btn.setOnClickListener(this);

        /** 初始化数据 */
        presenter = new RegisterPresenterImpl(this, this);
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");

        left = (ImageView) findViewById(android.support.design.R.id.left);
        left.setOnClickListener(this);

        title = (TextView) findViewById(com.yongchun.library.R.id.title);
        title.setText(R.string.telphone_register);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case android.support.design.R.id.left:
                /** 返回退出 */
                animFinish();
                break;
            case R.id.get_code_btn:
                /** 获取验证码 */
                getCode();
                break;
            case R.id.check_pwd_cb:
                /** 密码明暗显示设置 */
                if (checkPwd_cb.isChecked()) {
                    password_til.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    password_til.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                password_til.setSelection(password_til.getText().length());
                break;
            case R.id.registration_protocol_ll:
                /** 小店注册协议 */
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.registration_protocol));
                // The extras are read by WebViewActivity.
                bundle.putString("linkUrl", "index.php?controller=registration_agreement&action=registration_agreements");
                bundle.putInt("mosaic", 2);
                startActivity(WebViewActivity.class, bundle);
                break;
            case R.id.register_btn:
                /** 注册帐号 */
                registerUser();
                break;
        }
    }

    /**
     * 注册帐号
     */
    private void registerUser() {
        // The inviter is optional and may be sent as an empty string; the other three values come
        // from the watcher fields.
        inviter = inviter_til.getText().toString().trim();
        presenter.getRegister(telphone, verificationCode, inviter, password);
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        presenter.getVerificationCode(telphone);
    }

    /**
     * 设置获取验证码成功
     */
    @Override
    public void setVerificationView(boolean isSuccess, String message) {
        if (isSuccess) {
            // The countdown runs for 60000 ms with a tick every 1000 ms, about sixty label
            // updates, and then onFinish runs.
            timeCount = new TimeCount(60000, 1000);//构造CountDownTimer对象
            timeCount.start();
            verication_btn.setEnabled(false);
            // This label shows until the first onTick replaces it with the seconds left.
            verication_btn.setText(R.string.get_code);
            verication_btn.setBackgroundResource(R.drawable.custom_disable_button);
        } else {
            ToastUtils.showMessage(message);
        }
    }

    /**
     * 注册帐号成功设置
     */
    @Override
    public void setRegister(boolean isSuccess, String message) {
        if (isSuccess) {
            //初始化JPush
            JPushInterface.init(RegisterActivity.this);
            JPushInterface.resumePush(RegisterActivity.this);
            JPushInterface.setDebugMode(AppConfig.isDebug);

            // On success the message holds data that is parsed by key. On failure the same
            // parameter holds text that is only shown as a toast.
            String alias = JsonUtils.getJpushAndSellerId(message, "alias");
            String tag = JsonUtils.getJpushAndSellerId(message, "tag");
            // The tag is wrapped in a one-element set because setTags takes a set.
            Set<String> set = new HashSet<>();
            set.add(tag);
            JPushInterface.setAlias(RegisterActivity.this, alias, null);
            JPushInterface.setTags(RegisterActivity.this, set, null);


            String seller_id = JsonUtils.getJpushAndSellerId(message, "seller_id");
            // The seller id, user name, password hash and login flag are written twice, once
            // through the generic put calls and once through the dedicated save methods. The
            // password is stored as the MD5 of the trimmed entry.
            sharedPreUtil.put("seller_id", seller_id);
            sharedPreUtil.put("shop_id", seller_id);
            sharedPreUtil.put("password", MD5Util.MD5(password));
            sharedPreUtil.put("username", telphone);
            sharedPreUtil.put("mobile", telphone);
            sharedPreUtil.put("isLogin", true);

            sharedPreUtil.saveShopId(seller_id);
            sharedPreUtil.saveUserName(telphone);
            sharedPreUtil.savePassword(MD5Util.MD5(password));
            sharedPreUtil.saveIsLogin(true);


            // Finishing this screen keeps Back from returning to the registration form after the
            // main screen opens.
            startActivity(MainActivity.class);
            finish();
        } else {
            ToastUtils.showMessage(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops later ticks from updating a button on a destroyed screen.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /**
     * Keeps the three value fields in sync with their inputs and sets the register button's state
     * after every edit.
     */
    private class TextChange implements TextWatcher {
        private EditText editText = null;

        public TextChange(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The switch finds the edited field by view id and refreshes only that field's stored
            // value.
            switch (editText.getId()) {
                case R.id.textInput_layout_telphone:
                    /** 登陆帐号 */
                    telphone = telphone_til.getText().toString().trim();
                    break;
                case R.id.textInput_layout_verification_code:
                    /** 输入验证码 */
                    verificationCode = code_til.getText().toString().trim();
                    break;
                case R.id.textInput_layout_password:
                    /** 输入密码 */
                    password = password_til.getText().toString().trim();
                    break;
            }

            // Checked after every edit of any watched field. For example, with a phone and code
            // entered but an empty password the button stays disabled and grey.
            if (!StringUtils.isEmpty(telphone) && !StringUtils.isEmpty(verificationCode)
                    && !StringUtils.isEmpty(password)) {
                register_btn.setEnabled(true);
                register_btn.setBackgroundResource(R.drawable.custom_material_dialog_button_nor);
            } else {
                register_btn.setEnabled(false);
                register_btn.setBackgroundResource(R.drawable.custom_disable_button);
            }
        }
    }

    /**
     * Updates the get-code button during the resend wait; it is started in setVerificationView.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {
            verication_btn.setEnabled(false);
            // Integer division drops the fraction, so 45300 ms left shows "45s".
            verication_btn.setText(millisUntilFinished / 1000 + "s");
            verication_btn.setBackgroundResource(R.drawable.custom_disable_button);
        }

        @Override
        public void onFinish() {
            // Re-enables the button with the retry label and active background.
            verication_btn.setEnabled(true);
            verication_btn.setText(R.string.get_code_again);
            verication_btn.setBackgroundResource(R.drawable.custom_material_dialog_button_nor);
        }
    }

}
