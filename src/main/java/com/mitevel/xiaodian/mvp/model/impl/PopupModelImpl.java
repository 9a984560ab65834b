/*
 * Loads the option lists shown in popup pickers. Industries, import categories, provinces and
 * cities, a location's address, mall categories and the shop's own categories come from the web
 * API, while the sale-return and refund-return choices are built in code. Each network method
 * sends its request through the OkHttpUtils singleton, parses the "info" part of a code 0 response
 * with JsonUtils, and passes the result to the matching PopupView setter. Other codes and network
 * failures cause no view call. Several results are kept in fields that are cleared and then
 * replaced by the parser's return value on each load.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.bean.AddressDatas;
import com.mitevel.xiaodian.bean.DelayData;
import com.mitevel.xiaodian.bean.IndustryData;
import com.mitevel.xiaodian.bean.LocationAddress;
import com.mitevel.xiaodian.bean.LogisticsCompany;
import com.mitevel.xiaodian.bean.MallCategoryData;
import com.mitevel.xiaodian.bean.ProvinceCityData;
import com.mitevel.xiaodian.bean.ReturnData;
import com.mitevel.xiaodian.bean.ShopCategoryData;
import com.mitevel.xiaodian.mvp.model.PopupModel;
import com.mitevel.xiaodian.mvp.view.PopupView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * PopupWindow请求数据的Model的实现
 */

public class PopupModelImpl implements PopupModel {

    private Context mContext;
    /**
     * Shared by loadBelongIndustry and loadImportIndustry, so whichever response arrives last
     * decides what this field holds.
     */
    private List<IndustryData> list = new ArrayList<IndustryData>();
    /**
     * Starts as an empty LocationAddress and is passed to the parser on each lookup, whose return
     * value replaces it.
     */
    private LocationAddress locationAddress = new LocationAddress();
    private List<ProvinceCityData> provinceCityList = new ArrayList<ProvinceCityData>();
    /**
     * Taken once from the stored shop id, and only loadShopCategory sends it.
     */
    private String seller_id;
    private SharedPreferencesUtils sharedPreUtils;
    private List<AddressDatas> provinceList = new ArrayList<AddressDatas>();
    private List<AddressDatas> cityList = new ArrayList<AddressDatas>();
    private List<LogisticsCompany> companyList = new ArrayList<LogisticsCompany>();
    private List<DelayData> delayDataList = new ArrayList<DelayData>();
    private List<MallCategoryData> mallCategoryDatas = new ArrayList<MallCategoryData>();
    private List<ShopCategoryData> shopCategoryDatas = new ArrayList<ShopCategoryData>();

    public PopupModelImpl(Context context){
        this.mContext = context;
        sharedPreUtils = new SharedPreferencesUtils(mContext);
        seller_id = sharedPreUtils.getShopId();
    }

