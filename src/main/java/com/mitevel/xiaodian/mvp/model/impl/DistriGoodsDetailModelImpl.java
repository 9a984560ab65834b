/*
 * Fetches one distribution order's detail and updates its commission payment flag over HTTP POST,
 * reporting back to a DistriGoodsDetailView. Both methods build a URL against the same base, post
 * form fields through the shared OkHttpUtils, then read the JSON envelope's code. Code 0 hands
 * data to the view, code 1 shows the server message as a toast, and a transport failure shows a
 * fixed retry message. Any other code, or a null body, is dropped silently, so the view gets no
 * callback at all.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.mitevel.xiaodian.bean.DistributionGood;
import com.mitevel.xiaodian.mvp.model.DistriGoodsDetailModel;
import com.mitevel.xiaodian.mvp.view.DistriGoodsDetailView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 分销订单详情及佣金付款状态
 */
public class DistriGoodsDetailModelImpl implements DistriGoodsDetailModel {

    /**
     * Context handed to every OkHttpUtils post; it is stored once at construction.
     */
    private Context mContext;

    public DistriGoodsDetailModelImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void loadDistriGoodsDetail(String id, final DistriGoodsDetailView distriGoodsDetailView) {
        StringBuilder url = new StringBuilder();
        // The endpoint is the fixed base address plus the order_distribute controller and
        // DistributeInfo action in the query string.
        url.append("http://www.shop.example/")
                .append("webapi/index.php?controller=order_distribute&action=DistributeInfo");
        Map<String, String> map = new HashMap<>();
        map.put("id", id);

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            switch (JsonUtils.getCode(result)) {
                                case 0:
                                    // Only the nested "info" object is mapped into
                                    // DistributionGood; code and message are read from the
                                    // envelope through JsonUtils.
                                    DistributionGood distributionGood = new Gson().fromJson(
                                            JsonUtils.getInfo(result, "info"), DistributionGood.class);
                                    distriGoodsDetailView.setDistriGoodsDetail(distributionGood);
                                    break;
                                case 1:
                                    ToastUtils.showMessage(JsonUtils.getMsg(result));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        ToastUtils.showMessage("网络请求失败，请稍后重试");
                    }
                });
    }

    @Override
    public void updateStatus(String id, int is_pay, final DistriGoodsDetailView distriGoodsDetailView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.shop.example/")
                .append("webapi/index.php?controller=order_distribute&action=upDistribute");
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // is_pay is sent as its decimal text, so 1 becomes "1".
        map.put("is_pay", is_pay + "");

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            switch (JsonUtils.getCode(result)) {
                                case 0:
                                    // On success the view receives only the server's message text,
                                    // not a refreshed detail; call loadDistriGoodsDetail again if
                                    // fresh data is needed.
                                    distriGoodsDetailView.setUpdateStatus(JsonUtils.getMsg(result));
                                    break;
                                case 1:
                                    ToastUtils.showMessage(JsonUtils.getMsg(result));
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        ToastUtils.showMessage("网络请求失败，请稍后重试");
                    }
                });
    }
}
