/*
 * Shows an ordered list of ModuleData rows in a RecyclerView, each with a 1-based rank, a
 * thumbnail, a name and a price. The list can be reordered by drag and shortened by swipe. The
 * item-touch callback calls onMove and onSwiped, which change the shared list in place and then
 * notify the adapter so that every affected row rebinds with a fresh rank and click position. Taps
 * on the delete icon go through SubViewClick to the listener given to setRecyclerViewListener.
 * setList must be called before the adapter is laid out, since getItemCount and onBindViewHolder
 * read the list with no null check.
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
import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.mitevel.xiaodian.recychelp.MyItemTouchCallback;

import java.util.Collections;
import java.util.List;

public class DragSortRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements MyItemTouchCallback.ItemTouchAdapter{

    private Context mContext;
    private List<ModuleData> list;
    private LayoutInflater inflater;
    private UniversalImageLoader imageLoader;
    public DragSortRecyclerAdapter(Context context) {
        this.mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader=new UniversalImageLoader(mContext,R.drawable.goods_defaults);
    }

    public void setList(List<ModuleData> list) {
        this.list = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_drag_sort_recyc,parent,false);
        return new MyItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        MyItemViewHolder myHolder = (MyItemViewHolder) holder;
        if (list.get(position)!=null){
            ModuleData moduleData=list.get(position);
            // The rank is position+1, so position 0 reads "1"; this is why moves and swipes must
            // rebind every row whose position shifted.
            myHolder.sortTv.setText(position+1+"");
            imageLoader.displayImage("http://www.mall.example/"+moduleData.thumb, myHolder.goodIconIv);
            myHolder.goodNameTv.setText(moduleData.name);
            myHolder.goodPriceTv.setText("￥"+moduleData.sell_price);
            myHolder.delIv.setImageResource(R.mipmap.goods_delete);
            myHolder.dragIv.setImageResource(R.mipmap.modular_14);
            // The position is captured at bind time and stays correct only because onMove and
            // onSwiped rebind every row whose position changed.
            myHolder.delIv.setOnClickListener(new SubViewClick(myHolder.delIv,myHolder.getLayoutPosition()));
        }
    }


    @Override
    public int getItemCount() {
        return list.size()>0?list.size():0;
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        //先交换位置
        if (fromPosition < toPosition) {
            // Adjacent swaps carry the dragged item step by step, so each item in between shifts
            // by one. For example, a move from 1 to 4 swaps (1,2), (2,3) and (3,4), and the items
            // at 2 to 4 end up at 1 to 3.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i - 1);
            }
        }
         //从adapter刷新
        notifyItemMoved(fromPosition, toPosition);
        //刷新一样自己控制范围 这里刷新范围即是 当前点的item 往上（ fromPosition > toPosition 或者往下）滑动的 条目总数
        if (fromPosition > toPosition) {
            // The whole span is rebound, both ends included, to refresh the rank text and the
            // captured click positions; for example, a move from 5 to 2 rebinds 4 rows starting at
            // 2.
            notifyItemRangeChanged(toPosition, fromPosition - toPosition + 1);
        } else {
            notifyItemRangeChanged(fromPosition, toPosition - fromPosition + 1);
        }
    }

    @Override
    public void onSwiped(int position) {
        // Every row after the removed one shifts up by one, so the rows from position to the new
        // end are rebound to update their ranks. With 5 items and position 1, the size becomes 4
        // and rows 1 to 3 rebind.
        list.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, list.size() - position);
    }

    class MyItemViewHolder extends RecyclerView.ViewHolder{
        private TextView sortTv,goodNameTv,goodPriceTv;
        private ImageView delIv,goodIconIv,dragIv;

        public MyItemViewHolder(View view) {
            super(view);
            sortTv=view.findViewById(R.id.sort_tv);
            goodIconIv=view.findViewById(R.id.good_icon_iv);
            goodNameTv=view.findViewById(R.id.good_name_tv);
            goodPriceTv=view.findViewById(R.id.good_price_tv);
            delIv=view.findViewById(R.id.del_iv);
            dragIv=view.findViewById(R.id.drag_iv);
        }
    }

    private RecyclerViewListener recyclerViewListener;

    public void setRecyclerViewListener(RecyclerViewListener recyclerViewListener) {
        this.recyclerViewListener = recyclerViewListener;
    }
    public interface RecyclerViewListener{
        void onSubviewClick(View view, int pos);
    }
    /**
     * Keeps the view and position captured at bind time and forwards a tap only when a listener is
     * set, so taps before setRecyclerViewListener are ignored.
     */
    private class SubViewClick implements View.OnClickListener{

        private View view;
        private int pos;

        public SubViewClick(ImageView image, int position) {
            this.view=image;
            this.pos=position;
        }

        @Override
        public void onClick(View v) {
            if (recyclerViewListener!=null){
                recyclerViewListener.onSubviewClick(view,pos);
            }
        }
    }
}
