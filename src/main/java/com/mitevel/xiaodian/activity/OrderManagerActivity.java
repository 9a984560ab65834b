/*
 * Order management screen with two pages in a ViewPager: online orders and refunds/after-sale. The
 * two text views tv01 and tv02 act as tabs. Selection stays in step both ways: tapping a tab calls
 * selectFragment, which moves the pager, and swiping fires onPageSelected, which calls
 * selectFragment to repaint the tabs. Setup order matters: the title views, then the tabs, then
 * the pager, and initData last, because its first selectFragment call uses all three.
 */
package com.mitevel.xiaodian.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.adapter.MyFragmentPageAdapter;
import com.mitevel.xiaodian.base.BaseFragmentActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.fragment.OnlineOrderFragment;
import com.mitevel.xiaodian.fragment.RefoundSaleFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理
 */

public class OrderManagerActivity extends BaseFragmentActivity {

    /**
     * Index in this list is the page position: 0 is online orders and 1 is refunds, matching tv01
     * and tv02.
     */
    private List<Fragment> fragmentList;
    private MyFragmentPageAdapter adapter;

    private ViewPager viewPager;
    private TextView tv01,tv02;
    private ImageView left;
    private ImageView right;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_manager);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        initTitle();
        tv01 = (TextView) findViewById(R.id.tv01);
        tv01.setText(R.string.online_order_manager);
        tv01.setOnClickListener(this);
        tv02 = (TextView) findViewById(R.id.tv02);
        tv02.setText(R.string.refound_sale);
        tv02.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Must come after tv01, tv02 and viewPager are found, since it ends by calling
        // selectFragment, which touches all three.
        initData();
    }

    @Override
    protected void initTitle() {
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        right = (ImageView) findViewById(R.id.right);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.left:
                animFinish();
                break;
            case R.id.tv01:
                selectFragment(0);
                break;
            case R.id.tv02:
                selectFragment(1);
                break;
        }
    }

    private void initData() {
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new OnlineOrderFragment());
        fragmentList.add(new RefoundSaleFragment());

        adapter = new MyFragmentPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // Swipe path: a settled page change repaints the tabs through selectFragment.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {}

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            public void onPageSelected(int position) {
                selectFragment(position);
            }
        });
        // Starts on the online-order page and paints the tab colors, which the layout alone does
        // not set.
        selectFragment(0);
    }

    /**
     * Both tabs are reset to white on the normal background first, then only the chosen one gets
     * red text and its left or right selected shape. A position other than 0 or 1 leaves both tabs
     * unselected and is still passed to the pager.
     */
    private void selectFragment(int position) {
        tv01.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
        tv01.setBackgroundResource(R.drawable.label_title_nor);
        tv02.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
        tv02.setBackgroundResource(R.drawable.label_title_nor);

        switch (position)
        {
            case 0:
                tv01.setTextColor(ContextCompat.getColor(this, R.color.color_ff0004));
                tv01.setBackgroundResource(R.drawable.label_title_select_left);

                break;
            case 1:
                tv02.setTextColor(ContextCompat.getColor(this, R.color.color_ff0004));
                tv02.setBackgroundResource(R.drawable.label_title_select_right);
                break;
        }
        // When a tap calls this, the page change also fires onPageSelected, which calls this again
        // with the same position. That nested call only repaints the same state.
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }


}
