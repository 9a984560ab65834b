/*
 * Lists distributors with avatar, name, WeChat name, the no_pay and pay values, and phone number.
 * Data arrives by setList, and getView binds rows through a recycled view holder; the adapter
 * handles no clicks.
 */
package com.mitevel.xiaodian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.view.CircleImageView;

import com.mitevel.xiaodian.bean.Distributor;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;

import java.util.List;

public class DistributorAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<Distributor> list;
    private Distributor distributor;
    private UniversalImageLoader imageLoader;

    public DistributorAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        // The default user head drawable is the placeholder passed to the image loader for
        // avatars.
        imageLoader = new UniversalImageLoader(mContext, R.drawable.iv_default_user_head);
    }

    /**
     * Stores the reference only; the caller must refresh the view.
     */
    public void setList(List<Distributor> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // This is valid only for positions below getCount(); there is no null guard here.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_distributor, null);
            holder = new ViewHolder();
            holder.portrait = (CircleImageView) convertView.findViewById(R.id.portrait_iv);
            holder.tv_name = (TextView) convertView.findViewById(R.id.distrobutor_name_tv);
            holder.tv_wechat_account = (TextView) convertView.findViewById(R.id.distrobutor_wechat_tv);
            holder.tv_unpaid = (TextView) convertView.findViewById(R.id.distrobutor_unpaid_tv);
            holder.tv_paid = (TextView) convertView.findViewById(R.id.distrobutor_paid_tv);
            holder.tv_tel = (TextView) convertView.findViewById(R.id.distrobutor_tel_tv);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        // The field keeps the last bound distributor, and only getView reads it.
        distributor = list.get(position);
        // head_ico is passed as is, unlike the goods adapters, which prefix the store host, so it
        // must already be a full image address.
        imageLoader.displayImage(distributor.head_ico, holder.portrait);
        holder.tv_name.setText(distributor.name);
        holder.tv_wechat_account.setText(distributor.wechat_name);
        // no_pay and pay are shown exactly as received, with no currency sign or formatting.
        holder.tv_unpaid.setText(distributor.no_pay);
        holder.tv_paid.setText(distributor.pay);
        holder.tv_tel.setText(distributor.mobile);
        return convertView;
    }

    private class ViewHolder {
        private CircleImageView portrait;
        private TextView tv_name, tv_wechat_account, tv_unpaid, tv_paid, tv_tel;

    }
}
