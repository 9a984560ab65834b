/*
 * Shows distribution goods in two swipeable pages, paid commission and unpaid commission, under a
 * title bar that is built in code. onCreate finds the views, then addTitle builds one
 * text-plus-underline column per title and addFragment builds the two fragments and the pager.
 * Swipes and title taps both end in selectFragment, which restyles the titles to match the shown
 * page. A search intent, arriving through onCreate or onNewIntent, is rebroadcast with the keyword
 * and the is_pay value of the page currently shown.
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
import com.mitevel.xiaodian.fragment.NoPayDistributionFragment;
import com.mitevel.xiaodian.fragment.PayDistributionFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DistriGoodListActivity extends BaseFragmentActivity{
    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    private Button right;

    private HorizontalScrollView horizontalScrollView;
    private LinearLayout ll_title;
    private ViewPager viewPager;
    private Bundle bundle;
    private List<Fragment> fragments;
    private PayDistributionFragment payDistributionFragment;
    private NoPayDistributionFragment noPayDistributionFragment;
    private MyFragmentPageAdapter adapter;
    /**
     * Tab titles; the size of this list sets the tab count, the column width and the length of
     * both view arrays.
     */
    private List<String> list ;
    /**
     * Screen width divided evenly by the tab count, so the columns fill the width exactly without
     * scrolling.
     */
    private int itemWidth;
    private int mScreenWidth;
    /**
     * Title views and underlines indexed by page position; addTitle fills them and selectFragment
     * restyles them, so addTitle must run first.
     */
    private TextView[] textViews;
    private View[] lines;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_goods);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
        // Runs after initViewById because doMySearch reads the pager's current page.
        handlerIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this search rather than
        // the one that started the activity.
        setIntent(intent);
        handlerIntent(intent);
    }

    /**
     * Only ACTION_SEARCH intents are acted on; any other action is ignored.
     */
    private void handlerIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            doMySearch(query);
        }
    }

    /**
     * Maps the visible page to a broadcast: page 0 sends the paid search action with is_pay "1",
     * and page 1 sends the unpaid action with is_pay "0". These match the is_pay arguments each
     * fragment was created with, and kw carries the keyword.
     */
    public void doMySearch(String query) {
        //搜索内容
        int i = viewPager.getCurrentItem();
        Intent intent = new Intent();
        if (i == 0) {
            intent.setAction("com.mitevel.store.distribution.pay.search");
            intent.putExtra("is_pay", "1");
            intent.putExtra("kw",query);
        } else if (i == 1) {
            intent.setAction("com.mitevel.store.distribution.nopay.search");
            intent.putExtra("is_pay","0");
            intent.putExtra("kw",query);
        }
        sendBroadcast(intent);
    }

    @Override
    protected void initViewById() {
        initTitle();
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.distribution_horiscroll);
        ll_title = (LinearLayout) findViewById(R.id.distribution_title_ll);
        viewPager = (ViewPager) findViewById(R.id.distribution_vp);
        // Must follow the view lookups above, since it fills ll_title and sets up viewPager.
        initTitleList();
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.my_distribution);
        right = (Button) findViewById(R.id.right);
        right.setText(R.string.search);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    private void initTitleList() {
        list = new ArrayList<>();
        list.add(getString(R.string.commission_paid));
        list.add(getString(R.string.unpaid_commission));
        // Titles are built before the fragments, because addFragment ends in selectFragment, which
        // reads textViews and lines.
        addTitle();
        addFragment(0);
    }

    private void addTitle() {
        mScreenWidth = ScreenUtil.getScreenWidth(this);
        // Example: a 1080 px screen with two titles gives 540 px per column.
        itemWidth = mScreenWidth/list.size();
        textViews = new TextView[list.size()];
        lines = new View[list.size()];
        for (int i = 0;i<list.size();i++) {
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);

            TextView tv = new TextView(this);
            tv.setText(list.get(i));
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, 22, 0, 22);
            // The position stored as the tag is what navClickListener reads back to pick the page.
            tv.setTag(i);

            tv.setOnClickListener(navClickListener);
            textViews[i] = tv;


            View line = new View(this);
            // Underline one pixel high and one column wide.
            LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(itemWidth, 1);
            line.setLayoutParams(lineParam);
            lines[i] = line;

            // Page 0 starts highlighted, matching the addFragment(0) call that follows.
            if (i == 0) {
                textViews[i].setTextColor(ContextCompat.getColor(this,R.color.color_ff0004));
                lines[i].setBackgroundColor(ContextCompat.getColor(this,R.color.color_ff0004));
            } else {
                textViews[i].setTextColor(ContextCompat.getColor(this,R.color.text_gray_color));
                lines[i].setBackgroundColor(ContextCompat.getColor(this,R.color.color_cccccc));
            }

            layout.addView(textViews[i]);
            layout.addView(lines[i]);
            ll_title.addView(layout,itemWidth,LinearLayout.LayoutParams.MATCH_PARENT);

        }
    }

    private void addFragment(int currentIndex) {
        fragments = new ArrayList<>();
        payDistributionFragment = new PayDistributionFragment();
        // Each fragment gets its own Bundle; reusing the first one would overwrite its is_pay with
        // "0".
        bundle = new Bundle();
        bundle.putString("is_pay","1");
        payDistributionFragment.setArguments(bundle);
        fragments.add(payDistributionFragment);

        noPayDistributionFragment = new NoPayDistributionFragment();
        bundle = new Bundle();
        bundle.putString("is_pay","0");
        noPayDistributionFragment.setArguments(bundle);
        fragments.add(noPayDistributionFragment);

        adapter = new MyFragmentPageAdapter(getSupportFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Styles the initial titles and moves the pager to the starting page.
        selectFragment(currentIndex);
    }

    private void selectFragment(int position) {
        // Every title is reset to gray first, then only the matching position is turned red, so
        // exactly one stays highlighted.
        for (int i = 0;i<list.size();i++) {
            textViews[i].setTextColor(ContextCompat.getColor(this,R.color.text_gray_color));
            lines[i].setBackgroundColor(ContextCompat.getColor(this,R.color.color_cccccc));
            if (position == i) {
                textViews[i].setTextColor(ContextCompat.getColor(this,R.color.color_ff0004));
                lines[i].setBackgroundColor(ContextCompat.getColor(this,R.color.color_ff0004));
                //实现标签栏自动滑动
                if (i > 2) {
                    horizontalScrollView.smoothScrollTo(i * textViews[i].getWidth(), 0);
                } else {
                    horizontalScrollView.smoothScrollTo(0, 0);
                }
            }
        }

        // Also moves the pager when called directly, as with the starting index from addFragment.
        viewPager.setCurrentItem(position);
    }

    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Unboxes the Integer position stored by addTitle.
            int index = (int) v.getTag();
            // Only the page changes here; the restyling happens in onPageSelected.
            viewPager.setCurrentItem(index);
        }
    };

    @Override
    public void onClick(View v) {
        // The left icon closes the screen through the base class's animFinish. The search button
        // starts the platform search request.
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;
            case R.id.right:
                this.onSearchRequested();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and resume calls here are paired with the end and pause calls in onPause
        // under the same TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }
}
