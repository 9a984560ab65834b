/*
 * Shows a seller's goods in a pull-to-refresh list, loaded page by page from a POST query with
 * status "2", and lets each row toggle a recommend flag or open the edit screen. initView must run
 * before setData, since it builds the list, the empty bean list and the adapter, and reads the
 * seller id. Each fetch appends parsed beans to downJiaList and posts message 1, which attaches
 * the adapter on the first reply and later only refreshes it. A row's recommend button posts to a
 * second endpoint; on code 0 the handler flips that bean's wechat_sort between "0" and "1" and
 * redraws just that row.
 */
package com.mitevel.xiaodian.vpitemlist;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.view.XListView;

import com.mitevel.xiaodian.activity.SelfGoodsAddActivity;
import com.mitevel.xiaodian.activity.DownJiaMoreActivity;
import com.mitevel.xiaodian.activity.UpJiaFindActivity;
import com.mitevel.xiaodian.base.BaseVPItem;
import com.mitevel.xiaodian.bean.MyShopAllBean;
import com.mitevel.xiaodian.bean.MyShopBean;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page item backed by downJiaList. It listens for clicks on the three toolbar icons and for
 * pull-down refresh and pull-up load in the list.
 */
public class DownJia extends BaseVPItem implements View.OnClickListener, XListView.IXListViewListener {

    private XListView lv_upjia;
    private MyUpJiaAdapter adapter;
    private Toast mRefreshToast;
    /**
     * Shared by the fetch callback, the adapter and the handler. Fetches append to it, setData and
     * onRefresh clear it, and the more screen receives it whole.
     */
    private ArrayList<MyShopBean> downJiaList;
    private ProgressDialog progressDialog1;
    private SharedPreferencesUtils sharePreUtils;
    /**
     * Seller id sent with both requests. initView takes it from the shop id, or from the
     * "seller_id" preference when that is empty.
     */
    private String u_id;
    private int clickPosition;
    /**
     * The first message 1 attaches the adapter to the list and sets this flag; later messages only
     * notify the adapter.
     */
    private boolean setOne = false;//第一次拉数据
    /**
     * Main-thread side of the network callbacks. what 1 ends a fetch and shows the rows, what 2
     * reports a failed recommend, and what 3 carries the row position of a successful toggle in
     * arg1.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    onLoad();
                    closerogressDialog1();
                    if (!setOne) {
                        lv_upjia.setAdapter(adapter);
                        setOne = true;
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    Toast.makeText(context, "推荐失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    clickPosition = msg.arg1;
                    // Flips the local flag to match the server change. A wechat_sort other than
                    // "0" or "1" is left as is and no toast is shown, but the row is still
                    // redrawn.
                    if (downJiaList.get(clickPosition).getWechat_sort().equals("0")) {
                        downJiaList.get(clickPosition).setWechat_sort("1");
                        ToastUtils.showMessage("推荐成功");
                    } else if (downJiaList.get(clickPosition).getWechat_sort().equals("1")) {
                        downJiaList.get(clickPosition).setWechat_sort("0");
                        ToastUtils.showMessage("推荐已取消");
                    }
                    // Redraws only the touched row rather than notifying the whole adapter.
                    adapter.updateSingleItem(clickPosition, lv_upjia);
                    break;
            }
        }
    };
    private boolean isShare = false;
    /**
     * One-based page sent to the server. Pull-up increments it before fetching, and a failed fetch
     * steps it back.
     */
    private int page = 1;
    /**
     * Upper page bound checked by onLoadMore. It starts high and is set to the current page once
     * the server replies with its last-page message.
     */
    private int maxPage = 1000;
    private UniversalImageLoader imageLoader;

    public DownJia(Context context) {
        super(context);
        // Rows show default_pic until their image loads.
        imageLoader = new UniversalImageLoader(context, R.drawable.default_pic);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.upjia_view, null);

        lv_upjia = (XListView) view.findViewById(R.id.lv_upjia);
        // Pull-up loading stays off until a reply with rows turns it on.
        lv_upjia.setPullLoadEnable(false);
        lv_upjia.setPullRefreshEnable(true);
        ImageView iv_add_upjia = (ImageView) view.findViewById(R.id.iv_add_upjia);
        ImageView iv_find_upjia = (ImageView) view.findViewById(R.id.iv_find_upjia);
        ImageView iv_more_upjia = (ImageView) view.findViewById(R.id.iv_more_upjia);

