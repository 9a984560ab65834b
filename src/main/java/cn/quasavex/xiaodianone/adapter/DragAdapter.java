/*
 * Renders the draggable home grid as plain TextViews, one per ChannelItem, and reorders the
 * backing list when a cell is dropped. The list is held by reference, so the caller's list changes
 * order too.
 */
package cn.quasavex.xiaodianone.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.quasavex.xiaodianone.model.ChannelItem;

import java.util.List;

/**
 * 首页可拖动宫格的适配器，每格显示频道名称；DragGrid通过exchange移动格子
 */
public class DragAdapter extends BaseAdapter {

    private Context context;
    private List<ChannelItem> channelList;

    public DragAdapter(Context context, List<ChannelItem> channelList) {
        this.context = context;
        this.channelList = channelList;
    }

    @Override
    public int getCount() {
        return channelList.size();
    }

    @Override
    public ChannelItem getItem(int position) {
        return channelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change after exchange.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled view is reused only if it is a TextView; otherwise a new one is styled once
        // here, and later binds only set its text.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            // 24 dp converted to pixels for the screen, e.g. 48 px at density 2.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(0, padding, 0, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setTextColor(0xFF333333);
        }
        textView.setText(channelList.get(position).getName());
        return textView;
    }

    /**
     * 把dragPosition处的格子移到dropPosition
     */
    public void exchange(int dragPosition, int dropPosition) {
        // Remove-then-insert shifts the cells between the two positions rather than swapping them:
        // for A,B,C,D, exchange(0, 2) gives B,C,A,D.
        ChannelItem dragItem = channelList.remove(dragPosition);
        channelList.add(dropPosition, dragItem);
        notifyDataSetChanged();
    }
}
