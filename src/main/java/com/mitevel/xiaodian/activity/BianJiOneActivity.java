/*
 * Edits the name of a first-level category. The name and id arrive as intent extras, and the name
 * prefills the text field. Submitting posts the id and the typed name to the category edit
 * endpoint and closes the screen at once, without waiting for the reply. The request callback only
 * shows a toast, on a non-zero code or a network failure.
 */
package com.mitevel.xiaodian.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class BianJiOneActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout fl_back_to_before;
    private TextView tv_manager_toobar;
    private TextView tv_commodity_management;
    private EditText et_bianji_one_name;
    /**
     * Holds the "id" intent extra, which is sent as the id body parameter.
     */
    private String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bian_ji_one);
        AppActivityManager.getInstance().addActivity(this);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
        tv_manager_toobar = (TextView) findViewById(R.id.tv_manager_toobar);
        tv_commodity_management = (TextView) findViewById(R.id.tv_commodity_management);
        et_bianji_one_name = (EditText) findViewById(R.id.et_bianji_one_name);
        // The title is set here in onCreate, since initTitle is empty in this class.
        tv_commodity_management.setText("编辑一级分类");

        String name = getIntent().getStringExtra("name");
        position = getIntent().getStringExtra("id");

        et_bianji_one_name.setText(name);

        initEvent();

    }

    /**
     * Left empty; all view setup happens in onCreate.
     */
    @Override
    protected void initViewById() {

    }

    @Override
    protected void initTitle() {

    }

    private void initEvent() {
        fl_back_to_before.setOnClickListener(this);//返回上一页
        tv_manager_toobar.setOnClickListener(this);//提交按钮
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_to_before:
                finish();
                break;
            case R.id.tv_manager_toobar:
                // The typed text is sent unchecked, so an empty name is submitted as well.
                String newName = et_bianji_one_name.getText().toString();
                commitToNet(newName);
                // finish runs right after the asynchronous send, so no success feedback is shown;
                // errors appear only as toasts.
                finish();
                break;
        }
    }

    private void commitToNet(String categoryName) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id",position);
        params.addBodyParameter("category_name",categoryName);
        utils.send(HttpRequest.HttpMethod.POST, "http://www.store.example/webapi/index.php?controller=seller_category&action=editCategory", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // A zero code counts as success and stays silent; any other code shows the
                // server's message.
                if (JsonUtils.getCode(result) != 0) {
                    ToastUtils.showMessage(JsonUtils.getMsg(result));
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                ToastUtils.showMessage("网络异常！，请检查网络");
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);  //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);  // onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
