/*
 * Loads and saves the current shop's profile through the mall web API. The seller id is resolved
 * once, in the constructor, and sent with both requests. Loaded data is parsed into a reused
 * ShopInfoData field and passed to ShopInfoView. Errors are shown as toasts instead of being sent
 * to the view.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.bean.ShopInfoData;
import com.mitevel.xiaodian.mvp.model.ShopInfoModel;
import com.mitevel.xiaodian.mvp.view.ShopInfoView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class ShopInfoModelImpl implements ShopInfoModel {

    private Context mContext;
    /**
     * Starts null. On each load it is passed into JsonUtils.getShopInfoData, and the returned
     * object is stored back here.
     */
    private ShopInfoData shopInfoData;
    private String seller_id;
    private SharedPreferencesUtils sharedPreUtils;

    public ShopInfoModelImpl(Context context) {
        this.mContext = context;
        this.sharedPreUtils = new SharedPreferencesUtils(mContext);
        this.seller_id = sharedPreUtils.getShopId();
        // When getShopId gives an empty value, the id falls back to the separate seller_id
        // preference, which defaults to an empty string.
        if (StringUtils.isEmpty(seller_id)) {
            this.seller_id = (String) sharedPreUtils.get("seller_id", "");
        }
    }

    @Override
    public void loadShopInfo(final ShopInfoView shopInfoView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("webapi/index.php?controller=seller&action=shop_information");
        // The load sends only seller_id, as a single Param passed after the callback.
        OkHttpUtils.Param param = new OkHttpUtils.Param("seller_id", seller_id);

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Only code 0 is handled, so the view is called just when data was loaded.
                        // Any other code leaves the screen unchanged and shows no message.
                        switch (JsonUtils.getCode(result)) {
                            case 0:
                                shopInfoData = JsonUtils.getShopInfoData(shopInfoData, JsonUtils.getInfo(result, "info"));
                                shopInfoView.setShopInfo(shopInfoData);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        // A network failure shows a toast instead of calling the view, so the view
                        // never hears of failed loads.
                        ToastUtils.showMessage("网络连接失败，请稍后重试");
                    }
                }, param);
    }

    @Override
    public void saveShopInfo(String provinceId, String cityId, String group_id, String shopIcon,
                             String shopImageMap, final ShopInfoView shopInfoView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("webapi/index.php?controller=seller&action=shop_option");
        // The form names differ from the parameters: provinceId goes as province, cityId as city,
        // shopIcon as logo and shopImageMap as welcome_photo.
        Map<String, String> map = new HashMap<>();
        map.put("seller_id", seller_id);
        map.put("province", provinceId);
        map.put("city", cityId);
        map.put("group_id", group_id);
        map.put("logo", shopIcon);
        map.put("welcome_photo", shopImageMap);

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        switch (JsonUtils.getCode(result)) {
                            case 0:
                                // On success the server's msg goes to the view. On code 1 it is
                                // toasted directly, so the view learns only of successful saves.
                                shopInfoView.saveShopInfo(JsonUtils.getMsg(result));
                                break;
                            case 1:
                                ToastUtils.showMessage(JsonUtils.getMsg(result));
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Request request, IOException e) {
                        ToastUtils.showMessage("网络连接失败，请稍后重试");
                    }
                });
    }

}
