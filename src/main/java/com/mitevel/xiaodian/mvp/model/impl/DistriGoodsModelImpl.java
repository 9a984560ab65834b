/*
 * Loads pages of distribution orders for the current seller with the xUtils HttpUtils client
 * instead of OkHttpUtils. Each call posts seller id, page number, payment filter and keyword; a
 * code 0 reply has its info field parsed into the list field, which then goes to the view with the
 * server message. Code 1 and network failure give the view a new empty list with a message
 * instead.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.bean.DistributionGood;
import com.mitevel.xiaodian.mvp.model.DistriGoodsModel;
import com.mitevel.xiaodian.mvp.view.DistriGoodsView;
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

public class DistriGoodsModelImpl implements DistriGoodsModel {
    private Context mContext;
    private String seller_id;
    private SharedPreferencesUtils sharedPreferences;

    /**
     * Reused across calls: a successful load clears it, passes it to getDistributionGoodsList and
     * replaces it with that method's return value before handing it to the view.
     */
    private List<DistributionGood> list = new ArrayList<>();

    public DistriGoodsModelImpl(Context context) {
        mContext = context;
        sharedPreferences = new SharedPreferencesUtils(mContext);
        seller_id = sharedPreferences.getShopId();
        // Same fallback as AuthenticationModelImpl: an empty shop id is replaced by the value
        // stored under seller_id, defaulting to an empty string.
        if (StringUtils.isEmpty(seller_id)) {
            seller_id = (String) sharedPreferences.get("seller_id", "");
        }
    }

    /**
     * 获取分销商商品列表
     *
     * @param page
     * @param is_pay
     * @param keyword
     * @param distributionView
     */
    @Override
    public void loadDistribution(int page, String is_pay, String keyword, final DistriGoodsView distributionView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.shop.example/")
                .append("webapi/index.php?controller=order_distribute&action=getDistributeOders");

        // A new HttpUtils client is created for each call.
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", seller_id);
        // The page number goes as decimal text, e.g. 2 becomes "2"; the keyword is sent under the
        // field name kw.
        params.addBodyParameter("page", page + "");
        params.addBodyParameter("is_pay", is_pay);
        params.addBodyParameter("kw", keyword);

        httpUtils.send(HttpRequest.HttpMethod.POST, url.toString(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;

                // A null result is ignored, and only codes 0 and 1 reach the view.
                if (result != null) {
                    switch (JsonUtils.getCode(result)) {
                        case 0:
                            // Clearing first keeps the previous page out of the new result, since
                            // this same list is handed to the parser.
                            if (!list.isEmpty()) {
                                list.clear();
                            }
                            list = JsonUtils.getDistributionGoodsList(list, JsonUtils.getInfo(result, "info"));
                            distributionView.setDistriGoodList(list, JsonUtils.getMsg(result));
                            break;
                        case 1:
                            // A fresh empty list is sent, so the shared list field is left as it
                            // was.
                            distributionView.setDistriGoodList(new ArrayList<DistributionGood>(), JsonUtils.getMsg(result));
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure also yields an empty list, with a fixed message telling the user
                // to check the network.
                distributionView.setDistriGoodList(new ArrayList<DistributionGood>(), "网络异常！，请检查网络");
            }
        });

    }
}
