/*
 * Pages a ViewPager through a fragment list with a title per page for a tab strip; both lists are
 * set after construction and read by the same index, so each title must match its fragment and the
 * fragment list must be set before getCount is asked.
 */
package com.mitevel.xiaodian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 顶部带标题Tab的Fragment适配器
 */
public class MyTitleTabFragmentAdapter extends FragmentPagerAdapter {

    private List<String> titleList;
    private List<Fragment> fragmentList;

    public MyTitleTabFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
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
}
