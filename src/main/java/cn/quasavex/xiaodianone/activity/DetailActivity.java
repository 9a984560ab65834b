/*
 * Shows one message's topic, time and content, passed in as string extras, under a toolbar whose
 * back button closes the screen.
 */
package cn.quasavex.xiaodianone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.model.MessageInfo;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 消息详情: shows the topic, time and content of one stored message.
 */
public class DetailActivity extends BaseActivity {

    /**
     * Copies the three MessageInfo fields into plain string extras, so the detail screen needs
     * only the Intent and not the MessageInfo object.
     */
    public static void StartToDetailActivity(Context mcontext, MessageInfo info) {
        Intent intent = new Intent(mcontext, DetailActivity.class);
        intent.putExtra("topic", info.getMsgTopic());
        intent.putExtra("time", info.getMsgTime());
        intent.putExtra("content", info.getMsgContent());
        mcontext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        // Registers with AppActivityManager before the views are filled.
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        initTitle();
        // A missing extra comes back null from getStringExtra.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_message_detail_topic)).setText(intent.getStringExtra("topic"));
        ((TextView) findViewById(R.id.tv_message_detail_time)).setText(intent.getStringExtra("time"));
        ((TextView) findViewById(R.id.tv_message_detail_content)).setText(intent.getStringExtra("content"));
    }

    @Override
    protected void initTitle() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_message_detail);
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
