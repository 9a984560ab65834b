/*
 * Lists a shop's goods in an XListView, with name, thumbnail, prices, stock, shelf status and a
 * recommend toggle, plus an edit button that opens SelfGoodsAddActivity with the row's goods id.
 * Tapping the toggle posts the seller id, the goods id and the wanted state to the recommend
 * endpoint. On a code-0 reply, the network callback sends message 3 carrying the row position to
 * the handler. The handler flips that item's wechat_sort between "0" and "1" and repaints only
 * that row through updateSingleItem. getView, the handler and updateSingleItem all index the same
 * info list by position, so its order must not change while a request is pending.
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

public class FatherDownGoodsAdapter extends BaseAdapter {

    Context context;
    SharedPreferencesUtils sp;
    private boolean isShare = false;
    // created in the constructor, once the context field is set
    private UniversalImageLoader imageLoader;
    private String u_id;
    private XListView listView;
    /**
     * The position from the last successful recommend reply, set by the handler before it updates
     * that row.
     */
    private int clickPosition;

    public FatherDownGoodsAdapter(Context context, List<ChildDownBean.InfoBean> moreGoods, SharedPreferencesUtils sp, XListView lv_shop_two) {
        this.context = context;
        this.imageLoader = new UniversalImageLoader(context, R.drawable.default_pic);
        this.info = moreGoods;
        this.sp=sp;
        this.listView=lv_shop_two;
    }

    private final List<ChildDownBean.InfoBean> info;

    //刷新单个ListView的item
    void updateSingleItem(int itemPosition, ListView listView) {
        if (listView != null) {
            //得到第一个可显示控件的位置，
            int visiblePosition = listView.getFirstVisiblePosition();
            //只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
            View view = listView.getChildAt(itemPosition - visiblePosition+1);
            if (view == null) {
                return;
            }
            ViewHolder anotherHolder = (ViewHolder) view.getTag();
            // The button is looked up again from the row view instead of relying on the reference
            // already in the holder.
            anotherHolder.btn_share_myshop = (Button) view.findViewById(R.id.btn_share_myshop);
            final ChildDownBean.InfoBean myShopBean = info.get(itemPosition);
            String string = myShopBean.getWechat_sort();
            // Only the exact string "0" counts as not recommended; null or any other value shows
            // the cancel label and marks the holder as shared.
            if ("0".equals(string)) {
                anotherHolder.btn_share_myshop.setText("推荐");
                anotherHolder.btn_share_myshop.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
                anotherHolder.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
                anotherHolder.isShare = false;
            } else {
                anotherHolder.btn_share_myshop.setText("取消推荐");
                anotherHolder.btn_share_myshop.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
                anotherHolder.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
                anotherHolder.isShare = true;
            }
        }
    }

    /**
     * Built with the no-argument constructor, this handler runs on the looper of the thread that
     * creates the adapter, which lets the network callback hand results over for UI work. Message
     * 2 shows a failure toast and message 3 applies a successful toggle.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Toast.makeText(context, "推荐失败", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    clickPosition = msg.arg1;
                    // Flipping the stored value makes the next getView or updateSingleItem show
                    // the opposite label. A value other than "0" or "1" is left unchanged with no
                    // toast, but the row is still repainted.
                    if ("0".equals(info.get(clickPosition).getWechat_sort())) {
                        info.get(clickPosition).setWechat_sort("1");
                        ToastUtils.showMessage("推荐成功");
                    } else if ("1".equals(info.get(clickPosition).getWechat_sort())) {
                        info.get(clickPosition).setWechat_sort("0");
                        ToastUtils.showMessage("推荐已取消");
                    }
                    updateSingleItem(clickPosition,listView);
                    break;
            }
        }
    };

    @Override
    public int getCount() {
        return info == null ? 0 : info.size();
    }

    @Override
    public Object getItem(int position) {
        return info.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so nothing here tells rows apart by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and kept in the tag; a recycled row reuses its
        // holder, and all of its fields are rebound below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.child_down_item, null);
            holder.btn_bianji_myshop = (Button) convertView.findViewById(R.id.btn_bianji_myshop);
            holder.tv_name_child_down = (TextView) convertView.findViewById(R.id.tv_name_child_down);
            holder.iv_icon_myshop_item = (ImageView) convertView.findViewById(R.id.iv_icon_myshop_item);
            holder.tv_price_down = (TextView) convertView.findViewById(R.id.tv_price_down);
            holder.tv_zhuangtai_myshop = (TextView) convertView.findViewById(R.id.tv_zhuangtai_myshop);
            holder.tv_num_myshop = (TextView) convertView.findViewById(R.id.tv_num_myshop);
            holder.tv_price_myshop = (TextView) convertView.findViewById(R.id.tv_price_myshop);
            holder.btn_share_myshop = (Button) convertView.findViewById(R.id.btn_share_myshop);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name_child_down.setText(info.get(position).getName());
        imageLoader.displayImage("http://www.mall.example/" + info.get(position).getThumb(),holder.iv_icon_myshop_item);

        holder.tv_price_down.setText(info.get(position).getSale());
        String is_del = info.get(position).getIs_del();
        // Shelf status: "0" shows the listed label, "5" shows the delisted label, and any other
        // value, null included, shows the low-stock label.
        if ("0".equals(is_del)) {
            holder.tv_zhuangtai_myshop.setText("上架");
        } else if ("5".equals(is_del)){
            holder.tv_zhuangtai_myshop.setText("下架");
        }else{
            holder.tv_zhuangtai_myshop.setText("库存不足");
        }
        holder.tv_num_myshop.setText(info.get(position).getStore_nums());
        holder.tv_price_myshop.setText(info.get(position).getSell_price());

        String string = info.get(position).getWechat_sort();
        if ("0".equals(string)) {
            holder.btn_share_myshop.setText("推荐");
            holder.btn_share_myshop.setTextColor(ContextCompat.getColor(context, R.color.color_ffffff));
            holder.btn_share_myshop.setBackgroundResource(R.drawable.btn_share_select_myshop);
            holder.isShare=false;
        } else {
            holder.btn_share_myshop.setText("取消推荐");
            holder.btn_share_myshop.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
            holder.btn_share_myshop.setBackgroundResource(R.drawable.button_select_myshop);
            holder.isShare=true;
        }
        // The listener reads holder1.isShare at tap time, so it sees the state from the latest
        // bind or repaint of that holder, while position stays the one from this getView call.
        final ViewHolder holder1 = holder;
        holder.btn_share_myshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder1.isShare) {
                    // When not yet shared, the tap sends is_recommend "1" to recommend; when
                    // shared, it sends "0" to cancel.
                    sendToNetShare(info.get(position).getId(),"1",holder1.isShare,position);
                } else{
                    sendToNetShare(info.get(position).getId(),"0",holder1.isShare,position);
                }
            }
        });

        holder.btn_bianji_myshop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SelfGoodsAddActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title", context.getString(R.string.edit_good));
                intent.putExtra("goods_id", info.get(position).getId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
    //推荐的方法
    private void sendToNetShare(String goodId, String param, final boolean isShared, final int position) {
        HttpUtils util=new HttpUtils();
        RequestParams params=new RequestParams();
        // The seller id is the shop id, or the "seller_id" preference when the shop id is empty,
        // and it is read again on every request.
        u_id = sp.getShopId();
        if (StringUtils.isEmpty(u_id)) {
            u_id = (String) sp.get("seller_id", "");
        }
        params.addBodyParameter("seller_id",u_id);
        params.addBodyParameter("goods_id",goodId);
        params.addBodyParameter("is_recommend",param);
        // Only reply codes 0 and 1 are acted on and other codes do nothing; a body that is not
        // JSON with an integer "code" field has its exception printed and is otherwise dropped.
        util.send(HttpRequest.HttpMethod.POST, "http://www.mall.example/webapi/index.php?controller=goods&action=goods_recommend", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String json = responseInfo.result;
                JSONObject jsonResult = null;
                try {
                    jsonResult = new JSONObject(json);
                    int retCodeStr = jsonResult.getInt("code");
                    switch (retCodeStr) {
                        case 0:
                            if (isShared) {
                                isShare = false;
                            } else {
                                isShare = true;
                            }
                            String info = jsonResult.getString("info");

                            // The handler uses only the position in arg1; obtainMessage may hand
                            // back a pooled message instead of a new one.
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            message.obj=info;
                            message.arg1=position;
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
                // A transport failure only shows a toast; the row and its stored state stay
                // unchanged.
                ToastUtils.showMessage("网络异常！，请检查网络");
            }
        });
    }

    /**
     * isShare mirrors the row's wechat_sort as last painted and decides which value the next tap
     * sends.
     */
    class ViewHolder {
        Button btn_share_myshop;
        TextView tv_name_child_down, tv_price_down, tv_zhuangtai_myshop, tv_num_myshop, tv_price_myshop;
        ImageView iv_icon_myshop_item;
        Button btn_bianji_myshop;
        boolean isShare;
    }
}
