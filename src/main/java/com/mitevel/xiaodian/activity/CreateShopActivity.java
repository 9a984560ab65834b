/*
 * Shows the shop-creation form: a shop name field, host city and industry rows, and a create
 * button, under a toolbar whose back icon is hidden. The rows and the button send their taps to
 * onClick. onClick hands every tap to BaseActivity first and has a case of its own only for the
 * back icon. Resume and pause report the page to Umeng analytics under TAG.
 */
package com.mitevel.xiaodian.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.umeng.analytics.MobclickAgent;

public class CreateShopActivity extends BaseActivity {
    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    private LinearLayout shopNameLl;
    private EditText shopNameEt;
    private LinearLayout hostCityLl;
    private TextView hostCityTv;
    private LinearLayout belongIndustryLl;
    private TextView belongIndustryTv;
    private Button createShopBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_shop);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    /**
     * Called from onCreate after setContentView, because findViewById needs the layout to be
     * inflated first.
     */
    protected void initViewById() {
        initTitle();
        shopNameLl = (LinearLayout) findViewById(R.id.shop_name_ll);
        shopNameEt = (EditText) findViewById(R.id.shop_name_et);
        hostCityLl = (LinearLayout) findViewById(R.id.host_city_ll);
        hostCityLl.setOnClickListener(this);
        hostCityTv = (TextView) findViewById(R.id.host_city_tv);
        belongIndustryLl = (LinearLayout) findViewById(R.id.belong_industry_ll);
        belongIndustryLl.setOnClickListener(this);
        belongIndustryTv = (TextView) findViewById(R.id.belong_industry_tv);
        createShopBtn = (Button) findViewById(R.id.create_shop_immediately_btn);
        createShopBtn.setOnClickListener(this);
    }

    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        // INVISIBLE rather than GONE keeps the icon's space, so the title stays in its usual place
        // in the toolbar.
        left.setVisibility(View.INVISIBLE);
        title = (TextView) findViewById(R.id.title);
        title.setText(R.string.create_shop);
    }

    @Override
    public void onClick(View v) {
        // Taps on the city row, the industry row and the create button reach BaseActivity's
        // onClick and then fall to the default case here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        // Each onPause mirrors the onResume calls, so Umeng sees matching page start and end
        // events.
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }
}
