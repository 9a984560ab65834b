/*
 * Fills the home screen grid from a list of HomeGridData, one cell per entry showing its image
 * resource and text, and reports cell taps through an optional listener. setList only stores the
 * list, so the caller must notify the adapter afterwards for a grid already on screen to change.
 */
package com.mitevel.xiaodian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.bean.HomeGridData;

import java.util.List;

/**
 * 首页宫格适配器，每格一个图标和文字
 */
public class MyHomeRecyclerAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private List<HomeGridData> list;
    private RecyclerViewListener recyclerViewListener;

    public MyHomeRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setList(List<HomeGridData> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_home_grid, parent, false);
        return new MyItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyItemViewHolder viewHolder = (MyItemViewHolder) holder;
        HomeGridData homeGridData = list.get(position);
        viewHolder.gridIv.setImageResource(homeGridData.imgRes);
        viewHolder.gridTv.setText(homeGridData.text);
        // The listener is read at click time, so one set after binding still receives taps;
        // getLayoutPosition gives the cell's position at the moment of the click rather than the
        // position it was bound at.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerViewListener != null)
                    recyclerViewListener.onItemClick(v, viewHolder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A list not yet set counts as empty, so the grid can be attached before the data arrives.
        return list == null ? 0 : list.size();
    }

    private class MyItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView gridIv;
        private TextView gridTv;

        public MyItemViewHolder(View view) {
            super(view);
            gridIv = (ImageView) view.findViewById(R.id.home_grid_iv);
            gridTv = (TextView) view.findViewById(R.id.home_grid_tv);
        }
    }

    public void setRecyclerViewListener(RecyclerViewListener recyclerViewListener) {
        this.recyclerViewListener = recyclerViewListener;
    }

    public interface RecyclerViewListener {
        void onItemClick(View view, int position);
    }
}
