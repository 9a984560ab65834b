/*
 * Handles shared upload and text-edit requests for the shop. Image uploads go through
 * OkHttpUtils.postFile to one upload endpoint, and the returned URL or list of URLs is handed to
 * the CommonView. loadGetContent and loadContent pick an endpoint and form fields from a numeric
 * type code, post them through httpPost, and map reply code 0 to success and code 1 to failure
 * carrying the server message. The seller id is read once from SharedPreferences at construction
 * and reused by every request.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.mvp.model.CommonModel;
import com.mitevel.xiaodian.mvp.view.CommonView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

import org.json.JSONArray;

public class CommonModelImpl implements CommonModel {
    private Context mContext;
    private String seller_id;
    private SharedPreferencesUtils sharedPreUtils;

    /**
     * Only the shop id is read here, with no fallback to the seller_id key that
     * AuthenticationModelImpl uses; the value stays fixed for this instance's lifetime.
     */
    public CommonModelImpl(Context context) {
        mContext = context;
        sharedPreUtils = new SharedPreferencesUtils(mContext);
        seller_id = sharedPreUtils.getShopId();
    }

    //上传图片
    @Override
    public void uploadPic(File file, String path, final CommonView commonView) {
        StringBuilder url = new StringBuilder();
        // Single and multiple uploads post to this same endpoint.
        url.append("http://www.shop.example/").append("api1/Public/demo/?service=User.uploadData");
        try {
            // The file is sent under the form field name pic; on code 0 the reply's info field is
            // taken as the uploaded image URL and msg as the server text, and any other code
            // reaches no view method.
            OkHttpUtils.getInstance().postFile(mContext, url.toString(), new OkHttpUtils.RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    int code = JsonUtils.getCode(response);
                    switch (code) {
                        case 0:
                            String imageUrl = JsonUtils.getInfo(response, "info");
                            String message = JsonUtils.getMsg(response);
                            commonView.uploadPic(imageUrl, message);
                            break;
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {

                }
            }, file, "pic");
        } catch (IOException e) {
            // postFile can throw IOException while the upload is being prepared; it is printed
            // here and no view method runs.
            e.printStackTrace();
        }
    }

    //上传多张图片
    @Override
    public void uploadMultiplePic(File pic[], String[] pathName, final CommonView commonView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.shop.example/").append("api1/Public/demo/?service=User.uploadData");
        try {
            // Both arrays are passed to postFile unchanged.
            OkHttpUtils.getInstance().postFile(mContext, url.toString(), new OkHttpUtils.RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    // A null response is ignored; msg is read before the switch so both branches
                    // can pass it on.
                    if (response != null) {
                        String message = JsonUtils.getMsg(response);
                        switch (JsonUtils.getCode(response)) {
                            case 0:
                                // On success info is a JSON array of URLs, and optString turns
                                // each element into text, so two uploaded files give a two-item
                                // list. If getJSONArray returns null, the view still receives an
                                // empty list flagged as success.
                                List<String> imageUrlPath = new ArrayList<>();
                                JSONArray jsonArray = JsonUtils.getJSONArray(response, "info");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        imageUrlPath.add(jsonArray.optString(i));
                                    }
                                }
                                commonView.uploadMultiplePic(imageUrlPath, true, message);
                                break;
                            case 1:
                                // Failure passes a null list, so the view must check the flag
                                // before using the list.
                                commonView.uploadMultiplePic(null, false, message);
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(Request request, IOException e) {

                }
            }, pic, pathName);
        } catch (IOException e) {
            // As with single uploads, a synchronous IOException is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 获取内容
     */
    @Override
    public void loadGetContent(String content, int general_type, String order_id, final CommonView commonView) {
        StringBuilder url = new StringBuilder();
        Map<String, String> map = new HashMap<>();
        // Type 201 selects reading an order's seller note and sends order_id as the only field.
        switch (general_type) {
            case 201: // 订单卖家备注
                url.append("http://www.shop.example/")
                        .append("webapi/index.php?controller=order&action=getSellerNote");
                map.put("order_id", order_id);
                break;
        }
        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                int code = JsonUtils.getCode(response);
                switch (code) {
                    // Code 0 passes true with the note text from info; code 1 passes false with
                    // the server message.
                    case 0:
                        commonView.setEditContent(true, JsonUtils.getInfo(response, "info"));
                        break;
                    case 1:
                        commonView.setEditContent(false, JsonUtils.getMsg(response));
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    //内容加载
    @Override
    public void loadContent(String content, int general_type, String order_id, final CommonView generalEditorView) {
        StringBuilder url = new StringBuilder();
        Map<String, String> map = new HashMap<>();
        // The type code picks the endpoint and the field name the content goes under. Codes 11,
        // 12, 101 and 102 edit shop fields and send seller_id; 201 edits an order and sends
        // order_id instead. E.g. type 12 posts seller_id and welcome_title=content to
        // shop_welcome_title.
        switch (general_type) {
            case 11: // 店铺名称
                url.append("http://www.shop.example/")
                        .append("webapi/index.php?controller=seller&action=shop_name");
                map.put("seller_id", seller_id);
                map.put("name", content);
                break;
            case 12: // 店铺欢迎语
                url.append("http://www.shop.example/")
                        .append("webapi/index.php?controller=seller&action=shop_welcome_title");
                map.put("seller_id", seller_id);
                map.put("welcome_title", content);
                break;
            case 101: // 店铺地址
                url.append("http://www.shop.example/")
                        .append("webapi/index.php?controller=seller&action=shop_address");
                map.put("seller_id", seller_id);
                map.put("address", content);
                break;
            case 102: // 店铺简介
                url.append("http://www.shop.example/")
                        .append("webapi/index.php?controller=seller&action=shop_summary");
                map.put("seller_id", seller_id);
                map.put("summary", content);
                break;
            case 201: // 订单卖家备注
                url.append("http://www.shop.example/")
                        .append("webapi/index.php?controller=order&action=setSellerNote");
                map.put("order_id", order_id);
                map.put("seller_note", content);
                break;
        }
        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                int code = JsonUtils.getCode(response);
                switch (code) {
                    // Success carries no message; code 1 passes the server's msg text with false.
                    case 0:
                        generalEditorView.setEdit(true, "");
                        break;
                    case 1:
                        generalEditorView.setEdit(false, JsonUtils.getMsg(response));
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }
}
