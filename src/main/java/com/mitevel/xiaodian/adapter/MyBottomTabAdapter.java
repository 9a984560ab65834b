/*
 * Supplies the fragments of a bottom-tab pager and builds each tab's icon-and-text view. The
 * title, icon and fragment lists are set separately and read by position, so they must line up and
 * share a length. getCount follows the fragment list, so setFragmentList must come before the
 * adapter is attached.
 */
package com.mitevel.xiaodian.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import java.util.List;

/**
 * 底部Tab的Fragment适配器，getTabView给每个Tab一个图标加文字的自定义视图
 */
public class MyBottomTabAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private List<String> titleList;
    private int[] imageList;
    private List<Fragment> fragmentList;

    public MyBottomTabAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
    }

    public void setImageList(int[] imageList) {
        this.imageList = imageList;
    }

    public void setFragmentList(List<Fragment> fragmentList) {
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    public View getTabView(int position) {
        // Inflated with no parent, so the layout root's own layout params are dropped; whoever
        // places the returned view in a tab sets them.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_bottom_tab, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.bottom_tab_iv);
        imageView.setImageResource(imageList[position]);
        TextView textView = (TextView) view.findViewById(R.id.bottom_tab_tv);
        textView.setText(titleList.get(position));
        return view;
    }
}