    /**
     * Uses a GET with no parameters against the api1 Info.getGroup service, a different path from
     * the webapi calls, and hands the parsed industry list to setBlongIndustry.
     */
    @Override
    public void loadBelongIndustry(final PopupView popupView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
           .append("api1/Public/demo/?service=Info.getGroup");
        OkHttpUtils.getInstance().httpGet(mContext, false, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                int code = JsonUtils.getCode(tags);
                switch (code){
                    case 0://正确返回
                        // The emptiness check only skips an unneeded clear, and the outcome is the
                        // same either way.
                        if(!list.isEmpty()){
                            list.clear();
                        }
                        list = JsonUtils.getIndustryList(list,JsonUtils.getInfo(tags,"info"));
                        popupView.setBlongIndustry(list);
                        break;
                }
            }
            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Posts the latlng string exactly as given, with no parsing or checking here. On code 0 it
     * passes the parsed address to the view's getLocationAddress.
     */
    @Override
    public void getLocationAddress(String latlng, final PopupView popupView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
           .append("webapi/index.php?controller=seller&action=getCityInfo");
        OkHttpUtils.Param param = new OkHttpUtils.Param("latlng",latlng);
        OkHttpUtils.getInstance().httpPost(mContext, false, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                // A null body is skipped before JsonUtils sees it. loadMallCategory does the same,
                // while the other loaders here pass the body straight on.
                if (tags != null){
                    int code = JsonUtils.getCode(tags);
                    switch (code) {
                        case 0://正确返回
                            locationAddress = JsonUtils.getLocationAddress(locationAddress, JsonUtils.getInfo(tags, "info"));
                            popupView.getLocationAddress(locationAddress);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        },param);
    }

    /**
     * Fetches the province list with a GET and no parameters. The field is cleared first and then
     * takes whatever list the parser returns.
     */
    @Override
    public void loadProvince(final PopupView popupView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
                .append("webapi/index.php?controller=seller&action=province");
        OkHttpUtils.getInstance().httpGet(mContext, false, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                int code = JsonUtils.getCode(tags);
                switch (code){
                    case 0://正确返回
                        provinceList.clear();
                        provinceList = JsonUtils.getProvinceList(provinceList,JsonUtils.getInfo(tags,"info"));
                        popupView.setProvince(provinceList);
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Posts the chosen area_id and replaces cityList with the parsed cities. It does not touch
     * provinceList.
     */
    @Override
    public void loadCity(String area_id, final PopupView popupView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
                .append("webapi/index.php?controller=seller&action=city");
        OkHttpUtils.Param param = new OkHttpUtils.Param("area_id",area_id);
        OkHttpUtils.getInstance().httpPost(mContext, false, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                int code = JsonUtils.getCode(tags);
                switch (code){
                    case 0://正确返回
                        cityList.clear();
                        cityList = JsonUtils.getCityList(cityList,JsonUtils.getInfo(tags,"info"));
                        popupView.setCity(cityList);
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        },param);
    }

    /**
     * Follows the same flow as loadBelongIndustry, but against the goods allImportCategory action
     * and reporting through setImportIndustry. Because both use the shared list field, a late
     * response from one replaces what the other stored.
     */
    @Override
    public void loadImportIndustry(final PopupView popupView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
                .append("webapi/index.php?controller=goods&action=allImportCategory");
        OkHttpUtils.getInstance().httpGet(mContext, false, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                int code = JsonUtils.getCode(tags);
                switch (code){
                    case 0://正确返回
                        if(!list.isEmpty()){
                            list.clear();
                        }
                        list = JsonUtils.getIndustryList(list,JsonUtils.getInfo(tags,"info"));
                        popupView.setImportIndustry(list);
                        break;
                }
            }
            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    /**
     * Builds the two sale-return choices locally, with no request: radio 1 agrees to the refund
     * and radio 2 refuses it. The local list hides the list field, so industry data is left
     * untouched.
     */
    @Override
    public void loadSaleReturnData(final PopupView view) {
        List<ReturnData> list = new ArrayList<ReturnData>();
        ReturnData returnData1 = new ReturnData();
        returnData1.radio = 1;
        returnData1.saleRetunName = "同意退款";
        list.add(returnData1);
        ReturnData returnData2 = new ReturnData();
        returnData2.radio = 2;
        returnData2.saleRetunName = "拒绝退款";
        list.add(returnData2);
        view.setSaleReturn(list);
    }

    /**
     * Builds three refund choices keyed by dis_refund_id. 1 is refund, 2 refuses because the goods
     * were not received, and 3 refuses because the returned goods do not match. Each call makes a
     * new list, so a view never shares it with an earlier call.
     */
    @Override
    public void loadRefundReturnData(final PopupView view) {
        List<ReturnData> list = new ArrayList<ReturnData>();
        ReturnData returnData3 = new ReturnData();
        returnData3.dis_refund_id = 1;
        returnData3.refundRetunName = "退款";
        list.add(returnData3);
        ReturnData returnData4 = new ReturnData();
        returnData4.dis_refund_id = 2;
        returnData4.refundRetunName = "未收到货，拒绝退款";
        list.add(returnData4);
        ReturnData returnData5 = new ReturnData();
        returnData5.dis_refund_id = 3;
        returnData5.refundRetunName = "退货不符合，拒绝退款";
        list.add(returnData5);
        view.setRefundReturn(list);
    }

    @Override
    public void loadDelayData(final PopupView view) {

    }

    @Override
    public void loadLogisticsCompany(PopupView view) {

    }

    /**
     * Fetches the category list with a GET that sends no seller id, and passes the parsed result
     * to setMallCategory.
     */
    @Override
    public void loadMallCategory(final PopupView view) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
                .append("webapi/index.php?controller=category&action=getCategory");
        OkHttpUtils.getInstance().httpGet(mContext, false, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                if(tags != null){
                    int code = JsonUtils.getCode(tags);
                    switch (code){
                        case 0:
                            mallCategoryDatas.clear();
                            mallCategoryDatas = JsonUtils.getMallCategory(mallCategoryDatas,JsonUtils.getInfo(tags,"info"));
                            view.setMallCategory(mallCategoryDatas);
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
     * The one popup request tied to the shop: it posts seller_id and passes the parsed shop
     * categories to setShopCategory.
     */
    @Override
    public void loadShopCategory(final PopupView view) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-server.example/")
                .append("webapi/index.php?controller=seller_category&action=getSellerCategory");
        OkHttpUtils.Param param = new OkHttpUtils.Param("seller_id",seller_id);
        OkHttpUtils.getInstance().httpPost(mContext, false, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String tags) {
                int code = JsonUtils.getCode(tags);
                switch (code){
                    case 0:
                        shopCategoryDatas.clear();
                        shopCategoryDatas = JsonUtils.getShopCategory(shopCategoryDatas,JsonUtils.getInfo(tags,"info"));
                        view.setShopCategory(shopCategoryDatas);
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        },param);
    }
}
