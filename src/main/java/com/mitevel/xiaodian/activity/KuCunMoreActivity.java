/*
 * Shows the seller's goods that have status 3 in a pull-to-refresh list. The user can tick rows
 * one by one or all at once, then delete them, move them to a shop category picked on two linked
 * wheels, or toggle each row's recommendation. getDataFromServlet fills listUpJia page by page and
 * posts message 1 to handler, which stops the list indicators, closes the progress dialog and
 * redraws. getXDDataFromServer fills oneList1 and twoList1 with "name_id" strings that the wheel
 * dialog reads. Batch actions build a comma-ended id string in str inside onClick, and commit or
 * commitToServive post it. Their results, and those of sendToNetShare, come back through
 * completeHandler as codes 0 to 4; selection lives in each MyShopBean's select_all flag.
 */
package com.mitevel.xiaodian.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.adapter.CountryAdapter;
import cn.quasavex.xiaodianone.cityselect.wheelcity.OnWheelChangedListener;
import cn.quasavex.xiaodianone.cityselect.wheelcity.WheelView;
import cn.quasavex.xiaodianone.cityselect.wheelcity.adapters.ArrayWheelAdapter;
import cn.quasavex.xiaodianone.cityselect.wheelcity.wheelview.MyAlertFenLeiDialog;
import cn.quasavex.xiaodianone.view.XListView;

import com.mitevel.xiaodian.adapter.MyShopMoreHolder;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.MyShopAllBean;
import com.mitevel.xiaodian.bean.MyShopBean;
import com.mitevel.xiaodian.bean.XiaoDianFenLeiBean;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.dialog.MaterialDialog;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

