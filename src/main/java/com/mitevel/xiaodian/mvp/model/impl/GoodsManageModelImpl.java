/*
 * Serves a goods management screen with four things, all reported to a GoodsManageView: a fixed
 * list of three tab titles, a paged list of cloud goods, per-item cloud goods operations, and a
 * check plus a run for a bulk import. Network calls are form POSTs through the shared OkHttpUtils
 * instance. Each carries the shop id, which is read once in the constructor. Each callback treats
 * code 0 in the reply as success and code 1 as failure, with the server's message. The title and
 * cloud goods lists are fields that each call clears and refills.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.bean.GoodData;
import com.mitevel.xiaodian.mvp.model.GoodsManageModel;
import com.mitevel.xiaodian.mvp.view.GoodsManageView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class GoodsManageModelImpl implements GoodsManageModel {
    private Context mContext;
    private SharedPreferencesUtils sharedPreUtils;
    /**
     * Read once from preferences at construction and posted as "seller_id" in every request.
     */
    private String shop_id;
    /**
     * The same list instance is passed to the view on every loadGoodsManageTitle call.
     */
    private List<String> title=new ArrayList<>();
    private List<GoodData> cloudGoodsList=new ArrayList<>();

    public GoodsManageModelImpl(Context mContext) {
        this.mContext = mContext;
        sharedPreUtils=new SharedPreferencesUtils(mContext);
        shop_id=sharedPreUtils.getShopId();
    }

    @Override
    public void loadGoodsManageTitle(GoodsManageView goodsManageView) {
        // Clearing first keeps the list at three titles across repeated calls instead of growing
        // to six, then nine.
        title.clear();
        title.add("云商品");
        title.add("自营商品");
        title.add("分类管理");

        goodsManageView.setGoodsManageTitle(title);
    }

    @Override
    public void loadCloudGoodsList(int page, final GoodsManageView goodsManageView) {
        StringBuilder url=new StringBuilder();
        url.append("http://www.api-host.example/")
                .append("webapi/index.php?controller=goods_cloud&action=getCloud");

        Map<String,String> map=new HashMap<>();
        map.put("seller_id",shop_id);
        map.put("page",page+"");

        // httpPost returns at once; the callback runs later with the reply body.
        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                if (response!=null){
                    String msg=JsonUtils.getMsg(response);
                    int code=JsonUtils.getCode(response);
                    switch (code){
                        case 0:
                            // The field is reassigned from the parser's return value below, so it
                            // is checked for null before reuse.
                            if (cloudGoodsList==null){
                                cloudGoodsList=new ArrayList<>();
                            }
                            else{
                                cloudGoodsList.clear();
                            }

                            cloudGoodsList=JsonUtils.getCloudGoodsList(cloudGoodsList,JsonUtils.getInfo(response,"info"));

                            // Success passes the list with true and an empty message. Code 1 and
                            // transport failure pass null with false, so the view must accept a
                            // null list whenever the flag is false.
                            goodsManageView.setCloudGoodsList(cloudGoodsList,true,"");
                            break;

                        case 1:
                            goodsManageView.setCloudGoodsList(null,false,msg);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                // The network-error text replaces the server message here, since no reply was
                // received.
                goodsManageView.setCloudGoodsList(null,false,"网络异常！，请检查网络");
            }
        });
    }

    /**
     * status is posted as its decimal string, for example 2 as "2"; what each value does is
     * decided by the server.
     */
    @Override
    public void loadCloudGoodsOperation(String goods_id, int status, final GoodsManageView goodsManageView) {
        StringBuilder url=new StringBuilder();
        url.append("http://www.api-host.example/")
                .append("webapi/index.php?controller=goods_cloud&action=goodsCloudHandle");

        Map<String,String> map=new HashMap<>();
        map.put("seller_id",shop_id);
        map.put("goods_id",goods_id);
        map.put("status",status+"");

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                if (response!=null){
                    String msg=JsonUtils.getMsg(response);
                    int code=JsonUtils.getCode(response);
                    switch (code){
                        case 0:
                            // Only the boolean and the message reach the view; the reply's other
                            // data is not read.
                            goodsManageView.setCloudGoodsOperation(true,msg);
                            break;
                        case 1:
                            goodsManageView.setCloudGoodsOperation(false,msg);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                goodsManageView.setCloudGoodsOperation(false,"网络异常！，请检查网络");
            }
        });
    }

    /**
     * Posts only the shop id and maps code 0 to true and code 1 to false through the view's
     * isImportFormat, along with the server message.
     */
    @Override
    public void isImportFormat(final GoodsManageView goodsManageView) {
        StringBuilder url=new StringBuilder();
        url.append("http://www.api-host.example/")
                .append("webapi/index.php?controller=goods&action=isAllImport");

        Map<String,String> map=new HashMap<>();
        map.put("seller_id",shop_id);

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                if (response!=null){
                    String msg=JsonUtils.getMsg(response);
                    int code=JsonUtils.getCode(response);
                    switch (code){
                        case 0:
                            goodsManageView.isImportFormat(true,msg);
                            break;
                        case 1:
                            goodsManageView.isImportFormat(false,msg);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Posts the shop id together with the given id, and reports the outcome through
     * setImportFormat as true for code 0 or false for code 1.
     */
    @Override
    public void loadImportFormat(String id, final GoodsManageView goodsManageView) {
        StringBuilder url=new StringBuilder();
        url.append("http://www.api-host.example/")
                .append("webapi/index.php?controller=goods&action=allImport");

        Map<String,String> map=new HashMap<>();
        map.put("seller_id",shop_id);
        map.put("id",id);

        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                if (response!=null){
                    String msg=JsonUtils.getMsg(response);
                    int code=JsonUtils.getCode(response);
                    switch (code){
                        case 0:
                            goodsManageView.setImportFormat(true,msg);
                            break;
                        case 1:
                            goodsManageView.setImportFormat(false,msg);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }
}
