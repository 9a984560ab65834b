/*
 * Binds a list of goods to rows that show name, thumbnail, prices, stock, a shelf status and a
 * recommend toggle, and opens the goods editor from each row. Tapping the toggle posts the new
 * recommend flag for that goods id through sendToNetShare. The HTTP callback passes the outcome to
 * the handler, which flips the bean's wechat_sort in the shared info list and calls
 * updateSingleItem to redraw only that row. The listView given to the constructor must be the list
 * showing this adapter, because that redraw maps data positions onto its child views.
 */
package com.mitevel.xiaodian.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.view.XListView;

import com.mitevel.xiaodian.activity.SelfGoodsAddActivity;
import com.mitevel.xiaodian.bean.ChildDownBean;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChilsDownGoodsAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, resolve colors, show toasts and start the editor activity.
     */
    Context context;
    /**
     * Backing data, where index i is row i; the handler changes beans here in place after a
     * successful toggle.
     */
    private final List<ChildDownBean.InfoBean> info;
    private UniversalImageLoader imageLoader = new UniversalImageLoader(context, R.drawable.default_pic);
    SharedPreferencesUtils spUtils;
    private boolean isShare = false;
    /**
     * Seller id, resolved again on each toggle request.
     */
    private String u_id;
    /**
     * Row index of the last successful toggle, taken from the message's arg1.
     */
    private int clickPosition;
    /**
     * List whose child views updateSingleItem repaints.
     */
    XListView listView;


    public ChilsDownGoodsAdapter(Context context, List<ChildDownBean.InfoBean> info, SharedPreferencesUtils sharePreUtils, XListView listView) {
        this.context = context;
        this.info = info;
        this.spUtils = sharePreUtils;
        this.listView = listView;
    }

    /**
     * 更新单个item
     */
    void updateSingleItem(int position, ListView listView) {
        // Repaints only the recommend button of the row at this data position and leaves other
        // rows alone. A row scrolled off screen has no child view and is skipped; getView draws it
        // from the updated bean later. The child index is position minus first visible position
        // plus one, so position 5 with first visible 3 reads child 3.
        if (listView != null) {
            int visibleFirstPosi = listView.getFirstVisiblePosition();
            View view = listView.getChildAt(position - visibleFirstPosi + 1);// 获取指定位置的view对象
            if (view == null) {
                return;
            }
            ViewHolder viewHolder = (ViewHolder) view.getTag();
            viewHolder.btn_share_myshop = (Button) view.findViewById(R.id.btn_share_myshop);
            ChildDownBean.InfoBean myShopBean = info.get(position);
            String wechat_sort = myShopBean.getWechat_sort();
            // Same mapping as getView: only "0" shows the recommend label, and any other value
            // shows cancel and marks the holder as recommended, which the click listener reads to
            // choose the next flag.
            if ("0".equals(wechat_sort)) {
                viewHolder.btn_share_myshop.setText("推荐");
                viewHolder.btn_share_myshop.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
                viewHolder.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
                viewHolder.isShare = false;

            } else {
                viewHolder.btn_share_myshop.setText("取消推荐");
                viewHolder.btn_share_myshop.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
                viewHolder.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
                viewHolder.isShare = true;
            }
        }
    }

    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public Object getItem(int position) {
        return info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates a row and caches its views in a ViewHolder tag only when no recycled row is
        // given; recycled rows reuse the cached holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.child_down_item, null);
            viewHolder.btn_bianji_myshop = (Button) convertView.findViewById(R.id.btn_bianji_myshop);
            viewHolder.tv_name_child_down = (TextView) convertView.findViewById(R.id.tv_name_child_down);
            viewHolder.iv_icon_myshop_item = (ImageView) convertView.findViewById(R.id.iv_icon_myshop_item);
            viewHolder.tv_price_down = (TextView) convertView.findViewById(R.id.tv_price_down);
            viewHolder.tv_zhuangtai_myshop = (TextView) convertView.findViewById(R.id.tv_zhuangtai_myshop);
            viewHolder.tv_num_myshop = (TextView) convertView.findViewById(R.id.tv_num_myshop);
            viewHolder.tv_price_myshop = (TextView) convertView.findViewById(R.id.tv_price_myshop);
            viewHolder.btn_share_myshop = (Button) convertView.findViewById(R.id.btn_share_myshop);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_name_child_down.setText(info.get(position).getName());
        // The image URL is the site root followed by the bean's thumbnail path.
        imageLoader.displayImage("http://www.mall.example/" + info.get(position).getThumb(), viewHolder.iv_icon_myshop_item);
        viewHolder.tv_price_down.setText(info.get(position).getSale());
        String is_del = info.get(position).getIs_del();
        // is_del picks the status label: "0" listed, "5" delisted, any other value insufficient
        // stock.
        if ("0".equals(is_del)) {
            viewHolder.tv_zhuangtai_myshop.setText("上架");
        } else if ("5".equals(is_del)) {
            viewHolder.tv_zhuangtai_myshop.setText("下架");
        } else {
            viewHolder.tv_zhuangtai_myshop.setText("库存不足");
        }
        viewHolder.tv_num_myshop.setText(info.get(position).getStore_nums());
        viewHolder.tv_price_myshop.setText(info.get(position).getSell_price());
        String wechat_sort = info.get(position).getWechat_sort();
        // Must stay in step with updateSingleItem, which repaints this same button after a toggle.
        if ("0".equals(wechat_sort)) {
            viewHolder.btn_share_myshop.setText("推荐");
            viewHolder.btn_share_myshop.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
            viewHolder.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
            viewHolder.isShare = false;
        } else {
            viewHolder.btn_share_myshop.setText("取消推荐");
            viewHolder.btn_share_myshop.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
            viewHolder.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
            viewHolder.isShare = true;
        }

        // Final copy so the listener reads the holder's isShare at click time; a recycled holder
        // is rebound here, so the flag matches the bean the row shows now.
        final ViewHolder finalViewHolder = viewHolder;
        // A fresh listener is set on every bind so the captured position matches the bean
        // currently shown.
        viewHolder.btn_share_myshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // A goods not yet recommended sends "1" to recommend it; one already recommended
                // sends "0" to cancel.
                if (!finalViewHolder.isShare) {
                    sendToNetShare(info.get(position).getId(), "1", finalViewHolder.isShare, position);
                } else {
                    sendToNetShare(info.get(position).getId(), "0", finalViewHolder.isShare, position);
                }
            }
        });


        viewHolder.btn_bianji_myshop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the goods editor in edit mode (type 1) for this goods id.
                Intent intent = new Intent(context, SelfGoodsAddActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", context.getString(R.string.edit_good));
                intent.putExtra("goods_id", info.get(position).getId());//商品id
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Posts seller_id, goods_id and the requested is_recommend flag; b is the holder's state at
     * click time, and position names the row the handler repaints on success.
     */
    private void sendToNetShare(final String id, String isRecommend, final boolean b, final int position) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Uses the shop id, falling back to the stored seller_id preference, empty by default,
        // when the shop id is empty.
        u_id = spUtils.getShopId();
        if (StringUtils.isEmpty(u_id)) {
            u_id = (String) spUtils.get("seller_id", "");
        }
        params.addBodyParameter("seller_id", u_id);
        params.addBodyParameter("goods_id", id);
        params.addBodyParameter("is_recommend", isRecommend);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.mall.example/webapi/index.php?controller=goods&action=goods_recommend", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                try {
                    JSONObject jsonResult = new JSONObject(result);
                    int status = jsonResult.getInt("code");
                    // Response code 0 forwards the server's info text and the row position as
                    // message 3, and code 1 becomes message 2. Any other code, or JSON that fails
                    // to parse, sends no message and gives the user no feedback.
                    switch (status) {
                        case 0:
                            if (b) {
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
                // On network failure only a toast appears; the bean and the row keep their state.
                ToastUtils.showMessage("网络异常！，请检查网络");
            }
        });
    }

    /**
     * Receives callback results and applies them to info and to the row; handleMessage runs on the
     * thread whose Looper was current when the adapter was constructed.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2://出错
                    Toast.makeText(context, "推荐失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3://成功
                    clickPosition = msg.arg1;
                    // Flips wechat_sort between "0" and "1"; any other value is left as it is and
                    // gets no toast, though the row is still repainted.
                    if (info.get(clickPosition).getWechat_sort().equals("0")) {
                        info.get(clickPosition).setWechat_sort("1");
                        ToastUtils.showMessage("推荐成功");
                    } else if (info.get(clickPosition).getWechat_sort().equals("1")) {
                        info.get(clickPosition).setWechat_sort("0");
                        ToastUtils.showMessage("推荐已取消");
                    }
                    updateSingleItem(clickPosition, listView); // 第n个item
                    break;
            }
        }
    };

    /**
     * Row view cache stored as the row's tag; isShare mirrors whether the bound bean's wechat_sort
     * is anything other than "0".
     */
    class ViewHolder {
        TextView tv_price_myshop;
        TextView tv_num_myshop;
        TextView tv_zhuangtai_myshop;
        TextView tv_price_down;
        ImageView iv_icon_myshop_item;
        TextView tv_name_child_down;
        Button btn_share_myshop;
        Button btn_bianji_myshop;
        boolean isShare;
    }
}
