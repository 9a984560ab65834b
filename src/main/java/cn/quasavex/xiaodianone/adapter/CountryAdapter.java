/*
 * Gives the first wheel its labels, either the built-in province array or names cut from name_id
 * strings.
 */
package cn.quasavex.xiaodianone.adapter;

import android.content.Context;

import cn.quasavex.xiaodianone.cityselect.wheelcity.AddressData;
import cn.quasavex.xiaodianone.cityselect.wheelcity.adapters.ArrayWheelAdapter;

import java.util.List;

/**
 * 第一级滚轮的适配器：不带列表时显示省份（AddressData.PROVINCES），
 * 带列表时列表项为"名称_id"，只显示"_"前的名称
 */
public class CountryAdapter extends ArrayWheelAdapter<String> {

    public CountryAdapter(Context context) {
        super(context, AddressData.PROVINCES);
    }

    public CountryAdapter(Context context, List<String> list) {
        super(context, getNames(list));
    }

    /**
     * Keeps the text before the first underscore, so A_12 becomes A, and a string with no
     * underscore is used whole; an empty list yields an empty wheel.
     */
    private static String[] getNames(List<String> list) {
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).split("_")[0];
        }
        return names;
    }
}
