/*
 * Shows a paged list of one seller's goods in a single category, using the category id and header
 * text passed in the launching intent. getDataFromNet posts the seller id, page number and
 * category id, and its callback updates the shared shopTwoInfo list, maxPage and the pull-up state
 * before posting a message code to handler. handler builds the adapter on the first success and
 * only notifies it after that, or shows a toast for error codes 2, 3 and 4. Resume and
 * pull-to-refresh restart at page 1, while pull-up advances page until it equals maxPage.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.view.XListView;

import com.mitevel.xiaodian.adapter.ChilsDownGoodsAdapter;
import com.mitevel.xiaodian.bean.ChildDownBean;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ShopTwoActivity extends AppCompatActivity implements XListView.IXListViewListener {

    private XListView lv_shop_two;
    private FrameLayout fl_back_to_before;
    private TextView tv_commodity_management;
    private String childId;
    /**
     * The response callback checks this field against 1 to decide whether to clear the list, so it
     * must be set before each request is sent.
     */
    private int page = 1;
    private List<ChildDownBean.InfoBean> shopTwoInfo;
    /**
     * Starts at 1000 and is lowered to the current page when the server's last-page message
     * arrives; onLoadMore stops advancing once page equals it.
     */
    private int maxPage = 1000;
    /**
     * Records whether the adapter exists yet, so later successes reuse it and only notify it about
     * the same shopTwoInfo list.
     */
    private boolean setOne = false;
    private String u_id;
    private SharedPreferencesUtils sharePreUtils;
    private ChilsDownGoodsAdapter adapter;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so this request also produces the first display of the
        // screen.
        page = 1;
        maxPage = 1000;
        getDataFromNet(childId, 1);
    }

    /**
     * Receives codes posted by the request callback: 1 after shopTwoInfo was updated, 2 for a
     * non-zero code, 3 for a network failure and 4 for an empty page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Stops both list indicators before the switch, so every outcome, errors included,
            // ends the refresh or load-more animation.
            onLoad();
            switch (msg.what) {
                case 1:
                    if (!setOne) {
                        // The adapter is given shopTwoInfo itself, which is why later pages need
                        // only a notify after addAll.
                        adapter = new ChilsDownGoodsAdapter(ShopTwoActivity.this, shopTwoInfo, sharePreUtils, lv_shop_two);
                        lv_shop_two.setAdapter(adapter);
                        setOne = true;
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    Toast.makeText(ShopTwoActivity.this, "获取数据异常", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(ShopTwoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(ShopTwoActivity.this, "没有商品", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_two);
        sharePreUtils = new SharedPreferencesUtils(this);
        Intent intent = getIntent();
        // childId is sent as category_id on every request, and fatherName becomes the header text.
        childId = intent.getStringExtra("childId");
        String fatherName = intent.getStringExtra("fatherName");
        // Must exist before onResume sends its first request, because the callback adds into it.
        shopTwoInfo = new ArrayList<>();
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
        tv_commodity_management = (TextView) findViewById(R.id.tv_commodity_management);
        lv_shop_two = (XListView) findViewById(R.id.lv_shop_two);
        lv_shop_two.setDividerHeight(0);
        tv_commodity_management.setText(fatherName);
        // Both gestures start enabled; the callback later turns pull-up off on an empty page or
        // the last-page message.
        lv_shop_two.setPullLoadEnable(true);
        lv_shop_two.setPullRefreshEnable(true);
        initEvent();
    }

    private void initEvent() {
        fl_back_to_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopTwoActivity.this.finish();
            }
        });
        lv_shop_two.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {
        // This resets the page and reloads page 1, which replaces the list.
        page = 1;
        maxPage = 1000;
        getDataFromNet(childId, 1);
        Toast.makeText(ShopTwoActivity.this, "已为第一页", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMore() {
        // With page 3 and maxPage 3, no request is sent, so the indicators are stopped here
        // because no callback will reach handler to stop them.
        if (page == maxPage) {
            onLoad();
            Toast.makeText(ShopTwoActivity.this, "已为最后一页", Toast.LENGTH_SHORT).show();
        } else {
            page++;
            getDataFromNet(childId, page);
        }
    }

    private void onLoad() {
        lv_shop_two.stopRefresh();
        lv_shop_two.stopLoadMore();
        lv_shop_two.stopRefresh();
    }

    private void getDataFromNet(String childId, final int pageNum) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Uses the shop id from preferences, falling back to the stored seller_id value when that
        // is empty.
        u_id = sharePreUtils.getShopId();
        if (StringUtils.isEmpty(u_id)) {
            u_id = (String) sharePreUtils.get("seller_id", "");
        }
        params.addBodyParameter("seller_id", u_id);
        params.addBodyParameter("page", "" + pageNum);
        params.addBodyParameter("category_id", childId);
        utils.send(HttpRequest.HttpMethod.POST, "http://www.shop-api.example/webapi/index.php?controller=goods&action=getCategoryGoods", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // Two checks follow: JsonUtils reads the code from the raw text, then the parsed
                // bean's own code is checked again before the list is touched; failing either one
                // posts code 2.
                int code = JsonUtils.getCode(result);
                if (code == 0) {
                    Gson gson = new Gson();
                    ChildDownBean childDownBean = gson.fromJson(result, ChildDownBean.class);
                    String msg = childDownBean.getMsg();
                    // The last-page message pins maxPage to the current page and disables pull-up;
                    // otherwise pull-up stays enabled only while the page returned items.
                    if ("已加载到最后一页".equals(msg)) {
                        maxPage = page;
                        lv_shop_two.setPullLoadEnable(false);
                    } else {
                        if (childDownBean.getInfo().size() == 0) {
                            lv_shop_two.setPullLoadEnable(false);
                        } else {
                            lv_shop_two.setPullLoadEnable(true);
                        }
                    }
                    if (childDownBean.getCode() == 0) {
                        if (childDownBean.getInfo().size() > 0) {
                            List<ChildDownBean.InfoBean> info = childDownBean.getInfo();
                            // Page 1 (from resume or refresh) replaces the list; any later page
                            // appends to it.
                            if (page == 1) {
                                shopTwoInfo.clear();
                            }
                            shopTwoInfo.addAll(info);
                            handler.sendEmptyMessage(1);
                        } else {
                            // An empty page leaves the list as it is and only shows the no-goods
                            // toast.
                            handler.sendEmptyMessage(4);
                        }
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                } else {
                    handler.sendEmptyMessage(2);
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure shows a toast here and then posts code 3, whose handling also stops
                // the list indicators.
                ToastUtils.showMessage("网络异常！，请检查网络");
                handler.sendEmptyMessage(3);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears messages already queued on handler so handleMessage does not run for them after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