public class KuCunMoreActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private FrameLayout fl_back_to_before;
    private TextView tv_commodity_management;
    private XListView lv_upjia_more;
    /**
     * Backing list read directly by the adapter; a page-1 response replaces its contents and any
     * later page appends to it.
     */
    private ArrayList<MyShopBean> listUpJia;
    private MyShopMoreAdapter adapter;
    /**
     * Set from msg.arg1 in completeHandler case 3 so the toggled row can be found and redrawn.
     */
    private int clickPosition;
    /**
     * State of the select-all toggle only; ticking single rows does not change it.
     */
    private boolean ischeck = false;
    /**
     * Runs on the main thread; what 1 is posted after every successful page parse, so list and
     * dialog updates happen off the network callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // 获得数据后的处理逻辑
                    onLoad();
                    closerogressDialog1();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

        ;
    };
    /**
     * Created lazily on first show and reused afterwards.
     */
    private ProgressDialog progressDialog1;
    /**
     * page is the page being requested and maxPage holds 1000 until the server reports the last
     * page. loadedPage is the last page that parsed, restored on failure: with page 2 loaded,
     * load-more sets page 3, and a failure puts page back to 2.
     */
    private int page = 1;
    private int maxPage = 1000;
    private int loadedPage = 1;
    private String u_id;
    /**
     * Comma-terminated ids of selected goods, such as "12,20,", rebuilt in onClick; consumers
     * strip the last character before sending.
     */
    String str = "";
    private ImageView iv_kucun_select;
    /**
     * Flipped after a successful recommend response.
     */
    private boolean isShare;
    private LinearLayout ll_allselect_kucun_more, ll_delete_kucun_more, ll_set_kucun_more, ll_move_kucun_more;
    private XiaoDianFenLeiBean xiaoDianFenLeiBean;
    /**
     * oneList1 holds first-level categories as "name_id"; twoList1 is parallel, entry i holding
     * the children of oneList1 entry i, or a single "" when there are none.
     */
    private List<String> oneList1;
    private List<List<String>> twoList1;
    /**
     * Split results of the current wheel choice; index 1 of each is the id that commit sends.
     */
    private String[] splitYi;
    private String[] splitEr;
    private String one = "";
    private String two = "";
    String yi = "";
    String er = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered with AppActivityManager so it can be tracked with the others.
        setContentView(R.layout.activity_ku_cun_more);
        AppActivityManager.getInstance().addActivity(this);
        tv_commodity_management = (TextView) findViewById(R.id.tv_commodity_management);
        lv_upjia_more = (XListView) findViewById(R.id.lv_upjia_more);
        // Load-more stays off until a page response shows more pages may exist.
        lv_upjia_more.setPullLoadEnable(false);
        lv_upjia_more.setPullRefreshEnable(true);
        lv_upjia_more.setXListViewListener(this);

        iv_kucun_select = (ImageView) findViewById(R.id.iv_kucun_select);
        ll_allselect_kucun_more = (LinearLayout) findViewById(R.id.ll_allselect_kucun_more);
        ll_delete_kucun_more = (LinearLayout) findViewById(R.id.ll_delete_kucun_more);
        ll_set_kucun_more = (LinearLayout) findViewById(R.id.ll_set_kucun_more);
        ll_move_kucun_more = (LinearLayout) findViewById(R.id.ll_move_kucun_more);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);

        tv_commodity_management.setVisibility(View.VISIBLE);
        tv_commodity_management.setText("更多操作");

        // Falls back to the stored seller_id preference when the shop id is empty; the result is
        // sent with every list, category and recommend request.
        u_id = sharedPreUtil.getShopId();
        if (StringUtils.isEmpty(u_id)) {
            u_id = (String) sharedPreUtil.get("seller_id", "");
        }

        listUpJia = new ArrayList<>();
        adapter = new MyShopMoreAdapter();

        lv_upjia_more.setAdapter(adapter);

        ll_delete_kucun_more.setOnClickListener(this);
        ll_set_kucun_more.setOnClickListener(this);
        ll_move_kucun_more.setOnClickListener(this);

        ll_allselect_kucun_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every loaded bean selected or unselected; rows pick this up through
                // notifyDataSetChanged in getView.
                if (!ischeck) {
                    for (int i = 0; i < listUpJia.size(); i++) {
                        listUpJia.get(i).setSelect_all(true);
                    }

                    iv_kucun_select.setBackgroundResource(R.mipmap.selected);
                    ischeck = true;
                } else {
                    for (int i = 0; i < listUpJia.size(); i++) {
                        listUpJia.get(i).setSelect_all(false);
                    }
                    ischeck = false;
                    iv_kucun_select.setBackgroundResource(R.mipmap.default1);
                }
                adapter.notifyDataSetChanged();
            }
        });

        fl_back_to_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the goods request is covered by the progress dialog. The category request runs at
        // the same time with no order between them, so the wheel dialog checks that oneList1
        // exists.
        showProgressDialog1();
        getDataFromServlet();

        getXDDataFromServer();
    }

    /**
     * Builds the dialog once and reuses it for later shows.
     */
    public void showProgressDialog1() {
        if (progressDialog1 == null) {
            progressDialog1 = new ProgressDialog(this);
            progressDialog1.setMessage("正在处理，请稍后···");
            // Touching outside hides the dialog, but the request keeps running.
            progressDialog1.setCanceledOnTouchOutside(true);
        }
        progressDialog1.show();
    }

    /**
     * Safe to call before the dialog exists; it then does nothing.
     */
    public void closerogressDialog1() {
        if (progressDialog1 != null) {
            progressDialog1.dismiss();
            progressDialog1.cancel();
        }
    }

    /**
     * 加载网络数据
     */
    private void getDataFromServlet() {
        //创建xutils的HttpUtils
        HttpUtils httpUtils = new HttpUtils();
        // Requests one page of this seller's goods with status 3; page is read when the request is
        // built.
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", u_id);
        params.addBodyParameter("status", "3");
        params.addBodyParameter("page", page + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop-api.example/webapi/index.php?controller=goods&action=getSellerGoods", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                MyShopAllBean myShopAllBean = gson.fromJson(responseInfo.result, MyShopAllBean.class);
                List<MyShopAllBean.InfoBean> info = myShopAllBean.getInfo();
                String msg = myShopAllBean.getMsg();
                // Page 1 replaces the list, as on a refresh; later pages append.
                if (page == 1) {
                    listUpJia.clear();
                }
                // Marks this page as loaded, so a later failure can roll back to it.
                loadedPage = page;
                // The server signals the end with this message text; maxPage then becomes the
                // current page so onLoadMore stops asking. An empty info only disables pulling and
                // leaves maxPage unchanged.
                if ("已加载到最后一页".equals(msg)) {
                    maxPage = page;
                    lv_upjia_more.setPullLoadEnable(false);
                } else if (info.size() == 0) {
                    lv_upjia_more.setPullLoadEnable(false);
                } else {
                    lv_upjia_more.setPullLoadEnable(true);
                }

                // Copies each InfoBean field by field into a MyShopBean, the type the adapter and
                // the selection logic use.
                for (int i = 0; i < info.size(); i++) {
                    String id = info.get(i).getId();
                    String name = info.get(i).getName();
                    String img = info.get(i).getImg();

                    String is_del = info.get(i).getIs_del();
                    String one_category = info.get(i).getOne_category();

                    String pre_sell = info.get(i).getPre_sell();
                    String seller_cid = info.get(i).getSeller_cid();
                    String store_nums = info.get(i).getStore_nums();
                    String two_category = info.get(i).getTwo_category();
                    String wechat_sort = info.get(i).getWechat_sort();
                    String seller_price = info.get(i).getSell_price();
                    String is_dis = info.get(i).getIs_dis();

                    MyShopBean bean = new MyShopBean(id, img, is_del, name, one_category, pre_sell, seller_cid, store_nums, two_category, wechat_sort, seller_price, is_dis);
                    listUpJia.add(bean);
                }
                // UI work is deferred to handler message 1.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Rolls page back to the last page that loaded, so the next load-more asks for the
                // same page again.
                page = loadedPage;
                onLoad();
                closerogressDialog1();
            }
        });
    }

    /**
     * maxPage goes back to its sentinel so pages past an earlier end can load again.
     */
    @Override
    public void onRefresh() {
        maxPage = 1000;
        // From a later page, page 1 is refetched and the list replaced. When already on page 1, no
        // request is made; the indicator stops and a toast says it is the first page.
        if (page > 1) {
            page = 1;
            getDataFromServlet();
        } else {
            page = 1;
            onLoad();
            // One toast is kept and its text reset, so repeated pulls do not queue several toasts.
            if (mRefreshToast == null) {
                mRefreshToast = Toast.makeText(this, "已为第一页", Toast.LENGTH_SHORT);
            } else {
                mRefreshToast.setText("已为第一页");
            }
            mRefreshToast.show();
        }
    }

    @Override
    public void onLoadMore() {
        // At the recorded last page only the indicator stops; otherwise page is incremented before
        // the fetch, and onFailure undoes that.
        if (page == maxPage) {
            onLoad();
            Toast.makeText(this, "已为最后一页", Toast.LENGTH_SHORT).show();
        } else {
            page++;
            getDataFromServlet();
        }
    }

    private Toast mRefreshToast;

    /**
     * Stops both the refresh and load-more indicators, whichever one is running.
     */
    private void onLoad() {
        lv_upjia_more.stopRefresh();
        lv_upjia_more.stopLoadMore();
        lv_upjia_more.stopRefresh();

    }

    /**
     * Left empty; views are bound in onCreate.
     */
    @Override
    protected void initViewById() {

    }

    @Override
    protected void initTitle() {

    }

    /**
     * Loads the seller's category tree. Each first-level category and each of its children is
     * stored as "name_id" text, such as "Shoes_7", which the wheel code later splits on "_".
     */
    private void getXDDataFromServer() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", u_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop-api.example/webapi/index.php?controller=seller_category&action=getSellerCategory", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    JSONObject jsoninfo = new JSONObject(responseInfo.result);
                    // getString throws when "info" is absent, which the catch below absorbs; Gson
                    // parsing only runs when info has text.
                    String info = jsoninfo.getString("info");
                    if (info != null && info.length() > 0) {
                        xiaoDianFenLeiBean = gson.fromJson(responseInfo.result, XiaoDianFenLeiBean.class);
                        // Lists are built only for code 0; otherwise they stay as before, possibly
                        // null.
                        if (xiaoDianFenLeiBean.getCode() == 0) {
                            List<XiaoDianFenLeiBean.InfoBean> info1 = xiaoDianFenLeiBean.getInfo();
                            twoList1 = new ArrayList<>();
                            oneList1 = new ArrayList<>();
                            for (int i = 0; i < info1.size(); i++) {
                                List<XiaoDianFenLeiBean.InfoBean.ChildBean> child = info1.get(i).getChild();
                                oneList1.add(info1.get(i).getCategory_name() + "_" + info1.get(i).getId());
                                List<String> childList = new ArrayList<>();
                                // The "" placeholder keeps twoList1 index-aligned with oneList1,
                                // so twoList1.get(i) exists for every first-level entry.
                                if (child.size() > 0) {
                                    for (int j = 0; j < child.size(); j++) {
                                        XiaoDianFenLeiBean.InfoBean.ChildBean childBean = child.get(j);
                                        childList.add(childBean.getCategory_name() + "_" + childBean.getId());
                                    }
                                } else {
                                    childList.add("");
                                }
                                // Entries arrive in order, so inserting at i is the same as
                                // appending.
                                twoList1.add(i, childList);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The category lists stay unset, and the move dialog later refuses to open.
                ToastUtils.showMessage("网络异常！，请检查网络");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens KuCunAlertActivity and closes this screen.
            case R.id.ll_set_kucun_more:
                Intent intent = new Intent(this, KuCunAlertActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_delete_kucun_more:
                // str is rebuilt from scratch on each click so an earlier selection cannot linger.
                // With ids 12, 15 and 20 and the first and last ticked, it becomes "12,20,".
                str = "";
                for (int i = 0; i < listUpJia.size(); i++) {
                    if (listUpJia.get(i).isSelect_all()) {
                        str = str + listUpJia.get(i).getId() + ",";
                    }
                }

                // An empty str means nothing is ticked, so no confirmation is shown.
                if (str.length() > 0) {
                    showDiaLog();
                } else {
                    Toast.makeText(this, "还没有选择商品", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_move_kucun_more:
                str = "";
                for (int i = 0; i < listUpJia.size(); i++) {
                    if (listUpJia.get(i).isSelect_all()) {
                        str = str + listUpJia.get(i).getId() + ",";
                    }
                }

                if (str.length() > 0) {
                    showXiaoDianFenLei();
                } else {
                    Toast.makeText(this, "还没有选择商品", Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }

    /**
     * Returns null with a toast when categories have not loaded or are empty; showXiaoDianFenLei
     * then shows nothing.
     */
    private View getDialogData() {//小店分类选择弹出按钮
        View contentView = null;
        if (oneList1 != null && !oneList1.isEmpty()) {
            contentView = LayoutInflater.from(this).inflate(R.layout.wheelcity_xiaodianfenlei_layout, null);
            final WheelView country = (WheelView) contentView.findViewById(R.id.wheelcity_country);
            // The first wheel shows first-level names. The second starts with the children of
            // category 0 through updateWheelviewData, which also primes splitYi and splitEr.
            country.setVisibleItems(3);
            country.setViewAdapter(new CountryAdapter(this, oneList1));
            final WheelView city = (WheelView) contentView.findViewById(R.id.wheelcity_city);
            city.setVisibleItems(0);
            final WheelView ccity = (WheelView) contentView.findViewById(R.id.wheelcity_ccity);
            ccity.setVisibleItems(0);
            updateWheelviewData(city, 0, 0);
            country.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // On a first-level change, the second wheel is rebuilt for the new category
                    // and the split ids are refreshed.
                    one = oneList1.get(country.getCurrentItem());
                    splitYi = one.split("_");
                    updateWheelviewData(city, newValue, country.getCurrentItem());
                }
            });
            city.addChangingListener(new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // On a second-level change, the child string is looked up under the current
                    // first-level item and splitEr replaced; splitYi is unchanged.
                    two = twoList1.get(country.getCurrentItem()).get(city.getCurrentItem());
                    splitEr = two.split("_");
                    er = splitEr[0];
                }
            });
            // Initial wheel positions are set after the listeners are attached.
            country.setCurrentItem(1);
            city.setCurrentItem(1);
            ccity.setCurrentItem(4);
        } else {
            Toast.makeText(this, "您还没有添加数据，请添加", Toast.LENGTH_SHORT).show();
        }
        return contentView;
    }

    /**
     * Rebuilds the second wheel for index newValue, resetting it to item 0, then derives yi and
     * er. splitEr first holds the first-level parts, then the chosen child's parts when twoList1
     * is non-empty. For "Shoes_7" with children ["Boots_9"], splitEr is ["Boots","9"]; with [""],
     * splitEr is [""] of length 1, so commit falls back to splitYi[1], "7".
     */
    public void updateWheelviewData(WheelView city, int newValue, int pos) {
        updateCities(city, twoList1, newValue);
        one = oneList1.get(pos);
        two = oneList1.get(pos);
        splitYi = one.split("_");
        yi = splitYi[0];
        splitEr = two.split("_");
        er = splitEr[0];
        if (twoList1.size() > 0) {
            two = twoList1.get(pos).get(city.getCurrentItem());
            splitEr = two.split("_");
            er = splitEr[0];
        }
    }

    /**
     * Shows child names without their "_id" suffix. The edits go into an array copy, so twoList
     * still holds the full "name_id" strings that the listeners split.
     */
    private void updateCities(WheelView city, List<List<String>> twoList, int index) {
        List<String> strings = twoList.get(index);
        String str[] = strings.toArray(new String[strings.size()]);
        for (int i = 0; i < str.length; i++) {
            String[] split = str[i].split("_");
            str[i] = split[0];
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(this, str);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        // Every rebuild resets the second wheel to its first entry.
        city.setCurrentItem(0);
    }

    /**
     * The confirm label is attached through setNegativeButton and runs commit; the cancel label's
     * handler is empty.
     */
    private void showXiaoDianFenLei() {
        View view = getDialogData();
        if (view != null) {
            MyAlertFenLeiDialog dialog = new MyAlertFenLeiDialog(this).builder()
                    .setView(view)
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commit();
                        }
                    });
            dialog.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            dialog.show();
        }
    }

    /**
     * Result codes: 0 delete done and close, 1 server code 1, 2 move done and close, 3 recommend
     * toggled at position arg1, 4 recommend failed.
     */
    private Handler completeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(KuCunMoreActivity.this, "商品删除成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 1:
                    Toast.makeText(KuCunMoreActivity.this, "请求异常", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(KuCunMoreActivity.this, "移动商品成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 3:
                    clickPosition = msg.arg1;
                    // Flips the local wechat_sort between "0" and "1" only after the server
                    // accepted the change; any other value is left alone with no toast.
                    if (listUpJia.get(clickPosition).getWechat_sort().equals("0")) {
                        listUpJia.get(clickPosition).setWechat_sort("1");
                        ToastUtils.showMessage("推荐成功");
                    } else if (listUpJia.get(clickPosition).getWechat_sort().equals("1")) {
                        listUpJia.get(clickPosition).setWechat_sort("0");
                        ToastUtils.showMessage("推荐已取消");
                    }
                    // Redraws just that row instead of the whole list.
                    adapter.updateSingleItem(clickPosition, lv_upjia_more);
                    break;
                case 4:
                    Toast.makeText(KuCunMoreActivity.this, "推荐失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Sends the selected ids and the target category to the move endpoint.
     */
    private void commit() {//小店分类选择弹出按钮网络请求
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        // Drops the trailing comma: "12,20," becomes "12,20".
        str = str.substring(0, str.length() - 1);
        params.addBodyParameter("goodsIdString", str);
        // Uses the child category id when the chosen child carries one, else the first-level id,
        // as traced in updateWheelviewData.
        if (splitEr.length > 1) {
            params.addBodyParameter("seller_cid", splitEr[1]);
        } else {
            params.addBodyParameter("seller_cid", splitYi[1]);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop-api.example/webapi/index.php?controller=goods&action=goodsMove", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only codes 0 and 1 are handled; any other code, or a missing code that makes
                    // getInt throw, gives no feedback.
                    int status = jsonObject.getInt("code");
                    switch (status) {
                        case 0:
                            Message message = completeHandler.obtainMessage();
                            message.what = 2;
                            completeHandler.sendMessage(message);
                            break;
                        case 1:
                            Message message1 = completeHandler.obtainMessage();
                            message1.what = 1;
                            completeHandler.sendMessage(message1);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showMessage("网络异常！，请检查网络");
            }
        });
    }

    /**
     * Asks for confirmation before deleting; the positive button sends the request and then closes
     * the dialog.
     */
    private void showDiaLog() {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setVisibleTitle(true)
                .setTitle(R.string.comfirm_message)//dialog标题

                .setMessage("确认删除选中的商品")//dialog内容

                .setVisibleNegativeButton(true)
                .setNegativeButton(R.string.btn_cancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        materialDialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commitToServive();
                        materialDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the selected ids, trailing comma removed, together with status 3 to the goods-handling
     * endpoint; the result goes to completeHandler code 0 or 1.
     */
    private void commitToServive() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        str = str.substring(0, str.length() - 1);
        params.addBodyParameter("goodsIdString", str);
        params.addBodyParameter("status", "3");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop-api.example/webapi/index.php?controller=goods&action=goodsHandle", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("code");
                    switch (status) {
                        case 0:
                            Message message = completeHandler.obtainMessage();
                            message.what = 0;
                            completeHandler.sendMessage(message);
                            break;
                        case 1:
                            Message message1 = completeHandler.obtainMessage();
                            message1.what = 1;
                            completeHandler.sendMessage(message1);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showMessage("网络异常！，请检查网络");
            }
        });
    }

    /**
     * Reads listUpJia directly, so changes to that list show only after a notify or a per-row
     * update.
     */
    class MyShopMoreAdapter extends BaseAdapter {
        private UniversalImageLoader imageLoader;

        public MyShopMoreAdapter() {
            imageLoader = new UniversalImageLoader(KuCunMoreActivity.this, R.drawable.default_pic);
        }

        /**
         * Maps the list position to an on-screen child index; rows off screen return early and get
         * the new state from getView when they scroll into view, since the bean is already
         * updated.
         */
        void updateSingleItem(int position, ListView listView) {
            if (listView == null) return;

            int visiblePosition = listView.getFirstVisiblePosition();
            // +1 skips the list header
            View view = listView.getChildAt(position - visiblePosition + 1);
            if (view == null) return;
            MyShopMoreHolder tag = (MyShopMoreHolder) view.getTag();
            // Looks up the button again on the row view before restyling it.
            tag.btn_share_myshop = (Button) view.findViewById(R.id.btn_share_myshop);
            MyShopBean myShopBean = listUpJia.get(position);
            String wechat_sort = myShopBean.getWechat_sort();
            if ("0".equals(wechat_sort)) {
                tag.btn_share_myshop.setText("推荐");
                tag.btn_share_myshop.setTextColor(ContextCompat.getColor(KuCunMoreActivity.this, R.color.color_ffffff));
                tag.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
                tag.isShare = false;
            } else {
                tag.btn_share_myshop.setText("取消推荐");
                tag.btn_share_myshop.setTextColor(ContextCompat.getColor(KuCunMoreActivity.this, R.color.color_666666));
                tag.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
                tag.isShare = true;

            }
        }

        @Override
        public int getCount() {
            return listUpJia.size();
        }

        @Override
        public Object getItem(int position) {
            return listUpJia.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyShopMoreHolder holder;
            if (convertView == null) {
                holder = new MyShopMoreHolder();
                convertView = View.inflate(KuCunMoreActivity.this, R.layout.myshop_more_item, null);
                holder.rl_image_yu_myshop = (RelativeLayout) convertView.findViewById(R.id.rl_image_yu_myshop);
                holder.btn_bianji_myshop = (Button) convertView.findViewById(R.id.btn_bianji_myshop);
                holder.tv_phone_name_myshop = (TextView) convertView.findViewById(R.id.tv_phone_name_myshop);
                holder.iv_select_more_item = (ImageView) convertView.findViewById(R.id.iv_select_more_item);
                holder.iv_icon_myshop_item = (ImageView) convertView.findViewById(R.id.iv_icon_myshop_item);
                holder.tv_price_myshop = (TextView) convertView.findViewById(R.id.tv_price_myshop);
                holder.tv_num_myshop = (TextView) convertView.findViewById(R.id.tv_num_myshop);
                holder.tv_leixin_one = (TextView) convertView.findViewById(R.id.tv_leixin_one);
                holder.tv_zhuangtai_myshop = (TextView) convertView.findViewById(R.id.tv_zhuangtai_myshop);

                holder.btn_share_myshop = (Button) convertView.findViewById(R.id.btn_share_myshop);

                convertView.setTag(holder);
            } else {
                holder = (MyShopMoreHolder) convertView.getTag();
            }
            final MyShopBean myShopBean = listUpJia.get(position);
            // This block is hidden on every row.
            holder.rl_image_yu_myshop.setVisibility(View.GONE);
            boolean select_all = myShopBean.isSelect_all();
            if (select_all) {
                holder.iv_select_more_item.setBackgroundResource(R.mipmap.selected);
                // The selection state is mirrored in the image's tag, which the click listener
                // below reads back.
                holder.iv_select_more_item.setTag(true);
            } else {
                holder.iv_select_more_item.setBackgroundResource(R.mipmap.default1);
                holder.iv_select_more_item.setTag(false);
            }

            holder.tv_phone_name_myshop.setText(myShopBean.getName());
            holder.tv_price_myshop.setText(myShopBean.getSeller_price());
            holder.tv_num_myshop.setText(myShopBean.getStore_nums());
            imageLoader.displayImage("http://www.shop-api.example/" + myShopBean.getImg(), holder.iv_icon_myshop_item);
            String wechat_sort = myShopBean.getWechat_sort();
            // wechat_sort "0" shows the recommend button; any other value shows the
            // cancel-recommend style and sets isShare true.
            if ("0".equals(wechat_sort)) {
                holder.btn_share_myshop.setText("推荐");
                holder.btn_share_myshop.setTextColor(ContextCompat.getColor(KuCunMoreActivity.this, R.color.color_ffffff));
                holder.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
                holder.isShare = false;
            } else {
                holder.btn_share_myshop.setText("取消推荐");
                holder.btn_share_myshop.setTextColor(ContextCompat.getColor(KuCunMoreActivity.this, R.color.color_666666));
                holder.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
                holder.isShare = true;

            }

            // Listeners are replaced on each bind and capture this row's bean and position, so a
            // recycled view acts on the item it now shows.
            holder.btn_share_myshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!holder.isShare) {
                        // Asks for is_recommend "1" when not recommended, "0" otherwise; the local
                        // state changes only after success, via completeHandler case 3.
                        sendToNetShare(myShopBean.getId(), "1", holder.isShare, position);

                    } else {
                        sendToNetShare(myShopBean.getId(), "0", holder.isShare, position);
                    }
                }
            });

            holder.btn_bianji_myshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(KuCunMoreActivity.this, SelfGoodsAddActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", getString(R.string.edit_good));
                    intent.putExtra("goods_id", myShopBean.getId());
                    startActivity(intent);
                }
            });
            // Shows "one>two" when a second category exists, such as "Phones>Cases", else only the
            // first.
            String one_category;
            String secondCategory = myShopBean.getTwo_category();
            if (secondCategory != null && !"".equals(secondCategory)) {
                one_category = myShopBean.getOne_category() + ">" + myShopBean.getTwo_category();
            } else {
                one_category = myShopBean.getOne_category();
            }
            holder.tv_leixin_one.setText(one_category);
            String is_del = myShopBean.getIs_del();
            // is_del "0" and "5" get their own status texts; every other value shows the
            // stock-shortage text.
            if ("0".equals(is_del)) {
                holder.tv_zhuangtai_myshop.setText("上架");
            } else if ("5".equals(is_del)) {
                holder.tv_zhuangtai_myshop.setText("下架");
            } else {
                holder.tv_zhuangtai_myshop.setText("库存不足");
            }
            holder.iv_select_more_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the tag and the bean's select_all flag together; ischeck and the
                    // select-all icon are left unchanged.
                    boolean tag = (boolean) holder.iv_select_more_item.getTag();
                    if (!tag) {
                        holder.iv_select_more_item.setBackgroundResource(R.mipmap.selected);
                        holder.iv_select_more_item.setTag(true);
                        myShopBean.setSelect_all(true);
                    } else {
                        holder.iv_select_more_item.setBackgroundResource(R.mipmap.default1);
                        holder.iv_select_more_item.setTag(false);
                        myShopBean.setSelect_all(false);
                    }
                }
            });
            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops results still queued on completeHandler, so their toasts and finish calls do not
        // run after destruction.
        completeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sends the recommend flag i for one product; position travels in arg1 so the handler can
     * update the right row.
     */
    private void sendToNetShare(String id, final String i, final boolean isShare, final int position) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", u_id);
        params.addBodyParameter("goods_id", id);
        params.addBodyParameter("is_recommend", i);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop-api.example/webapi/index.php?controller=goods&action=goods_recommend", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String result = responseInfo.result;
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    int status = jsonResult.getInt("code");
                    switch (status) {
                        case 0:

                            // Stores the opposite of the state at click time.
                            if (isShare) {
                                KuCunMoreActivity.this.isShare = false;
                            } else {
                                KuCunMoreActivity.this.isShare = true;
                            }
                            // getString throws when "info" is missing, so the catch skips the
                            // update message.
                            String info = jsonResult.getString("info");
                            Message message = completeHandler.obtainMessage();
                            message.what = 3;
                            message.obj = info;
                            message.arg1 = position;
                            completeHandler.sendMessage(message);
                            break;
                        case 1:
                            completeHandler.sendEmptyMessage(4);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showMessage("网络异常！，请检查网络");
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page analytics are paired: onPageStart and onResume here, onPageEnd and onPause on
        // pause, keyed by TAG.
        MobclickAgent.onPageStart(TAG); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        // Ends the page timing started in onResume.
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
