/*
 * Feeds a fixed array of industry or category names to the wheel picker; all display behaviour
 * comes from ArrayWheelAdapter.
 */
package cn.quasavex.xiaodianone.adapter;

import android.content.Context;

import cn.quasavex.xiaodianone.cityselect.wheelcity.adapters.ArrayWheelAdapter;

/**
 * 主营行业/分类选择滚轮的适配器，每项显示数组中的一个名称
 */
public class BusinessSelectAdapter extends ArrayWheelAdapter<String> {

    public BusinessSelectAdapter(Context context, String[] items) {
        super(context, items);
    }
}
