/*
 * Shows the seller's goods fetched with status "3" as a paged pull-to-refresh list inside a
 * view-pager item, with header icons that open add, search and "more" screens. setData or a
 * pull-down resets page to 1, clears kuCunList and posts a form request; the network callback
 * appends parsed MyShopBean rows to kuCunList and sends message 1 to the handler, which attaches
 * the adapter the first time and afterwards only notifies it. Each row's recommend button posts a
 * toggle request through sendToNetShare; on code 0 the handler's message 3 flips that row's
 * wechat_sort between "0" and "1" and redraws only that row. initView must run before setData,
 * onRefresh or onLoadMore, since it creates kuCunList, the adapter and the list view they all use.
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
import com.mitevel.xiaodian.activity.KuCunMoreActivity;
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
 * Serves as its own click listener for the three header icons and as the XListView's pull-down and
 * pull-up listener.
 */
public class KuCun extends BaseVPItem implements View.OnClickListener,XListView.IXListViewListener {

    private SharedPreferencesUtils sharePreUtils;
    private Toast mRefreshToast;
    private MyUpJiaAdapter adapter;
    private ArrayList<MyShopBean> kuCunList;
    private ProgressDialog progressDialog1;
    /**
     * One-based page number sent with each request; onLoadMore raises it before fetching and a
     * failed request lowers it again when above 1.
     */
    private int page = 1;
    private String u_id;
    private UniversalImageLoader imageLoader;
    /**
     * Written both by getView on every bind and by message 3; only message 3 uses it, as the row
     * whose recommend flag is flipped.
     */
    private int clickPosition;
    /**
     * Upper bound until a response reports the last page, after which it holds that page number so
     * onLoadMore stops there.
     */
    private int maxPage = 1000;
    private XListView lv_upjia;
    /**
     * False until the first message 1 attaches the adapter to the list; every later load only
     * notifies the adapter.
     */
    private boolean setOne = false;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Rows have been appended: stop the list's header and footer indicators, close the
                // dialog, then bind or refresh.
                case 1:
                    onLoad();
                    closerogressDialog1();
                    if(!setOne){
                        lv_upjia.setAdapter(adapter);
                        setOne = true;
                    }else{
                        adapter.notifyDataSetChanged();
                    }

