/*
 * Lists a distributor's order lines, each with goods image, name, price, quantity, consignee,
 * order time, order and distribution numbers, commission, and a yes/no pair showing paid status.
 * getView binds each row into a view holder stored in a field, and statusShow then sets the yes/no
 * icons on that same holder. Each yes or no tap is passed with its row position to an optional
 * callback. The owner sets the list with setList and the callbacks with their setters, and decides
 * what a tap does.
 */
package com.mitevel.xiaodian.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.bean.Distributor;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;

import java.util.List;

public class DistributorDetailAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Distributor> list;
    private Distributor distributor;
    private UniversalImageLoader imageLoader;
    /**
     * Both callbacks are optional; a tap with no callback set is ignored.
     */
    private YesClickCallBack yesClickCallBack;
    private NoClickCallBack noClickCallBack;
    /**
     * This holder is shared: getView assigns it on every call and statusShow reads it, so
     * statusShow only applies to the row getView has just bound.
     */
    private ViewHolder holder;

    public DistributorDetailAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        imageLoader = new UniversalImageLoader(mContext, R.drawable.goods_defaults);
    }

    public void setList(List<Distributor> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the visibility changes and click listeners below run on every
        // bind, not only for new views.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_distributor_detail, null);
            holder = new ViewHolder();
            holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.goods_iv);
            holder.tv_good_name = (TextView) convertView.findViewById(R.id.goods_name_tv);
            holder.tv_goods_color = (TextView) convertView.findViewById(R.id.goods_color_tv);
            holder.tv_goods_price = (TextView) convertView.findViewById(R.id.goods_price_tv);
            holder.tv_goods_num = (TextView) convertView.findViewById(R.id.goods_num_tv);
            holder.tv_commission_price = (TextView) convertView.findViewById(R.id.commission_price_tv);
            holder.tv_consignee = (TextView) convertView.findViewById(R.id.distrobutor_consignee_tv);
            holder.tv_order_time = (TextView) convertView.findViewById(R.id.distrobutor_time_tv);

            holder.tv_order_num = (TextView) convertView.findViewById(R.id.distrobutor_num_tv);
            holder.tv_order_distri_num = (TextView) convertView.findViewById(R.id.distrobutor_list_num_tv);
            holder.tv_commission = (TextView) convertView.findViewById(R.id.distrobutor_list_commission_tv);
            holder.tv_yes=(TextView)convertView.findViewById(R.id.yes_tv);
            holder.tv_no=(TextView)convertView.findViewById(R.id.no_tv);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        distributor = list.get(position);
        imageLoader.displayImage("http://www.store.example/"+distributor.img, holder.iv_goods_img);
        holder.tv_good_name.setText(distributor.goods_name);
        holder.tv_goods_color.setVisibility(View.GONE);
        holder.tv_goods_price.setText("￥" + distributor.sell_price);
        holder.tv_goods_num.setText("×" + distributor.nums);
        // Commission is shown with a yuan sign in tv_commission instead, so the goods-line
        // commission view is hidden.
        holder.tv_commission_price.setVisibility(View.GONE);
        holder.tv_consignee.setText(distributor.accept_name);
        holder.tv_order_time.setText(distributor.create_time);
        holder.tv_order_num.setText(distributor.order_no);
        holder.tv_order_distri_num.setText(distributor.distrib_sn);
        holder.tv_commission.setText("￥"+distributor.commission);
        // This must run after holder has been set above, since statusShow reads the holder field.
        statusShow(distributor.is_pay);
        // New listener objects capture this position and replace the listeners left by the row's
        // previous item.
        holder.tv_yes.setOnClickListener(new yesClick(position));
        holder.tv_no.setOnClickListener(new noClick(position));

        return convertView;
    }
    private void statusShow(int isPay){
        // fx_checkbox_02 goes on the side that matches isPay, and fx_checkbox_01 on the other
        // side.
        Drawable drawable1=mContext.getResources().getDrawable(R.mipmap.fx_checkbox_01);
        Drawable drawable2=mContext.getResources().getDrawable(R.mipmap.fx_checkbox_02);
        // isPay 1 marks yes and 0 marks no; any other value leaves the icons a recycled row
        // already had.
        if (isPay==1) {
            holder.tv_yes.setCompoundDrawablesWithIntrinsicBounds(drawable2,null,null,null);
            holder.tv_no.setCompoundDrawablesWithIntrinsicBounds(drawable1,null,null,null);
        }else if (isPay==0) {
            holder.tv_yes.setCompoundDrawablesWithIntrinsicBounds(drawable1,null,null,null);
            holder.tv_no.setCompoundDrawablesWithIntrinsicBounds(drawable2,null,null,null);
        }
    }

    private class ViewHolder {
        private ImageView iv_goods_img;
        private TextView tv_good_name, tv_goods_color, tv_goods_price, tv_goods_num, tv_commission_price,
        tv_consignee,tv_order_time,tv_order_num,tv_order_distri_num,tv_commission,tv_yes,tv_no;

    }

    public interface YesClickCallBack {
        void yesClick(int pos);
    }
    public void  setYesClickCallBack(YesClickCallBack yesClickCallBack) {
        this.yesClickCallBack = yesClickCallBack;
    }


    /**
     * This click listener holds the row position it was bound with; noClick below does the same
     * for the no button.
     */
    private class yesClick implements View.OnClickListener {
        private int pos;

        public yesClick(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            // The callback is read at click time, so a callback set after binding still receives
            // taps.
            if (null != yesClickCallBack)
                yesClickCallBack.yesClick(pos);
        }
    }

    public interface NoClickCallBack {
        void noClick(int pos);
    }
    public void  setNoClickCallBack(NoClickCallBack noClickCallBack) {
        this.noClickCallBack = noClickCallBack;
    }


    private class noClick implements View.OnClickListener {
        private int pos;

        public noClick(int position) {
            pos = position;
        }

        @Override
        public void onClick(View v) {
            if (null != noClickCallBack)
                noClickCallBack.noClick(pos);
        }
    }
}
