/*
 * Edits a second-level shop category. On create it fills the name and parent label from the intent
 * and starts an async POST that loads the seller's categories into two index-aligned collections:
 * the shared static AddressData.BUSSINESS names and the local id list. The parent picker dialog
 * reads both collections to show a wheel, and moving the wheel rewrites fatherId. The save action
 * later posts fatherId with the typed name. Network results reach the UI through the main-thread
 * handler, which shows a toast and, on success, closes the screen.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.adapter.BusinessSelectAdapter;
import cn.quasavex.xiaodianone.cityselect.wheelcity.AddressData;
import cn.quasavex.xiaodianone.cityselect.wheelcity.OnWheelChangedListener;
import cn.quasavex.xiaodianone.cityselect.wheelcity.WheelView;
import cn.quasavex.xiaodianone.cityselect.wheelcity.wheelview.MyAlertFenLeiDialog;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.XDFenLeiBean;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BianJiTwoActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout fl_back_to_before;
    private TextView tv_commodity_management;
    private TextView tv_manager_toobar;
    private EditText tv_bianji_two_name;
    private TextView tv_bianji_two_suoshu;
    private LinearLayout ll_father_name_two_bianji;
    private TextView tv_father_name_two_bianji;
    private SharedPreferencesUtils sharePreUtils;
    private String u_id;
    /**
     * Categories from the last getData response, with every entry whose is_default is "1" removed.
     */
    private List<XDFenLeiBean.InfoBean> info;
    /**
     * Category ids in the same order as AddressData.BUSSINESS, so list.get(k) is the id of the
     * name at wheel row k; replaced by a new empty list on each getData call and filled only when
     * the response arrives.
     */
    List<String> list;
    /**
     * Parent category id: starts as the intent's "fatherId", is overwritten whenever the wheel
     * moves, and is posted as parent_id.
     */
    private String fatherId;
    private String childId;
    /**
     * Parent name the confirm button copies into the parent label; choose_item holds its wheel
     * index.
     */
    String choose;
    int choose_item;
    private final int SUCCESS = 1;
    private final int FAILURE = 2;
    private final int ERROR = 3;
    /**
     * Created on the main thread, so the HTTP callbacks can post result codes here and the toasts
     * and finish() run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    Toast.makeText(BianJiTwoActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case FAILURE:
                    Toast.makeText(BianJiTwoActivity.this, "编辑失败", Toast.LENGTH_SHORT).show();
                    break;
                case ERROR:
                    Toast.makeText(BianJiTwoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void initViewById() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bian_ji_two);

        AppActivityManager.getInstance().addActivity(this);

        //初始化控件
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
        tv_commodity_management = (TextView) findViewById(R.id.tv_commodity_management);
        tv_manager_toobar = (TextView) findViewById(R.id.tv_manager_toobar);
        tv_bianji_two_name = (EditText) findViewById(R.id.tv_bianji_two_name);
        tv_bianji_two_suoshu = (TextView) findViewById(R.id.tv_bianji_two_suoshu);
        ll_father_name_two_bianji = (LinearLayout) findViewById(R.id.ll_father_name_two_bianji);
        tv_father_name_two_bianji = (TextView) findViewById(R.id.tv_father_name_two_bianji);

        sharePreUtils = new SharedPreferencesUtils(BianJiTwoActivity.this);
        // Falls back to the stored "seller_id" when the shop id is empty, so the category request
        // is always sent with one of the two.
        u_id = sharePreUtils.getShopId();
        if (StringUtils.isEmpty(u_id)) {
            u_id = (String) sharePreUtils.get("seller_id", "");
        }
        tv_commodity_management.setText("编辑二级分类");

        //获取网络数据
        getData();
        //获取传递过来的结果
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String fatherName = intent.getStringExtra("fatherName");
        fatherId = intent.getStringExtra("fatherId");
        childId = intent.getStringExtra("childId");
        tv_bianji_two_name.setText(name);
        tv_father_name_two_bianji.setText(fatherName);
        initEvent();
    }

    @Override
    protected void initTitle() {
    }

    private void initEvent() {
        fl_back_to_before.setOnClickListener(this);
        tv_manager_toobar.setOnClickListener(this);
        ll_father_name_two_bianji.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_to_before:
                finish();
                break;
            case R.id.tv_manager_toobar:
                // The save request is started from a worker thread, and its outcome comes back
                // only through the handler.
                new Thread() {
                    @Override
                    public void run() {
                        commitToNet();
                    }
                }.start();
                break;
            case R.id.ll_father_name_two_bianji:
                showDiaLog();
                break;
        }
    }

    /**
     * Posts the child id, name and parent id. Response code 0 sends SUCCESS and 1 sends FAILURE.
     * Any other code sends nothing, so no toast appears. A body that is not JSON with an int
     * "code" sends FAILURE, and a transport failure sends ERROR.
     */
    private void commitToNet() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Sent exactly as typed, so an empty field is posted as an empty category_name.
        String s = tv_bianji_two_name.getText().toString();
        params.addBodyParameter("id", childId);
        params.addBodyParameter("category_name", s);
        params.addBodyParameter("parent_id", fatherId);
        utils.send(HttpRequest.HttpMethod.POST, "http://www.shop-api.example/webapi/index.php?controller=seller_category&action=editCategory", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("code");
                    switch (status) {
                        case 0:
                            handler.sendEmptyMessage(SUCCESS);
                            break;
                        case 1:
                            handler.sendEmptyMessage(FAILURE);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(FAILURE);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                handler.sendEmptyMessage(ERROR);
            }
        });

    }

    /**
     * The "确定" button is wired through setNegativeButton and copies choose into the parent label.
     * "取消" only closes the dialog.
     */
    private void showDiaLog() {
        // 选择一级分类
        View view = dialog();
        MyAlertFenLeiDialog dialog = new MyAlertFenLeiDialog(BianJiTwoActivity.this)
                .builder()
                .setView(view).setNegativeButton("确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                tv_father_name_two_bianji.setText(choose);
                            }
                        });

        dialog.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    /**
     * Builds the wheel from AddressData.BUSSINESS with four rows visible. Each change stores the
     * row's name in choose and its id in fatherId, and the wheel is then positioned on the current
     * fatherId.
     */
    private View dialog() {
        View view = LayoutInflater.from(BianJiTwoActivity.this).inflate(R.layout.wheel_bussies, null);
        final WheelView wheel_bussiness = (WheelView) view
                .findViewById(R.id.wheel_bussiness);
        wheel_bussiness
                .setVisibleItems(4);
        BusinessSelectAdapter wheelManAdapter = new BusinessSelectAdapter(BianJiTwoActivity.this, AddressData.BUSSINESS);
        wheel_bussiness
                .setViewAdapter(wheelManAdapter);
        wheel_bussiness.addChangingListener(new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                // Keeps list.get in range when the id list is shorter than the wheel's names, for
                // example while the category response has not filled it yet.
                if (wheel_bussiness.getCurrentItem() < list.size()) {
                    choose = AddressData.BUSSINESS[wheel_bussiness
                            .getCurrentItem()];
                    choose_item = wheel_bussiness.getCurrentItem();
                    fatherId = list.get(choose_item);
                }
            }
        });
        // Preset to the current label, so confirming without turning the wheel leaves the label
        // unchanged.
        choose = tv_father_name_two_bianji.getText().toString();
        // Returns -1 when fatherId is not in the loaded ids, for example when the response has not
        // arrived.
        int index = list.indexOf(fatherId);
        wheel_bussiness.setCurrentItem(index);
        return view;
    }

    private void getData() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", u_id);
        list = new ArrayList<>();
        utils.send(HttpRequest.HttpMethod.POST, "http://www.shop-api.example/webapi/index.php?controller=seller_category&action=getCategory", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Gson gson = new Gson();
                XDFenLeiBean xdFenLeiBean = gson.fromJson(result, XDFenLeiBean.class);
                info = xdFenLeiBean.getInfo();
                // Removing in place shifts later items left, so i-- rechecks the same slot. If
                // entries 0 and 1 are defaults, entry 0 is removed, i goes back to 0, and the
                // former entry 1 is removed next.
                for (int i = 0; i < info.size(); i++) {
                    if ("1".equals(info.get(i).getIs_default())) {
                        info.remove(i);
                        i--;
                    }
                }
                // Replaces the shared static array, so every wheel that reads
                // AddressData.BUSSINESS afterwards sees this seller's filtered names.
                AddressData.BUSSINESS = new String[info.size()];

                // Name and id are added at the same index, which keeps the wheel row and list
                // position pointing to the same category.
                for (int i = 0; i < info.size(); i++) {
                    AddressData.BUSSINESS[i] = info.get(i).getCategory_name();
                    list.add(info.get(i).getId());
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showMessage("网络异常！，请检查网络");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued result messages so a late response cannot show a toast or call finish()
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /********  友盟统计 *********/
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking for analytics is started here and ended in onPause, so the two calls must
        // stay paired.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

}
