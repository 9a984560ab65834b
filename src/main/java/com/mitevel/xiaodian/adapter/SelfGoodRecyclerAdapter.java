/*
 * Lists self-run products with image, price, stock, shelf status and recommend and edit buttons,
 * followed by one footer row while mShowFooter is true. getItemViewType makes the last position
 * the footer when it is shown, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills product rows only, through setUIData. Row taps go to onItemClick, and the
 * two buttons go to onSubviewClick with the button itself. Subclasses may swap the row layout and
 * the two button ids the view holder looks up.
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

/**
 * 自营商品列表适配器：商品信息、推荐/取消推荐和编辑按钮，末尾可显示加载更多提示条
 */
public class SelfGoodRecyclerAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * True at start, so the footer row is present even before any data arrives.
     */
    private boolean mShowFooter = true;
    private List<GoodData> list;
    private LayoutInflater inflater;
    private UniversalImageLoader imageLoader;
    /**
     * Row layout and the ids used to find the recommend and edit buttons in it; fixed per
     * instance.
     */
    private final int itemLayout;
    private final int recommendBtnId;
    private final int editBtnId;

    /**
     * ITEM类型
     */
    private static final int TYPE_ITEM = 0;
    /**
     * 底部提示条类型
     */
    private static final int TYPE_FOOTER = 1;

    public SelfGoodRecyclerAdapter(Context mContext) {
        // Default row layout and button ids.
        this(mContext, R.layout.item_recyc_self_good, R.id.self_good_recommend_btn, R.id.self_good_edit_btn);
    }

    /** 行布局与推荐、编辑按钮的 id 由子类给出（分类商品列表） */
    protected SelfGoodRecyclerAdapter(Context mContext, int itemLayout, int recommendBtnId, int editBtnId) {
        this.mContext = mContext;
        this.itemLayout = itemLayout;
        this.recommendBtnId = recommendBtnId;
        this.editBtnId = editBtnId;
        inflater = LayoutInflater.from(mContext);
        imageLoader = new UniversalImageLoader(mContext, R.drawable.default_pic);
    }

    /**
     * Replaces the list and rebinds all rows; a null or empty list leaves only the footer, if
     * shown.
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
            // With 3 products and the footer on, getItemCount is 4 and position 3 becomes the
            // footer.
            return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(itemLayout, parent, false);
            holder = new MyItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.item_recyc_footer, parent, false);
            holder = new MyFootViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has nothing to bind; product rows read list at the same position
        // because the footer always comes last.
        if (holder instanceof MyItemViewHolder) {
            GoodData goodData = list.get(position);
            if (goodData != null) {
                setUIData(goodData, (MyItemViewHolder) holder);
            }
        }
    }

    public void setUIData(GoodData goodData, final MyItemViewHolder viewHolder) {
        viewHolder.selfGoodNameTv.setText(goodData.name);
        imageLoader.displayImage("http://www.shop.example/" + goodData.img, viewHolder.selfGoodImgIv);
        // The price goes after the yuan sign exactly as stored, with no number formatting.
        viewHolder.selfGoodPriceTv.setText("￥" + goodData.sell_price);
        viewHolder.selfGoodStoreTv.setText(mContext.getString(R.string.adapters_stock, goodData.store_nums));
        // is_del：0上架，5下架，其它为库存不足
        if (goodData.is_del == 0) {
            viewHolder.selfGoodStatusTv.setText(R.string.aleady_shelf);
        } else if (goodData.is_del == 5) {
            viewHolder.selfGoodStatusTv.setText(R.string.under_shelf);
        } else {
            viewHolder.selfGoodStatusTv.setText(R.string.adapters_lack_stock);
        }
        // wechat_sort：0未推荐，1推荐
        if (goodData.wechat_sort == 0) {
            // A product not yet recommended gets white text on the share-style background; a
            // recommended one gets grey text on the plain background, showing the cancel label.
            viewHolder.selfGoodRecommendBtn.setText(R.string.adapters_recommend);
            viewHolder.selfGoodRecommendBtn.setTextColor(ContextCompat.getColor(mContext, R.color.color_ffffff));
            viewHolder.selfGoodRecommendBtn.setBackgroundResource(R.drawable.btn_share_select_myshop);
        } else {
            viewHolder.selfGoodRecommendBtn.setText(R.string.adapters_cancel_recommend);
            viewHolder.selfGoodRecommendBtn.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
            viewHolder.selfGoodRecommendBtn.setBackgroundResource(R.drawable.button_select_myshop);
        }
        // Listeners are set again on each bind and read recyclerViewListener at click time;
        // getLayoutPosition gives the row's position when tapped, which indexes list while the
        // footer stays last.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewListener != null)
                    recyclerViewListener.onItemClick(v, viewHolder.getLayoutPosition());
            }
        });
        viewHolder.selfGoodRecommendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewListener != null)
                    recyclerViewListener.onSubviewClick(viewHolder.selfGoodRecommendBtn, viewHolder.getLayoutPosition());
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
        // The footer adds one row, and null or empty lists count as no products: 0 products with
        // the footer gives 1, and 10 without it gives 10.
        int begin = mShowFooter ? 1 : 0;
        if (list == null || list.isEmpty()) {
            return begin;
        }
        return list.size() + begin;
    }

    class MyItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView selfGoodImgIv;//商品图片
        private TextView selfGoodNameTv;//商品名称
        private TextView selfGoodPriceTv;//价格
        private TextView selfGoodStoreTv;//库存
        private TextView selfGoodStatusTv;//状态
        private Button selfGoodRecommendBtn;//推荐，取消推荐
        private Button selfGoodEditBtn;//编辑

        public MyItemViewHolder(View itemView) {
            super(itemView);
            selfGoodImgIv = (ImageView) itemView.findViewById(R.id.self_good_img_iv);
            selfGoodNameTv = (TextView) itemView.findViewById(R.id.self_good_name_tv);
            selfGoodPriceTv = (TextView) itemView.findViewById(R.id.self_good_price_tv);
            selfGoodStoreTv = (TextView) itemView.findViewById(R.id.self_good_store_tv);
            selfGoodStatusTv = (TextView) itemView.findViewById(R.id.self_good_status_tv);
            selfGoodRecommendBtn = (Button) itemView.findViewById(recommendBtnId);
            selfGoodEditBtn = (Button) itemView.findViewById(editBtnId);
        }
    }

    class MyFootViewHolder extends RecyclerView.ViewHolder {

        public MyFootViewHolder(View itemView) {
            super(itemView);
        }
    }

    public boolean ismShowFooter() {
        return mShowFooter;
    }

    /**
     * Does not notify the adapter; the caller must refresh for the footer to appear or vanish.
     */
    public void setmShowFooter(boolean mShowFooter) {
        this.mShowFooter = mShowFooter;
    }

    private RecyclerViewListener recyclerViewListener;

    public void setRecyclerViewListener(RecyclerViewListener recyclerViewListener) {
        this.recyclerViewListener = recyclerViewListener;
    }

    /**
     * onItemClick gets taps on a whole row; onSubviewClick gets the recommend or edit button that
     * was tapped, together with its row's position.
     */
    public interface RecyclerViewListener {
        void onItemClick(View v, int position);

        void onSubviewClick(View v, int position);
    }
}
