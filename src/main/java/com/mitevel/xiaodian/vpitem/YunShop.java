/*
 * Shows the seller's cloud goods in a pull-to-refresh list, loaded a page at a time by POSTing
 * seller id, page number and page size to a web endpoint. setData and onRefresh reset to page 1
 * and onLoadMore moves mPageNum on by one. Each reply is checked against mPageNum, so only the
 * reply for the latest requested page changes mCloudGoodList. Results reach the list through
 * mUiHandler, which builds or notifies the adapter and stops the refresh and load indicators.
 * Handler message 201 carries a row position and an action type and leads to cloudGoodsAction,
 * which marks a row listed or delisted or removes it.
 */
package com.mitevel.xiaodian.vpitem;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.view.XListView;

import com.mitevel.xiaodian.adapter.CloudGoodsListAdapter;
import com.mitevel.xiaodian.base.BaseVPItem;
import com.mitevel.xiaodian.bean.CloudGoodData;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class YunShop extends BaseVPItem implements XListView.IXListViewListener {

    /**
     * This list object is handed to the adapter when the adapter is created. Afterwards it is only
     * cleared and refilled, never reassigned.
     */
    private List<CloudGoodData.CloudGoodBean> mCloudGoodList = new ArrayList<>();
    private CloudGoodsListAdapter mAdapter;
    private XListView mCloudProductLv;
    private static final int GET_CLOUD_GOODS_SUCCESS = 100;
    private static final int GET_CLOUD_GOODS_FAILED = 101;
    private static final int PAGE_SIZE = 10;
    /**
     * The 1-based page most recently requested. A failed load-more rolls it back.
     */
    private int mPageNum;

    private String seller_id;
    private SharedPreferencesUtils sharedPreferencesUtil;
    private Context mContext;

    public YunShop(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.yunshop, null);
        mCloudProductLv = (XListView) view.findViewById(R.id.lv_cloud_product);
        mCloudProductLv.setXListViewListener(this);
        // Load-more stays off until a reply brings a full page.
        mCloudProductLv.setPullLoadEnable(false);
        mCloudProductLv.setPullRefreshEnable(true);
        sharedPreferencesUtil = new SharedPreferencesUtils(context);
        return view;
    }

    @JavascriptInterface
    @Override
    public void setData() {
        super.setData();
        mPageNum =1;
        getProductListInfo(mPageNum);
    }

    private void getProductListInfo(final int page) {

        Map<String, String> param = new HashMap<>();
        // The shop id from SharedPreferencesUtils comes first. If it is empty, the "seller_id"
        // preference is used, defaulting to "".
        seller_id = sharedPreferencesUtil.getShopId();
        if (StringUtils.isEmpty(seller_id)) {
            seller_id = (String) sharedPreferencesUtil.get("seller_id", "");
        }
        param.put("seller_id", seller_id);
        param.put("page",  page + "");
        param.put("pagenums", PAGE_SIZE + "");
        OkHttpUtils.getInstance().httpPost(mContext, true, "http://shop.example/webapi/index.php?controller=goods_cloud&action=getCloud", param, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // Rollback example: a load-more that moved mPageNum from 2 to 3 fails, so mPageNum
                // returns to 2 and the next load-more asks for 3 again. Page 1 is never rolled
                // back, and nothing changes if a newer request has already moved mPageNum.
                if (page > 1 && page == mPageNum) mPageNum = page - 1;
                mUiHandler.sendEmptyMessage(GET_CLOUD_GOODS_FAILED);
                ToastUtils.showMessage("数据加载失败！");
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    CloudGoodData cloudGoodData = gson.fromJson(result, CloudGoodData.class);
                    int code = cloudGoodData.code;
                    String msg = cloudGoodData.msg;
                    // Only code 0 counts as success. Any other code shows the server's msg as a
                    // toast.
                    if (code == 0) {
                        // Replies for a page other than the current one are dropped;
                        // page 1 replaces the list and later pages append to it.
                        if (page != mPageNum) {
                            return;
                        }
                        if (page == 1) {
                            mCloudGoodList.clear();
                            mCloudGoodList.addAll(cloudGoodData.info);
                        } else {
                            mCloudGoodList.addAll(cloudGoodData.info);
                        }
                        // A short page marks the end. For example, 7 items against PAGE_SIZE 10
                        // turns load-more off, while exactly 10 leaves it on even if no more
                        // exist.
                        if (cloudGoodData.info.size() < PAGE_SIZE) {
                            mCloudProductLv.setPullLoadEnable(false);
                        } else {
                            mCloudProductLv.setPullLoadEnable(true);
                        }
                        // The list view is not touched in this callback; mUiHandler applies the
                        // changed data.
                        mUiHandler.sendEmptyMessage(GET_CLOUD_GOODS_SUCCESS);

                    }else {
                        if (page > 1 && page == mPageNum) mPageNum = page - 1;
                        mUiHandler.sendEmptyMessage(GET_CLOUD_GOODS_FAILED);
                        ToastUtils.showMessage(msg);
                    }
                } catch (Exception e) {
                    // This also catches unparseable JSON and a missing info array, which throws at
                    // addAll.
                    if (page > 1 && page == mPageNum) mPageNum = page - 1;
                    mUiHandler.sendEmptyMessage(GET_CLOUD_GOODS_FAILED);
                    ToastUtils.showMessage("数据异常");
                }

            }
        });
    }


    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs
     * YunShop.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CLOUD_GOODS_SUCCESS:

                    if (mAdapter == null) {
                        // The adapter is made once, on the first successful reply. Later replies
                        // only notify it, because it already holds mCloudGoodList.
                        mAdapter = new CloudGoodsListAdapter(mContext, mCloudGoodList,mUiHandler);
                        mCloudProductLv.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Both indicators are stopped whichever gesture started the request.
                    mCloudProductLv.stopRefresh();
                    mCloudProductLv.stopLoadMore();
                    break;
                case GET_CLOUD_GOODS_FAILED:
                    mCloudProductLv.stopRefresh();
                    mCloudProductLv.stopLoadMore();
                    break;
                // The Bundle must hold int values under "pos" and "type". The casts unbox them.
                case 201:
                    Bundle bundle = msg.getData();
                    int pos = (int) bundle.get("pos");
                    int type = (int) bundle.get("type");
                    cloudGoodsAction(pos,type);
                    break;
            }
        }
    };


    @Override
    public void onRefresh() {
        // Resets to page 1. The reply then replaces the list instead of appending to it.
        mPageNum = 1;
        getProductListInfo(mPageNum);
    }

    @Override
    public void onLoadMore() {

        mPageNum +=1;
        getProductListInfo(mPageNum);
    }
    /*
    操作云商品
     */
    private void cloudGoodsAction(int pos, int type) {

        // Type 0 delists and type 1 lists, and both only update the row. Type 2 removes the row.
        // Other types do nothing.
        switch (type){
            case 0:
                refreshItem(pos, type); //0下架 1上架
                break;
            case 1:
                refreshItem(pos, type); //0下架 1上架
                break;
            case 2: //删除
                // Removing shifts every later position down by one, so positions held elsewhere
                // for later rows then point one row off.
                mCloudGoodList.remove(pos);
                mAdapter.notifyDataSetChanged();
                break;


        }
    }
    @TargetApi(23)
    public void refreshItem(int pos, int type) {


        if (mCloudProductLv != null) {

            int firstVisiblePosition = mCloudProductLv.getFirstVisiblePosition();
            // childAt is null when the row at pos is off screen; the child index is offset by one
            // from the adapter position (pos 5, first visible 3 gives child 3).
            View childAt = mCloudProductLv.getChildAt(pos- firstVisiblePosition +1);
            if (childAt == null) {
                // The row is not on screen, so only the bean's status string is changed and no
                // view is updated.
                mCloudGoodList.get(pos).status = (type) + "";
                return;
            }

            CloudGoodsListAdapter.ViewHolder viewHolder = (CloudGoodsListAdapter.ViewHolder) childAt.getTag();
            // The button and status views are looked up again from the row and stored into the
            // existing holder before they are written.
            viewHolder.btn_sale = (Button) childAt.findViewById(R.id.btn_sale);
            viewHolder.tv_status = (TextView) childAt.findViewById(R.id.tv_status);
            String action_name = "";
            String status_txt = "";
            CloudGoodData.CloudGoodBean cloudGoodBean = mCloudGoodList.get(pos);
            // Type 0 means the item was just delisted, so the button offers to list it and the
            // label reads delisted. Type 1 is the reverse. Any other type leaves both texts empty.
            if (type == 0) { //0下架 1上架
                action_name = "上架";
                status_txt = "已下架";
            } else if (type == 1) {
                action_name = "下架";
                status_txt = "已上架";
            }
            viewHolder.btn_sale.setText(action_name);
            setSaleBtnColor(viewHolder.btn_sale, type);
            viewHolder.tv_status.setText(status_txt);

            // Status is stored as the type's string form, "0" or "1".
            cloudGoodBean.status = (type) + "";

        }


    }
    @TargetApi(16)
    public static void setSaleBtnColor(Button btn_sale, int type) {
        // This grey is kept for any type other than 0. Type 0 switches to red.
        int btn_color = Color.parseColor("#333333");

        // GradientDrawable takes both sizes in pixels, so they do not scale with screen density.
        int radius = 8; // 圆角尺寸
        int strokeWidth = 2; // 边框的宽度
        if (type == 0) { //0下架 1上架
            btn_color = Color.parseColor("#ff0004");
        } else if (type == 1) {
            btn_color = Color.parseColor("#333333");
        }
        // 创建 GradientDrawable 对象
        GradientDrawable gd = new GradientDrawable();
        // 设置圆角矩形
        gd.setCornerRadius(radius);
        // 设置边框颜色和宽度，可以创建空心效果
        gd.setStroke(strokeWidth, btn_color);
        btn_sale.setTextColor(btn_color);
        // The outlined rounded rectangle replaces the button's whole background. setBackground
        // needs API 16, which matches the TargetApi annotation.
        btn_sale.setBackground(gd);
    }
}
