/*
 * Lets a seller page through and search the goods list from the distribution endpoint, pick items
 * in AppendDistribuAdapter, and post their ids to be added. Refresh, search and load-more all go
 * through setData into connectionToServer. A code-0 reply is parsed by parserJsonFromDistribution
 * into the shared lists field, and every outcome ends with a message to handler, which stops the
 * list footer and the refresh spinner. The save path is separate: connectionServerToSave reports
 * to saveHandler, which closes the screen only on success. The page field tracks the last
 * requested page and is rolled back when a load-more request fails.
 */
package cn.quasavex.xiaodianone.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.adapter.AppendDistribuAdapter;
import cn.quasavex.xiaodianone.model.DistributionListItem;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.widget.view.LoadMoreListview;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDistriGoodsActivity extends BaseActivity implements LoadMoreListview.OnLoadMoreListener {
    private EditText ed_input;
    private Toolbar toolbar;
    private FrameLayout fll_back;
    private TextView tv_searcher;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreListview listView;
    /**
     * Backing list shared with the adapter; the shown code clears and refills it in place and
     * never reassigns it.
     */
    private List<DistributionListItem> lists = new ArrayList<>();
    private SharedPreferencesUtils sharedPreferencesUtil;
    private Button btnAddGoods;
    private String uid;
    private AppendDistribuAdapter AppendGoodsAdapter;
    /**
     * Last page requested; set to 1 when a refresh result is parsed, raised by load-more and
     * stepped back when a load-more request fails.
     */
    private int page = 1;
    /**
     * Keyword last submitted from the search box; refresh and load-more reuse it, so every page
     * requested stays within the same search.
     */
    private String searcher = "";

    /**
     * Every message, whatever its what, first ends the load-more footer and hides the spinner, so
     * the what-2 failure messages from connectionToServer need no case of their own. Case 0
     * carries the no-data text only when the merged list is empty.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            listView.onLoadMoreNodata();
            swipeRefreshLayout.post(autoSwipeRefresh(swipeRefreshLayout,false));
            switch(msg.what){
                case 0:{
                    String message = (String)msg.obj;
                    if("没有数据".equals(message)){
                        ToastUtils.showMessage("无商品信息");
                    }
                }
                break;
                case 1:{
                    String messageError = (String)msg.obj;
                    if("没有数据".equals(messageError)){
                        ToastUtils.showMessage("无商品信息");
                    }
                    // A read failure shows the empty-list toast when the adapter holds nothing
                    // yet, and the no-more-goods toast when earlier pages are already shown.
                    if ("读取失败".equals(messageError) && AppendGoodsAdapter.getData().size() == 0){
                        ToastUtils.showMessage("无商品信息");
                    } else if ("读取失败".equals(messageError)){
                        ToastUtils.showMessage("无更多商品信息");
                    }
                }
                break;
            }
        }
    };
    /**
     * Reports the add-goods request: what 0 shows the server message and closes the screen; what 1
     * (server error, bad JSON or network failure) shows the message and leaves the selection in
     * place.
     */
    private Handler saveHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            listView.onLoadMoreNodata();
            swipeRefreshLayout.post(autoSwipeRefresh(swipeRefreshLayout,false));
            switch(msg.what){
                case 0:{
                    ToastUtils.showMessage((String)msg.obj);
                    finish();
                }

                break;

                case 1:{
                    ToastUtils.showMessage((String)msg.obj);
                }
                break;
            }
        }
    };
    /**
     * Pull-to-refresh always asks for page 1 of the current keyword with isPullToRefresh true, so
     * the parsed result replaces the list instead of being appended.
     */
    SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            setData(searcher,"1",true);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_distrib4u_goods);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
        sharedPreferencesUtil = new SharedPreferencesUtils(
                getApplicationContext());
        // Shop id from preferences, or the stored seller_id when that is empty; both requests send
        // it as seller_id.
        uid = sharedPreferencesUtil.getShopId();
        if (StringUtils.isEmpty(uid)) {
            uid = (String) sharedPreferencesUtil.get(
                    "seller_id", "");
        }
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_red_dark);
        swipeRefreshLayout.setOnRefreshListener(listener);
        // Shows the spinner for the first load; handler hides it when the reply or the failure
        // arrives.
        swipeRefreshLayout.post(autoSwipeRefresh(swipeRefreshLayout,true));

        // Only starts the request; the list is filled from its callback through the adapter
        // created just below.
        listener.onRefresh();

        AppendGoodsAdapter = new AppendDistribuAdapter(this,lists);
        listView.setAdapter(AppendGoodsAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    /**
     * Wraps setRefreshing in a Runnable so callers can post it to the layout's message queue
     * instead of calling it directly.
     */
    private Runnable autoSwipeRefresh(final SwipeRefreshLayout swipeRefreshLayout, final boolean flag){
        return new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(flag);
            }
        };
    }

    @Override
    protected void initViewById() {
        initTitle();
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        listView = (LoadMoreListview) findViewById(R.id.list_view);
        listView.setOnLoadListener(this);
        listView.setDividerHeight(0);
        btnAddGoods = (Button) findViewById(R.id.button_add_goods);
        btnAddGoods.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        fll_back = (FrameLayout) findViewById(R.id.fl_back_to_before);
        fll_back.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        ed_input = (EditText) findViewById(R.id.ed_search);
        tv_searcher = (TextView) findViewById(R.id.tv_searcher);
        tv_searcher.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.fl_back_to_before:
                finish();
                break;

            // Stores the keyword before loading so later refreshes and load-more pages use it; an
            // empty box sends no kw, which requests the list without a keyword.
            case R.id.tv_searcher:{
                swipeRefreshLayout.post(autoSwipeRefresh(swipeRefreshLayout,true));
                searcher = ed_input.getText().toString();
                setData(searcher,"1",true);
            }
            break;

            case R.id.button_add_goods:{
// Sends the ids of the adapter's selected items as one JSON array string, e.g. ids 12 and 15
// become ["12","15"]; with no selection only a toast is shown and nothing is sent.
if(AppendGoodsAdapter.getContainList().size() == 0 ){
    ToastUtils.showMessage("请选择商品");
}else {
    Gson gson = new Gson();
    ArrayList<String> goods_id = new ArrayList<>();
    for (int i = 0;i<AppendGoodsAdapter.getContainList().size();i++){
        goods_id.add(AppendGoodsAdapter.getContainList().get(i).id);
    }
    connectionServerToSave(gson.toJson(goods_id));
    swipeRefreshLayout.post(autoSwipeRefresh(swipeRefreshLayout,true));
}
            }
            break;

            default:
                break;
        }
    }

    /**
     * Pass-through; page travels as text, and connectionToServer leaves it out of the request when
     * it is empty.
     */
    private void setData(String keyword,String page,boolean isPullToRefresh){
        connectionToServer(keyword,page,isPullToRefresh);
    }

    /**
     * seller_id is always sent; kw and page only when non-empty. Codes 0 and 1, malformed JSON and
     * transport failures reach handler. Other codes send it no message.
     */
    private void connectionToServer(String keyword,String page,final boolean isPullToRefresh) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id",uid);
        if (!TextUtils.isEmpty(keyword)){
            params.addBodyParameter("kw",keyword);
        }

        if (!TextUtils.isEmpty(page)){
            params.addBodyParameter("page",page);
        }

        String path = "https://api.mall.example/webapi/index.php?controller=goods&action=getAllGoodsDitribute";
        httpUtils.send(HttpRequest.HttpMethod.POST,path,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    int status = result.getInt("code");
                    switch (status){
                        case 0:{
                            JSONArray array = result.getJSONArray("info");
                            parserJsonFromDistribution(array,isPullToRefresh);
                        }
                        break;

                        case 1:{
                            handler.sendMessage(handler.obtainMessage(1,result.getString("msg")));
                        }
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed load-more undoes its page++ so the next scroll asks for the same
                    // page again: page 3 becomes 4 for the request and returns to 3 here.
                    // Refreshes leave page alone.
                    if (!isPullToRefresh) {
                        SelectDistriGoodsActivity.this.page--;
                    }
                    handler.sendMessage(handler.obtainMessage(2));
                    ToastUtils.showMessage("加载失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Same rollback, what-2 message and toast as for a malformed reply.
                if (!isPullToRefresh) {
                    SelectDistriGoodsActivity.this.page--;
                }
                handler.sendMessage(handler.obtainMessage(2));
                ToastUtils.showMessage("加载失败");
            }
        });
    }

    /**
     * Builds items from id, name, store_nums, img and category. An entry missing any of these is
     * skipped alone and the rest still load. A refresh replaces the list, a load-more appends to
     * it, and the adapter is handed the same list before being notified.
     */
    private void parserJsonFromDistribution(JSONArray array,boolean isPullToRefresh){
        List<DistributionListItem> listItems = new ArrayList<>();
        for (int i = 0;i < array.length();i++){
            try {
                DistributionListItem item = new DistributionListItem();
                JSONObject object = array.getJSONObject(i);
                item.id = object.getString("id");
                item.setTitle(object.getString("name"));
                item.setStock(object.getString("store_nums"));
                item.setImage(object.getString("img"));
                item.setCategory(object.getString("category"));
                listItems.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (isPullToRefresh){
            // Empties the list in place so the adapter and this field keep sharing the same list
            // object; load-more goes on from page 1.
            page = 1;
            lists.removeAll(lists);
        }

        lists.addAll(listItems);
        AppendGoodsAdapter.setData(lists);
        AppendGoodsAdapter.notifyDataSetChanged();

        // Tests the merged total, not this page: an empty load-more page after earlier results
        // sends a plain what 0, so no toast appears.
        if (lists.size() == 0){
            handler.sendMessage(handler.obtainMessage(0,"没有数据"));
        } else {
            handler.sendMessage(handler.obtainMessage(0));
        }
    }

    /**
     * goods_id is the JSON array string built in onClick; seller_id comes from uid.
     */
    private void connectionServerToSave(String goods_id){
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id",uid);
        params.addBodyParameter("goods_id",goods_id);
        String path = "https://api.mall.example/webapi/index.php?controller=distribute_goods&action=add_goods";
        httpUtils.send(HttpRequest.HttpMethod.POST,path, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    int status = jsonObject.getInt("code");
                    switch (status){
                        case 0:{
                            saveHandler.sendMessage(saveHandler.obtainMessage(0,jsonObject.getString("msg")));
                        }
                        break;

                        case 1:{
                            saveHandler.sendMessage(saveHandler.obtainMessage(1,jsonObject.getString("msg")));
                        }
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    saveHandler.sendMessage(saveHandler.obtainMessage(1,"保存失败"));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                saveHandler.sendMessage(saveHandler.obtainMessage(1,"保存失败"));
            }
        });
    }

    @Override
    public void onLoadMore() {
        page ++;
        setData(searcher,""+page,false);
    }

    /**
     * Back finishes the screen and reports the key as handled; all other keys return false without
     * reaching super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean z = false;
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:{
                z = true;
                finish();
            }
            break;
        }
        return z;
    }
}
