/*
 * Hosts MessageNoticeFragment in shop_notice_container under a toolbar whose back area closes the
 * screen, and reports page start and end to the analytics SDK under BaseActivity's TAG.
 */
package cn.quasavex.xiaodianone.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.fragment.MessageNoticeFragment;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 店铺公告: the notices (message type 1) the shop has received, shown by MessageNoticeFragment.
 */
public class ShopNoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_notice);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the one already there, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.shop_notice_container, new MessageNoticeFragment())
                    .commit();
        }
    }

    @Override
    protected void initViewById() {
        initTitle();
    }

    @Override
    protected void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_shop_notice);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // The activity itself is the listener, so clicks land in onClick below.
        findViewById(R.id.fl_back_to_before).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's own click handling runs first; only the back area is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_back_to_before:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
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
