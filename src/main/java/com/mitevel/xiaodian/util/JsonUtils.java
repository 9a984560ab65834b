/*
 * Single fields are read with org.json and beans are built with one shared Gson. getCode, getMsg,
 * getInfo, getInt and getJSONArray each parse the whole reply anew, so a caller usually checks
 * code, takes info as text and hands that text to a bean or list method. Bean methods return a new
 * object parsed by Gson, and list methods go through addAll. The two changeArrayDateToJson methods
 * work the other way, turning an ordered list into a JSON array for upload.
 */
package com.mitevel.xiaodian.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitevel.xiaodian.bean.AddressDatas;
import com.mitevel.xiaodian.bean.BannerData;
import com.mitevel.xiaodian.bean.DistributionGood;
import com.mitevel.xiaodian.bean.Distributor;
import com.mitevel.xiaodian.bean.GoodData;
import com.mitevel.xiaodian.bean.HomeTopNum;
import com.mitevel.xiaodian.bean.IndustryData;
import com.mitevel.xiaodian.bean.LocationAddress;
import com.mitevel.xiaodian.bean.MallCategoryData;
import com.mitevel.xiaodian.bean.ModuleData;
import com.mitevel.xiaodian.bean.PersonalData;
import com.mitevel.xiaodian.bean.ShopCategoryData;
import com.mitevel.xiaodian.bean.ShopInfoData;
import com.mitevel.xiaodian.bean.UpdateInfo;
import com.mitevel.xiaodian.bean.UserData;
import com.mitevel.xiaodian.constant.HttpStatusCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's replies, {code, msg, info}, and maps the info part onto the beans. getCode is
 * HTTP_NETWORK_ERROR for a reply that is no JSON object; getInfo gives a value as text ("" when
 * missing); a list parser appends the parsed items to the list it is given and returns it.
 * getUpdateInfo takes the whole reply. changeArrayDateToJson writes the modules in their new order as
 * [{seller_id, id, module_type, location, is_show}], changeArrayDateToJson1 the goods as
 * [{seller_id, goods_id, sort}], location and sort counting from 1.
 */
public class JsonUtils {

    /**
     * One Gson instance used by every parser and writer in the class.
     */
    private static final Gson GSON = new Gson();

    public static int getCode(String json) {
        try {
            // optInt falls back to HTTP_NETWORK_ERROR also when code is missing or not numeric,
            // and it converts numeric text, so {"code":"200"} gives 200.
            return new JSONObject(json).optInt("code", HttpStatusCode.HTTP_NETWORK_ERROR);
        } catch (JSONException e) {
            return HttpStatusCode.HTTP_NETWORK_ERROR;
        }
    }

    public static String getMsg(String json) {
        return getInfo(json, "msg");
    }

