/*
 * Sets a new account password in one of two modes chosen by the "pwdChange" extra: 1 asks only for
 * the new password, and 2 also shows and sends the old one. The confirm button checks that the new
 * password is at least 6 characters and typed the same twice, shows a progress dialog, and runs
 * the request on a worker thread with MD5 hashes of the passwords. The result comes back as a
 * message to `handler` on the main thread. On success the stored login data is cleared and the
 * login screen opens; otherwise the server message or a generic error is shown.
 */
package cn.quasavex.xiaodianone.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.controller.HttpRequestManager;
import cn.quasavex.xiaodianone.util.MD5Util;

import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 更改密码页面，设置成功后清除登录信息并回到登录页
 */
public class NewPwdActivity extends AppCompatActivity {

    private EditText ed_new_pwd;
    private EditText ed_new_pwd_again;
    private Button btn_new_pwd_ok;
    private FrameLayout fl_back_to_before;
    /**
     * 1 means the forgot-password flow and 2 means a direct change. It defaults to 0 when the
     * extra is absent, and 0 hides or shows nothing and sends no request.
     */
    private int pwdChange;
    private LinearLayout lly_register1_phone_old;
    private EditText ed_old_pwd;
    /**
     * Account id for the change: the "id" extra if present, otherwise the shop id, otherwise the
     * stored "seller_id".
     */
    String id;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pwd);
        AppActivityManager.getInstance().addActivity(this);

        SharedPreferencesUtils sharedPreferencesUtil = new SharedPreferencesUtils(getApplicationContext());

        Intent intent = getIntent();
        if (intent != null) {
            pwdChange = intent.getIntExtra("pwdChange", 0);
            id = intent.getStringExtra("id");
            if (id == null) {
                id = sharedPreferencesUtil.getShopId();
                if (StringUtils.isEmpty(id)) {
                    id = (String) sharedPreferencesUtil.get("seller_id", "");
                }
            }
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_pwd_change_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
        fl_back_to_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageView iv_back_to_before = (ImageView) findViewById(R.id.iv_back_to_before);
        iv_back_to_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_pwd_change = (TextView) findViewById(R.id.tv_pwd_change);
        tv_pwd_change.setText("更改密码");
        tv_pwd_change.setVisibility(View.VISIBLE);
        lly_register1_phone_old = (LinearLayout) findViewById(R.id.lly_register1_phone_old);
        // The old-password row is visible only in mode 2; for any other value it keeps its layout
        // default.
        if (pwdChange == 1) {//忘记密码修改密码
            lly_register1_phone_old.setVisibility(View.GONE);
        } else if (pwdChange == 2) {//直接修改密码
            lly_register1_phone_old.setVisibility(View.VISIBLE);
        }
        ed_old_pwd = (EditText) findViewById(R.id.ed_old_pwd);
        ed_new_pwd = (EditText) findViewById(R.id.ed_new_pwd);
        ed_new_pwd_again = (EditText) findViewById(R.id.ed_new_pwd_again);
        btn_new_pwd_ok = (Button) findViewById(R.id.btn_new_pwd_ok);
        btn_new_pwd_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first failure, focusing the offending
                // field. For example, "12345" fails the length check, and "123456" against
                // "123457" fails the match.
                if (ed_new_pwd.getText().toString().equals("")) {
                    getFocus(ed_new_pwd);
                    ToastUtils.showMessage("请填写密码！");
                } else {
                    if (ed_new_pwd.getText().toString().length() < 6) {
                        getFocus(ed_new_pwd);
                        ToastUtils.showMessage("密码不能小于6位！");
                    } else {
                        if (!ed_new_pwd_again.getText().toString().equals(ed_new_pwd.getText().toString())) {
                            getFocus(ed_new_pwd_again);
                            ToastUtils.showMessage("两次输入密码不一致！");
                        } else {
                            showProgressDialog();
                            // The old password is trimmed but the new one is sent exactly as
                            // typed, spaces included.
                            String oldPwd = ed_old_pwd.getText().toString().trim();
                            sendRequestWithHttpURLConnection(ed_new_pwd_again.getText().toString(),
                                    oldPwd);
                        }
                    }

                }
            }
        });
    }

    /**
     * Created on the main thread, so messages sent to it by the request thread are handled on the
     * UI thread. Every branch closes the progress dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 0:
                    // After a successful change, the tracked activities are closed and the saved
                    // password and all SharedPreferencesUtils data are wiped, so the login screen
                    // starts without stored credentials.
                    AppActivityManager.getInstance().finishAllActivity(NewPwdActivity.this);
                    SharedPreferences pref = getSharedPreferences("userInfo", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("password", "");
                    // commit writes synchronously, so the cleared password is saved before the
                    // login screen starts.
                    editor.commit();
                    SharedPreferencesUtils pfUtils = new SharedPreferencesUtils(NewPwdActivity.this);
                    pfUtils.clearSharedPreference();
                    closerogressDialog();
                    Intent intent = new Intent(NewPwdActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 1:
                    closerogressDialog();
                    // what 1 carries the server's error text under "msg" in the message bundle.
                    String text = bundle.getString("msg");
                    ToastUtils.showMessage(text);
                    break;
                default:
                    closerogressDialog();
                    ToastUtils.showMessage("服务器无响应！");
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NewPwdActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewPwdActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Despite its name, phone receives the new password. Both passwords are hashed with
     * MD5Util.MD5 off the main thread before they are passed on.
     */
    public void sendRequestWithHttpURLConnection(final String phone, final String oldPwd) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Mode 1 sends only the new hash. Mode 2 sends the old hash and then the new one.
                if (pwdChange == 1) {
                    HttpRequestManager.changePassword1(handler, id, MD5Util.MD5(phone));
                } else if (pwdChange == 2) {
                    HttpRequestManager.changePassword(handler, id, MD5Util.MD5(oldPwd), MD5Util.MD5
                            (phone));
                }
            }
        }).start();
    }


    public void showProgressDialog() {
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

    private void getFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
    }
}
