/*
 * Fetches and updates distributor records by form POST through the xUtils HttpUtils client, and
 * reports results to a DistributorDetailView. loadDistributorDetail posts filter fields and a page
 * number, parses the reply's "info" part into Distributor objects held in the list field, and
 * passes them to the view with the server message. updateStatus posts a record id with a payment
 * flag and reports the server message, either to the view or as a toast. Both methods return as
 * soon as the request is sent, and their results arrive later in callbacks.
 */
package com.mitevel.xiaodian.mvp.model.impl;

import android.content.Context;

import com.mitevel.xiaodian.bean.Distributor;
import com.mitevel.xiaodian.mvp.model.DistributorDetailModel;
import com.mitevel.xiaodian.mvp.view.DistributorDetailView;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class DistributorDetailModelImpl implements DistributorDetailModel{
    /**
     * Reused across detail replies: on each code-0 reply it is cleared and then replaced by the
     * parser's return value, so rows from an earlier page are not carried over.
     */
    private List<Distributor> list=new ArrayList<>();
    private Context mContext;

    public DistributorDetailModelImpl(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * page is posted as its decimal string, so page 3 is sent as "3"; the other arguments are
     * posted as given.
     */
    @Override
    public void loadDistributorDetail(String distributer, String is_pay, final int page, String kw, final DistributorDetailView distributorDetailView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-host.example/")
                .append("webapi/index.php?controller=order_distribute&action=getDistribute");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("distributer",distributer);
        params.addBodyParameter("is_pay",is_pay);
        params.addBodyParameter("page",page+"");
        params.addBodyParameter("kw",kw);

        // send returns at once; onSuccess or onFailure runs later with the outcome.
        httpUtils.send(HttpRequest.HttpMethod.POST, url.toString(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result.toString();

                if(result!=null){

                    int code= JsonUtils.getCode(result);

                    switch (code){
                        case 0:
                            // Clearing before parsing keeps only the current reply's rows when the
                            // parser appends to the list it is given.
                            list.clear();

                            list=JsonUtils.getDistributorDetails(list,JsonUtils.getInfo(result,"info"));

                            distributorDetailView.setDistributorDetail(list,JsonUtils.getMsg(result));
                            break;

                        case 1:
                            // Code 1 still calls the view, with a new empty list and the server
                            // message; any other code makes no view call.
                            distributorDetailView.setDistributorDetail(new ArrayList<Distributor>(), JsonUtils.getMsg(result));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure uses the same view method as code 1, with an empty list and
                // a fixed network-error message.
                distributorDetailView.setDistributorDetail(new ArrayList<Distributor>(), "网络异常！，请检查网络");
            }
        });
    }

    @Override
    public void updateStatus(String id,int is_pay,final DistributorDetailView distributorDetailView) {
        StringBuilder url = new StringBuilder();
        url.append("http://www.api-host.example/")
                .append("webapi/index.php?controller=order_distribute&action=upDistribute");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id",id);
        // The int flag goes out as text, so 1 is posted as "1".
        params.addBodyParameter("is_pay",is_pay+"");

        httpUtils.send(HttpRequest.HttpMethod.POST, url.toString(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result=responseInfo.result;

                if(result!=null){

                    int code=JsonUtils.getCode(result);

                    switch (code){
                        case 0:
                            // Only code 0 reaches the view; the message it passes comes from the
                            // server.
                            distributorDetailView.setUpdateStatus(JsonUtils.getMsg(result));
                            break;

                        case 1:
                            // On code 1 the view is not told, and the server message is shown only
                            // as a toast.
                            ToastUtils.showMessage(JsonUtils.getMsg(result));
                            break;
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showMessage("网络异常！，请检查网络");
            }
        });
    }
}
