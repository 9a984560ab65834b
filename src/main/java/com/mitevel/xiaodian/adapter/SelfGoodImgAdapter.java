/*
 * Shows up to MAX_PIC product pictures, each with a delete icon, plus a trailing add cell while
 * fewer than MAX_PIC exist. Taps on a picture or on its delete icon go to one listener with the
 * view, the position and the adapterType the owner set, so one listener can serve several such
 * lists and tell the add cell apart by position equal to the list size.
 */
package com.mitevel.xiaodian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.imageloader.UniversalImageLoader;

import java.util.List;

/**
 * 自营商品图片列表适配器，图片不足MAX_PIC张时末尾多一个"添加"格（position == list.size()）
 */
public class SelfGoodImgAdapter extends RecyclerView.Adapter {

    /**
     * With 3 pictures getItemCount is 4 and position 3 is the add cell; with 5 it is 5 and no add
     * cell appears.
     */
    private static final int MAX_PIC = 5;

    private LayoutInflater inflater;
    private UniversalImageLoader imageLoader;
    private List<String> list;
    private int adapterType;
    private RecyclerViewListener recyclerViewListener;

    public SelfGoodImgAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        imageLoader = new UniversalImageLoader(context, R.drawable.default_pic);
    }

    public void setAdapterType(int adapterType) {
        this.adapterType = adapterType;
    }

    /**
     * Replaces the path list and rebinds every cell; the count and the binding read this list, so
     * it must be set before the adapter is attached.
     */
    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_self_good_img, parent, false);
        return new MyItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyItemViewHolder viewHolder = (MyItemViewHolder) holder;
        // The cell after the last picture is the add cell: a placeholder icon and no delete icon.
        if (position == list.size()) {
            viewHolder.picIv.setImageResource(R.drawable.icon_addpic_unfocused);
            viewHolder.deleteIv.setVisibility(View.GONE);
        } else {
            // Each stored path is appended to a fixed base address before loading.
            imageLoader.displayImage("http://www.shop.example/" + list.get(position), viewHolder.picIv);
            viewHolder.deleteIv.setVisibility(View.VISIBLE);
        }
        viewHolder.picIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewListener != null)
                    recyclerViewListener.onSubviewClick(v, viewHolder.getLayoutPosition(), adapterType);
            }
        });
        // The delete icon reports through the same callback as the picture; the listener tells
        // them apart by the view passed in.
        viewHolder.deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewListener != null)
                    recyclerViewListener.onSubviewClick(v, viewHolder.getLayoutPosition(), adapterType);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size() < MAX_PIC ? list.size() + 1 : list.size();
    }

    private class MyItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView picIv;
        private ImageView deleteIv;

        public MyItemViewHolder(View view) {
            super(view);
            picIv = (ImageView) view.findViewById(R.id.self_good_pic_iv);
            deleteIv = (ImageView) view.findViewById(R.id.self_good_delete_iv);
        }
    }

    public void setRecyclerViewListener(RecyclerViewListener recyclerViewListener) {
        this.recyclerViewListener = recyclerViewListener;
    }

    public interface RecyclerViewListener {
        void onSubviewClick(View view, int position, int adapterType);
    }
}
