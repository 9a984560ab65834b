/*
 * Records an offline cash sale for the goods held in the static BaseApplication.offlineSaveList.
 * The pick buttons open SelectGoodsActivity or CaptureActivity, which fill that list, and onResume
 * rebuilds the adapter from it each time the screen comes back. save checks the received amount
 * and each sale price, builds one JSON sale record and posts it; only server code 0 closes the
 * screen. onDestroy replaces the static list, so the next sale starts empty.
 */
package cn.quasavex.xiaodianone.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.BaseApplication;
import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.adapter.OfflineSaleAdapter;
import cn.quasavex.xiaodianone.controller.HttpURL;
import cn.quasavex.xiaodianone.model.OffLinePrice;
import cn.quasavex.xiaodianone.model.Root;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线下收银: the goods picked through SelectGoodsActivity or CaptureActivity (offline=1) are kept in
 * BaseApplication.offlineSaveList; OfflineSaleAdapter edits their sale price and quantity and
 * writes the totals here, and the sale is saved with User.salesAccount.
 */
public class OfflineSaleActivity extends BaseActivity {
    public TextView money_get, money_sum;
    public ImageView divider;
    private ListView lv_offline_business;
    private EditText ed_offline_remark;
    private OfflineSaleAdapter adapter;
    private String uid;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_sale);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        uid = sharedPreUtil.getShopId();
        if (StringUtils.isEmpty(uid)) {
            uid = (String) sharedPreUtil.get("seller_id", "");
        }
        initTitle();
        findViewById(R.id.tv_offline_choose).setOnClickListener(this);
        findViewById(R.id.tv_offline_zxing).setOnClickListener(this);
        findViewById(R.id.btn_offline_business_save).setOnClickListener(this);
        lv_offline_business = (ListView) findViewById(R.id.lv_offline_business);
        // money_get is an EditText held in a TextView field; its text is the received amount sent
        // as sum_money.
        money_get = (EditText) findViewById(R.id.money_get);
        money_sum = (TextView) findViewById(R.id.money_sum);
        divider = (ImageView) findViewById(R.id.divider);
        ed_offline_remark = (EditText) findViewById(R.id.ed_offline_remark);
    }

    @Override
    protected void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_offline_sale);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        findViewById(R.id.fl_back_to_before).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_back_to_before:
                finish();
                break;
            case R.id.tv_offline_choose:
                // Both pickers get offline=1 so they fill offlineSaveList.
                startActivity(new Intent(this, SelectGoodsActivity.class).putExtra("offline", 1));
                break;
            case R.id.tv_offline_zxing:
                startActivity(new Intent(this, CaptureActivity.class).putExtra("offline", 1));
                break;
            case R.id.btn_offline_business_save:
                save();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        // A fresh adapter each time picks up goods added while a picker was on top. The divider is
        // shown only when there are goods.
        if (BaseApplication.offlineSaveList.size() > 0) {
            adapter = new OfflineSaleAdapter(this, BaseApplication.offlineSaveList, createOffLinePrice());
            lv_offline_business.setAdapter(adapter);
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field gets a new empty list so the next offline sale starts with no goods.
        BaseApplication.offlineSaveList = new ArrayList<>();
    }

    /**
     * Builds one OffLinePrice per goods item, in list order, holding the item's starting market
     * price and stock for the adapter.
     */
    private ArrayList<OffLinePrice> createOffLinePrice() {
        ArrayList<OffLinePrice> list = new ArrayList<>();
        for (Root.Info info : BaseApplication.offlineSaveList) {
            OffLinePrice p = new OffLinePrice();
            p.setMarket_price(info.getMarket_price());
            p.setStore_num(info.getStore_nums());
            list.add(p);
        }
        return list;
    }

    /**
     * Sends field sell = {seller_id, create_time, nums, sum_money, remark,
     * goods_arr:[{goods_id, num, price, goods_name}]}, all values strings.
     */
    private void save() {
        if (BaseApplication.offlineSaveList.size() == 0) {
            ToastUtils.showMessage("请选择商品！");
            return;
        }
        // The amount sent is the one typed in the received-amount box, not a total computed here.
        String sumMoney = money_get.getText().toString().trim();
        if (TextUtils.isEmpty(sumMoney) || !isPrice(sumMoney)) {
            ToastUtils.showMessage("请输入正确的实收金额");
            return;
        }
        int count = 0;
        JSONObject sell = new JSONObject();
        JSONArray goods = new JSONArray();
        try {
            for (Root.Info info : BaseApplication.offlineSaveList) {
                // The save stops at the first goods item whose price is empty or out of range, and
                // nothing is sent.
                if (TextUtils.isEmpty(info.getMarket_price()) || !isPrice(info.getMarket_price())) {
                    ToastUtils.showMessage("您输入的销售价格必须在0~999999之间！");
                    return;
                }
                // count sums the quantities: exp "2" and "3" give nums "5".
                count += Integer.parseInt(info.getExp());
                JSONObject item = new JSONObject();
                item.put("goods_id", info.getId());
                item.put("num", info.getExp());
                item.put("price", info.getMarket_price());
                item.put("goods_name", info.getName());
                goods.put(item);
            }
            sell.put("seller_id", uid);
            // create_time is the device's local time.
            sell.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            sell.put("nums", count + "");
            sell.put("sum_money", sumMoney);
            sell.put("remark", ed_offline_remark.getText().toString());
            sell.put("goods_arr", goods);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // The dialog is shown only after the JSON is built, so the early returns above never leave
        // it open.
        showProgressDialog();
        RequestParams params = new RequestParams();
        params.addBodyParameter("sell", sell.toString());
        new HttpUtils().send(HttpRequest.HttpMethod.POST, HttpURL.URL_OFFLINESALE_SAVE, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                try {
                    JSONObject data = new JSONObject(responseInfo.result).getJSONObject("data");
                    // A null or missing code maps to 100 and so reaches the no-feedback message.
                    int code = data.isNull("code") ? 100 : data.getInt("code");
                    switch (code) {
                        case 0:
                            ToastUtils.showMessage("收款成功！");
                            finish();
                            break;
                        case 1:
                            ToastUtils.showMessage(data.optString("msg"));
                            break;
                        default:
                            ToastUtils.showMessage("服务器无反馈！");
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showMessage("服务器无反馈！");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                ToastUtils.showMessage("网络不稳定！");
            }
        });
    }

    /** A number from 0 to 999999. */
    private boolean isPrice(String price) {
        try {
            // Example: "12.50" and "0" pass; "-1" and "1000000" fail the range; "abc" fails
            // through NumberFormatException.
            BigDecimal value = new BigDecimal(price.trim());
            return value.compareTo(BigDecimal.ZERO) >= 0 && value.compareTo(new BigDecimal("1000000")) < 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private void showProgressDialog() {
        // Created once and reused for later saves.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在处理，请稍后···");
        }
        progressDialog.show();
    }

    private void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
