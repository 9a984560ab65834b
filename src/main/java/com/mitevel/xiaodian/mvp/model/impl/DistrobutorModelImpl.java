/*
 * Loads a seller's paged list of distributors from the server and passes it to a DistributorView.
 * The constructor resolves the seller id once from stored preferences: it uses the shop id, and
 * falls back to the "seller_id" key when that is empty. Every request reuses that id.
 * loadDistributorData posts the id with the page and keyword through xUtils HttpUtils. On a code-0
 * reply it parses "info" into the list field, while code 1 yields a new empty list, and both cases
 * pass along the server message.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.bean.Distributor;
import com.mitevel.xiaodian.mvp.model.DistrobutorModel;
import com.mitevel.xiaodian.mvp.view.DistributorView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class DistrobutorModelImpl implements DistrobutorModel {
    private List<Distributor> list=new ArrayList<>();
    private Context mContext;
    /**
     * Static, so all instances share it, and each constructor reassigns it to a helper built on
     * that instance's context.
     */
    private static SharedPreferencesUtils sharedPreferencesUtil;
    /**
     * Fixed at construction; later changes to the stored ids do not reach an existing instance.
     */
    private String seller_id;

    public DistrobutorModelImpl(Context mContext) {
        this.mContext = mContext;
        sharedPreferencesUtil = new SharedPreferencesUtils(mContext);
        seller_id=sharedPreferencesUtil.getShopId();
        // The fallback runs only when StringUtils.isEmpty accepts the shop id. If that holds and
        // the "seller_id" key stores "42", requests post "42".
        if (StringUtils.isEmpty(seller_id)){
            // get returns Object, so the value is cast; the "" default keeps it a String when the
            // key is absent.
            seller_id= (String) sharedPreferencesUtil.get("seller_id","");
        }

    }

    @Override
    public void loadDistributorData(final int page, String keyword, final DistributorView distributorView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-host.example/")
                .append("webapi/index.php?controller=Distributer&action=getMyDistributer");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id",seller_id);
        params.addBodyParameter("page",page+"");
        params.addBodyParameter("keyword",keyword);

        // The call returns immediately; the list reaches the view only from the callback below.
        httpUtils.send(HttpRequest.HttpMethod.POST, url.toString(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result.toString();

                if (result!=null){
                    int code= JsonUtils.getCode(result);
                    switch (code){
                        case 0:
                            // Cleared before parsing so that the list holds only the current page,
                            // then replaced by the parser's return value.
                            list.clear();

                            list=JsonUtils.getDistributorList(list,JsonUtils.getInfo(result,"info"));

                            distributorView.setDistributorList(list,JsonUtils.getMsg(result));
                            break;

                        case 1:
                            // Code 1 sends a new empty list rather than the field, so the field
                            // keeps its last parsed rows.
                            distributorView.setDistributorList(new ArrayList<Distributor>(), JsonUtils.getMsg(result));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
