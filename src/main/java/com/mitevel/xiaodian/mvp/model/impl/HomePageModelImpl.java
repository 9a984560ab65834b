/*
 * Feeds a seller home screen with summary counts and banners fetched from the server, plus a fixed
 * grid of six feature tiles built locally. The constructor resolves the seller id from the
 * "seller_id" preference and falls back to the shop id when that is empty. loadNums posts that id,
 * while loadBanner sends a GET with no id. Both parse the "info" part of a code-0 reply and hand
 * the result to the HomePageView, and other codes leave the view uncalled. loadGridData needs no
 * network and calls the view before it returns.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.bean.BannerData;
import com.mitevel.xiaodian.bean.HomeGridData;
import com.mitevel.xiaodian.bean.HomeTopNum;
import com.mitevel.xiaodian.mvp.model.HomePageModel;
import com.mitevel.xiaodian.mvp.view.HomePageView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class HomePageModelImpl implements HomePageModel {
    private Context mContext;
    private SharedPreferencesUtils sharedPreUtils;
    /**
     * Resolved once in the constructor; loadNums sends it under the key "id".
     */
    private String seller_id;

    private List<BannerData> bannerDataList=new ArrayList<>();
    private List<HomeGridData> homeGridDataList=new ArrayList<>();//主页网格布局
    /**
     * Null until the first counts reply; it is then passed into getHomeTop and replaced by that
     * call's return value on each code-0 reply.
     */
    private HomeTopNum homeTopNum;

    /**
     * Scratch reference reused while building tiles; after loadGridData it points at the last tile
     * added.
     */
    private HomeGridData homeGridData;

    public HomePageModelImpl(Context mContext) {
        this.mContext = mContext;

        sharedPreUtils=new SharedPreferencesUtils(mContext);
        // The stored value is cast from Object; the "" default keeps it a String.
        seller_id= (String) sharedPreUtils.get("seller_id","");
        if (StringUtils.isEmpty(seller_id)){
            seller_id=sharedPreUtils.getShopId();
        }
    }

    @Override
    public void loadNums(final HomePageView homePageView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-host.example/")
                .append("api1/Public/demo/?service=User.memberTj");

        // The key here is "id", not "seller_id" as in other requests.
        OkHttpUtils.Param param=new OkHttpUtils.Param("id",seller_id);

        // This httpPost overload takes the parameter after the callback instead of a map.
        OkHttpUtils.getInstance().httpPost(mContext, true, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String response) {
                int code= JsonUtils.getCode(response);

                switch (code){
                    case 0:
                        homeTopNum=JsonUtils.getHomeTop(homeTopNum,JsonUtils.getInfo(response,"info"));

                        homePageView.setNums(homeTopNum);
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        }, param);
    }

    @Override
    public void loadBanner(final HomePageView homePageView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-host.example/")
                .append("api1/Public/demo/?service=User.bannerList");

        OkHttpUtils.getInstance().httpGet(mContext, true, url.toString(), new OkHttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String s) {
                int code = JsonUtils.getCode(s);

                switch (code) {

                    case 0:
                        // Null-checked because the field is replaced by the parser's return value
                        // below.
                        if (bannerDataList != null) {
                            bannerDataList.clear();
                        }
                        bannerDataList = JsonUtils.getBannerList(bannerDataList, JsonUtils.getInfo(s, "info"));
                        homePageView.setBanner(bannerDataList);
                        break;
                }
            }

            @Override
            public void onFailure(Request request, IOException e) {

            }
        });
    }

    @Override
    public void loadGridData(HomePageView homePageView) {
        // Clearing first keeps the grid at six tiles however often this is called.
        homeGridDataList.clear();

        // Each tile gets a new HomeGridData, so the list holds six distinct objects and not six
        // references to one.
        homeGridData=new HomeGridData();
        homeGridData.imgRes= R.mipmap.mall;
        homeGridData.text="云商城";
        homeGridDataList.add(homeGridData);

        homeGridData=new HomeGridData();
        homeGridData.imgRes=R.mipmap.goods;
        homeGridData.text="商品管理";
        homeGridDataList.add(homeGridData);

        homeGridData=new HomeGridData();
        homeGridData.imgRes=R.mipmap.order;
        homeGridData.text="订单管理";
        homeGridDataList.add(homeGridData);

        homeGridData=new HomeGridData();
        homeGridData.imgRes=R.mipmap.store;
        homeGridData.text="店铺设置";
        homeGridDataList.add(homeGridData);

        homeGridData=new HomeGridData();
        homeGridData.imgRes=R.mipmap.marketing;
        homeGridData.text="营销活动";
        homeGridDataList.add(homeGridData);

        homeGridData=new HomeGridData();
        homeGridData.imgRes=R.mipmap.pos;
        homeGridData.text="pos系统";
        homeGridDataList.add(homeGridData);

        // The same list instance goes to the view on every call.
        homePageView.setGridData(homeGridDataList);
    }


}