    public static String getInfo(String json, String key) {
        try {
            // optString gives "" for a missing key and turns a nested object or array into its
            // JSON text, which is the form the bean and list parsers take.
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    public static int getInt(String json, String key) {
        try {
            // 0 when the key is missing, the value isn't numeric, or the reply isn't JSON.
            return new JSONObject(json).optInt(key);
        } catch (JSONException e) {
            return 0;
        }
    }

    public static JSONArray getJSONArray(String json, String key) {
        try {
            // null when the key is missing, holds no array, or the reply isn't JSON.
            return new JSONObject(json).optJSONArray(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getJpushAndSellerId(String json, String key) {
        try {
            // Reads the key from the nested info object; "" when info is missing or not an object,
            // or when the reply isn't JSON.
            JSONObject info = new JSONObject(json).optJSONObject("info");
            return info == null ? "" : info.optString(key);
        } catch (JSONException e) {
            return "";
        }
    }

    public static UserData getUserData(UserData userData, String info) {
        // Gson gives null for an empty info string and throws JsonSyntaxException for malformed
        // JSON; the same holds for every bean method below.
        return GSON.fromJson(info, UserData.class);
    }

    public static PersonalData getPersonalData(PersonalData personalData, String info) {
        return GSON.fromJson(info, PersonalData.class);
    }

    public static HomeTopNum getHomeTop(HomeTopNum homeTopNum, String info) {
        return GSON.fromJson(info, HomeTopNum.class);
    }

    public static ShopInfoData getShopInfoData(ShopInfoData shopInfoData, String info) {
        return GSON.fromJson(info, ShopInfoData.class);
    }

    public static GoodData getGoodData(GoodData goodData, String info) {
        return GSON.fromJson(info, GoodData.class);
    }

    public static ModuleData getGoodsSet(ModuleData moduleData, String info) {
        return GSON.fromJson(info, ModuleData.class);
    }

    public static LocationAddress getLocationAddress(LocationAddress locationAddress, String info) {
        return GSON.fromJson(info, LocationAddress.class);
    }

    public static UpdateInfo getUpdateInfo(UpdateInfo updateInfo, String json) {
        // Takes the whole reply and extracts info itself; a reply without info gives "" and
        // therefore null.
        return GSON.fromJson(getInfo(json, "info"), UpdateInfo.class);
    }

    public static List<BannerData> getBannerList(List<BannerData> list, String info) {
        // The anonymous TypeToken subclass keeps the element type, so Gson builds BannerData
        // objects rather than maps; every list method below uses the same pattern.
        return addAll(list, info, new TypeToken<List<BannerData>>() {
        }.getType());
    }

    public static List<GoodData> getSelfGoodsList(List<GoodData> list, String info) {
        return addAll(list, info, new TypeToken<List<GoodData>>() {
        }.getType());
    }

    public static List<GoodData> getCloudGoodsList(List<GoodData> list, String info) {
        return addAll(list, info, new TypeToken<List<GoodData>>() {
        }.getType());
    }

    public static List<DistributionGood> getDistributionGoodsList(List<DistributionGood> list, String info) {
        return addAll(list, info, new TypeToken<List<DistributionGood>>() {
        }.getType());
    }

    public static List<Distributor> getDistributorList(List<Distributor> list, String info) {
        return addAll(list, info, new TypeToken<List<Distributor>>() {
        }.getType());
    }

    public static List<Distributor> getDistributorDetails(List<Distributor> list, String info) {
        return addAll(list, info, new TypeToken<List<Distributor>>() {
        }.getType());
    }

    public static List<IndustryData> getIndustryList(List<IndustryData> list, String info) {
        return addAll(list, info, new TypeToken<List<IndustryData>>() {
        }.getType());
    }

    public static List<AddressDatas> getProvinceList(List<AddressDatas> list, String info) {
        return addAll(list, info, new TypeToken<List<AddressDatas>>() {
        }.getType());
    }

    public static List<AddressDatas> getCityList(List<AddressDatas> list, String info) {
        return addAll(list, info, new TypeToken<List<AddressDatas>>() {
        }.getType());
    }

    public static List<MallCategoryData> getMallCategory(List<MallCategoryData> list, String info) {
        return addAll(list, info, new TypeToken<List<MallCategoryData>>() {
        }.getType());
    }

    public static List<ShopCategoryData> getShopCategory(List<ShopCategoryData> list, String info) {
        return addAll(list, info, new TypeToken<List<ShopCategoryData>>() {
        }.getType());
    }

    public static List<ModuleData> getModuleSetList(List<ModuleData> list, String info) {
        return addAll(list, info, new TypeToken<List<ModuleData>>() {
        }.getType());
    }

    public static List<ModuleData> getAdjustCustomSortList(List<ModuleData> list, String info) {
        return addAll(list, info, new TypeToken<List<ModuleData>>() {
        }.getType());
    }

    /**
     * Example: modules [A, B] with seller "7" give
     * [{"seller_id":"7","id":A.id,"module_type":…,"location":1,"is_show":…},{… "location":2 …}];
     * LinkedHashMap keeps the keys in insertion order in the output.
     */
    public static String changeArrayDateToJson(List<ModuleData> list, String seller_id) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ModuleData moduleData = list.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("seller_id", seller_id);
            row.put("id", moduleData.id);
            row.put("module_type", moduleData.module_type);
            // location comes from the list position, not from any stored value, so reordering the
            // list is what changes the order that is sent.
            row.put("location", i + 1);
            row.put("is_show", moduleData.is_show);
            rows.add(row);
        }
        return GSON.toJson(rows);
    }

    public static String changeArrayDateToJson1(List<ModuleData> list, String seller_id) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("seller_id", seller_id);
            // Each module's id is written as goods_id, and sort counts from 1 in list order.
            row.put("goods_id", list.get(i).id);
            row.put("sort", i + 1);
            rows.add(row);
        }
        return GSON.toJson(rows);
    }

    /**
     * A null list is replaced by a new ArrayList, so callers passing null must use the returned
     * list. A null parse result, as for empty info, adds nothing. Because items are appended, a
     * reused list keeps earlier pages, and it must be cleared before a refresh.
     */
    private static <T> List<T> addAll(List<T> list, String info, Type type) {
        List<T> items = GSON.fromJson(info, type);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (items != null) {
            list.addAll(items);
        }
        return list;
    }
}
