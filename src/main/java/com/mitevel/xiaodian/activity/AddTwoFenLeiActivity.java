/*
 * Adds a second-level category under a parent chosen by the seller. The parent's name and id
 * arrive as intent extras. onCreate shows the name, resolves the seller id and starts getData.
 * getData loads the seller's categories, drops those marked default, and fills
 * AddressData.BUSSINESS with names and list with ids at matching indices. Tapping the parent field
 * opens a wheel over those names; scrolling updates fatherId and fatherName, and confirming writes
 * the choice into the field. Save posts seller_id, the trimmed name and fatherId as parent_id, and
 * completeHandler turns the outcome into a toast.
 */
package com.mitevel.xiaodian.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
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

public class AddTwoFenLeiActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout fl_back_to_before;
    private TextView tv_commodity_management;
    private TextView tv_manager_toobar;
    private TextView tv_bianji_two_suoshu;
    private EditText et_bianji_two_name;
    /**
     * Name under the wheel. It is seeded from the parent field each time the dialog opens.
     */
    String choose;
    private String fatherName;
    private String fatherId;
    /**
     * Wheel index last scrolled to; it indexes both AddressData.BUSSINESS and list.
     */
    int choose_item;
    private List<XDFenLeiBean.InfoBean> info;
    /**
     * Category ids in the same order as AddressData.BUSSINESS. The list is empty until getData's
     * response arrives.
     */
    List<String> list;
    private String u_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_two_fen_lei);
        AppActivityManager.getInstance().addActivity(this);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
        tv_commodity_management = (TextView) findViewById(R.id.tv_commodity_management);
        tv_manager_toobar = (TextView) findViewById(R.id.tv_manager_toobar);
        tv_bianji_two_suoshu = (TextView) findViewById(R.id.tv_bianji_two_suoshu);
        et_bianji_two_name = (EditText) findViewById(R.id.et_bianji_two_name);
        tv_commodity_management.setText("添加二级分类");
        // sharedPreUtil comes from BaseActivity. When the shop id is empty, the seller_id
        // preference is used instead.
        u_id = sharedPreUtil.getShopId();
        if (StringUtils.isEmpty(u_id)) {
            u_id = (String) sharedPreUtil.get("seller_id", "");
        }
        // If the extras are absent, the field shows nothing and fatherId stays null until the
        // wheel is scrolled.
        fatherName = getIntent().getStringExtra("fatherName");
        fatherId = getIntent().getStringExtra("fatherId");
        tv_bianji_two_suoshu.setText(fatherName);
        // The wheel is built from this request's result, so the parent dialog only lists
        // categories once the response has arrived.
        getData();
        initEvent();
    }

    @Override
    protected void initViewById() {

    }

    @Override
    protected void initTitle() {
    }

    private void initEvent() {
        fl_back_to_before.setOnClickListener(this);
        tv_manager_toobar.setOnClickListener(this);
        tv_bianji_two_suoshu.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_to_before:
                finish();
                break;
            case R.id.tv_manager_toobar:
                addFenLeiToServer();
                break;
            case R.id.tv_bianji_two_suoshu:
                showDiaLog();
                break;
        }
    }

    private void showDiaLog() {

        final View view = dialog();
        MyAlertFenLeiDialog dialog1 = new MyAlertFenLeiDialog(this).builder()
                .setView(view).setNegativeButton("确定",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // With a single category the wheel cannot change, so onChanged
                                // never sets choose; the only name is used directly and fatherId
                                // is left as it was.
                                if (AddressData.BUSSINESS.length == 1) {
                                    tv_bianji_two_suoshu.setText(AddressData.BUSSINESS[0]);
                                } else {
                                    tv_bianji_two_suoshu.setText(choose);
                                }
                            }
                        });
        // The cancel handler is empty. It does not undo fatherId and fatherName, which onChanged
        // has already set while scrolling.
        dialog1.setPositiveButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog1.show();
    }

    private View dialog() {

        View view = LayoutInflater.from(this).inflate(
                R.layout.wheel_bussies, null);

        final WheelView wheel_bussiness = (WheelView) view
                .findViewById(R.id.wheel_bussiness);
        // Four rows of the wheel are visible at once.
        wheel_bussiness.setVisibleItems(4);
        wheel_bussiness.setViewAdapter(new BusinessSelectAdapter(this,
                AddressData.BUSSINESS));
        wheel_bussiness.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Skips any row past the end of list, since fatherId is read from list at the same
                // index.
                if (wheel_bussiness.getCurrentItem() >= list.size()) {
                    return;
                }
                choose = AddressData.BUSSINESS[wheel_bussiness
                        .getCurrentItem()];
                choose_item = wheel_bussiness.getCurrentItem();

                // Scrolling changes the parent that will be posted right away, before confirm is
                // tapped.
                fatherId = list.get(choose_item);
                fatherName = choose;
            }
        });
        // Seeding choose with the current text keeps that text if the user confirms without
        // scrolling.
        choose = tv_bianji_two_suoshu.getText().toString();
        // Starts the wheel on the current parent. Because list and AddressData.BUSSINESS share
        // indices, the id's position is also its name's row. If fatherId is not in list, indexOf
        // gives -1.
        int index = list.indexOf(fatherId);
        wheel_bussiness.setCurrentItem(index);
        return view;
    }

    private void getData() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", u_id);
        // Reset before the request, so list is empty rather than null while the response is
        // pending.
        list = new ArrayList<>();
        utils.send(HttpRequest.HttpMethod.POST,
                "http://www.store.example/webapi/index.php?controller=seller_category&action=getCategory", params,
                new  RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Gson gson = new Gson();
                XDFenLeiBean xdFenLeiBean = gson.fromJson(result, XDFenLeiBean.class);
                if (xdFenLeiBean.getCode() == 0) {
                    info = xdFenLeiBean.getInfo();
                    // Removing shifts later entries down, so i is stepped back to recheck the
                    // entry that moved into slot i. Example: [A default, B default, C] removes A
                    // at 0, rechecks slot 0 and removes B, then keeps C at index 0.
                    for (int i = 0; i < info.size(); i++) {
                        if ("1".equals(info.get(i).getIs_default())) {
                            info.remove(i);
                            i--;
                        }
                    }

                    // Reallocated after filtering so its length equals the kept entries. This
                    // replaces the shared static array for every user of AddressData.
                    AddressData.BUSSINESS = new String[info.size()];
                    for (int i = 0; i < info.size(); i++) {
                        AddressData.BUSSINESS[i] = info.get(i).getCategory_name();
                        list.add(info.get(i).getId());
                    }
                    // completeHandler has no case for message 3, so a successful load shows no
                    // toast.
                    completeHandler.sendEmptyMessage(3);
                } else {
                    // A non-zero code leads to case 4, the fetch-failed toast.
                    completeHandler.sendEmptyMessage(4);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showMessage("网络异常！，请检查网络");
            }
        });
    }

    private void addFenLeiToServer() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", u_id);
        // The name is trimmed here, but an empty result is still posted.
        String s = et_bianji_two_name.getText().toString().trim();

        params.addBodyParameter("category_name", s);
        // fatherId is either the intent extra or the id last scrolled to on the wheel.
        params.addBodyParameter("parent_id", fatherId);

        utils.send(HttpRequest.HttpMethod.POST,
                "http://www.store.example/webapi/index.php?controller=seller_category&action=addCategory", params,
                new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Codes other than 0 and 1 send no message.
                    switch (code) {
                        case 0:
                            //添加分类成功
                            Message message = completeHandler.obtainMessage();
                            message.what = 0;
                            completeHandler.sendMessage(message);
                            break;
                        case 1:
                            Message message1 = completeHandler.obtainMessage();
                            message1.what = 1;
                            completeHandler.sendMessage(message1);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed counts as a failed add.
                    completeHandler.sendEmptyMessage(1);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows its toast directly instead of going through
                // completeHandler.
                ToastUtils.showMessage("网络异常！，请检查网络");
            }
        });
    }

    /**
     * Built on the main thread during construction, so its cases run there and can show toasts and
     * call finish.
     */
    private Handler completeHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 0:
                    Toast.makeText(AddTwoFenLeiActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;

                case 1:
                    Toast.makeText(AddTwoFenLeiActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(AddTwoFenLeiActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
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
