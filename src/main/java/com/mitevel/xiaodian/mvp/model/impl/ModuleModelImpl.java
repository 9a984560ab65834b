/*
 * Talks to the seller-module web API for one shop. It loads and saves the shop's module layout,
 * reads and saves one module's goods display settings, loads and saves a custom goods order, and
 * removes a goods item from recommendation. Each method builds a URL, posts the seller id or form
 * values through the OkHttpUtils singleton, reads the response code with JsonUtils and reports to
 * the view passed in. The seller id is read once when the object is built, so a shop change after
 * construction is not seen here. Results arrive through callbacks, so every method returns before
 * its view is updated.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.bean.ModuleData;
import com.mitevel.xiaodian.mvp.model.ModuleModel;
import com.mitevel.xiaodian.mvp.view.ModuleView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 模块设置Model的实现
 */

public class ModuleModelImpl implements ModuleModel {

    private Context mContext;
    /**
     * Read once in the constructor and sent with every request here except delAdjustCustomSort,
     * which sends only a goods id.
     */
    private String seller_id;
    private SharedPreferencesUtils sharedPreUtils;
    /**
     * Shared by loadModuleSet and loadAdjustCustomSort. Each of them clears it and then replaces
     * it with the parser's result, so whichever response arrives last decides its contents.
     */
    private List<ModuleData> moduleDataList = new ArrayList<ModuleData>();
    /**
     * Handed to JsonUtils.getGoodsSet on each goods-settings load. Nothing here creates it, so it
     * is null until the first load.
     */
    private ModuleData moduleData;

    /**
     * Captures the context and the seller id once, and every later request reuses them.
     */
    public ModuleModelImpl(Context context){
        this.mContext = context;
        sharedPreUtils = new SharedPreferencesUtils(mContext);
        seller_id = sharedPreUtils.getShopId();
        // Fallback for when no shop id is stored: the "seller_id" preference, or "" if that is
        // absent too. For example, an empty shop id and a seller_id entry of "12" give seller_id
        // "12".
        if (StringUtils.isEmpty(seller_id)){
            seller_id = (String) sharedPreUtils.get("seller_id", "");
        }
    }

