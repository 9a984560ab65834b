/*
 * Adds a top-level product category for the current seller. onCreate resolves the seller id,
 * preferring the stored shop id and falling back to the saved seller_id preference, then wires the
 * back and save clicks. Save posts seller_id and the typed name to the addCategory endpoint. The
 * response's code field becomes a message on handler, which shows a toast and closes the screen on
 * success. No parent_id is sent.
 */
package com.mitevel.xiaodian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOneFenLeiActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout fl_back_to_before;
    private TextView tv_manager_toobar;
    private EditText et_add_one_name_fenlei;
    private String u_id;
    private SharedPreferencesUtils sharePreUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_one_fen_lei);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
        tv_manager_toobar = (TextView) findViewById(R.id.tv_manager_toobar);
        et_add_one_name_fenlei = (EditText) findViewById(R.id.et_add_one_name_fenlei);
        sharePreUtils = new SharedPreferencesUtils(this);
        u_id = sharePreUtils.getShopId();
        // When the shop id is empty the seller_id preference is read; if both are empty, an empty
        // seller_id is posted.
        if (StringUtils.isEmpty(u_id)) {
            u_id = (String) sharePreUtils.get("seller_id", "");
        }
        //初始化监听事件
        fl_back_to_before.setOnClickListener(this);
        tv_manager_toobar.setOnClickListener(this);
    }

    /**
     * Views are bound in onCreate instead, so these BaseActivity hooks stay empty.
     */
    @Override
    protected void initViewById() {

    }

    @Override
    protected void initTitle() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_to_before:
                finish();
                break;
            case R.id.tv_manager_toobar:
                addToNet();
                break;
        }
    }


    private void addToNet() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The name is posted untrimmed and without an emptiness check, so blank input still
        // reaches the server.
        String s = et_add_one_name_fenlei.getText().toString();
        params.addBodyParameter("seller_id", u_id);
        params.addBodyParameter("category_name", s);
        utils.send(HttpRequest.HttpMethod.POST,
                "http://www.store.example/webapi/index.php?controller=seller_category&action=addCategory", params,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("code");
                    // Code 0 means added and 1 means failed. Any other code sends no message, so
                    // the user sees nothing.
                    switch (status) {
                        case 0:
                            //添加成功
                            handler.sendEmptyMessage(1);
                            break;
                        case 1:
                            handler.sendEmptyMessage(2);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not JSON or has no integer code field is reported to the
                    // user as a failed add.
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network or HTTP errors map to message 3, the network-error toast.
                handler.sendEmptyMessage(3);
            }
        });
    }

    /**
     * Created on the main thread during construction, so handleMessage runs there and may show
     * toasts and call finish.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    //添加成功
                    Toast.makeText(AddOneFenLeiActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success, so after a failure the typed name stays
                    // in place for another try.
                    finish();
                    break;
                case 2:
                    //添加失败
                    Toast.makeText(AddOneFenLeiActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    //网络异常
                    Toast.makeText(AddOneFenLeiActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        /**友盟统计数据**/
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        /**友盟统计数据**/
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
