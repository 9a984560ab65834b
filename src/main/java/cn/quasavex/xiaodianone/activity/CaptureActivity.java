/*
 * Looks up a typed goods code on the server and returns the result in one of two ways, chosen by
 * the starting extras. When add_good is 111, the add-goods endpoint is queried through OkHttpUtils
 * and the activity finishes with a result for its caller. Otherwise, for offline 1 or purchase 2,
 * the scan-goods endpoint is queried through xUtils, each goods item found is merged into the
 * matching static list in BaseApplication, and the activity closes. The shop id is read once in
 * initViewById and is used by both requests.
 */
package cn.quasavex.xiaodianone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import cn.quasavex.xiaodianone.BaseApplication;
import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.controller.HttpURL;
import cn.quasavex.xiaodianone.model.Root;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.GoodData;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码: the goods code is typed in (the camera scanner is not part of this build) and looked up.
 * Started with add_good=111 (for a result) it looks the code up for a new goods item and returns
 * extras data (GoodData) and info (1 when the code already belongs to one of the shop's goods).
 * Started with purchase=2 or offline=1 it adds the found goods to the purchase or offline sale
 * list in BaseApplication and closes.
 */
public class CaptureActivity extends BaseActivity {
    private EditText codeEt;
    /**
     * 111 when started to add a new goods item; 0 when the extra is absent.
     */
    private int addGood;
    /** 1 offline sale, 2 purchase, as in SelectGoodsActivity. */
    private int isFromWhere;
    /**
     * Shop id from getShopId or, when that is empty, the stored seller_id; it is sent as seller_id
     * in both lookups.
     */
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            addGood = bundle.getInt("add_good", 0);
            // offline is read first, so when both offline and purchase are set, the offline list
            // is used. With neither set, isFromWhere stays 0.
            isFromWhere = bundle.getInt("offline", 0);
            if (isFromWhere == 0) {
                isFromWhere = bundle.getInt("purchase", 0);
            }
        }
        uid = sharedPreUtil.getShopId();
        if (StringUtils.isEmpty(uid)) {
            uid = (String) sharedPreUtil.get("seller_id", "");
        }
        initTitle();
        codeEt = (EditText) findViewById(R.id.capture_code_et);
        findViewById(R.id.capture_ok_btn).setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_capture);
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
            case R.id.capture_ok_btn:
                String code = codeEt.getText().toString().trim();
                if (StringUtils.isEmpty(code)) {
                    ToastUtils.showMessage("请输入商品条码");
                } else if (addGood == 111) {
                    lookUpNewGood(code);
                } else if (isFromWhere == 1 || isFromWhere == 2) {
                    lookUpGoods(code);
                }
                break;
        }
    }

    /**
     * addGoodsByScanCode: code 0 brings the goods fields in info, code 2 means the code is
     * already one of the shop's goods; any other code only shows msg.
     */
    private void lookUpNewGood(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("seller_id", uid);
        map.put("code_shop", code);
        OkHttpUtils.getInstance().httpPost(this, true, HttpURL.BASE_URL + HttpURL.ADD_GOOD_QRCODE, map,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // A null body ends the callback with no message, and the screen stays
                        // open.
                        if (result == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        switch (JsonUtils.getCode(result)) {
                            case 0:
                                GoodData goodData = JsonUtils.getGoodData(new GoodData(), JsonUtils.getInfo(result, "info"));
                                intent.putExtra("data", goodData);
                                intent.putExtra("info", 0);
                                setResult(RESULT_OK, intent);
                                finish();
                                break;
                            // info 1 tells the caller the code is already taken; no data extra is
                            // sent in this case.
                            case 2:
                                ToastUtils.showMessage(JsonUtils.getMsg(result));
                                intent.putExtra("info", 1);
                                setResult(RESULT_OK, intent);
                                finish();
                                break;
                            // Any other code keeps the screen open so the code can be corrected
                            // and sent again.
                            default:
                                ToastUtils.showMessage(JsonUtils.getMsg(result));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        ToastUtils.showMessage("网络异常，请重试");
                    }
                });
    }

    /**
     * SearchGoods.scanGoods: the goods of this seller with the code, in the shape of
     * SearchGoods.addGoods.
     */
    private void lookUpGoods(String code) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", uid);
        params.addBodyParameter("code", code);
        // type is "1" for an offline sale and "0" for a purchase.
        params.addBodyParameter("type", isFromWhere == 1 ? "1" : "0");
        new HttpUtils().send(HttpRequest.HttpMethod.POST, HttpURL.URL_SCANGOODS, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject data = new JSONObject(responseInfo.result).getJSONObject("data");
                    // A missing code counts as 1, so a reply without one is handled as an error
                    // and only its msg is shown.
                    if (data.optInt("code", 1) != 0) {
                        ToastUtils.showMessage(data.optString("msg"));
                        return;
                    }
                    // The same body is parsed a second time, by Gson into Root, to get typed goods
                    // items.
                    Root root = new Gson().fromJson(responseInfo.result, Root.class);
                    List<Root.Info> found = root.getData().getInfo();
                    if (found == null || found.size() == 0) {
                        ToastUtils.showMessage("没有找到该商品");
                        return;
                    }
                    // The static field is read at this moment, so the list filled is the one
                    // OfflineSaleActivity or PurchaseActivity currently sees.
                    addToList(isFromWhere == 1 ? BaseApplication.offlineSaveList : BaseApplication.purchaseSaveList, found);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showMessage("网络不稳定！");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showMessage("网络不稳定！");
            }
        });
    }

    /**
     * As SelectGoodsActivity merges: goods already in the list get one more (an offline sale
     * never above the stock), new goods start at 1, or 0 when out of stock.
     */
    private void addToList(List<Root.Info> list, List<Root.Info> found) {
        for (Root.Info info : found) {
            Root.Info saved = null;
            // Items are matched by goods id. The loop does not stop at the first hit, so with
            // several matches the last one is used.
            for (Root.Info item : list) {
                if (item.getId().equals(info.getId())) {
                    saved = item;
                }
            }
            if (saved != null) {
                // exp holds the chosen quantity as a string. Example: offline with exp "3" and
                // store_nums "3" fails 3 < 3, so the quantity stays 3; for a purchase it becomes
                // "4", because buying has no stock bound.
                int amount = Integer.parseInt(saved.getExp());
                if (isFromWhere == 2 || amount < Integer.parseInt(saved.getStore_nums())) {
                    saved.setExp(amount + 1 + "");
                }
            } else {
                // A new item starts at quantity 1, or 0 when store_nums is exactly "0". Its totals
                // start as the unit market and cost prices.
                info.setExp(info.getStore_nums().equals("0") ? "0" : "1");
                info.setTotal_market(Double.valueOf(info.getMarket_price()));
                info.setTotal_cost(Double.valueOf(info.getCost_price()));
                list.add(info);
            }
        }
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
}
