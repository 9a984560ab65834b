/*
 * Shows a paged, pull-to-refresh list of one seller's goods in which rows can be ticked singly or
 * all at once. The ticked ids can be sent to the server to change their status (put on shelf or
 * delete) or to move them to a shop category picked on two linked wheels. Each row also toggles a
 * recommend flag and opens an editor. List pages go from getDataFromServlet into listUpJia, and
 * the redraw goes through handler; getXDDataFromServer fills oneList1 and twoList1 for the picker.
 * Every action needs onClick to build str first, and a move also needs getDialogData to set
 * splitYi and splitEr. Server results go through completeHandler, whose success cases close the
 * screen.
 */
package com.mitevel.xiaodian.activity;

import android.app.ProgressDialog;
import android.content.Context;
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

/**
 * Acts as its own click listener for the delete, on-shelf and move bars and as the XListView
 * refresh and load-more listener; all list state lives in fields shared by the network callbacks
 * and the two handlers.
 */
public class DownJiaMoreActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

    private XListView lv_upjia_more;//上架 列表
    private TextView tv_commodity_management;
    private LinearLayout ll_allselect_downjia_more, ll_delete_downjia_more, ll_upjia_downjia_more, ll_move_downjia_more;
    private MyShopMoreAdapter adapter;
    /**
     * Backing data for the adapter: appended page by page and cleared on refresh, and each bean's
     * select_all flag is the tick state that the bulk actions read.
     */
    private ArrayList<MyShopBean> listUpJia;
    private FrameLayout fl_back_to_before;

    /**
     * State of the select-all bar only; ticking rows one by one never changes it, so the next bar
     * tap flips from whatever it last held.
     */
    private boolean ischeck = false;
    private ImageView iv_down_select;
    /**
     * Row index taken from arg1 of a recommend-success message; used to flip that bean's
     * wechat_sort.
     */
    private int clickPosition;
    private ProgressDialog progressDialog1;
    private Toast mRefreshToast;

    /**
     * Main-thread handler for the list fetch: message 1 ends the pull animations, hides the
     * progress dialog and redraws the list after beans were appended.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    onLoad();
                    closerogressDialog1();
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };
    private String u_id;
    /**
     * Page number sent with the next list request, starting at 1; onLoadMore raises it, and a
     * failed request lowers it again.
     */
    private int page = 1;
    /**
     * Upper bound checked by onLoadMore: it stays 1000 until the server reports the last page,
     * then equals that page, so further load-more pulls only toast.
     */
    private int maxPage = 1000;
    /**
     * Comma-joined ids of ticked goods with a trailing comma, e.g. "12,15,"; rebuilt on each
     * action tap and trimmed by commit or commitToServive before sending.
     */
    String str = "";

    //更多商品切换分类
    private XiaoDianFenLeiBean xiaoDianFenLeiBean;
    /**
     * First-level categories as name_id strings, in server order.
     */
    private List<String> oneList1;
    /**
     * Second-level entries for each first-level index, in the same name_id form; a category
     * without children holds a single empty string.
     */
    private List<List<String>> twoList1;
    /**
     * Chooses the bulk action: 1 sends status "1" and 2 sends status "3"; it also picks the
     * success toast in completeHandler.
     */
    private int position = 0;//标识符
    String yi = "";
    String er = "";
    /**
     * Name and id halves of the selected first- and second-level entries; commit sends splitEr[1]
     * when it exists, else splitYi[1].
     */
    private String[] splitYi;
    private String[] splitEr;
    /**
     * Set when the category request fails, so opening the move picker retries that request instead
     * of reporting that there are no categories.
     */
    private boolean xdLoadFailed = false;
    private String one = "";
    private String two = "";

    /**
     * Binds views and listeners and resolves the seller id, then starts the list request and the
     * category request together while a progress dialog shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_jia_more);
        AppActivityManager.getInstance().addActivity(this);

        tv_commodity_management = (TextView) findViewById(R.id.tv_commodity_management);
        lv_upjia_more = (XListView) findViewById(R.id.lv_upjia_more);
        // Load-more stays off until the first page arrives; getDataFromServlet turns it on when a
        // page has items.
        lv_upjia_more.setPullLoadEnable(false);//是否能加载
        lv_upjia_more.setPullRefreshEnable(true);//刷新
        lv_upjia_more.setXListViewListener(this);

        ll_allselect_downjia_more = (LinearLayout) findViewById(R.id.ll_allselect_downjia_more);
        ll_delete_downjia_more = (LinearLayout) findViewById(R.id.ll_delete_downjia_more);
        ll_upjia_downjia_more = (LinearLayout) findViewById(R.id.ll_upjia_downjia_more);
        ll_move_downjia_more = (LinearLayout) findViewById(R.id.ll_move_downjia_more);
        iv_down_select = (ImageView) findViewById(R.id.iv_down_select);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);

        tv_commodity_management.setVisibility(View.VISIBLE);
        tv_commodity_management.setText("更多操作");

        // Falls back to the stored seller_id preference when the shop id is empty; both requests
        // below send this value.
        u_id = sharedPreUtil.getShopId();
        if (StringUtils.isEmpty(u_id)) {
            u_id = (String) sharedPreUtil.get("seller_id", "");
        }
        // The list must exist before the adapter is set, because getCount reads it.
        listUpJia = new ArrayList<MyShopBean>();
        adapter = new MyShopMoreAdapter(this);
        lv_upjia_more.setAdapter(adapter);

        //添加监听事件
        ll_upjia_downjia_more.setOnClickListener(this);
        ll_delete_downjia_more.setOnClickListener(this);
        ll_move_downjia_more.setOnClickListener(this);
        // Sets every loaded bean's flag to the opposite of ischeck and redraws, so any rows picked
        // one by one are overwritten.
        ll_allselect_downjia_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ischeck) {
                    for (int i = 0; i < listUpJia.size(); i++) {
                        listUpJia.get(i).setSelect_all(true);
                    }
                    iv_down_select.setBackgroundResource(R.mipmap.selected);
                    ischeck = true;
                } else {
                    for (int i = 0; i < listUpJia.size(); i++) {
                        listUpJia.get(i).setSelect_all(false);
                    }
                    ischeck = false;
                    iv_down_select.setBackgroundResource(R.mipmap.default1);
                }
                adapter.notifyDataSetChanged();
            }
        });
        fl_back_to_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Closed by handler message 1 after a successful page, or by onFailure of the list
        // request.
        showProgressDialog1();
        //从网络获取数据
        getDataFromServlet();
        getXDDataFromServer();
    }

    /**
     * Posts the seller id, status "2" and the current page, maps each returned item to a
     * MyShopBean appended to listUpJia, and leaves the redraw to handler message 1.
     */
    private void getDataFromServlet() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", u_id);
        params.addBodyParameter("status", "2");
        params.addBodyParameter("page", page + "");
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/webapi/index.php?controller=goods&action=getSellerGoods",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        MyShopAllBean myShopAllBean = gson.fromJson(responseInfo.result, MyShopAllBean.class);
                        List<MyShopAllBean.InfoBean> info = myShopAllBean.getInfo();
                        String msg = myShopAllBean.getMsg();
                        // A last-page message pins maxPage to the current page. Otherwise
                        // load-more is enabled only if this page had items; e.g. page 3 returning
                        // that message sets maxPage to 3, so the next onLoadMore only shows a
                        // toast.
                        if ("已加载到最后一页".equals(msg)) {
                            maxPage = page;
                            lv_upjia_more.setPullLoadEnable(false);
                        } else {
                            if (info.size() == 0) {
                                lv_upjia_more.setPullLoadEnable(false);
                            } else {
                                lv_upjia_more.setPullLoadEnable(true);
                            }
                        }
                        // Beans are only appended here, never replaced, so a refresh has to clear
                        // listUpJia before asking for page 1 again.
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
                            MyShopBean bean = new MyShopBean(id, img, is_del, name, one_category, pre_sell, seller_cid,
                                    store_nums, two_category, wechat_sort, seller_price, is_dis);
                            listUpJia.add(bean);
                        }
                        handler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closerogressDialog1();
                        onLoad();
                        // Undoes the increment from onLoadMore so the next pull asks for the same
                        // page again; page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    /**
     * Left empty; views are bound in onCreate instead.
     */
    @Override
    protected void initViewById() {

    }

    @Override
    protected void initTitle() {

    }

    /**
     * Creates the dialog once and reuses it; touching outside dismisses it, which does not stop
     * the running request.
     */
    public void showProgressDialog1() {
        if (progressDialog1 == null) {
            progressDialog1 = new ProgressDialog(this);
            progressDialog1.setMessage("正在处理，请稍后···");
            progressDialog1.setCanceledOnTouchOutside(true);
        }
        progressDialog1.show();
    }

    /**
     * Does nothing if the dialog was never created.
     */
    public void closerogressDialog1() {
        if (progressDialog1 != null) {
            progressDialog1.dismiss();
            progressDialog1.cancel();
        }
    }

    /**
     * Resets paging, empties the list and redraws before asking for page 1, so rows from the old
     * pages are not mixed with the new ones.
     */
    @Override
    public void onRefresh() {
        page = 1;
        maxPage = 1000;
        listUpJia.clear();
        adapter.notifyDataSetChanged();
        getDataFromServlet();
        // Ends the pull animation right away instead of waiting for the response; handler message
        // 1 calls onLoad again when the data arrives.
        onLoad();
        // Reuses one toast, so repeated pulls update its text instead of queueing new toasts.
        if (mRefreshToast == null) {
            mRefreshToast = Toast.makeText(this, "已为第一页", Toast.LENGTH_SHORT);
        } else {
            mRefreshToast.setText("已为第一页");
        }
        mRefreshToast.show();
    }

    /**
     * Stops at maxPage; otherwise it advances page before the request, and onFailure rolls that
     * back.
     */
    @Override
    public void onLoadMore() {
        if (page == maxPage) {
            onLoad();
            Toast.makeText(this, "已为最后一页", Toast.LENGTH_SHORT).show();
        } else {
            page++;
            getDataFromServlet();
        }
    }

    /**
     * Inner adapter that reads listUpJia directly, so any change to the list must be followed by
     * notifyDataSetChanged.
     */
    class MyShopMoreAdapter extends BaseAdapter {
        private Context context;
        private UniversalImageLoader imageLoader;

        /**
         * The loader shows the default_pic drawable as a placeholder.
         */
        public MyShopMoreAdapter(Context context) {
            this.context = context;
            imageLoader = new UniversalImageLoader(this.context, R.drawable.default_pic);
        }

        /**
         * Restyles only the recommend button of one row after its wechat_sort flips, without
         * rebuilding the list. The child index adds 1 to the offset from the first visible
         * position: with first visible 4 and position 6 it reads child 3. A row out of view yields
         * null and is left for its next getView.
         */
        void updateSingleItem(int position, ListView listview) {
            if (listview != null) {
                int firstVisblePos = listview.getFirstVisiblePosition();
                View view = listview.getChildAt(position - firstVisblePos + 1);
                if (view == null) {
                    return;
                }
                MyShopMoreHolder holder = (MyShopMoreHolder) view.getTag();
                // Looks the button up again on the row view before restyling it.
                holder.btn_share_myshop = (Button) view.findViewById(R.id.btn_share_myshop);
                MyShopBean myShopBean = listUpJia.get(position);
                String wechat_sort = myShopBean.getWechat_sort();
                // Same rule as getView: "0" shows the plain label with white text, and any other
                // value shows the cancel label with grey text; isShare records which one is shown.
                if ("0".equals(wechat_sort)) {
                    holder.btn_share_myshop.setText("推荐");
                    holder.btn_share_myshop.setTextColor(ContextCompat.getColor(DownJiaMoreActivity.this, R.color.color_ffffff));
                    holder.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
                    holder.isShare = false;
                } else {
                    holder.btn_share_myshop.setText("取消推荐");
                    holder.btn_share_myshop.setTextColor(ContextCompat.getColor(DownJiaMoreActivity.this, R.color.color_666666));
                    holder.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
                    holder.isShare = true;
                }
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
            // Constant 0; rows are handled by position, not id.
            return 0;
        }

        /**
         * Holder recycling: a view is inflated only when convertView is null, and every shown
         * field and listener is set again on each call, so a recycled row keeps no state from
         * another item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyShopMoreHolder holder;
            if (convertView == null) {
                holder = new MyShopMoreHolder();
                convertView = View.inflate(context, R.layout.myshop_more_item, null);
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
            //给数据
            final MyShopBean myShopBean = listUpJia.get(position);
            // The pre-sale area is hidden on every bind in this list.
            holder.rl_image_yu_myshop.setVisibility(View.GONE);
            boolean select_all = myShopBean.isSelect_all();
            // The tick image's tag mirrors the bean's select_all, so the click listener can read
            // the current state from the view.
            if (select_all) {
                holder.iv_select_more_item.setBackgroundResource(R.mipmap.selected);
                holder.iv_select_more_item.setTag(true);
            } else {
                holder.iv_select_more_item.setBackgroundResource(R.mipmap.default1);
                holder.iv_select_more_item.setTag(false);
            }
            String name = myShopBean.getName();
            holder.tv_phone_name_myshop.setText(name);
            String price = myShopBean.getSeller_price();
            holder.tv_price_myshop.setText(price);
            String nums = myShopBean.getStore_nums();
            holder.tv_num_myshop.setText(nums);
            // Image paths from the server are relative and get the site root as prefix.
            imageLoader.displayImage("http://www.shop.example/" + myShopBean.getImg(), holder.iv_icon_myshop_item);
            String wechat_sort = myShopBean.getWechat_sort();
            if ("0".equals(wechat_sort)) {
                holder.btn_share_myshop.setText("推荐");
                holder.btn_share_myshop.setTextColor(ContextCompat.getColor(DownJiaMoreActivity.this, R.color.color_ffffff));
                holder.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
                holder.isShare = false;
            } else {
                holder.btn_share_myshop.setText("取消推荐");
                holder.btn_share_myshop.setTextColor(ContextCompat.getColor(DownJiaMoreActivity.this, R.color.color_666666));
                holder.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
                holder.isShare = true;
            }
            // Final alias so the anonymous listeners reach the holder of this bind.
            final MyShopMoreHolder holder1 = holder;
            // Sends is_recommend "1" when the row shows as not recommended and "0" otherwise; the
            // row changes only after the server replies, through completeHandler case 3.
            holder.btn_share_myshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!holder1.isShare) {
                        sendToNetShare(myShopBean.getId(), "1", holder1.isShare, position);
                    } else {
                        sendToNetShare(myShopBean.getId(), "0", holder1.isShare, position);
                    }
                }
            });

            // Shows first>second category, or only the first when the second is null or empty.
            String allStr = "";
            String secondCategory = myShopBean.getTwo_category();
            if (secondCategory != null && !"".equals(secondCategory)) {
                allStr = myShopBean.getOne_category() + ">" + myShopBean.getTwo_category();
            } else {
                allStr = myShopBean.getOne_category();
            }
            holder.tv_leixin_one.setText(allStr);

            // is_del "0" and "5" map to the two shelf labels; any other value, null included,
            // shows the low-stock label.
            String is_del = myShopBean.getIs_del();
            if ("0".equals(is_del)) {
                holder.tv_zhuangtai_myshop.setText("上架");
            } else if ("5".equals(is_del)) {
                holder.tv_zhuangtai_myshop.setText("下架");
            } else {
                holder.tv_zhuangtai_myshop.setText("库存不足");
            }
            // Toggles one row's tick by writing both the tag and the bean; it does not redraw
            // other rows or change ischeck.
            holder.iv_select_more_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!(boolean) holder1.iv_select_more_item.getTag()) {
                        holder1.iv_select_more_item.setBackgroundResource(R.mipmap.selected);
                        holder1.iv_select_more_item.setTag(true);
                        listUpJia.get(position).setSelect_all(true);
                    } else {
                        holder1.iv_select_more_item.setBackgroundResource(R.mipmap.default1);
                        holder1.iv_select_more_item.setTag(false);
                        listUpJia.get(position).setSelect_all(false);

                    }
                }
            });
            // Opens the goods editor in edit mode (type 1) for this id and closes this screen, so
            // returning to it needs a fresh start.
            holder.btn_bianji_myshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyShopMoreAdapter.this.context, SelfGoodsAddActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", getString(R.string.edit_good));
                    intent.putExtra("goods_id", myShopBean.getId());
                    startActivity(intent);
                    finish();
                }
            });
            return convertView;
        }
    }

    /**
     * Ends both the refresh and the load-more animation; called after a page arrives, after a
     * failure and at the end of onRefresh.
     */
    private void onLoad() {
        lv_upjia_more.stopRefresh();
        lv_upjia_more.stopLoadMore();
        lv_upjia_more.stopRefresh();

    }

    /**
     * Fetches the seller's category tree and flattens it into oneList1 and twoList1 for the
     * wheels; until it succeeds, getDialogData finds no categories.
     */
    private void getXDDataFromServer() {//小店分类
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", u_id);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/webapi/index.php?controller=seller_category&action=getSellerCategory",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        // Cleared on any response, so a success after an earlier failure lets the
                        // picker open.
                        xdLoadFailed = false;
                        try {
                            JSONObject info1 = new JSONObject(responseInfo.result);
                            // getString throws JSONException when info is absent; the catch below
                            // only logs it, and the lists stay as they were.
                            String info = info1.getString("info");
                            if (info != null && info.length() > 0) {
                                xiaoDianFenLeiBean = gson.fromJson(responseInfo.result, XiaoDianFenLeiBean.class);
                                // Only code 0 rebuilds the lists; both are replaced together, so
                                // their indexes line up.
                                if (xiaoDianFenLeiBean.getCode() == 0) {
                                    List<XiaoDianFenLeiBean.InfoBean> info2 = xiaoDianFenLeiBean.getInfo();
                                    twoList1 = new ArrayList<>();
                                    oneList1 = new ArrayList<>();

                                    for (int i = 0; i < info2.size(); i++) {
                                        List<XiaoDianFenLeiBean.InfoBean.ChildBean> child = info2.get(i).getChild();
                                        // Joins name and id with an underscore, e.g. name Shoes
                                        // and id 7 give Shoes_7; the wheel code splits it back
                                        // apart.
                                        oneList1.add(info2.get(i).getCategory_name() + "_" + info2.get(i).getId());
                                        List<String> list = new ArrayList<>();
                                        if (child.size() > 0) {
                                            for (int j = 0; j < child.size(); j++) {
                                                XiaoDianFenLeiBean.InfoBean.ChildBean chiloBean = child.get(j);
                                                list.add(chiloBean.getCategory_name() + "_" + chiloBean.getId());
                                            }
                                        } else {
                                            // Placeholder for a category without children, so
                                            // twoList1 keeps one list per first-level index and
                                            // the second wheel always has at least one row.
                                            list.add("");
                                        }
                                        twoList1.add(i, list);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        xdLoadFailed = true;
                    }
                });
    }

    /**
     * All three actions rebuild str from the ticked beans: delete and on-shelf set position and
     * ask for confirmation, and move opens the category picker. With nothing ticked, only a toast
     * shows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_delete_downjia_more://删除
                str = "";
                for (int i = 0; i < listUpJia.size(); i++) {
                    if (listUpJia.get(i).isSelect_all()) {
                        str += listUpJia.get(i).getId() + ",";
                    }
                }
                // Set before the dialog, so commitToServive and the success toast take the delete
                // path.
                position = 2;
                if (str.length() > 0) {
                    showDiaLog("确认删除选中的商品");
                } else {
                    Toast.makeText(DownJiaMoreActivity.this, "还没有选择商品", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_upjia_downjia_more://上架
                str = "";
                for (int i = 0; i < listUpJia.size(); i++) {
                    if (listUpJia.get(i).isSelect_all()) {
                        str += listUpJia.get(i).getId() + ",";
                    }
                }
                position = 1;
                if (str.length() > 0) {
                    showDiaLog("确认上架选中的商品");
                } else {
                    Toast.makeText(DownJiaMoreActivity.this, "还没有选择商品", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_move_downjia_more://移动分类
                str = "";
                for (int i = 0; i < listUpJia.size(); i++) {
                    if (listUpJia.get(i).isSelect_all()) {
                        str += listUpJia.get(i).getId() + ",";
                    }
                }
                // Move leaves position as it was; commit takes its target from the wheel selection
                // instead.
                if (str.length() > 0) {
                    showXiaoDianFenLei();
                } else {
                    Toast.makeText(DownJiaMoreActivity.this, "还没有选择商品", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //切换分类
    private void showXiaoDianFenLei() {
        // getDialogData returns null when categories are missing; it has already toasted, so
        // nothing opens.
        View view = getDialogData();
        if (view != null) {
            // The negative slot carries the confirm label and runs commit; the positive slot
            // carries the cancel label, and its handler does nothing itself.
            MyAlertFenLeiDialog dialog = new MyAlertFenLeiDialog(this).builder().setView(view).setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commit();
                }
            });
            dialog.setPositiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            dialog.show();
        }
    }

    /**
     * Moves the ticked goods to the chosen category. It drops the trailing comma from str, so it
     * needs onClick to have filled str and getDialogData to have set splitYi and splitEr.
     */
    private void commit() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        str = str.substring(0, str.length() - 1);
        params.addBodyParameter("goodsIdString", str);
        // An empty child placeholder splits into one part, so its first-level id is sent: "Toys_9"
        // with child "" sends 9, and with child "Cars_21" it sends 21.
        if (splitEr.length > 1) {
            params.addBodyParameter("seller_cid", splitEr[1]);
        } else {
            params.addBodyParameter("seller_cid", splitYi[1]);
        }
        utils.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/webapi/index.php?controller=goods&action=goodsMove",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // Code 0 reports success through completeHandler message 2, and code 1
                            // or an unparsable reply through message 1; other codes show nothing.
                            switch (code) {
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
                            completeHandler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showMessage("网络异常！，请检查网络");
                    }
                });
    }

    //对话框
    private View getDialogData() {
        // Builds the picker when categories are loaded: the first wheel lists oneList1, and the
        // second is filled from twoList1 for the chosen index and refilled when the first wheel
        // moves. The third wheel gets no adapter here. Returns null after a toast otherwise, and
        // after a failed load it also requests the categories again.
        View contentView = null;
        if (oneList1 != null && !oneList1.isEmpty()) {
            contentView = LayoutInflater.from(this).inflate(R.layout.wheelcity_xiaodianfenlei_layout, null);
            //布局里的控件
            final WheelView country = (WheelView) contentView.findViewById(R.id.wheelcity_country);
            country.setVisibleItems(3);
            country.setViewAdapter(new CountryAdapter(this, oneList1));

            final WheelView city = (WheelView) contentView.findViewById(R.id.wheelcity_city);
            city.setVisibleItems(0);

            final WheelView ccity = (WheelView) contentView.findViewById(R.id.wheelcity_ccity);
            ccity.setVisibleItems(0);

            // Fills the second wheel for index 0 and sets one, two, splitYi and splitEr, so commit
            // has a target even if the user never scrolls.
            updateWheelviewData(city, 0, 0);

            //添加一级分类的滑动监听
            country.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Moving the first wheel refills the second for the new category, which resets
                    // it to its first row, and recomputes the selection.
                    one = oneList1.get(country.getCurrentItem());
                    splitYi = one.split("_");
                    updateWheelviewData(city, newValue, country.getCurrentItem());
                }
            });
            //添加二级分类
            city.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Takes the raw name_id entry for the current pair, so splitEr keeps the id
                    // that commit needs.
                    two = twoList1.get(country.getCurrentItem()).get(city.getCurrentItem());
                    splitEr = two.split("_");
                    er = splitEr[0];
                }
            });
            country.setCurrentItem(1);
            city.setCurrentItem(1);
            ccity.setCurrentItem(4);

        } else if (xdLoadFailed) {
            ToastUtils.showMessage("网络异常！，请检查网络");
            getXDDataFromServer();
        } else {
            Toast.makeText(this, "您还没有添加数据,请添加", Toast.LENGTH_SHORT).show();

        }
        return contentView;
    }

    /**
     * Refills the second wheel for newValue and recomputes the selection for first-level index
     * pos. two and splitEr first copy the first-level entry, so the selection always splits into
     * name and id; when twoList1 has data they are replaced by the child at the second wheel's
     * row, which updateCities just set to 0.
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
     * Strips the _id suffix for display, so the wheel shows names while twoList1 keeps the ids;
     * index must be a valid first-level index. Resetting to row 0 keeps the old row from pointing
     * past a shorter list.
     */
    private void updateCities(WheelView city, List<List<String>> list, int index) {
        List<String> stringList = list.get(index);
        String str[] = stringList.toArray(new String[stringList.size()]);
        for (int i = 0; i < str.length; i++) {
            String[] split = str[i].split("_");
            str[i] = split[0];
        }
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, str);
        adapter.setTextSize(18);
        city.setViewAdapter(adapter);
        city.setCurrentItem(0);
    }

    /**
     * The str parameter hides the field of the same name and is only the message text; confirm
     * runs commitToServive, which uses the field str and position prepared by onClick.
     */
    private void showDiaLog(String str) {
        final MaterialDialog materialDialog = new MaterialDialog(this);
        materialDialog.setVisibleTitle(true)
                .setTitle(R.string.comfirm_message)
                .setMessage(str)
                .setVisibleNegativeButton(true)
                .setNegativeButton(R.string.btn_cancle,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                materialDialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        commitToServive();
                        materialDialog.dismiss();
                    }
                }).show();
    }

    /**
     * Trims the trailing comma, so "12,15," becomes "12,15", and posts it with status "1" for
     * position 1 or "3" for position 2; for any other position no status is sent.
     */
    private void commitToServive() {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        str = str.substring(0, str.length() - 1);
        params.addBodyParameter("goodsIdString", str);
        if (position == 1) {
            params.addBodyParameter("status", "1");
        } else if (position == 2) {
            params.addBodyParameter("status", "3");
        }
        utils.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/webapi/index.php?controller=goods&action=goodsHandle",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // Same routing as commit, but success is message 0, so the toast
                            // follows position.
                            switch (code) {
                                case 0://成功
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
                            completeHandler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        ToastUtils.showMessage("网络异常！，请检查网络");
                    }
                });
    }

    //操作
    private Handler completeHandler = new Handler() {
        // Routes results of every server action: 0 is status-change success, 1 a generic error, 2
        // move success, 3 recommend success with the row index in arg1, and 4 recommend failure.
        // Cases 0 and 2 close the screen.
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 0:
                    //点击成功
                    if (position == 1) {
                        Toast.makeText(DownJiaMoreActivity.this, "商品上架成功", Toast.LENGTH_SHORT).show();
                    } else if (position == 2) {
                        Toast.makeText(DownJiaMoreActivity.this, "商品删除成功", Toast.LENGTH_SHORT).show();
                    }
                    finish();
                    break;
                case 1:
                    Toast.makeText(DownJiaMoreActivity.this, "请求异常", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(DownJiaMoreActivity.this, "移动商品成功", Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                //推荐
                case 3:
                    // Flips wechat_sort between "0" and "1" on the bean and restyles just that
                    // row; a value that is neither stays as it is, but the row is still restyled.
                    clickPosition = msg.arg1;
                    String wechat_sort = listUpJia.get(clickPosition).getWechat_sort();
                    if (wechat_sort.equals("0")) {
                        listUpJia.get(clickPosition).setWechat_sort("1");
                        ToastUtils.showMessage("推荐成功");
                    } else if (listUpJia.get(clickPosition).getWechat_sort().equals("1")) {
                        listUpJia.get(clickPosition).setWechat_sort("0");
                        ToastUtils.showMessage("推荐已取消");
                    }
                    adapter.updateSingleItem(clickPosition, lv_upjia_more);
                    break;
                case 4:
                    Toast.makeText(DownJiaMoreActivity.this, "推荐失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending result messages, so none runs after the activity is gone.
        completeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Set to the opposite of the share argument after a successful recommend request.
     */
    private boolean isShare = false;
    /**
     * Reads the seller id again, then posts the goods id with is_recommend. On code 0 it posts
     * message 3 with the row position so completeHandler flips that bean; code 1 or unparsable
     * JSON posts 4, and a network failure only toasts.
     */
    private void sendToNetShare(String id, final String i, final boolean share, final int position) {//商品推荐
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        u_id = sharedPreUtil.getShopId();
        if (StringUtils.isEmpty(u_id)) {
            u_id = (String) sharedPreUtil.get("seller_id", "");
        }
        params.addBodyParameter("seller_id", u_id);
        params.addBodyParameter("goods_id", id);
        params.addBodyParameter("is_recommend", i);//是否推荐 1是 0否
        utils.send(HttpRequest.HttpMethod.POST, "http://www.shop.example/webapi/index.php?controller=goods&action=goods_recommend", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    int code = jsonResult.getInt("code");
                    switch (code) {
                        case 0://成功
                            if (share) {
                                isShare = false;
                            } else {
                                isShare = true;
                            }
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
                    completeHandler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.showMessage("网络异常！，请检查网络");
            }
        });
    }
    /**
     * Reports page start and session resume to MobclickAgent under TAG; onPause ends both, so the
     * two stay paired.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
