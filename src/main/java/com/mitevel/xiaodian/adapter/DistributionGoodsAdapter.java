/*
 * Lists distribution order goods, one row per DistributionGood, showing image, name, unit price,
 * quantity and commission. The caller supplies data through setList and must then refresh the list
 * view itself, because setList only stores the reference.
 */
package com.mitevel.xiaodian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.bean.DistributionGood;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;

import java.util.List;

public class DistributionGoodsAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<DistributionGood> list;
    private DistributionGood distributionGood;
    private UniversalImageLoader imageLoader;

    public DistributionGoodsAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        imageLoader = new UniversalImageLoader(mContext, R.drawable.goods_defaults);
    }

    /**
     * Keeps the given list by reference and does not call notifyDataSetChanged.
     */
    public void setList(List<DistributionGood> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null check, so it must only be called with a position below
        // getCount().
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_distribution, null);
            holder = new ViewHolder();
            holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.goods_iv);
            holder.tv_good_name = (TextView) convertView.findViewById(R.id.goods_name_tv);
            holder.tv_goods_color = (TextView) convertView.findViewById(R.id.goods_color_tv);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.goods_price_tv);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.goods_num_tv);
            holder.tv_commission_price = (TextView) convertView.findViewById(R.id.commission_price_tv);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        // The bound item is kept in a field, so after getView returns it holds the last row bound
        // rather than any particular one.
        distributionGood = list.get(position);
        // The relative image path is joined to the store host; goods_defaults, set in the
        // constructor, is the loader's placeholder.
        imageLoader.displayImage("http://www.store.example/"+distributionGood.img, holder.iv_goods_img);
        holder.tv_good_name.setText(distributionGood.goods_name);
        // The color line is hidden for every row; this adapter never fills it.
        holder.tv_goods_color.setVisibility(View.GONE);
        // Price gets a yuan sign, quantity a times sign and commission a label; for example,
        // sell_price "12.50" and nums "2" show as ￥12.50 and ×2.
        holder.tv_goods_price.setText("￥" + distributionGood.sell_price);
        holder.tv_goods_num.setText("×" + distributionGood.nums);
        holder.tv_commission_price.setText("佣金：" + distributionGood.commission);
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_goods_img;
        private TextView tv_good_name, tv_goods_color, tv_goods_price, tv_goods_num, tv_commission_price;

    }
}
