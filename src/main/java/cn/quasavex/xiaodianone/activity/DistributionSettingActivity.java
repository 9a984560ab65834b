/*
 * Loads and saves four commission-ratio values for one seller: self-operated goods at levels one
 * and two, and cloud goods at levels one and two. onCreate resolves the seller id, posts a read
 * request and shows a progress dialog. Its response reaches backHandler, which fills the input
 * fields. The save button validates the four fields and posts a write request, whose result goes
 * through handler as a toast. Both handlers close the shared progress dialog first, so every
 * request that reports back also ends the spinner started with it.
 */
package cn.quasavex.xiaodianone.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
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
 * 佣金设置
 */
public class DistributionSettingActivity extends BaseActivity {
    /**
     * Self-operated ratios at level one and two; they are sent as rebate_one and rebate_two.
     */
    private EditText ed_self_one, ed_self_two;
    /**
     * Cloud-goods ratios at level one and two; they are sent as rebatec_one and rebatec_two.
     */
    private EditText ed_cloud_one, ed_cloud_two;
    /**
     * Created lazily and reused by both requests, so one dialog at most is on screen.
     */
    private ProgressDialog progressDialog;
    private Button btn_save;
    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    /**
     * Sent as the seller_id body parameter with both the read and the save request.
     */
    private String seller_id;
    private SharedPreferencesUtils sharedPreferencesUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_setting);
        AppActivityManager.getInstance().addActivity(this);
         initViewById();
        sharedPreferencesUtil = new SharedPreferencesUtils(getApplicationContext());
        seller_id = sharedPreferencesUtil.getShopId();
        // Falls back to the plain "seller_id" preference with a default of "", so seller_id is
        // never null past this point, though it may be empty.
        if (StringUtils.isEmpty(seller_id)) {
            seller_id = (String) sharedPreferencesUtil.get("seller_id", "");
        }
        // The request is sent before the dialog is shown. The handlers run on this thread's
        // looper, so the response cannot close the dialog until onCreate has returned and the
        // dialog is already up.
        connectionServerForComssion();
        showProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void initViewById() {
        initTitle();
        ed_self_one =(EditText)findViewById(R.id.ed_self_one);
        ed_self_two =(EditText)findViewById(R.id.ed_self_two);

        ed_cloud_one =(EditText)findViewById(R.id.ed_cloud_one);
        ed_cloud_two =(EditText)findViewById(R.id.ed_cloud_two);
        btn_save =(Button)findViewById(R.id.btn_save_commission_setting);
        btn_save.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        title.setText("佣金设置");
        title.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.left:  //返回键
                this.finish();
                break;
            //保存
            case R.id.btn_save_commission_setting:
                try {
                // The checks run in a fixed order and only the first failing one shows a message.
                // All emptiness checks come first, so the Double.valueOf calls below never see an
                // empty string.
                if (ed_self_one.getText().toString().equals("")) {
                    ToastUtils.showMessage("一级自营商品佣金分销比例不能为空");
                } else if( ed_self_two.getText().toString().equals("") ) {
                    ToastUtils.showMessage("二级自营商品佣金分销比例不能为空");
                }else if (ed_cloud_one.getText().toString().equals("")) {
                    ToastUtils.showMessage("一级云商品佣金分销比例不能为空");
                } else if( ed_cloud_two.getText().toString().equals("") ){
                    ToastUtils.showMessage("二级云商品佣金分销比例不能为空");
                }else if(Double.valueOf(ed_self_one.getText().toString()) <= 0 ){
                    ToastUtils.showMessage("一级自营商品佣金分销比例必须大于零");
                    ed_self_one.setText("0.1");
                }else if(Double.valueOf(ed_self_two.getText().toString()) <= 0 ){
                    ToastUtils.showMessage("二级自营商品佣金分销比例必须大于零");
                    ed_self_two.setText("0.1");
                }else if(Double.valueOf(ed_cloud_one.getText().toString()) <= 0){
                    ToastUtils.showMessage("一级云商品佣金分销比例必须大于零");
                    ed_cloud_one.setText("0.1");
                }else if(Double.valueOf(ed_cloud_two.getText().toString()) <= 0){
                    ToastUtils.showMessage("二级云商品佣金分销比例必须大于零");
                    ed_cloud_two.setText("0.1");
                }else if (Double.valueOf(ed_self_one.getText().toString()) + Double.valueOf(ed_self_two.getText().toString()) > 100) {
                    ToastUtils.showMessage("一/二级分类佣金比例数之和之和不能超过100%");
                }else if(Double.valueOf(ed_cloud_one.getText().toString()) + Double.valueOf(ed_cloud_two.getText().toString()) > 100){
                    ToastUtils.showMessage("一/二级分类佣金比例数之和之和不能超过100%");
                } else {
                    // Only reached when all four fields are non-empty, positive and within the sum
                    // limits.
                    connectionServerSaveComssion();
                    showProgressDialog();
                }
                } catch (NumberFormatException e) {
                    ToastUtils.showMessage("佣金分销比例格式不正确");
                }
                break;
        }
    }

    /**
     * 保存佣金设置的数据
     */
    private void connectionServerSaveComssion() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The raw field text is sent, not the parsed double, so "05" reaches the server as "05".
        params.addBodyParameter("seller_id", seller_id);
        params.addBodyParameter("rebate_one", ed_self_one.getText().toString());  //自营一级
        params.addBodyParameter("rebate_two", ed_self_two.getText().toString());   //自营二级
        params.addBodyParameter("rebatec_one", ed_cloud_one.getText().toString());  //云商一级
        params.addBodyParameter("rebatec_two",ed_cloud_two.getText().toString());  //云商二级
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/webapi/index.php?controller=distribute_options&action=add", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    int status = object.getInt("code");
                    // Code 0 goes through as what 0 and code 1 as what 1, each carrying the
                    // server's msg. Any other code posts no message.
                    switch (status) {
                        case 0:
                            handler.sendMessage(handler.obtainMessage(0, object.getString("msg")));
                            break;
                        case 1:
                            handler.sendMessage(handler.obtainMessage(1, object.getString("msg")));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not JSON, or that lacks code or msg, is reported through the
                    // same failure path as a code of 1.
                    handler.sendMessage(handler.obtainMessage(1, "数据解析失败"));
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure is shown as a network error; the library's own message is
                // dropped.
                handler.sendMessage(handler.obtainMessage(1, "网络连接失败"));
            }
        });
    }

    /**
     * 绑定数据，从服务获取佣金设置信息
     */
    private void connectionServerForComssion() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
            params.addBodyParameter("seller_id", seller_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/webapi/index.php?controller=distribute_options&action=read", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    int status = object.getInt("code");
                    // Only code 0 fills fields. The four values are read from the nested info
                    // object and handed to backHandler in a Bundle. If info or any one key is
                    // missing, a JSONException skips all four.
                    switch (status) {
                        case 0:
                            Message message0 = backHandler.obtainMessage();
                            message0.what = 0;
                            Bundle bundle0 = new Bundle();
                            bundle0.putString("rebate_one", object.getJSONObject("info").getString("rebate_one"));   //自营一级
                            bundle0.putString("rebate_two",object.getJSONObject("info").getString("rebate_two"));   //自营二级
                            bundle0.putString("rebatec_one",object.getJSONObject("info").getString("rebatec_one"));   //云商一级
                            bundle0.putString("rebatec_two",object.getJSONObject("info").getString("rebatec_two"));   //云商二级
                            message0.setData(bundle0);
                            backHandler.sendMessage(message0);
                            break;
                        case 1:
                            backHandler.sendMessage(backHandler.obtainMessage(1, object.getString("msg")));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    backHandler.sendMessage(backHandler.obtainMessage(1, "数据解析失败"));
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                backHandler.sendMessage(backHandler.obtainMessage(1, "网络连接失败"));
            }
        });
    }

    /**
     * Receives the save result. Both what values just toast the text in obj, so success and
     * failure look the same to the user; only the message differs.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Closes the dialog before the switch, so it also closes for a what value that neither
            // case handles.
            closerogressDialog();
            switch (msg.what) {
                case 0:
                    ToastUtils.showMessage((String)msg.obj);
                    break;
                case 1:
                    ToastUtils.showMessage((String)msg.obj);
                    break;
            }
        }
    };

    /**
     * Receives the read result: what 0 carries a Bundle of four ratios, and what 1 carries an
     * error string in obj.
     */
    private Handler backHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            closerogressDialog();
            switch (msg.what) {
                case 0:
                    Bundle bundle = msg.getData();
                    // Each field is set only when its value is non-empty, so a blank value from
                    // the server leaves what the layout already shows in that field.
                    if (!TextUtils.isEmpty(bundle.getString("rebate_one"))) {
                        ed_self_one.setText(bundle.getString("rebate_one"));
                    }
                    if(!TextUtils.isEmpty(bundle.getString("rebate_two"))){
                        ed_self_two.setText(bundle.getString("rebate_two"));
                    }

                    if(!TextUtils.isEmpty(bundle.getString("rebatec_one"))){
                        ed_cloud_one.setText(bundle.getString("rebatec_one"));
                    }
                    if(!TextUtils.isEmpty(bundle.getString("rebatec_two"))){
                        ed_cloud_two.setText(bundle.getString("rebatec_two"));
                    }

                    break;
                case 1:
                    ToastUtils.showMessage((String)msg.obj);
                    break;
            }
        }
    };
    /**
     * Reuses the same dialog on later calls. Touching outside the dialog cancels it without
     * stopping the request in flight.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在处理，请稍后···");
            progressDialog.setCanceledOnTouchOutside(true);
        }
        progressDialog.show();
    }

    /**
     * The null check covers a close that arrives before any dialog was created.
     */
    public void closerogressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Called after dismiss on the same dialog, so any cancel listener set on it would also
            // run.
            progressDialog.cancel();
        }
    }
}
