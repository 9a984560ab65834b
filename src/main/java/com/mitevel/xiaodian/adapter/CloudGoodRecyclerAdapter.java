/*
 * Feeds a RecyclerView with goods cards, followed by one extra footer row at the end while
 * mShowFooter is true. Item cards show name, image, price, commission, stock, category and shelf
 * status. Taps on the delete icon and the shelf button go to the RecyclerViewListener with the
 * card's current layout position; the adapter itself does nothing else with them. setDatas
 * replaces the list and refreshes the view.
 */
package com.mitevel.xiaodian.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.bean.GoodData;
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;

import java.util.List;

public class CloudGoodRecyclerAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * When true, the last adapter position is the footer; getItemCount and getItemViewType both
     * read this flag.
     */
    private boolean mShowFooter = true;
    private List<GoodData> list;
    private LayoutInflater inflater;
    private UniversalImageLoader imageLoader;

    /**
     * ITEM类型
     */
    private static final int TYPE_ITEM = 0;
    /**
     * 底部提示条类型
     */
    private static final int TYPE_FOOTER = 1;

    public CloudGoodRecyclerAdapter(Context mContext) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        imageLoader = new UniversalImageLoader(mContext, R.drawable.default_pic);
    }

    /**
     * Keeps the given list itself, so later changes to it appear after the next refresh.
     */
    public void setDatas(List<GoodData> datas) {
        this.list = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (!mShowFooter) {
            return TYPE_ITEM;
        } else {
            return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The holder stays null for any other type, but getItemViewType returns only these two.
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.item_recyc_cloud_good, parent, false);
            holder = new MyItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.item_recyc_footer, parent, false);
            holder = new MyFootViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding, and item rows skip binding when their entry is null.
        if (holder instanceof MyItemViewHolder) {
            final MyItemViewHolder viewHolder = (MyItemViewHolder) holder;
            if (list.get(position) != null) {
                GoodData goodData = list.get(position);
                if (goodData != null) {
                    setUIData(goodData, viewHolder);
                }
            }


        }
    }

    /**
     * Fills one card from goodData and sets both click listeners again on each bind.
     */
    public void setUIData(GoodData goodData, final MyItemViewHolder viewHolder) {
        viewHolder.selfGoodNameTv.setText(goodData.name);
        imageLoader.displayImage("http://www.mall.example/" + goodData.img, viewHolder.selfGoodImgIv);
        viewHolder.selfGoodPriceTv.setText("￥" + goodData.sell_price);
        viewHolder.commissionTv.setText("￥" + goodData.commission);
        viewHolder.selfGoodStoreTv.setText(goodData.store_nums);
        viewHolder.selfGoodCategoryTv.setText(goodData.category);
        // Status 0 shows the under-shelf label with a red on-shelf button, and status 1 shows
        // already-on-shelf with a grey off-shelf button; other values change neither view.
        if (goodData.status == 0) {
            viewHolder.selfGoodStatusTv.setText(R.string.under_shelf);
            viewHolder.selfGoodEditBtn.setText(R.string.on_shelf);
            viewHolder.selfGoodEditBtn.setTextColor(ContextCompat.getColor(mContext, R.color.color_ff0004));
            viewHolder.selfGoodEditBtn.setBackgroundResource(R.drawable.custom_material_dialog_button_shape);
        } else if (goodData.status == 1) {
            viewHolder.selfGoodStatusTv.setText(R.string.aleady_shelf);
            viewHolder.selfGoodEditBtn.setText(R.string.off_shelf);
            viewHolder.selfGoodEditBtn.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
            viewHolder.selfGoodEditBtn.setBackgroundResource(R.drawable.button_shape_normal);
        }
        // getLayoutPosition is read at tap time, not bind time, so the position passed stays
        // current after rows above are inserted or removed.
        viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewListener != null)
                    recyclerViewListener.onSubviewClick(viewHolder.deleteIv, viewHolder.getLayoutPosition());
            }
        });
        viewHolder.selfGoodEditBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewListener != null)
                    recyclerViewListener.onSubviewClick(viewHolder.selfGoodEditBtn, viewHolder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Empty or null data still yields one row for the footer when it is on, and zero rows when
        // it is off.
        int begin = mShowFooter ? 1 : 0;
        if (list == null || list.isEmpty()) {
            return begin;
        }
        return list.size() + begin;
    }

    class MyItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView deleteIv;//删除
        private TextView selfGoodNameTv;//商品名称
        private ImageView selfGoodImgIv;//商品图片
        private TextView selfGoodPriceTv;//价格
        private TextView commissionTv;//提成
        private TextView selfGoodStoreTv;//库存
        private TextView selfGoodCategoryTv;//分类
        private TextView selfGoodStatusTv;//状态，上架，下架。
        private Button selfGoodEditBtn;//上架，下架

        public MyItemViewHolder(View itemView) {
            super(itemView);
            deleteIv = (ImageView) itemView.findViewById(R.id.delete_iv);
            selfGoodNameTv = (TextView) itemView.findViewById(R.id.self_good_name_tv);
            selfGoodImgIv = (ImageView) itemView.findViewById(R.id.self_good_img_iv);
            selfGoodPriceTv = (TextView) itemView.findViewById(R.id.self_good_price_tv);
            commissionTv = (TextView) itemView.findViewById(R.id.commission_tv);
            selfGoodStoreTv = (TextView) itemView.findViewById(R.id.self_good_store_tv);
            selfGoodCategoryTv = (TextView) itemView.findViewById(R.id.self_good_category_tv);
            selfGoodStatusTv = (TextView) itemView.findViewById(R.id.self_good_status_tv);
            selfGoodEditBtn = (Button) itemView.findViewById(R.id.self_good_edit_btn);
        }
    }

    /**
     * The footer row is static: its layout is inflated but never bound.
     */
    class MyFootViewHolder extends RecyclerView.ViewHolder {

        public MyFootViewHolder(View itemView) {
            super(itemView);

        }
    }

    public boolean ismShowFooter() {
        return mShowFooter;
    }

    /**
     * Does not notify the RecyclerView, so the caller must refresh before the footer change
     * appears.
     */
    public void setmShowFooter(boolean mShowFooter) {
        this.mShowFooter = mShowFooter;
    }

    /**
     * Null until set; taps are ignored while it is null.
     */
    private RecyclerViewListener recyclerViewListener;

    public void setRecyclerViewListener(RecyclerViewListener recyclerViewListener) {
        this.recyclerViewListener = recyclerViewListener;
    }

    /**
     * Callback that receives the tapped view, either the delete icon or the shelf button, and its
     * layout position.
     */
    public interface RecyclerViewListener {
        public void onSubviewClick(View v, int position);
    }
}
