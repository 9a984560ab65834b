/*
 * Binds distribution items to rows that can each be checked, and keeps the current selection
 * across row recycling. The selection lives in two structures: a map keyed by item id, used to
 * restore each row's checked state, and a list in order of first selection, which getContainList
 * returns to the caller. Tapping the checkbox or the whole row toggles the same state. setData
 * swaps the item list but leaves the selection untouched.
 */
package cn.quasavex.xiaodianone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.model.DistributionListItem;

import com.mitevel.xiaodian.imageloader.UniversalImageLoader;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppendDistribuAdapter extends BaseAdapter {
    private BitmapUtils utils;
    /**
     * Selected items keyed by id. getView reads it to restore check marks, and the click handlers
     * add or remove entries. Entries survive setData.
     */
    private Map<String,DistributionListItem> isCheckMap = new HashMap<String,DistributionListItem>();
    private Context context;
    private List<DistributionListItem> lists;
    /**
     * The same selected items, kept in the order they were first checked. The contains() check
     * keeps an item from being added twice.
     */
    private List<DistributionListItem> containList = new ArrayList<DistributionListItem>();
    private LayoutInflater inflater;
    private UniversalImageLoader imageLoader;
    public AppendDistribuAdapter(Context context, List<DistributionListItem> lists) {
        this.context = context;
        this.lists = lists;
        inflater = LayoutInflater.from(context);
        utils = new BitmapUtils(context);
        imageLoader = new UniversalImageLoader(context, R.drawable.goods_defaults);

    }
    /**
     * Only replaces the reference. The caller must call notifyDataSetChanged to redraw, and the
     * existing selection is kept.
     */
    public void setData(List<DistributionListItem> lists){
        this.lists = lists;
    }
    public List<DistributionListItem> getData(){
        return lists;
    }
    //返回选中的数据
    public List<DistributionListItem> getContainList(){
        // Returns the live list rather than a copy, so later clicks keep changing what the caller
        // holds.
        return containList;
    }
    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_select_distribution,parent,false);
            holder.imageView = (ImageView)convertView.findViewById(R.id.imageView);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.goods_select);
            holder.tv_title = (TextView)convertView.findViewById(R.id.text_view_title);
            holder.tv_stock = (TextView)convertView.findViewById(R.id.tv_stock);
            holder.tv_color = (TextView)convertView.findViewById(R.id.item_tv_color);
            holder.ll_layout = (LinearLayout)convertView.findViewById(R.id.ll_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final DistributionListItem item = lists.get(position);
        holder.tv_title.setText(item.getTitle());
        holder.tv_stock.setText(item.getStock());
        holder.tv_color.setText(item.getCategory());
        imageLoader.displayImage("http://www.shop.example/" + item.getImage(), holder.imageView);
        // Both states are set explicitly because a recycled row still shows the previous item's
        // check mark.
        if (isCheckMap != null && isCheckMap.containsKey(item.id)){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
        // By the time the click listener runs, the CheckBox has already flipped itself, so
        // isChecked() reports the new state.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.checkBox.isChecked()){
                    isCheckMap.put(item.id,item);
                    if (!containList.contains(item))containList.add(item);

                }else{
                    if (isCheckMap.containsKey(item.id)){
                        // The map's remove returns the stored item, and that object is then
                        // removed from containList. If the id was not in the map, nothing changes.
                        containList.remove(isCheckMap.remove(item.id));
                    }
                }
            }
        });
        // A row tap flips the box in code. setChecked does not fire the box's OnClickListener, so
        // the map and list are updated here directly.
        holder.ll_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                    if (isCheckMap.containsKey(item.id)) {
                        containList.remove(isCheckMap.remove(item.id));
                    }
                } else {
                    holder.checkBox.setChecked(true);
                    isCheckMap.put(item.id, item);
                    if (!containList.contains(item))containList.add(item);
                }
            }
        });
        return convertView;
    }
    private static class Holder {
        private ImageView imageView;
        private CheckBox checkBox;
        private TextView tv_title;
        private TextView tv_stock;
        private TextView tv_color;
        private LinearLayout ll_layout;
    }

}
