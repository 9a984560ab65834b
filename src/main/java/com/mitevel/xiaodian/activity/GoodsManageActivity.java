/*
 * Shows a goods management screen with tabs, where each tab is a page in a ViewPager. onCreate
 * registers the activity and calls initViewById, which sets up the toolbar and connects a
 * TabLayout and ViewPager through one adapter that shares titleList and fragmentList. It then asks
 * the presenter for the tab titles. When the titles arrive in setGoodsManageTitle, both lists are
 * refilled, the tabs are rebuilt and three fragments are created. The "管理" button is visible only
 * while tab index 2 is selected, and it opens SortManagerActivity; results with request code 300
 * are passed on to the self goods fragment.
 */
package com.mitevel.xiaodian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.adapter.MyTitleTabFragmentAdapter;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.bean.GoodData;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.fragment.CloudGoodsFragment;
import com.mitevel.xiaodian.fragment.SelfGoodsFragment;
import com.mitevel.xiaodian.fragment.SortManageFragment;
import com.mitevel.xiaodian.mvp.presenter.GoodsManagePresenter;
import com.mitevel.xiaodian.mvp.presenter.impl.GoodsManagePresenterImpl;
import com.mitevel.xiaodian.mvp.view.GoodsManageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理界面
 */

public class GoodsManageActivity extends BaseActivity implements GoodsManageView {
    //tab选项标题容器
    private List<String> titleList = new ArrayList<>();
    //fragment容器
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Created in initViewById with this activity as both arguments, after the pager and tabs are
     * in place.
     */
    private GoodsManagePresenter presenter;
    /**
     * Given the same titleList and fragmentList objects that setGoodsManageTitle clears and
     * refills, so those lists are never reassigned.
     */
    private MyTitleTabFragmentAdapter adapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The three page fragments are null until setGoodsManageTitle runs, and each call to it
     * creates new instances.
     */
    private CloudGoodsFragment cloudGoodsFragment;
    private SelfGoodsFragment selfGoodsFragment;
    private SortManageFragment sortManageFragment;

    //toolbar控件
    private Toolbar toolbar;
    private ImageView left;
    private TextView tvTitle;
    /**
     * Starts invisible; the tab listener shows it only for tab index 2.
     */
    private Button right;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_manager);
        //app activity 当一个新的活动启动时,在管理器集合中添加该活动
        AppActivityManager.getInstance().addActivity(this);

        initViewById();
    }

    @Override
    protected void initViewById() {
        // The toolbar views must be found first, because the tab listener set below changes the
        // visibility of right.
        initTitle();
        tabLayout = (TabLayout) findViewById(R.id.top_tab);
        viewPager = (ViewPager) findViewById(R.id.top_fragment_vp);
        // The adapter starts with empty lists; pages appear only after setGoodsManageTitle fills
        // them.
        adapter = new MyTitleTabFragmentAdapter(getSupportFragmentManager());
        adapter.setTitleList(titleList);
        adapter.setFragmentList(fragmentList);
        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);
        // Besides switching the button's visibility, the listener moves the pager to the chosen
        // tab.
        tabLayout.setOnTabSelectedListener(tabSelected);
        presenter = new GoodsManagePresenterImpl(this,this);

        // Only requests the titles; tabs and fragments are built later in setGoodsManageTitle.
        presenter.getGoodsManageTitle();
        // Index 1 is SelfGoodsFragment in the order setGoodsManageTitle adds the pages: cloud,
        // self, sort.
        viewPager.setCurrentItem(1);
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clears the toolbar's own title so that only the centered TextView shows text.
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(R.string.goods_namage);
        right = (Button) findViewById(R.id.right);
        right.setText("管理");
        //首先隐藏按钮
        right.setVisibility(View.INVISIBLE);
        right.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.left:
                // The back arrow closes the screen with the base class's animated finish.
                animFinish();
                break;
            case R.id.right:
                //点击跳转到编辑页面
                Intent intent = new Intent(this,SortManagerActivity.class);
                // Started without asking for a result, so nothing comes back from it to
                // onActivityResult.
                startActivity(intent);
                break;
        }
    }

    /**
     * Left empty: this screen does not react to cloud goods results.
     */
    @Override
    public void setCloudGoodsList(List<GoodData> data, boolean flag, String info) {

    }

    @Override
    public void setCloudGoodsOperation(boolean flag, String info) {

    }

    @Override
    public void setGoodsManageTitle(List<String> data) {
        // A null list keeps the earlier titles, but the tabs and fragments below are still
        // rebuilt.
        if (data != null) {
            titleList.clear();
            titleList.addAll(data);
        }
        // Clearing the tabs first keeps repeated calls from adding duplicate tabs.
        if (tabLayout != null) tabLayout.removeAllTabs();
        // For example, three titles give three tabs, while the fragment list below always holds
        // exactly three pages.
        for (String str:titleList) {
            tabLayout.addTab(tabLayout.newTab().setText(str));
        }
        // The fragment list is rebuilt each time in a fixed order, so page positions 0, 1 and 2
        // are always cloud, self and sort.
        if (fragmentList.size() > 0) fragmentList.clear();
        cloudGoodsFragment = new CloudGoodsFragment();
        fragmentList.add(cloudGoodsFragment);
        selfGoodsFragment = new SelfGoodsFragment();
        fragmentList.add(selfGoodsFragment);
        sortManageFragment = new SortManageFragment();
        fragmentList.add(sortManageFragment);
        // Tells the pager that the shared lists changed so it reloads its pages.
        adapter.notifyDataSetChanged();
    }

    private TabLayout.OnTabSelectedListener tabSelected = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Position 2 is the sort management page, the only page that needs the button to open
            // the editor.
            if (tab.getPosition() == 2) {
                right.setVisibility(View.VISIBLE);
            } else {
                right.setVisibility(View.INVISIBLE);
            }
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    public void isImportFormat(boolean flag, String info) {

    }

    @Override
    public void setImportFormat(boolean flag, String info) {

    }

    //onActivityResult方法是一个回调函数,它在另一个活动返回后调用。
    // 如果发送意图是startActivityForResult的另一个活动关闭,它将得到一个返回Intent意图作为参数
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Only request code 300 is handled; it is passed to the self goods fragment with
                // the same arguments.
                case 300:
                    selfGoodsFragment.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing uses TAG and is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }
}
