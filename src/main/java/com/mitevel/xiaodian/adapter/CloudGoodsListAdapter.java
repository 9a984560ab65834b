/*
 * Shows the seller's cloud goods in a list and lets each row either delete the good or switch it
 * between listed and delisted. getView binds a row and wires its two buttons to netAction, which
 * posts the chosen action, seller id and good id to the store server. On a zero result code,
 * netAction sends a message to the handler given at construction, carrying the row position and
 * the action. The owning screen then updates mList and refreshes; the adapter itself never changes
 * the list.
 */
package com.mitevel.xiaodian.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.bean.CloudGoodData;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.util.JsonUtils;
import com.mitevel.xiaodian.util.OkHttpUtils;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.vpitem.YunShop;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class CloudGoodsListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CloudGoodData.CloudGoodBean> mList;
    private UniversalImageLoader mLoader;
    private SharedPreferencesUtils sharedPreferencesUtil;
    private Handler mRefreshHandler;
    /**
     * These three constants double as the status values sent to the server and as the type in the
     * success message: 1 lists a good, 0 delists it and 2 deletes it.
     */
    public static final int ACTION_DELETE=2;
    public static final int STATUS_ON=1;
    public static final int STATUS_OFF=0;
    /**
     * This is the Message what value sent to mRefreshHandler after a successful action, so the
     * receiving handler must check for it.
     */
    public static final int CLOUD_GOODS_ACTION_SUCCESS = 201;


    /**
     * The handler must be non-null, since netAction posts to it on success without checking. The
     * list is kept by reference, not copied.
     */
    public CloudGoodsListAdapter(Context context, List<CloudGoodData.CloudGoodBean> list,Handler handler) {
        mContext = context;
        mList = list;
        mLoader = new UniversalImageLoader(context, R.drawable.iv_default_user_head);
        this.mRefreshHandler=handler;
        sharedPreferencesUtil=new SharedPreferencesUtils(context);
    }

    public int getCount() {
        // A null list counts as empty; getItem likewise returns null for it.
        return mList != null ? mList.size() : 0;
    }

    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rows are recycled, so every text, button color and click listener is set again on each call;
     * leaving one out would keep another good's values in the row.
     */
    public View getView(final int pos, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cloud_goods_list_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            holder.tv_commission = (TextView) convertView.findViewById(R.id.tv_commission);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.tv_stock = (TextView) convertView.findViewById(R.id.tv_stock);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.btn_sale = (Button) convertView.findViewById(R.id.btn_sale);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The listeners below capture this item and pos at bind time, so a tap acts on the good
        // that was in this row when it was last bound.
        final CloudGoodData.CloudGoodBean item = mList.get(pos);
        holder.tv_name.setText(item.name);
        // Image paths from the server are relative and are joined to the store host here.
        final String img = "http://www.store.example/" + item.img;
        mLoader.displayImage(img, holder.iv_icon);
        holder.tv_price.setText(item.sell_price);
        holder.tv_commission.setText(item.commission);
        holder.tv_category.setText(item.category);
        holder.tv_stock.setText(item.store_nums);
        // The row defaults to the listed state for any status other than the string "0", including
        // null; only "0" switches the text and button to the delisted state.
        String tv_status="已上架";
        String btn_sale="下架";
        // The color is reset to the listed style first so that a recycled row which last showed a
        // delisted good does not keep its color.
        YunShop.setSaleBtnColor(holder.btn_sale,STATUS_ON);
        if ("0".equals(item.status)){
            tv_status="已下架";
            btn_sale="上架";
            YunShop.setSaleBtnColor(holder.btn_sale,STATUS_OFF);
        }
        holder.tv_status.setText(tv_status);
        //删除按钮
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netAction(ACTION_DELETE,item.id,pos);
            }
        });
        //上架下架
        holder.btn_sale.setText(btn_sale);
        holder.btn_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads item.status at click time: "0" sends a listing request and "1" a
                // delisting one. Any other value sends nothing, although the row still shows the
                // listed text.
                if ("0".equals(item.status)) {//上架
                    netAction(STATUS_ON,item.id,pos);
                } else if ("1".equals(item.status)) {//下架
                    netAction(STATUS_OFF,item.id,pos);
                }
            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView tv_name;
        public ImageView iv_delete;
        public ImageView iv_icon;
        public TextView tv_price;//售价
        public TextView tv_commission;//佣金
        public TextView tv_category;//分类
        public TextView tv_stock;//库存
        public TextView tv_status;//状态
        public Button btn_sale;//上架 或下架
    }

    /**
     *
     * @param action 1：上架 0：下架 2:删除
     */
    private void netAction(final int action, String goodId, final int pos) {
        final String url="http://www.store.example/webapi/index.php?controller=goods_cloud&action=goodsCloudHandle";
        Map<String,String> params=new HashMap<>();
        // The seller id comes from getShopId, falling back to the stored seller_id preference,
        // which defaults to an empty string and is then sent as is.
        String seller_id;
        seller_id=sharedPreferencesUtil.getShopId();
        if (StringUtils.isEmpty(seller_id)) {
            seller_id=(String)sharedPreferencesUtil.get("seller_id","");
        }
        params.put("seller_id",seller_id);//卖家id
        // The action int is sent as its decimal string; for example, ACTION_DELETE becomes "2".
        params.put("status", action+"");//状态(1：上架 0：下架 2:删除)
        params.put("goods_id",goodId);//产品id
        OkHttpUtils.getInstance().httpPost(mContext, true, url, params, new OkHttpUtils.RequestCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A network failure only shows a retry toast; no message reaches the handler, so
                // the list stays unchanged.
                ToastUtils.showMessage("网络问题，请重试");
            }

            @Override
            public void onSuccess(String result) {
                    // The server's message is shown for every response, success or not; only code
                    // 0 triggers the refresh message.
                    int code=JsonUtils.getCode(result);//errcode
                    String msg=JsonUtils.getMsg(result);
                    ToastUtils.showMessage(msg);
                    if (code==0) {
                        Message m=new Message();
                        m.what=CLOUD_GOODS_ACTION_SUCCESS;
                        Bundle bundle=new Bundle();
                        // pos is the row position from the bind that produced the tap, and type is
                        // the action; for example, pos 3 with type 2 means the good at row 3 was
                        // deleted.
                        bundle.putInt("pos",pos);
                        bundle.putInt("type",action); //1: 上架 0：下架 2:删除
                        m.setData(bundle);
                        mRefreshHandler.sendMessage(m);
                    }
            }
        });
    }

}
