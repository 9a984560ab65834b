/*
 * Wraps the seller's own-goods endpoints of the mall web API: counting goods, paging the goods
 * list, toggling recommendation, batch status changes, reading and setting the stock-warning
 * threshold, and fetching, editing and adding a single product. Each method builds a POST form and
 * sends it through the shared OkHttpUtils instance. Its callback then branches on the JSON code
 * field and calls the matching SelfGoodsView method with a success flag and a message. The shop id
 * is read from preferences once, in the constructor, and most requests reuse it as seller_id. The
 * goodData and selfGoodsList fields are reused across calls as parse targets.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.bean.GoodData;
import com.mitevel.xiaodian.mvp.model.SelfGoodsModel;
import com.mitevel.xiaodian.mvp.view.SelfGoodsView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfGoodsModelImpl implements SelfGoodsModel {

    private Context mContext;
    /**
     * Reused list that the list request clears and refills on each successful load.
     */
    private List<GoodData> selfGoodsList = new ArrayList<>();
    /**
     * Shared parse target for both the goods-count and goods-detail requests. Both pass this same
     * field to JsonUtils.getGoodData and store the result back here.
     */
    private GoodData goodData = new GoodData();
    private SharedPreferencesUtils sharedPreUtils;
    /**
     * Read once when the model is built, so a shop id stored in preferences later is not seen by
     * this instance; a new model is needed to pick it up.
     */
    private String shop_id;

    public SelfGoodsModelImpl(Context context) {
        this.mContext = context;
        this.sharedPreUtils = new SharedPreferencesUtils(mContext);
        this.shop_id = sharedPreUtils.getShopId();
    }

    @Override
    public void loadSelfGoodsNum(final SelfGoodsView selfGoodsView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("webapi/index.php?controller=goods&action=getCountGoods");
        // The count request sends only seller_id, as a single Param passed after the callback.
        OkHttpUtils.Param param = new OkHttpUtils.Param("seller_id", shop_id);

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(),
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // A null body is ignored entirely. msg is read before the switch so either
                        // branch can use it.
                        if (result != null) {
                            String errorMsg = JsonUtils.getMsg(result);
                            switch (JsonUtils.getCode(result)) {
                                case 0:
                                    // The info object is parsed into the shared goodData, which
                                    // then goes to the view with an empty message. Code 1 sends
                                    // null data with the server's msg instead.
                                    goodData = JsonUtils.getGoodData(goodData, JsonUtils.getInfo(result, "info"));
                                    selfGoodsView.setSelfGoodsNum(goodData, true, "");
                                    break;
                                case 1:
                                    selfGoodsView.setSelfGoodsNum(null, false, errorMsg);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }
                }, param);
    }

    @Override
    public void loadSelfGoodsList(int status, int page, String keyword, final SelfGoodsView selfGoodsView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("webapi/index.php?controller=goods&action=getSellerGoods");
        // This is a raw Map, so the compiler does not check that keys and values are strings. The
        // integers are turned into strings by concatenation, e.g. status 2 and page 1 become "2"
        // and "1". The keyword is sent under kw.
        Map map = new HashMap<>();
        map.put("seller_id", shop_id);
        map.put("status", status + "");
        map.put("page", page + "");
        map.put("kw", keyword);

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            String errorMsg = JsonUtils.getMsg(result);
                            switch (JsonUtils.getCode(result)) {
                                case 0:
                                    // The list is cleared before parsing, so rows from the
                                    // previous page or filter are not carried into the new result.
                                    // The null branch applies only if an earlier
                                    // JsonUtils.getSelfGoodsList call returned null and that value
                                    // was stored here.
                                    if (selfGoodsList == null) {
                                        selfGoodsList = new ArrayList<>();
                                    } else {
                                        selfGoodsList.clear();
                                    }
                                    // The parsed result is stored back into the field and then
                                    // handed to the view, so afterwards the view and this model
                                    // refer to the same list object.
                                    selfGoodsList = JsonUtils.getSelfGoodsList(selfGoodsList,
                                            JsonUtils.getInfo(result, "info"));
                                    selfGoodsView.setSelfGoodsList(selfGoodsList, true, "");
                                    break;
                                case 1:
                                    selfGoodsView.setSelfGoodsList(null, false, errorMsg);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // A network failure reaches the view as a failure with null data and a
                        // fixed network-error message.
                        selfGoodsView.setSelfGoodsList(null, false, "网络异常！，请检查网络");
                    }
                });
    }

    @Override
    public void loadSelfGoodsRecommend(String goods_id, int is_recommend, final SelfGoodsView selfGoodsView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("webapi/index.php?controller=goods&action=goods_recommend");
        Map map = new HashMap<>();
        map.put("seller_id", shop_id);
        map.put("goods_id", goods_id);
        // The flag is sent as its decimal string, e.g. 1 becomes "1".
        map.put("is_recommend", is_recommend + "");

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            String errorMsg = JsonUtils.getMsg(result);
                            switch (JsonUtils.getCode(result)) {
                                case 0:
                                    // Both outcomes pass the server's msg through, so the view can
                                    // show the server's wording for success as well as failure.
                                    selfGoodsView.setSelfGoodsRecommend(true, errorMsg);
                                    break;
                                case 1:
                                    selfGoodsView.setSelfGoodsRecommend(false, errorMsg);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }
                });
    }

    @Override
    public void loadSelfGoodsOperation(String goodsIdString, int status,
                                       final SelfGoodsView selfGoodsView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("webapi/index.php?controller=goods&action=goodsHandle");
        Map map = new HashMap<>();
        // This request carries only the id string and the target status, with no seller_id. The
        // ids go through as one string, so any joining of several ids is up to the caller.
        map.put("goodsIdString", goodsIdString);
        map.put("status", status + "");

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            String errorMsg = JsonUtils.getMsg(result);
                            switch (JsonUtils.getCode(result)) {
                                case 0:
                                    // Success and failure both carry the server's msg. Only the
                                    // network-failure path below uses a fixed message.
                                    selfGoodsView.setSelfGoodsOperation(true, errorMsg);
                                    break;
                                case 1:
                                    selfGoodsView.setSelfGoodsOperation(false, errorMsg);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFailure(Request request, IOException e) {
                        selfGoodsView.setSelfGoodsOperation(false, "网络异常！，请检查网络");
                    }
                });
    }

    @Override
    public void getInventoryWarningValue(final SelfGoodsView selfGoodsView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("webapi/index.php?controller=Storage_alarm&action=getstorage");
        // Sends seller_id as a single Param, passed after the callback as in the count request.
        OkHttpUtils.Param param = new OkHttpUtils.Param("seller_id", shop_id);

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(),new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            String errorMsg = JsonUtils.getMsg(result);
                            // Starts at 0 so that a failure, or a response without a usable first
                            // entry, still gives the view a number.
                            int store_storage_alarm = 0;
                            switch (JsonUtils.getCode(result)) {
                                case 0:
                                    // Only the first element of the info array is read, e.g. info
                                    // [{"store_storage_alarm":5}] yields 5. A missing array or a
                                    // non-object first element leaves 0. optInt also yields 0 when
                                    // the key is absent or not numeric, and all of these are still
                                    // reported as success.
                                    JSONArray jsonArray = JsonUtils.getJSONArray(result, "info");
                                    if(jsonArray != null) {
                                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                                        if(jsonObject != null) {
                                            store_storage_alarm = jsonObject.optInt("store_storage_alarm");
                                        }
                                    }
                                    selfGoodsView.getInventoryWarningValue(store_storage_alarm, true, errorMsg);
                                    break;
                                case 1:
                                    // On code 1 the view still receives the value, which is 0 here
                                    // because the array is never read on this path.
                                    selfGoodsView.getInventoryWarningValue(store_storage_alarm, false, errorMsg);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }
                }, param);
    }

    @Override
    public void setInventoryWarningValue(int store_storage_alarm, final SelfGoodsView selfGoodsView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("webapi/index.php?controller=Storage_alarm&action=addstorage");
        Map map = new HashMap<>();
        map.put("seller_id", shop_id);
        // The threshold is sent as its decimal string, e.g. 10 becomes "10", alongside the shop's
        // seller_id.
        map.put("store_storage_alarm", store_storage_alarm + "");

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            String errorMsg = JsonUtils.getMsg(result);
                            switch (JsonUtils.getCode(result)) {
                                case 0:
                                    selfGoodsView.setInventoryWarningValue(true, errorMsg);
                                    break;
                                case 1:
                                    selfGoodsView.setInventoryWarningValue(false, errorMsg);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFailure(Request request, IOException e) {
                    }
                });
    }

    @Override
    public void loadSelfGoodsData(String goods_id, final SelfGoodsView selfGoodsView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("webapi/index.php?controller=goods&action=getGoodsDetail");
        Map<String, String> map = new HashMap<>();
        // The detail lookup sends only goods_id. The product id alone identifies it, with no
        // seller_id.
        map.put("goods_id", goods_id);

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            String errorMsg = JsonUtils.getMsg(result);
                            switch (JsonUtils.getCode(result)) {
                                case 0:
                                    // Parses into the same goodData object the count request uses,
                                    // then gives it to the view with an empty message.
                                    goodData = JsonUtils.getGoodData(goodData, JsonUtils.getInfo(result, "info"));
                                    selfGoodsView.setSelfGoodsData(goodData, true, "");
                                    break;
                                case 1:
                                    selfGoodsView.setSelfGoodsData(null, false, errorMsg);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFailure(Request request, IOException e) {
                        // A network failure gives the view null data, so it must handle a missing
                        // product.
                        selfGoodsView.setSelfGoodsData(null, false, "网络异常！，请检查网络");
                    }
                });
    }

    @Override
    public void loadEditSelfGoodsData(String goods_id, String name, String sell_price, String store_nums,
                                      String lunimg, String content, String ximg, String category_id,
                                      String seller_pid, String seller_cid, String unit, String supplier_name,
                                      String spec_shop, String code_shop, String goods_number, String cost_price,
                                      String market_price, final SelfGoodsView selfGoodsView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("webapi/index.php?controller=goods&action=editGoods");
        // Each argument is copied into a form field of the same name, plus seller_id from
        // preferences. The order of the puts does not matter because HashMap keeps no order.
        Map<String, String> map = new HashMap<>();
        map.put("seller_id", shop_id);
        map.put("goods_id", goods_id);
        map.put("name", name);
        map.put("sell_price", sell_price);
        map.put("store_nums", store_nums);
        map.put("lunimg", lunimg);
        map.put("content", content);
        map.put("ximg", ximg);
        map.put("category_id", category_id);
        map.put("seller_pid", seller_pid);
        map.put("seller_cid", seller_cid);
        map.put("unit", unit);
        map.put("supplier_name", supplier_name);
        map.put("spec_shop", spec_shop);
        map.put("code_shop", code_shop);
        map.put("goods_number", goods_number);
        map.put("cost_price", cost_price);
        map.put("market_price", market_price);

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            String errorMsg = JsonUtils.getMsg(result);
                            switch (JsonUtils.getCode(result)) {
                                case 0:
                                    // Both branches pass the server's msg, so the view can show it
                                    // whether the edit was saved or rejected.
                                    selfGoodsView.setEditSelfGoodsData(true, errorMsg);
                                    break;
                                case 1:
                                    selfGoodsView.setEditSelfGoodsData(false, errorMsg);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFailure(Request request, IOException e) {
                        selfGoodsView.setEditSelfGoodsData(false, "网络异常！，请检查网络");
                    }
                });
    }

    @Override
    public void loadAddSelfGoodsData(String name, String sell_price, String store_nums, String lunimg,
                                     String content, String ximg, String category_id,
                                     String seller_pid, String seller_cid, String unit, String supplier_name,
                                     String spec_shop, String code_shop, String goods_number,
                                     String cost_price, String market_price,
                                     final SelfGoodsView selfGoodsView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.mall.example/").append("webapi/index.php?controller=goods&action=addGoods");
        // The form differs from the edit request only in having no goods_id. Every other field and
        // seller_id are sent the same way.
        Map<String, String> map = new HashMap<>();
        map.put("seller_id", shop_id);
        map.put("name", name);
        map.put("sell_price", sell_price);
        map.put("store_nums", store_nums);
        map.put("lunimg", lunimg);
        map.put("content", content);
        map.put("ximg", ximg);
        map.put("category_id", category_id);
        map.put("seller_pid", seller_pid);
        map.put("seller_cid", seller_cid);
        map.put("unit", unit);
        map.put("supplier_name", supplier_name);
        map.put("spec_shop", spec_shop);
        map.put("code_shop", code_shop);
        map.put("goods_number", goods_number);
        map.put("cost_price", cost_price);
        map.put("market_price", market_price);

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map,
                new OkHttpUtils.RequestCallback() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            String errorMsg = JsonUtils.getMsg(result);
                            switch (JsonUtils.getCode(result)) {
                                case 0:
                                    // As with editing, the server's msg is passed for both success
                                    // and failure. A network failure gets the fixed network-error
                                    // text.
                                    selfGoodsView.setAddSelfGoodsData(true, errorMsg);
                                    break;
                                case 1:
                                    selfGoodsView.setAddSelfGoodsData(false, errorMsg);
                                    break;
                            }
                        }
                    }
                    @Override
                    public void onFailure(Request request, IOException e) {
                        selfGoodsView.setAddSelfGoodsData(false, "网络异常！，请检查网络");
                    }
                });
    }

}
