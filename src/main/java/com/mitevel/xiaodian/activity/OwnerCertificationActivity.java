/*
 * Certification screen with two pages in a ViewPager, personal and enterprise certification, using
 * tv01 and tv02 as tabs. A tap goes through selectFragment to the pager, and a swipe goes through
 * onPageSelected back to selectFragment, so tabs and pager stay in step. initData keeps the two
 * page instances in fields, reusing any the fragment manager restored, so onActivityResult can
 * forward picture results to both pages. Views must be found before initData runs, because it ends
 * with selectFragment.
 */
package com.mitevel.xiaodian.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.mitevel.xiaodian.fragment.EnterpriseCertificationFragment;
import com.mitevel.xiaodian.fragment.PersonalAuthenticationFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主体认证
 */

public class OwnerCertificationActivity extends BaseFragmentActivity {

    private List<Fragment> fragmentList;
    private MyFragmentPageAdapter adapter;

    private ViewPager viewPager;

    private TextView tv01, tv02;

    private ImageView left;

    /**
     * Set only in initData, which runs from onCreate. Because of that they are non-null by the
     * time onActivityResult forwards to them.
     */
    private PersonalAuthenticationFragment fragment1;
    private EnterpriseCertificationFragment fragment2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_certification);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        initTitle();
        tv01 = (TextView) findViewById(R.id.tv01);
        tv01.setText(R.string.personal_authentication);
        tv01.setOnClickListener(this);
        tv02 = (TextView) findViewById(R.id.tv02);
        tv02.setText(R.string.enterprise_certification);
        tv02.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        initData();
    }

    @Override
    protected void initTitle() {
        left = (ImageView) findViewById(R.id.left);
        left.setOnClickListener(this);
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
        // Page 0 is personal and page 1 is enterprise, matching tv01/tv02 and selectFragment.
        // After recreation the fragment manager already holds the restored pages; reuse them.
        List<Fragment> restored = getSupportFragmentManager().getFragments();
        // The list is null-checked. If it holds no certification pages, as on a first launch, both
        // fields stay null and fresh pages are created below.
        if (restored != null)
        {
            for (Fragment f : restored)
            {
                // If the manager held two pages of the same type, the one later in the list is
                // kept.
                if (f instanceof PersonalAuthenticationFragment)
                {
                    fragment1 = (PersonalAuthenticationFragment) f;
                }
                else if (f instanceof EnterpriseCertificationFragment)
                {
                    fragment2 = (EnterpriseCertificationFragment) f;
                }
            }
        }
        // For example, if only the personal page was restored, fragment1 is reused and fragment2
        // is created new.
        if (fragment1 == null)
        {
            fragment1 = new PersonalAuthenticationFragment();
        }
        if (fragment2 == null)
        {
            fragment2 = new EnterpriseCertificationFragment();
        }
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);

        // The adapter gets the same instances held in fragment1 and fragment2, so results
        // forwarded below reach the page objects this activity built the pager with.
        adapter = new MyFragmentPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                selectFragment(position);
            }
        });
        // Starts on the personal page and paints the tab colors.
        selectFragment(0);
    }

    /**
     * Resets both tabs to the unselected look, then highlights only the chosen one. Positions
     * other than 0 or 1 leave both tabs plain.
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
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK reach only super. Request codes other than 1 and 66 are
        // not forwarded either.
        if (Activity.RESULT_OK == resultCode)
        {
            // Forward picture results to both certification pages
            switch (requestCode)
            {
                case 1:
                    // Both pages receive the result, whichever page is showing; each fragment's
                    // own onActivityResult decides whether to act on it.
                    fragment1.onActivityResult(requestCode, resultCode, data);
                    fragment2.onActivityResult(requestCode, resultCode, data);
                    break;
                case 66:
                    fragment1.onActivityResult(requestCode, resultCode, data);
                    fragment2.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and duration tracking start here and stop in onPause.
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