                    break;
                // Sent when the recommend request answers with code 1.
                case 2:
                    Toast.makeText(context,"推荐失败",Toast.LENGTH_SHORT).show();
                   break;
                // arg1 carries the row position; "0" becomes "1" and "1" becomes "0", any other
                // value is left as is, and the row is redrawn in every case.
                case 3:
                    clickPosition = msg.arg1;
                    if(kuCunList.get(clickPosition).getWechat_sort().equals("0")){
                        kuCunList.get(clickPosition).setWechat_sort("1");
                        ToastUtils.showMessage("推荐成功");
                    }else if(kuCunList.get(clickPosition).getWechat_sort().equals("1")){
                        kuCunList.get(clickPosition).setWechat_sort("0");
                        ToastUtils.showMessage("推荐已取消");
                    }
                    adapter.updateSingleItem(clickPosition,lv_upjia);
                    break;
            }
        }
    };
    /**
     * Set by a successful recommend request to the opposite of the holder flag that was sent with
     * it.
     */
    private boolean isShare = false;

    /**
     * The image loader shows default_pic while a row image loads or when it cannot be loaded.
     */
    public KuCun(Context context) {
        super(context);
        imageLoader = new UniversalImageLoader(context, R.drawable.default_pic);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.upjia_view,null);
        lv_upjia = (XListView) view.findViewById(R.id.lv_upjia);
        // Pull-up loading starts disabled and is enabled only once a response shows more rows may
        // follow; pull-down refresh is always on.
        lv_upjia.setPullLoadEnable(false);
        lv_upjia.setPullRefreshEnable(true);
        ImageView iv_add_upjia = (ImageView) view.findViewById(R.id.iv_add_upjia);
        ImageView iv_find_upjia = (ImageView) view.findViewById(R.id.iv_find_upjia);
        ImageView iv_more_upjia = (ImageView) view.findViewById(R.id.iv_more_upjia);
        sharePreUtils = new SharedPreferencesUtils(context);
        // The seller id falls back to the stored "seller_id" preference when the shop id is empty;
        // it is sent as seller_id in both requests.
        u_id = sharePreUtils.getShopId();
        if(StringUtils.isEmpty(u_id)){
            u_id = (String) sharePreUtils.get("seller_id","");
        }
        kuCunList = new ArrayList<>();
        iv_add_upjia.setOnClickListener(this);
        iv_find_upjia.setOnClickListener(this);
        iv_more_upjia.setOnClickListener(this);
        adapter = new MyUpJiaAdapter();
        lv_upjia.setXListViewListener(this);
        return view;
    }


    @Override
    public void onRefresh() {
        // Resetting to page 1 and emptying the list before refetching makes the response replace
        // the rows instead of appending to them.
        page = 1;
        kuCunList.clear();
        adapter.notifyDataSetChanged();
        getDataFromServlet();
        // Stops the header animation right after the request is started; the request keeps running
        // and message 1 calls onLoad again when rows arrive.
        onLoad();
        if (mRefreshToast == null) {
            mRefreshToast = Toast.makeText(context, "已为第一页", Toast.LENGTH_SHORT);
        } else {
            mRefreshToast.setText("已为第一页");
        }
        mRefreshToast.show();
    }

    @Override
    public void onLoadMore() {
        // Example: if the response for page 4 carried the last-page message, maxPage is 4, so the
        // next pull-up only shows the last-page toast without a request; otherwise page rises and
        // onFailure can step it back.
        if(page==maxPage){
            onLoad();
            Toast.makeText(context, "已为最后一页", Toast.LENGTH_SHORT).show();
        }else{
            page++;
            getDataFromServlet();
        }
    }


    /**
     * Called from the completion paths so that neither the pull-down header nor the pull-up footer
     * keeps spinning.
     */
    private void onLoad() {
        lv_upjia.stopRefresh();
        lv_upjia.stopLoadMore();
        lv_upjia.stopRefresh();
    }


    private void getDataFromServlet() {
        // Posts seller_id, status "3" and the current page as form fields; results are appended to
        // kuCunList, so callers clear the list themselves when starting over at page 1.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id",u_id);
        params.addBodyParameter("status","3");
        params.addBodyParameter("page",""+page);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://shop.example/webapi/index.php?controller=goods&action=getSellerGoods", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                try {
                    // The body is read twice: first as a JSONObject, whose getString throws into
                    // the catch below when "info" is absent, then by Gson into MyShopAllBean once
                    // "info" is non-empty.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String info1 = jsonObject.getString("info");
                    if(info1 != null && info1.length() > 0){
                        MyShopAllBean myShopAllBean = gson.fromJson(responseInfo.result, MyShopAllBean.class);
                        List<MyShopAllBean.InfoBean> info = myShopAllBean.getInfo();
                        String msg = myShopAllBean.getMsg();
                        // A last-page message fixes maxPage at the current page and turns pull-up
                        // off; an empty page also turns it off; any non-empty page turns it on.
                        if ("已加载到最后一页".equals(msg)) {
                            maxPage = page;
                            lv_upjia.setPullLoadEnable(false);
                        } else if(info.size() == 0){
                            lv_upjia.setPullLoadEnable(false);
                        }else{
                            lv_upjia.setPullLoadEnable(true);
                        }
                        // Each InfoBean is copied field by field into a MyShopBean; the argument
                        // order follows that constructor, with sell_price going into the
                        // seller_price slot.
                        for(int  i= 0;i<info.size();i++){
                            String id = info.get(i).getId();
                            String name =  info.get(i).getName();
                            String img =  info.get(i).getImg();
                            String is_del =  info.get(i).getIs_del();
                            String one_category =  info.get(i).getOne_category();
                            String pre_sell =  info.get(i).getPre_sell();
                            String seller_cid =  info.get(i).getSeller_cid();
                            String store_nums =  info.get(i).getStore_nums();
                            String two_category =  info.get(i).getTwo_category();
                            String wechat_sort =  info.get(i).getWechat_sort();
                            String seller_price =  info.get(i).getSell_price();
                            String is_dis =  info.get(i).getIs_dis();
                            MyShopBean bean  = new MyShopBean(id,img,is_del,name,one_category,pre_sell,seller_cid,store_nums,two_category,wechat_sort,seller_price,is_dis);
                            kuCunList.add(bean);
                        }
                        // Binding is left to the handler so the list and adapter are touched from
                        // the handler's thread.
                        handler.sendEmptyMessage(1);
                    }
                    // The dialog is closed here whether or not rows were added.
                    closerogressDialog1();
                } catch (JSONException e) {
                    e.printStackTrace();
                    closerogressDialog1();
                    onLoad();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closerogressDialog1();
                onLoad();
                if(page>1){
                    page--;
                }
            }
        });

    }

    @Override
    public void setData() {
        super.setData();
        page=1;
        kuCunList.clear();
        adapter.notifyDataSetChanged();
        showProgressDialog1();
        getDataFromServlet();
    }
    // 显示进度条
    public void showProgressDialog1() {
        if(progressDialog1==null){
            progressDialog1 = new ProgressDialog(context);
            progressDialog1.setMessage("正在处理，请稍后···");
            progressDialog1.setCanceledOnTouchOutside(true);
        }
        progressDialog1.show();
    }
    // 关闭进度条
    public void closerogressDialog1() {
        if(progressDialog1!=null){
            progressDialog1.dismiss();
            progressDialog1.cancel();
        }
    }


    @Override
    public void onClick(View v) {
        // Add opens the goods editor without a "type" extra, unlike row edit which passes type 1;
        // find passes the same status "3" used by the list request; more passes the rows loaded so
        // far as a serialized extra.
        switch (v.getId()){
            case R.id.iv_add_upjia:
                Intent intent = new Intent(context, SelfGoodsAddActivity.class);
                intent.putExtra("title", context.getString(R.string.add_good));
                context.startActivity(intent);
                break;
            case R.id.iv_find_upjia:
                Intent intentFind = new Intent(context, UpJiaFindActivity.class);
                intentFind.putExtra("status","3");
                context.startActivity(intentFind);
                break;
            case R.id.iv_more_upjia:
                Intent intentMore = new Intent(context, KuCunMoreActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("kuCunList", kuCunList);
                intentMore.putExtras(bundle);
                context.startActivity(intentMore);
                break;
        }
    }
    /**
     * Reads kuCunList directly, so every change to that list must be followed by
     * notifyDataSetChanged or updateSingleItem.
     */
    class MyUpJiaAdapter extends BaseAdapter{
        /**
         * Example: with position 5 and the first visible position 3, child index 3 is looked up,
         * and only that row's recommend button is restyled.
         */
        void updateSingleItem(int position, ListView listView) {

            if (listView != null) {
                int firstVisiblePosition = listView.getFirstVisiblePosition(); // 位置集合中第一个item
                int wantPosition = position - firstVisiblePosition + 1; // 需要更新item的position-第一个可见item的position，列表头占一个位置，所以要+1
                View view = listView.getChildAt(wantPosition);
                // 该item已滑出屏幕时不需要刷新
                if (view == null) {
                    return;
                }
                MyHolder holder = (MyHolder) view.getTag();
                // The button is looked up again on the found row view before restyling it.
                holder.btn_share_myshop = (Button) view.findViewById(R.id.btn_share_myshop);
                MyShopBean myShopBean = kuCunList.get(position);
                String wechat_sort = myShopBean.getWechat_sort();
                // Same styling rule as getView and must be kept in step with it: "0" shows the
                // recommend style with isShare false, any other value shows the cancel style with
                // isShare true.
                if("0".equals(wechat_sort)){
                    holder.btn_share_myshop.setText("推荐");
                    holder.btn_share_myshop.setTextColor(ContextCompat.getColor(context,R.color.color_ffffff));
                    holder.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
                    holder.isShare = false;
                }else{
                    holder.btn_share_myshop.setText("取消推荐");
                    holder.btn_share_myshop.setTextColor(ContextCompat.getColor(context,R.color.color_666666));
                    holder.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
                    holder.isShare = true;

                }
            }
        }
        @Override
        public int getCount() {
            return kuCunList.size();
        }

        @Override
        public Object getItem(int position) {
            return kuCunList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            clickPosition = position;
            final MyHolder holder;
            if(convertView == null){
                holder = new MyHolder();
                convertView = View.inflate(context, R.layout.vp_myshop_item,null);
                holder.btn_share_myshop = (Button) convertView.findViewById(R.id.btn_share_myshop);
                holder.rl_image_yu_myshop = (RelativeLayout) convertView.findViewById(R.id.rl_image_yu_myshop);
                holder.iv_icon_myshop_item = (ImageView) convertView.findViewById(R.id.iv_icon_myshop_item);
                holder.tv_phone_name_myshop = (TextView) convertView.findViewById(R.id.tv_phone_name_myshop);
                holder.tv_price_myshop = (TextView) convertView.findViewById(R.id.tv_price_myshop);
                holder.tv_leixin_one = (TextView) convertView.findViewById(R.id.tv_leixin_one);
                holder.tv_zhuangtai_myshop = (TextView) convertView.findViewById(R.id.tv_zhuangtai_myshop);
                holder.tv_num_myshop = (TextView) convertView.findViewById(R.id.tv_num_myshop);
                holder.btn_bianji_myshop = (Button) convertView.findViewById(R.id.btn_bianji_myshop);
                convertView.setTag(holder);
            }else{
                holder = (MyHolder) convertView.getTag();
            }
            final MyShopBean myShopBean = kuCunList.get(position);
            myShopBean.getPre_sell();
            // The stored image path is relative and is prefixed with the server root to form the
            // full image address.
            imageLoader.displayImage("http://shop.example/" + myShopBean.getImg(),holder.iv_icon_myshop_item);
            // The overlay layout is hidden for every row in this list.
            holder.rl_image_yu_myshop.setVisibility(View.GONE);
            holder.tv_phone_name_myshop.setText(myShopBean.getName());
            holder.tv_price_myshop.setText(myShopBean.getSeller_price());
            String twoCategory = myShopBean.getTwo_category();
            // Shows "one>two" when a second category exists, otherwise only the first category.
            if("".equals(twoCategory)){
                holder.tv_leixin_one.setText(myShopBean.getOne_category());
            }else{
                holder.tv_leixin_one.setText(myShopBean.getOne_category()+">"+twoCategory);
            }
            String is_del = myShopBean.getIs_del();
            // is_del "0" shows the on-shelf label, "5" the off-shelf label, and every other value
            // the low-stock label.
            if("0".equals(is_del)){
                holder.tv_zhuangtai_myshop.setText("上架");
            }else if("5".equals(is_del)){
                holder.tv_zhuangtai_myshop.setText("下架");
            }else{
                holder.tv_zhuangtai_myshop.setText("库存不足");
            }
            holder.tv_num_myshop.setText(myShopBean.getStore_nums());
            String wechat_sort = myShopBean.getWechat_sort();
            if("0".equals(wechat_sort)){
                holder.btn_share_myshop.setText("推荐");
                holder.btn_share_myshop.setTextColor(ContextCompat.getColor(context,R.color.color_ffffff));
                holder.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
                holder.isShare = false;
            }else{
                holder.btn_share_myshop.setText("取消推荐");
                holder.btn_share_myshop.setTextColor(ContextCompat.getColor(context,R.color.color_666666));
                holder.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
                holder.isShare = true;
            }
            // The listener is reattached on every bind so a recycled button always targets the
            // current row and position; "1" asks to recommend and "0" to cancel, based on the
            // holder's current flag.
            holder.btn_share_myshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!holder.isShare){
                        sendToNetShare(myShopBean.getId(),"1",holder.isShare,position);
                    }else{

                        sendToNetShare(myShopBean.getId(),"0",holder.isShare,position);

                    }
                }
            });
            holder.btn_bianji_myshop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SelfGoodsAddActivity.class);
                    // type 1 together with goods_id opens the same editor as the add icon, but for
                    // editing this item.
                    intent.putExtra("type", 1);
                    intent.putExtra("goods_id",myShopBean.getId());
                    intent.putExtra("title", context.getString(R.string.edit_good));
                    context.startActivity(intent);
                }
            });
            return convertView;
        }
        /**
         * Caches a row's views; isShare mirrors the row's wechat_sort, being false only when it is
         * "0".
         */
        class MyHolder{
            ImageView iv_icon_myshop_item;
            TextView tv_phone_name_myshop;
            TextView tv_price_myshop;
            TextView  tv_leixin_one;
            TextView tv_space;
            TextView  tv_leixin_two;
            TextView tv_zhuangtai_myshop;
            TextView tv_num_myshop;
            Button btn_bianji_myshop;
            RelativeLayout rl_image_yu_myshop;
            Button btn_share_myshop;
            boolean isShare;

        }
    }

    /**
     * Posts seller_id, goods_id and is_recommend; code 0 sends message 3 with the row position in
     * arg1 and the server's info text in obj, code 1 sends message 2, and any other code does
     * nothing. The row's flag is only flipped on code 0, so a failed request leaves it unchanged.
     */
    private void sendToNetShare(String id,String isRecommend, final boolean share, final int position) {
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("seller_id", u_id);
        params.addBodyParameter("goods_id", id);
        params.addBodyParameter("is_recommend", "" + isRecommend);
        utils.send(HttpRequest.HttpMethod.POST, "http://shop.example/webapi/index.php?controller=goods&action=goods_recommend", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    int status = jsonResult.getInt("code");
                    switch (status) {
                        case 0:
                            // 推荐成功请求
                            if (share) {
                                // Stores the state the toggle moved to: a recommended row (share
                                // true) becomes not recommended and the other way round.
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
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Network failure only shows a toast; no message is sent, so the row keeps its
                // current style.
                ToastUtils.showMessage("网络异常！，请检查网络");
            }
        });
    }
}
