/*
 * Shows two pages, marketing campaigns and statistical reports, in a ViewPager switched by two
 * text labels in the header. It reuses the order-manager layout and relabels its tv01 and tv02
 * views. selectFragment is the single place that styles the labels and moves the pager, and it is
 * reached from label clicks, page swipes and the initial setup.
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
import com.mitevel.xiaodian.fragment.MarketFragment;
import com.mitevel.xiaodian.fragment.ReportFromFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 营销活动
 */
public class MarketingCampaignActivity extends BaseFragmentActivity {

    private ImageView left;
    private ImageView right;
    private TextView tv01;
    private TextView tv02;
    private ViewPager viewPager;
    private List<Fragment> fragmentList;
    private MyFragmentPageAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the order manager screen; the labels are relabelled in
        // initViewById.
        setContentView(R.layout.activity_order_manager);

        AppActivityManager.getInstance().addActivity(this);

        initViewById();
    }

    @Override
    protected void initViewById() {
        initTitle();

        tv01 = (TextView) findViewById(R.id.tv01);
        tv01.setText(R.string.marketing_campaign);
        tv01.setOnClickListener(this);
        tv02 = (TextView) findViewById(R.id.tv02);
        tv02.setText(R.string.statistical_report);
        tv02.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Must come after the labels and pager are found, because selectFragment styles tv01 and
        // tv02 and moves viewPager.
        initData();
    }

    @Override
    protected void initTitle() {
        left = (ImageView) findViewById(R.id.left);
        // Only left is handled in onClick and closes the screen; right gets a listener but no
        // case.
        left.setOnClickListener(this);
        right = (ImageView) findViewById(R.id.right);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        fragmentList = new ArrayList<>();
        fragmentList.add(new MarketFragment());                 // 营销活动Fragment
        fragmentList.add(new ReportFromFragment());             // 报表统计

        // Fragment order sets the page index: 0 is marketing, 1 is reports, matching the label
        // positions used in selectFragment.
        adapter = new MyFragmentPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the labels in sync when the user swipes instead of tapping a label.
                selectFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        selectFragment(0);
    }

    /**
     * Resets both labels to white on the normal background, then highlights only the label for
     * position. Positions other than 0 or 1 leave both labels plain, while the pager is still
     * asked to move.
     */
    private void selectFragment(int position) {
        tv01.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
        tv01.setBackgroundResource(R.drawable.label_title_nor);
        tv02.setTextColor(ContextCompat.getColor(this, R.color.color_ffffff));
        tv02.setBackgroundResource(R.drawable.label_title_nor);

        switch (position) {
            case 0:
                tv01.setTextColor(ContextCompat.getColor(this, R.color.color_ff0004));
                // Left and right selected backgrounds differ so the pair reads as one segmented
                // control.
                tv01.setBackgroundResource(R.drawable.label_title_select_left);
                break;
            case 1:
                tv02.setTextColor(ContextCompat.getColor(this, R.color.color_ff0004));
                tv02.setBackgroundResource(R.drawable.label_title_select_right);
                break;
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