        sharePreUtils = new SharedPreferencesUtils(context);
        u_id = sharePreUtils.getShopId();
        // Falls back to the stored seller_id when no shop id is saved.
        if (StringUtils.isEmpty(u_id)) {
            u_id = (String) sharePreUtils.get("seller_id", "");
        }
        downJiaList = new ArrayList<>();

        iv_add_upjia.setOnClickListener(this);
        iv_find_upjia.setOnClickListener(this);
        iv_more_upjia.setOnClickListener(this);
        // Created here but attached to the list only when the first reply arrives.
        adapter = new MyUpJiaAdapter();
        lv_upjia.setXListViewListener(this);
        return view;
    }

    // 按页从服务器获取商品数据
    private void getDataFromServlet() {
        // Posts seller_id, status "2" and the current page. The reply is parsed twice: first as a
        // JSONObject to check for a non-empty "info" field, then by Gson into MyShopAllBean.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", u_id);
        params.addBodyParameter("status", "2");
        params.addBodyParameter("page", "" + page);


        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://www.store.example/webapi/index.php?controller=goods&action=getSellerGoods",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Gson gson = new Gson();
                        try {
                            JSONObject js = new JSONObject(responseInfo.result);
                            String info1 = js.getString("info");
                            // A missing "info" key throws JSONException, handled below by closing
                            // the dialog and stopping the indicators. An empty "info" skips
                            // parsing and message 1, so the list is not refreshed.
                            if (info1 != null && info1.length() > 0) {
                                MyShopAllBean myShopAllBean = gson.fromJson(
                                        responseInfo.result, MyShopAllBean.class);
                                List<MyShopAllBean.InfoBean> info = myShopAllBean
                                        .getInfo();
                                String msg = myShopAllBean.getMsg();
                                // 判断是否到最后一页
                                if ("已加载到最后一页".equals(msg)) {
                                    // Example: if page 3 brings the last-page message, maxPage
                                    // becomes 3, and the next pull-up shows the last-page toast
                                    // without sending a request.
                                    maxPage = page;
                                    lv_upjia.setPullLoadEnable(false);
                                } else if (info.size() == 0) {
                                    // An empty page also turns off pull-up loading but leaves
                                    // maxPage unchanged, so the bound is not recorded.
                                    lv_upjia.setPullLoadEnable(false);
                                } else {
                                    lv_upjia.setPullLoadEnable(true);
                                }
                                // 解析数据,做数据拆分
                                for (int i = 0; i < info.size(); i++) {
                                    String id = info.get(i).getId();
                                    String name = info.get(i).getName();
                                    String img = info.get(i).getImg();
                                    String is_del = info.get(i).getIs_del();
                                    String one_category = info.get(i)
                                            .getOne_category();
                                    String pre_sell = info.get(i).getPre_sell();
                                    String seller_cid = info.get(i)
                                            .getSeller_cid();
                                    String store_nums = info.get(i)
                                            .getStore_nums();
                                    String two_category = info.get(i)
                                            .getTwo_category();
                                    String wechat_sort = info.get(i).getWechat_sort();
                                    String seller_price = info.get(i).getSell_price();
                                    String is_dis = info.get(i).getIs_dis();
                                    // Copies each InfoBean into a flat MyShopBean. The argument
                                    // order must match the MyShopBean constructor, with sell_price
                                    // going into the seller_price slot.
                                    MyShopBean bean = new MyShopBean(id, img,
                                            is_del, name, one_category, pre_sell,
                                            seller_cid, store_nums, two_category,
                                            wechat_sort, seller_price, is_dis);
                                    downJiaList.add(bean);
                                }
                                // 通知主线程刷新列表
                                handler.sendEmptyMessage(1);
                            }
                            // Closes the dialog after every parsed reply, including one whose
                            // "info" was empty.
                            closerogressDialog1();
                        } catch (JSONException e) {
                            closerogressDialog1();
                            e.printStackTrace();
                            onLoad();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closerogressDialog1();
                        onLoad();
                        // Steps the page back so the next pull-up asks for the same page again. If
                        // page 4 fails, page becomes 3 and the next pull-up retries page 4; the
                        // first page stays at 1.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
    }

    @Override
    public void setData() {
        // Full reload from page 1 behind a progress dialog. Clearing the list and notifying first
        // empties the rows before the reply arrives.
        super.setData();
        page = 1;
        downJiaList.clear();
        adapter.notifyDataSetChanged();
        showProgressDialog1();
        getDataFromServlet();
    }

    /**
     * Creates the dialog once and reuses it on later calls. Touching outside the dialog closes it.
     */
    public void showProgressDialog1() {
        if (progressDialog1 == null) {
            progressDialog1 = new ProgressDialog(context);
            progressDialog1.setMessage("正在处理，请稍后···");
            progressDialog1.setCanceledOnTouchOutside(true);
        }
        progressDialog1.show();
    }

    /**
     * Does nothing before the first showProgressDialog1 call, so the fetch callbacks may call it
     * after a refresh that showed no dialog.
     */
    public void closerogressDialog1() {
        if (progressDialog1 != null) {
            progressDialog1.dismiss();
            progressDialog1.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_upjia:
                // 点击添加商品
                Intent intent = new Intent(context, SelfGoodsAddActivity.class);
                intent.putExtra("title", context.getString(R.string.add_good));
                context.startActivity(intent);
                break;
            case R.id.iv_find_upjia:
                // 点击搜索
                Intent intentFind = new Intent(context, UpJiaFindActivity.class);
                // Passes the same status value as the list query.
                intentFind.putExtra("status", "2");
                context.startActivity(intentFind);
                break;
            case R.id.iv_more_upjia:
                // 点击更多
                Intent intentMore = new Intent(context, DownJiaMoreActivity.class);
                Bundle bundle = new Bundle();
                // Hands over only the pages fetched so far. ArrayList is Serializable, and each
                // MyShopBean must be too for the bundle to be written.
                bundle.putSerializable("listDownJia", downJiaList);
                intentMore.putExtras(bundle);
                context.startActivity(intentMore);
                break;

            default:
                break;
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Same reset as setData but without the dialog. onLoad runs right after the request is
        // sent, so the refresh indicator stops before the reply arrives; the first-page toast
        // object is reused between pulls.
        page = 1;
        downJiaList.clear();
        adapter.notifyDataSetChanged();
        getDataFromServlet();
        onLoad();
        if (mRefreshToast == null) {
            mRefreshToast = Toast.makeText(context, "已为第一页", Toast.LENGTH_SHORT);
        } else {
            mRefreshToast.setText("已为第一页");
        }
        mRefreshToast.show();
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // True only after a reply has set maxPage to the current page. Otherwise page grows and
        // the next page is appended to the list.
        if (page == maxPage) {
            onLoad();// 通知listview 加载完毕
            // 已为最后一页
            Toast.makeText(context, "已为最后一页", Toast.LENGTH_SHORT).show();
        } else {
            page++;
            // 加载下一页
            getDataFromServlet();
        }
    }

    /**
     * Stops both the refresh and load-more indicators. It is called on each fetch outcome so
     * neither stays spinning.
     */
    private void onLoad() {
        lv_upjia.stopRefresh();
        lv_upjia.stopLoadMore();
        lv_upjia.stopRefresh();
    }

    /**
     * 商家是否商家商品推荐
     *
     * @param id
     * @param isRecommend
     */
    private void sendToNetShare(String id, String isRecommend,
                                final boolean share, final int position) {
        // 联网
        // 1.初始化 xutils
        HttpUtils httpUtils = new HttpUtils();
        // 2.准备上传的数据
        RequestParams requestParams = new RequestParams();

        // Posts goods_id with is_recommend "1" to recommend or "0" to cancel. position is carried
        // through to message 3 so the handler knows which row to change.
        requestParams.addBodyParameter("seller_id", u_id);
        requestParams.addBodyParameter("goods_id", id);
        requestParams.addBodyParameter("is_recommend", "" + isRecommend);

        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://www.store.example/webapi/index.php?controller=goods&action=goods_recommend",
                requestParams, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 当联网成功时调用// responseInfo:响应信息
                        // 获取到服务器捕获数据
                        String result = responseInfo.result;

                        // 把String 转化成 json 对象，才能获取到code 字段
                        JSONObject jsonResult;
                        try {
                            jsonResult = new JSONObject(result);

                            // Code 0 sends message 3 with the reply's info in obj, and code 1
                            // sends message 2. Any other code, or a JSON error, shows nothing.
                            int status = jsonResult.getInt("code");

                            switch (status) {
                                case 0:
                                    // 成功推荐
                                    if (share) {
                                        // Stores the opposite of the flag the click came from in
                                        // the outer isShare field. The row holder's own flag is
                                        // refreshed separately by updateSingleItem.
                                        isShare = false;
                                    } else {
                                        isShare = true;
                                    }
                                    String info = jsonResult.getString("info");

                                    Message message = handler.obtainMessage();
                                    message.what = 3;
                                    message.obj = info;
                                    message.arg1 = position;
                                    handler.sendMessage(message);
                                    break;
                                case 1:
                                    handler.sendEmptyMessage(2);
                                    break;
                                default:
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // 当联网失败时调用// 失败信息
                        ToastUtils.showMessage("网络异常！，请检查网络");
                    }

                });
    }

    /**
     * Binds downJiaList to vp_myshop_item rows and reuses row views through the MyHolder kept as
     * each view's tag.
     */
    class MyUpJiaAdapter extends BaseAdapter {

        /**
         * @param position
         * @param listView
         */
        void updateSingleItem(int position, ListView listView) {
            if (listView != null) {
                // Maps a data position to a list child as position minus first visible position
                // plus one. For example, position 5 with first visible 3 reads child 3. A row off
                // screen gives null and is skipped; getView styles it when it scrolls back.
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                //得到需要刷新的view
                View view = listView.getChildAt(position - firstVisiblePosition + 1);
                // 不在可视范围内时无需刷新
                if (view != null) {
                    MyHolder holder = (MyHolder) view.getTag();
                    // Looks the button up again from the row view before restyling it.
                    holder.btn_share_myshop = (Button) view.findViewById(R.id.btn_share_myshop);
                    MyShopBean myShopBean = downJiaList.get(position);
                    String wechat_sort = myShopBean.getWechat_sort();
                    // Uses the same styling as getView: "0" shows the recommend style and any
                    // other value the cancel style. holder.isShare is set to match, so the next
                    // click sends the opposite request.
                    if ("0".equals(wechat_sort)) {
                        holder.btn_share_myshop.setText("推荐");
                        holder.btn_share_myshop.setTextColor(ContextCompat.getColor(context,
                                R.color.color_ffffff));
                        holder.btn_share_myshop
                                .setBackgroundResource(R.drawable.btn_share_select_myshop);
                        holder.isShare = false;
                    } else {
                        holder.btn_share_myshop.setText("取消推荐");
                        holder.btn_share_myshop.setTextColor(ContextCompat.getColor(context,
                                R.color.color_666666));
                        holder.btn_share_myshop
                                .setBackgroundResource(R.drawable.button_select_myshop);
                        holder.isShare = true;
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return downJiaList.size();
        }


        @Override
        public Object getItem(int position) {
            return downJiaList.get(position);
        }


        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            // Inflates and looks up child views only when no recycled view is given. A recycled
            // view reuses the holder stored in its tag.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = View.inflate(context, R.layout.vp_myshop_item, null);
                holder.btn_share_myshop = (Button) convertView
                        .findViewById(R.id.btn_share_myshop);
                holder.rl_image_yu_myshop = (RelativeLayout) convertView
                        .findViewById(R.id.rl_image_yu_myshop);
                holder.iv_icon_myshop_item = (ImageView) convertView
                        .findViewById(R.id.iv_icon_myshop_item);
                holder.tv_phone_name_myshop = (TextView) convertView
                        .findViewById(R.id.tv_phone_name_myshop);
                holder.tv_price_myshop = (TextView) convertView
                        .findViewById(R.id.tv_price_myshop);
                holder.tv_leixin_one = (TextView) convertView
                        .findViewById(R.id.tv_leixin_one);
                holder.tv_zhuangtai_myshop = (TextView) convertView
                        .findViewById(R.id.tv_zhuangtai_myshop);
                holder.tv_num_myshop = (TextView) convertView
                        .findViewById(R.id.tv_num_myshop);
                holder.btn_bianji_myshop = (Button) convertView
                        .findViewById(R.id.btn_bianji_myshop);

                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            final MyShopBean myShopBean = downJiaList.get(position);
            String pre_sell = myShopBean.getPre_sell();

            // The bean's image path is appended to the site root to form the URL.
            imageLoader.displayImage("http://www.store.example/" + myShopBean.getImg(),
                    holder.iv_icon_myshop_item);
            holder.rl_image_yu_myshop.setVisibility(View.GONE);
            holder.tv_phone_name_myshop.setText(myShopBean.getName());
            holder.tv_price_myshop.setText(myShopBean.getSeller_price());
            String twoCategory = myShopBean.getTwo_category();
            // The category label is one_category alone when two_category is empty, otherwise
            // "one>two".
            if ("".equals(twoCategory)) {
                holder.tv_leixin_one.setText(myShopBean.getOne_category());
            } else {
                holder.tv_leixin_one
                        .setText(myShopBean.getOne_category() + ">" + twoCategory);
            }
            String is_del = myShopBean.getIs_del();
            // is_del "0" and "5" pick the two status labels. Every other value shows the
            // stock-shortage label.
            if ("0".equals(is_del)) {
                holder.tv_zhuangtai_myshop.setText("上架");
            } else if ("5".equals(is_del)) {
                holder.tv_zhuangtai_myshop.setText("下架");
            } else {
                holder.tv_zhuangtai_myshop.setText("库存不足");
            }
            holder.tv_num_myshop.setText(myShopBean.getStore_nums());
            String wechat_sort = myShopBean.getWechat_sort();
            if ("0".equals(wechat_sort)) {
                holder.btn_share_myshop.setText("推荐");
                holder.btn_share_myshop.setTextColor(ContextCompat.getColor(context,
                        R.color.color_ffffff));
                holder.btn_share_myshop
                        .setBackgroundResource(R.drawable.btn_share_select_myshop);
                holder.isShare = false;
            } else {
                holder.btn_share_myshop.setText("取消推荐");
                holder.btn_share_myshop.setTextColor(ContextCompat.getColor(context,
                        R.color.color_666666));
                holder.btn_share_myshop
                        .setBackgroundResource(R.drawable.button_select_myshop);
                holder.isShare = true;
            }

            // Final copy so the listener reads the holder's isShare at click time. position and
            // myShopBean are captured anew on each bind, because recycled views get a fresh
            // listener.
            final MyHolder holder1 = holder;
            holder.btn_share_myshop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends "1" when the row is not recommended and "0" when it is, passing the
                    // current flag along.
                    if (!(holder1.isShare)) {
                        sendToNetShare(myShopBean.getId(), "1", holder1.isShare, position);
                    } else {
                        sendToNetShare(myShopBean.getId(), "0", holder1.isShare, position);
                    }
                }
            });

            holder.btn_bianji_myshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the add screen in edit mode with type 1 and the goods id. The add icon
                    // opens the same activity.
                    Intent intent = new Intent(context, SelfGoodsAddActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("title", context.getString(R.string.edit_good));
                    intent.putExtra("goods_id", myShopBean.getId());
                    context.startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * Cached child views of one row, plus isShare, which mirrors that row's wechat_sort for
         * the recommend click.
         */
        class MyHolder {
            RelativeLayout rl_image_yu_myshop;
            ImageView iv_icon_myshop_item;
            TextView tv_phone_name_myshop;
            TextView tv_price_myshop;
            TextView tv_leixin_one;
            TextView tv_space;
            TextView tv_leixin_two;
            TextView tv_zhuangtai_myshop;
            TextView tv_num_myshop;
            Button btn_share_myshop;
            Button btn_bianji_myshop;
            boolean isShare;

        }
    }
}
