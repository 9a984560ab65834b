/*
 * Backs a RecyclerView of modules that can be reordered by dragging, removed by swiping, and acted
 * on through a show/hide icon and a settings icon. onMove and onSwiped, from the ItemTouchAdapter
 * interface, change the list in place and notify the view. Icon taps go to an optional
 * RecyclerViewListener along with the tapped view and its bound position.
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

import com.mitevel.xiaodian.bean.ModuleData;
import com.mitevel.xiaodian.recychelp.MyItemTouchCallback;

import java.util.Collections;
import java.util.List;

public class DragRecyclerAdapter extends RecyclerView.Adapter implements MyItemTouchCallback.ItemTouchAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<ModuleData> list;
    private RecyclerViewListener recyclerViewListener;


    public DragRecyclerAdapter(Context context) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Keeps the list by reference, so onMove and onSwiped reorder and remove items in the caller's
     * list too.
     */
    public void setList(List<ModuleData> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_drag_recyc, parent, false);
        return new MyItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MyItemViewHolder viewHolder = (MyItemViewHolder) holder;
            // A null entry is left unbound, so its recycled row keeps the previous item's text,
            // icons and listeners.
            if (null != list.get(position)) {
                ModuleData moduleData = list.get(position);
                viewHolder.moduleNameTv.setText(moduleData.module_name);
                // is_show 1 shows modular_12 and 0 shows modular_11; any other value keeps
                // whatever the recycled view showed.
                if (moduleData.is_show == 1) {
                    viewHolder.showIv.setImageResource(R.mipmap.modular_12);
                } else if (moduleData.is_show == 0) {
                    viewHolder.showIv.setImageResource(R.mipmap.modular_11);
                }
                viewHolder.setIv.setImageResource(R.mipmap.modular_13);
                viewHolder.dragIv.setImageResource(R.mipmap.modular_14);

                // The listeners capture the position at bind time, which is why onMove and
                // onSwiped rebind the affected range.
                viewHolder.showIv.setOnClickListener(new SubViewClick(viewHolder.showIv,
                        position));
                viewHolder.setIv.setOnClickListener(new SubViewClick(viewHolder.setIv,
                        position));
            }
    }

    private class MyItemViewHolder extends RecyclerView.ViewHolder {
        private TextView moduleNameTv;
        private ImageView showIv, setIv, dragIv;

        public MyItemViewHolder(View view) {
            super(view);
            moduleNameTv = (TextView) view.findViewById(R.id.module_name_tv);
            showIv = (ImageView) view.findViewById(R.id.show_iv);
            setIv = (ImageView) view.findViewById(R.id.set_iv);
            dragIv = (ImageView) view.findViewById(R.id.drag_iv);
        }
    }

    @Override
    public int getItemCount() {
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        // Adjacent swaps move the item one step at a time. For example, onMove(1, 4) swaps 1-2,
        // 2-3 and 3-4, so the item at 1 ends at 4 and items 2 to 4 shift up to 1 to 3.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
        //调用这个方法交换位置(刷新界面)
        notifyItemMoved(fromPosition, toPosition);

        // Rebinds every row between the two ends so that their captured click positions match the
        // new order; for onMove(1, 4), this rebinds positions 1 to 4 (start 1, count 4).
        if (fromPosition > toPosition) {
            notifyItemRangeChanged(toPosition, fromPosition - toPosition + 1);
        } else {
            notifyItemRangeChanged(fromPosition, toPosition - fromPosition + 1);
        }
    }

    @Override
    public void onSwiped(int position) {
        //只是简单的移除
            list.remove(position);
            //调用这个方法刷新界面
            notifyItemRemoved(position);
            // This runs after the removal, so the count covers the rows now at and after position;
            // for example, removing position 2 from five items leaves four and rebinds positions 2
            // and 3.
            notifyItemRangeChanged(position, list.size() - position);
    }

    public interface RecyclerViewListener {
        void onSubviewClick(View v, int position);
    }

    public void setRecyclerViewListener(RecyclerViewListener recyclerViewListener) {
        this.recyclerViewListener = recyclerViewListener;
    }

    private class SubViewClick implements View.OnClickListener {
        private int pos;
        private View view;

        public SubViewClick(ImageView image, int position) {
            view = image;
            pos = position;
        }

        @Override
        public void onClick(View v) {
            // view is the icon given at construction, the same view the listener is attached to,
            // and pos is the position from bind time.
            if (null != recyclerViewListener) recyclerViewListener.onSubviewClick(view, pos);
        }
    }

}