    /**
     * Posts the seller id as the only parameter. On code 0 the parsed module list goes to the view
     * with success true. On code 1 the server's message goes with a null list, and a network
     * failure sends a fixed network-error message. Any other code causes no view call.
     */
    @Override
    public void loadModuleSet(final ModuleView moduleView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
                .append("webapi/index.php?controller=seller_module&action=getSellerModule");
        OkHttpUtils.Param param = new OkHttpUtils.Param("seller_id",seller_id);
        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                int code = JsonUtils.getCode(tags);
                switch (code){
                    case 0://正确返回
                        // The null check is there because the field is reassigned from the
                        // parser's return value below, so it need not still be the list created
                        // with the object.
                        if(moduleDataList != null){
                            moduleDataList.clear();
                        }
                        // Only the "info" part of the response is parsed into the list.
                        moduleDataList = JsonUtils.getModuleSetList(moduleDataList,JsonUtils.getInfo(tags,"info"));
                        moduleView.setModuleSet(true,moduleDataList,"");
                        break;
                    case 1:
                        String msg = JsonUtils.getMsg(tags);
                        moduleView.setModuleSet(false,null,msg);
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {
                moduleView.setModuleSet(false,null,"网络异常！，请检查网络");
            }
        },param);
    }

    /**
     * Serializes the reordered module list, together with the seller id, into one JSON string sent
     * as the "moduleData" parameter. Code 0 reports success with an empty message, and code 1
     * reports failure with the server's message.
     */
    @Override
    public void saveDragModuleSet(List<ModuleData> list,final ModuleView view) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
                .append("webapi/index.php?controller=seller_module&action=modifySellerModule");
        String json = JsonUtils.changeArrayDateToJson(list,seller_id);
        OkHttpUtils.Param param = new OkHttpUtils.Param("moduleData",json);
        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                int code = JsonUtils.getCode(tags);
                switch (code){
                    case 0:
                        view.saveDragModuleSet(true,"");
                        break;
                    case 1:
                        String msg = JsonUtils.getMsg(tags);
                        view.saveDragModuleSet(false,msg);
                        break;
                }
            }

            // A transport failure is not passed on to the view here.
            @Override
            public void onFailure(Request request, IOException e) {

            }
        },param);
    }

    /**
     * Sends the seller id and the module type as form fields, with the module type turned into
     * text (3 becomes "3"). Only code 0 is handled, and then the parsed settings go to
     * setGoodsSet.
     */
    @Override
    public void loadGoodsSet(int module_type,final ModuleView moduleView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
                .append("webapi/index.php?controller=seller_module&action=getOneSellerModule");
        Map<String,String> map = new HashMap<String,String>();
        map.put("seller_id",seller_id);
        map.put("module_type",module_type+"");
        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                int code = JsonUtils.getCode(tags);
                switch (code){
                    case 0:
                        // The previous moduleData is passed back into the parser and its return
                        // value replaces the field, so the first call passes null.
                        moduleData = JsonUtils.getGoodsSet(moduleData,JsonUtils.getInfo(tags,"info"));
                        moduleView.setGoodsSet(moduleData);
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Sends all seven settings as string form fields, turning the int arguments into text by
     * concatenation, while show_num is sent as given. Code 0 and code 1 both hand the server's
     * message to the view and differ only in the success flag.
     */
    @Override
    public void saveGoodsSet(int module_type,String recommend_name, String show_num,
                             int show_num_type, int sort_type, int show_type, final ModuleView view) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
                .append("webapi/index.php?controller=seller_module&action=addAttributeModule");
        Map<String,String> map = new HashMap<String,String>();
        map.put("seller_id",seller_id);
        map.put("module_type",module_type+"");
        map.put("recommend_name",recommend_name);
        map.put("show_num",show_num);
        map.put("show_num_type",show_num_type+"");
        map.put("sort_type",sort_type+"");
        map.put("show_type",show_type+"");
        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                int code = JsonUtils.getCode(tags);
                switch (code){
                    case 0://正确返回
                        String msg = JsonUtils.getMsg(tags);
                        view.saveGoodsSet(true,msg);
                        break;
                    case 1:
                        String msg1 = JsonUtils.getMsg(tags);
                        view.saveGoodsSet(false,msg1);
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Fetches the shop's goods order from the goods_sort controller and passes the parsed list to
     * setAdjustCustomSort. It reuses moduleDataList, so it replaces whatever loadModuleSet last
     * stored there.
     */
    @Override
    public void loadAdjustCustomSort(final ModuleView moduleView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
                .append("webapi/index.php?controller=goods_sort&action=getGoodsSort");
        OkHttpUtils.Param param = new OkHttpUtils.Param("seller_id",seller_id);
        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                int code = JsonUtils.getCode(tags);
                switch (code){
                    case 0:
                        if(moduleDataList != null){
                            moduleDataList.clear();
                        }
                        moduleDataList = JsonUtils.getAdjustCustomSortList(moduleDataList,JsonUtils.getInfo(tags,"info"));
                        moduleView.setAdjustCustomSort(moduleDataList);
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        },param);
    }

    /**
     * Uses changeArrayDateToJson1, not the converter used for module layouts, and sends the result
     * as "jsonData". On code 0 the view is told with no arguments.
     */
    @Override
    public void saveAdjustCustomSort(List<ModuleData> list,final ModuleView view) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
                .append("webapi/index.php?controller=goods_sort&action=modifyGoodsSort");
        String json = JsonUtils.changeArrayDateToJson1(list,seller_id);
        OkHttpUtils.Param param = new OkHttpUtils.Param("jsonData",json);
        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                int code = JsonUtils.getCode(tags);
                switch (code){
                    case 0:
                        view.saveAdjustCustomSort();
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        },param);
    }

    /**
     * Takes a goods item out of recommendation by posting its goods id with is_recommend set to
     * "0", and sends no seller id. The second httpPost argument is false here, where the other
     * calls in this class pass true.
     */
    @Override
    public void delAdjustCustomSort(String goods_id,final ModuleView view) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
                .append("webapi/index.php?controller=goods_sort&action=goods_recommend");
        Map<String,String> map = new HashMap<String, String>();
        map.put("goods_id",goods_id);
        map.put("is_recommend","0");
        OkHttpUtils.getInstance().httpPost(mContext, false, url.toString(), map, new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                int code = JsonUtils.getCode(tags);
                switch (code){
                    case 0:
                        view.delAdjustCustomSort();
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }
}
