/*
 * Reports no rows at all: the count is always 0, so no view is ever requested. The constructor
 * keeps nothing from the context, and an item's id is its position.
 */
package com.mitevel.xiaodian.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 销售统计列表适配器。调用方只传入Context、不带任何统计数据，所以列表为空。
 */
public class SalesStatisticsAdapter extends BaseAdapter {

    public SalesStatisticsAdapter(Context context) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }
}
