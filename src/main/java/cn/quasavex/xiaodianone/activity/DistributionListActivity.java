/*
 * Shows the shop's distribution goods as a paged list and lets the user refresh it, page further,
 * delete an entry or share one. List data comes from a POST request whose JSON response is either
 * parsed into items or answered with a server message. Pull-to-refresh and delete both reload page
 * 1 and replace the list, while scrolling to the end appends the next page. Every request path
 * ends by sending a message to the handler, which stops the refresh spinner and the load-more
 * footer. The page counter is shared between load-more and the response callbacks, which wind it
 * back when a load-more request fails.
 */
package cn.quasavex.xiaodianone.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.adapter.DistributionListAdapter;
import cn.quasavex.xiaodianone.model.DistributionListItem;
import cn.quasavex.xiaodianone.view.MyDialogView;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.widget.view.LoadMoreListview;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the toolbar and add button, the load-more listener of the list,
 * and the delete and share callbacks of the adapter.
 */
public class DistributionListActivity extends BaseActivity  implements LoadMoreListview.OnLoadMoreListener,
        DistributionListAdapter.ShouldDelGoods,DistributionListAdapter.ShareInterface {
    LinearLayout ll_layout;

    InputMethodManager imm;

    private SwipeRefreshLayout swipeRefreshLayout;
    Toolbar toolbar;
    LoadMoreListview listView;

    TextView tv_setting,tv_searcher;
    TextView tv_title;
    Button btnAddGoods;
    FrameLayout fl_back;

    /**
     * One-based number of the last page requested by load-more; pull-to-refresh success sets it
     * back to 1.
     */
    int page = 1;
    /**
     * Backing list handed to the adapter; refresh clears it in place and load-more appends to it.
     */
    List<DistributionListItem> lists;
    DistributionListAdapter adapter;

    private SharedPreferencesUtils sharedPreferencesUtil;
    private String uid;
    private String shopname;

    /**
     * Launcher icon decoded once, reused as the share image whenever an item has no picture.
     */
    Bitmap bitmap;
    UMImage image;

    //分享的平台
    SHARE_MEDIA[] displaylist= new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
    };

    /**
     * Static entry point so callers need only a Context to open this screen.
     */
    public static void StartToDistributionListActivity(Context mcontext) {
        Intent intent = new Intent(mcontext, DistributionListActivity.class);

        mcontext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_list);
        sharedPreferencesUtil = new SharedPreferencesUtils(getApplicationContext());
        // The shop id is preferred; if it is empty the stored seller id is used, and either value
        // becomes the seller_id of every list request.
        uid = sharedPreferencesUtil.getShopId();
        if(StringUtils.isEmpty(uid)){
            uid= (String) sharedPreferencesUtil.get("seller_id","");
        }
        shopname= (String) sharedPreferencesUtil.get("shopname","");
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.launcher);
        image=new UMImage(this, bitmap);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_red_dark);
        // Posting runs setRefreshing after the layout is attached, so the spinner is visible while
        // the first request runs.
        swipeRefreshLayout.post(autoSwipeRefresh(swipeRefreshLayout, true));
        swipeRefreshLayout // 刷新界面
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        setData("", "1", true);
                    }
                });

        // Requests page 1 in refresh mode, so the first response replaces the list instead of
        // appending to it.
        setData("", "1", true);
        lists = new ArrayList<DistributionListItem>();
        adapter=new DistributionListAdapter(this,lists);
        adapter.setDelListener(this);
        adapter.setShareInterface(this);
        listView.setAdapter(adapter);
    }

    /**
     * Wraps setRefreshing in a Runnable so spinner changes can be posted to the view's queue, both
     * from here and from the handler.
     */
    private Runnable autoSwipeRefresh(final SwipeRefreshLayout swipeRefreshLayout, final boolean flag) {
        return new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(flag);
            }
        };
    }

    /**
     * Must run before anything touches swipeRefreshLayout or listView, since onCreate configures
     * both right after this call.
     */
    @Override
    protected void initViewById() {
        initTitle();
        swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        listView = (LoadMoreListview)findViewById(R.id.list_distribution_view);

        // Reaching the end of the list calls onLoadMore on this activity.
        listView.setOnLoadListener(this);
        listView.setDividerHeight(0);
        btnAddGoods = (Button)findViewById(R.id.btn_add_goods);
        btnAddGoods.setOnClickListener(this);
        ll_layout = (LinearLayout)findViewById(R.id.ll_layout);
    }

    /**
     * Clearing the toolbar title hides the default one; the visible title is the separate title
     * TextView.
     */
    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.tb_commodity_management_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        fl_back = (FrameLayout) findViewById(R.id.fl_back_to_before);
        fl_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(R.string.distribution_title);
        tv_setting = (TextView) findViewById(R.id.tv_toolbar_setting);
        tv_setting.setText(R.string.distribution_setting);
        tv_setting.setOnClickListener(this);
        tv_searcher = (TextView) findViewById(R.id.tv_toolbar_searcher);
        tv_searcher.setText(R.string.distribution_searcher);
        tv_searcher.setOnClickListener(this);
    }

    /**
     * Also runs right after onCreate and on each return from the setting, search or add-goods
     * screens, so the list is fetched again from page 1 each time the screen comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
        // The null check skips the reload if the views were never found.
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.post(autoSwipeRefresh(swipeRefreshLayout, true));
            setData("", "1", true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }


    /**
     * Back and close finish the activity; the other ids open screens whose changes the reload in
     * onResume then shows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left:
                finish();
                break;
            case R.id.fl_back_to_before:
                finish();
                break;
            case R.id.tv_toolbar_setting:
                startActivity(DistributionSettingActivity.class);
                break;
            case R.id.tv_toolbar_searcher:
                startActivity(DistriSearcherActivity.class);
                break;
            case R.id.btn_add_goods:
                startActivity(SelectDistriGoodsActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Thin wrapper; every caller in this class passes an empty keyword.
     */
    private void setData(String keyword, String page, boolean isPullToRefresh) {
        connectionToServer(keyword,page,isPullToRefresh);
    }

    /**
     * 连接服务器获得列表数据
     * @param keyword - 搜索关键词
     * @param page - 每一页
     */
    private void connectionToServer(String keyword,String page,final boolean isPullToRefresh){
        // A new HttpUtils per call; its callbacks update the views, handler and page field of this
        // activity.
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", uid);
        // Keyword and page are added only when non-empty, so the server default applies for an
        // empty value.
        if (!TextUtils.isEmpty(keyword)){
            params.addBodyParameter("kw", keyword);
        }
        if (!TextUtils.isEmpty(page)){
            params.addBodyParameter("page", page);
        }


        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/webapi/index.php?controller=distribute_goods&action=read_all"
                ,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    int status = result.getInt("code");
                    // Code 0 carries the items in info, code 1 means nothing was read and carries
                    // a text in msg; any other code leaves the spinner running because no handler
                    // message is sent.
                    switch (status) {
                        case 0:
                            parserJson(result.getJSONArray("info"),isPullToRefresh);
                            break;
                        case 1:
                            listView.onLoadMoreNodata();
                            handler.sendMessage(handler.obtainMessage(1, result.getString("msg")));
                            // With no data on a refresh the list is emptied so stale rows
                            // disappear; a load-more with no data keeps what is shown.
                            if (isPullToRefresh){
                                adapter.setData(new ArrayList<DistributionListItem>());
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Winds back the increment done in onLoadMore so the same page is asked for
                    // again next time; for example, a failed request for page 3 leaves page at 2
                    // and the next scroll asks for 3 again.
                    if (!isPullToRefresh) {
                        DistributionListActivity.this.page--;
                    }
                    handler.sendEmptyMessage(0);
                    ToastUtils.showMessage("加载失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Same rollback as for a bad response: a network failure during load-more must not
                // skip a page.
                if (!isPullToRefresh) {
                    DistributionListActivity.this.page--;
                }
                handler.sendEmptyMessage(0);
                ToastUtils.showMessage("网络连接失败");
            }
        });
    }

    /**
     * 解析数据
     * @param array
     */
    private void parserJson(JSONArray array,boolean isPullToRefresh) {
        List<DistributionListItem> listItems = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // The try sits inside the loop, so an element missing any required key is dropped and
            // the rest of the page is still shown.
            try {
                DistributionListItem item = new DistributionListItem();
                JSONObject object = array.getJSONObject(i);
                item.id = object.getString("id");
                item.seller_id = object.getString("seller_id");
                item.goods_id = object.getString("goods_id");
                item.is_cloud = object.getString("is_cloud");
                item.setTitle(object.getString("name"));
                item.setStock(object.getString("store_nums"));
                item.setColor("");
                item.setCommission(object.getString("rebate_price"));
                item.setSellPrice(object.getString("sell_price"));
                item.setImage(object.getString("img"));
                listItems.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A refresh resets the counter and empties lists in place, keeping the same list object
        // the adapter already holds.
        if (isPullToRefresh){
            page = 1;
            lists.removeAll(lists);
        }
        lists.addAll(listItems);
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        // What 0 shows no toast; it only stops the spinner and the load-more footer.
        handler.sendEmptyMessage(0);
    }


    /**
     * toggleSoftInput flips the keyboard's current state, so this call and hideSoftInput issue the
     * same toggle; the manager is fetched lazily here.
     */
    private void showSoftInput() {
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Does nothing until showSoftInput has fetched the manager.
     */
    private void hideSoftInput() {
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Created on the main thread, so its messages update the views on the UI thread. what 1
     * carries a server message in obj; any other what only ends the loading state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, success or failure, ends both loading indicators before any toast is
            // chosen.
            swipeRefreshLayout.post(autoSwipeRefresh(
                    swipeRefreshLayout, false));
            listView.onLoadMoreNodata();
            switch (msg.what) {
                case 1: // 获取失败
                    String error = (String) msg.obj;
                    // A toast is shown only when the server text equals the fixed failure text:
                    // with an empty adapter it says there are no goods, otherwise that there are
                    // no more goods; any other text is not shown.
                    if ("读取失败".equals(error) && adapter.getData().size() == 0){
                        ToastUtils.showMessage("无商品信息");
                    }else if ("读取失败".equals(error)){
                        ToastUtils.showMessage("无更多商品信息");
                    }
                    break;
            }
        }
    };
    @Override
    public void onLoadMore() {
        // Incremented before the request; the failure paths in connectionToServer undo it.
        page++;
        setData("","" + page, false);
    }

    /**
     * Called from the adapter when the user asks to delete a row; deletion waits for confirmation
     * in the dialog.
     */
    @Override
    public void sureDel(String id) {
        startDialog(this, "确定删除该商品？",id);
    }

    /**
     * Binds the confirm and cancel buttons of the dialog layout; only confirm sends the delete
     * request for goodsId.
     */
    public void startDialog(final Activity context, String content, final String goodsId) {
        final MyDialogView dialogView = new MyDialogView(context);
        dialogView.showDialog(R.layout.dialog_del_config);
        TextView tv_dialog_content = (TextView) dialogView.findViewById(R.id.content);
        tv_dialog_content.setText(content);

        dialogView.findViewById(R.id.config).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The request is asynchronous, so the dialog closes and the spinner starts
                        // before the server answers.
                        connectionToServerToDel(goodsId);
                        dialogView.dismiss();
                        dialogView.cancel();
                        if(swipeRefreshLayout != null) {
                            swipeRefreshLayout.post(autoSwipeRefresh(swipeRefreshLayout, true));
                        }
                    }
                }
        );
        dialogView.findViewById(R.id.del_cancel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                        dialogView.cancel();
                    }
                }
        );
    }


    /**
     * 连接服务器删除商品
     */
    private void connectionToServerToDel(String id){
        // Removes one distribution entry by its id; on success it reloads page 1 so the list
        // matches the server.
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/webapi/index.php?controller=distribute_goods&action=del",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject result = new JSONObject(responseInfo.result);
                            int status = result.getInt("code");
                            // Code 0 stops the spinner and then starts a fresh page-1 load that
                            // restarts it; code 1 passes the server text to the handler, where
                            // only the fixed failure text produces a toast.
                            switch (status) {
                                case 0:
                                    handler.sendMessage(handler.obtainMessage(0, result.getString("msg")));
                                    setData("", "1", true);
                                    break;
                                case 1:
                                    handler.sendMessage(handler.obtainMessage(1, result.getString("msg")));
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unreadable response only ends the loading state and shows a
                            // delete-failed toast, without reloading.
                            handler.sendEmptyMessage(0);
                            ToastUtils.showMessage("删除失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        handler.sendEmptyMessage(0);
                        ToastUtils.showMessage("删除失败");
                    }
                });
    }


    /**
     * Called by the adapter with the share link, item title and image path; the shop name is
     * placed before the title in the share text.
     */
    @Override
    public void shareUrl(String url,String title,String img) {
        // An empty image path falls back to the launcher bitmap; otherwise the relative path is
        // prefixed with the site's base address.
        if (TextUtils.isEmpty(img)){
            image=new UMImage(this, bitmap);
        }else{
            image=new UMImage(this, "http://www.shop.example/"+img);
        }
        // Opens the share panel limited to the two WeChat targets in displaylist.
        new ShareAction(this).setDisplayList(displaylist)
                .withText(shopname+"-"+title)
                .withTitle("手指轻划，佣金到家！示例平台分享有礼！")
          .withTargetUrl(url)
      .withMedia(image)
          .setListenerList(new UMShareListener() {
                // The result, error and cancel callbacks are empty, so the outcome of a share
                // leaves the screen unchanged.
                @Override
                public void onResult(SHARE_MEDIA share_media) {

                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {

                }
            })
         .open();
    }

}
