/*
 * Shows a distributor's commission records as two swipeable tabs, paid and unpaid, each backed by
 * a fragment whose arguments carry the distributor id, a pay flag and a keyword. onCreate builds
 * the toolbar, then a hand-made tab strip, then the pager, so the tab arrays exist before
 * selectFragment colours them. Both tab taps and swipes reach selectFragment through the pager's
 * page listener, which keeps the highlight and the page in step. Search queries arrive as
 * ACTION_SEARCH intents and are rebroadcast with an action chosen by the visible page.
 */
package com.mitevel.xiaodian.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.util.ScreenUtil;

import com.mitevel.xiaodian.adapter.MyFragmentPageAdapter;
import com.mitevel.xiaodian.base.BaseFragmentActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.fragment.NoPayDistributorDesFragment;
import com.mitevel.xiaodian.fragment.PayDistributorDesFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DistributorDetailsActivity extends BaseFragmentActivity {

    private HorizontalScrollView horizontalScrollView;
    private LinearLayout ll_title;
    private ViewPager viewPager;
    private PayDistributorDesFragment payFragment;
    private NoPayDistributorDesFragment noPayFragment;
    private List<Fragment> fragments;
    private MyFragmentPageAdapter adapter;
    private List<String> list;
    private TextView[] textViews;
    private View[] lines;
    /**
     * Each tab is mScreenWidth divided by the tab count; with a 1080px screen and two titles, each
     * tab and its underline are 540px wide.
     */
    private int mScreenWidth;
    private int tabWidth;
    /**
     * Shared holder: first the launch extras, then overwritten in addFragment by each fragment's
     * own arguments, after distributer_id has already been read.
     */
    private Bundle bundle;
    private String distributer_id;


    /**
     * Keyword values placed in each fragment's arguments by addFragment.
     */
    private String payKw,noPayKw;

    private Toolbar toolbar;
    private ImageView left;//返回键
    private TextView title;
    private Button right;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor_details);
        AppActivityManager.getInstance().addActivity(this);
        // Must run before handlerIntent, because doMySearch reads the pager's current item.
        initViewById();
        handlerIntent(getIntent());
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this search intent rather
        // than the launch one.
        setIntent(intent);
        handlerIntent(intent);
    }

    private void handlerIntent(Intent intent) {
        // Intents with any other action, such as a normal launch, do nothing here.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            doMySearch(query);
        }
    }

    private void doMySearch(String query) {
        payKw = "" ;
        noPayKw = "" ;
        // The visible page picks the broadcast: page 0 sends the paid search action with is_pay
        // "1", page 1 the unpaid action with is_pay "0", both carrying the query as kw.
        int currentItem = viewPager.getCurrentItem();
        Intent intent = new Intent();
        if(currentItem == 0){
            intent.setAction("com.mitevel.store.distributor.pay.search");
            intent.putExtra("distributer_id", distributer_id);
            intent.putExtra("is_pay","1");
            intent.putExtra("kw",query);
        }else if(currentItem == 1){
            intent.setAction("com.mitevel.store.distributor.nopay.search");
            intent.putExtra("distributer_id", distributer_id);
            intent.putExtra("is_pay","0");
            intent.putExtra("kw",query);
        }
        // The pager is not rebuilt; a receiver registered for these actions must apply the
        // keyword.
        sendBroadcast(intent);
    }

    @Override
    protected void initViewById() {
        // Without launch extras distributer_id stays null and is passed as null to both fragments
        // and to search broadcasts.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            distributer_id = bundle.getString("distributer_id");
        }
        initTitle();
        horizontalScrollView = findViewById(R.id.distribution_detail_horiscroll);
        ll_title = findViewById(R.id.distribution_detail_title_ll);
        viewPager = findViewById(R.id.distribution_detail_vp);
        initTitleList();


    }

    @Override
    protected void initTitle() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = findViewById(R.id.left);
        // Both toolbar buttons share this activity's onClick, which dispatches on view id.
        left.setOnClickListener(this);
        title = findViewById(R.id.title);
        title.setText(R.string.distribution_detail);
        right = findViewById(R.id.right);
        right.setText(R.string.search);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;
            case R.id.right:
                // Starts the platform search UI; a delivered ACTION_SEARCH intent is handled by
                // handlerIntent.
                onSearchRequested();
                break;

        }
    }

    /**
     * Title order fixes page indices: 0 is paid and 1 is unpaid, matching the fragment order in
     * addFragment and the index checks in doMySearch.
     */
    private void initTitleList() {
        list = new ArrayList<>();
        list.add(getString(R.string.commission_paid));
        list.add(getString(R.string.unpaid_commission));
        addTitle();
        addFragment(0);
    }

    private void addTitle() {
        mScreenWidth = ScreenUtil.getScreenWidth(this);
        // Integer division, so any remainder pixels are left unused by the strip.
        tabWidth = mScreenWidth / list.size();
        textViews = new TextView[list.size()];
        lines = new View[list.size()];
        for (int i = 0; i < list.size(); i++) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView tv = new TextView(this);
            tv.setText(list.get(i));
            tv.setTextSize(14); // 字体大小
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER); // 设置文字居中
            tv.setPadding(0, 22, 0, 22); // 设置文字间距
            // The tag stores the tab index, which navClickListener reads back to switch pages.
            tv.setTag(i);
            tv.setOnClickListener(navClickListener);
            textViews[i] = tv;
            View line = new View(this);
            // A 1px-high underline as wide as its tab, recoloured to mark the selected tab.
            line.setLayoutParams(new LinearLayout.LayoutParams(tabWidth, 1));
            lines[i] = line;
            if (i == 0) {
                textViews[i].setTextColor(ContextCompat.getColor(this, R.color.color_ff0004));
                lines[i].setBackgroundColor(ContextCompat.getColor(this, R.color.color_ff0004));
            } else {
                textViews[i].setTextColor(ContextCompat.getColor(this, R.color.text_gray_color));
                lines[i].setBackgroundColor(ContextCompat.getColor(this, R.color.color_cccccc));
            }
            layout.addView(textViews[i]);
            layout.addView(lines[i]);
            // Each tab column is tabWidth wide and fills the strip's height.
            ll_title.addView(layout, tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * 添加Fragment
     */
    private void addFragment(int currentIndex) {

        // A new list on each call; fragments are added in title order so adapter positions match
        // tab indices.
        fragments = new ArrayList<>();
        //已支付
        payFragment = new PayDistributorDesFragment();
        bundle = new Bundle();
        bundle.putString("distributer_id", distributer_id);
        bundle.putString("is_pay", "1");
        bundle.putString("kw",payKw);
        payFragment.setArguments(bundle);
        fragments.add(payFragment);
        //未支付
        noPayFragment = new NoPayDistributorDesFragment();
        bundle = new Bundle();
        bundle.putString("distributer_id", distributer_id);
        bundle.putString("is_pay", "0");
        bundle.putString("kw",noPayKw);
        noPayFragment.setArguments(bundle);
        fragments.add(noPayFragment);
        adapter = new MyFragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The single path that recolours tabs, whether the page changed by swipe or by a
                // tab tap.
                selectFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        /**
         * 选中默认页
         */
        selectFragment(currentIndex);
    }

    /**
     * Resets every tab to grey, then highlights the chosen one. The strip scrolls only for indices
     * above 2, e.g. index 3 with 540px tabs scrolls to 1620; with two tabs it always returns to 0.
     */
    private void selectFragment(int position) {

        for (int i = 0; i < list.size(); i++) {
            textViews[i].setTextColor(ContextCompat.getColor(this, R.color.text_gray_color));
            lines[i].setBackgroundColor(ContextCompat.getColor(this, R.color.color_cccccc));
            if (position == i) {
                textViews[i].setTextColor(ContextCompat.getColor(this, R.color.color_ff0004));
                lines[i].setBackgroundColor(ContextCompat.getColor(this, R.color.color_ff0004));
                if (i > 2) {
                    horizontalScrollView.smoothScrollTo(textViews[i].getWidth() * i, 0);
                } else {
                    horizontalScrollView.smoothScrollTo(0, 0);
                }
            }
        }
        viewPager.setCurrentItem(position);
    }

    // 导航栏点击事件
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The boxed Integer tag set in addTitle; changing the page fires onPageSelected, which
            // handles recolouring.
            int index = (int) v.getTag();
            viewPager.setCurrentItem(index);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking calls are paired: onPageStart and onResume here match onPageEnd and
        // onPause in onPause, keyed by the TAG field inherited from the base activity.
        MobclickAgent.onPageStart(TAG); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

}
