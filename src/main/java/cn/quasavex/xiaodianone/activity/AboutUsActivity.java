/*
 * Shows the app's label and installed version name under a toolbar whose back button closes the
 * screen, and reports the page to the analytics library while it is visible.
 */
package cn.quasavex.xiaodianone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.AppUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们: the app's name and installed version.
 */
public class AboutUsActivity extends BaseActivity {

    public static void StartToAboutUsActivity(Context mcontext) {
        Intent intent = new Intent(mcontext, AboutUsActivity.class);
        mcontext.startActivity(intent);
    }

    /**
     * The screen registers with AppActivityManager before its views are filled in.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        initTitle();
        ((TextView) findViewById(R.id.tv_about_us_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        ((TextView) findViewById(R.id.tv_about_us_version)).setText("版本 " + AppUtils.getAppVersionName(this));
    }

    @Override
    protected void initTitle() {
        // The toolbar's title is set empty so the action bar shows no activity label of its own.
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_about_us);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        findViewById(R.id.fl_back_to_before).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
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
        // TAG names the page for analytics; onPageStart here pairs with onPageEnd in onPause.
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
