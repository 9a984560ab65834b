/*
 * Hosts the app's three-tab main screen (home, messages, personal), with a ViewPager driven by a
 * bottom TabLayout whose custom tab views are tinted and swapped by updateSelected and
 * onTabUnselected. Setup runs once from onCreate through initViewById, which reads shop data from
 * shared preferences, builds the tabs and registers two broadcast receivers that onDestroy
 * unregisters. The message tab's refresh button clears the local message table on a worker thread
 * and asks HttpRequestManager to fetch again; the result comes back through Msghandler. A second
 * receiver turns download-progress broadcasts into a horizontal progress dialog, and the back key
 * needs two presses within five seconds to leave the app.
 */
package com.mitevel.xiaodian.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.activity.SystemSettingActivity;
import cn.quasavex.xiaodianone.controller.HttpRequestManager;
import cn.quasavex.xiaodianone.db.MessageInfoDBManager;
import cn.quasavex.xiaodianone.fragment.FragmentMessage;
import cn.quasavex.xiaodianone.jpush.JPushMessageReceiver;
import cn.quasavex.xiaodianone.view.StartDialogView;
import cn.jpush.android.api.JPushInterface;

import com.mitevel.xiaodian.adapter.MyBottomTabAdapter;
import com.mitevel.xiaodian.base.BaseFragmentActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.fragment.HomePageFragment;
import com.mitevel.xiaodian.fragment.PersonalFragment;
import com.mitevel.xiaodian.util.PermissionUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.ToastUtils;
import com.mitevel.xiaodian.util.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity {

    /**
     * Static reference set in onCreate so other code can reach the running instance; it is never
     * cleared here.
     */
    public static MainActivity mMainActivity;
    /**
     * True only during the five-second window after a first back press; exit() sets it and
     * mHandler clears it.
     */
    private boolean isExit = false;
    /**
     * Any message delivered to this handler ends the exit window; exit() posts one with a 5000 ms
     * delay.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    private Toolbar toolbar;
    private ImageView left;
    private TextView title;
    private ImageView ivRefreshMsg;
    private ImageView ivSetting;
    private Button right;

    private UpdateManager updateManager;
    private String shopName;
    private String uid;
    private String create_time;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private MyBottomTabAdapter adapter;
    /**
     * The three lists below are filled together by initViewPager and must keep the same order and
     * length, since the adapter pairs them by index.
     */
    private List<String> titleList;              // Tab名称列表
    private int[] imageIds;                      // Tab图片
    private List<Fragment> fragmentList;         // Fragment队列

    private UpdateBroadcastReceiver receiver;
    private IntentFilter intentFilter;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Registering with AppActivityManager lets AppExit close this screen along with the rest
        // of the app.
        AppActivityManager.getInstance().addActivity(this);         // 将Activity加入堆栈管理
        mMainActivity = this;

        // 请求相机与SD卡读写权限
        String[] perssions = {Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Request code 100 is matched in onRequestPermissionsResult.
        PermissionUtils.requestPermissions(this, perssions, 100);

        initViewById();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles intents delivered to an already running instance; first launch is handled at the
        // end of initViewById.
        handlerIntent(intent);
    }

    private void handlerIntent(Intent intent) {
        if (intent != null) {
            // A push-originated intent carries "jpush" = true and opens the message tab (position
            // 1); a missing extra defaults to false and leaves the tab unchanged.
            boolean flag = intent.getBooleanExtra("jpush", false);
            if (flag) {
                updateSelected(1);
            }
        }
    }

    @Override
    protected void initViewById() {
        initTitle();
        updateManager = new UpdateManager(this);

        shopName = (String) sharedPreUtil.get("shopname", "");                  // 获取店铺名称
        // Shop id falls back to the "seller_id" preference when getShopId returns empty; both uid
        // and create_time are later passed to the message request.
        uid = sharedPreUtil.getShopId();
        if (StringUtils.isEmpty(uid)) {
            uid = (String) sharedPreUtil.get("seller_id", "");
        }
        create_time = (String) sharedPreUtil.get("create_time", "");

        mInfoDBManager = MessageInfoDBManager.getInstance(this);          // 初始化SQLite Database

        viewPager = (ViewPager) findViewById(R.id.main_vp);
        tabLayout = (TabLayout) findViewById(R.id.bottom_tab);
        adapter = new MyBottomTabAdapter(getSupportFragmentManager(), this);
        // Must run before the adapter setters below, because it creates the title, icon and
        // fragment lists they receive.
        initViewPager();
        adapter.setTitleList(titleList);
        adapter.setImageList(imageIds);
        adapter.setFragmentList(fragmentList);
        viewPager.setAdapter(adapter);                                          // 为ViewPager设置适配器
        // Creates one tab per adapter page, so the loop below finds three tabs to give custom
        // views.
        tabLayout.setupWithViewPager(viewPager);

        // 为Tab设置自定义图标
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Custom views must exist before updateSelected runs, because it looks up the icon
                // and label inside getCustomView().
                tab.setCustomView(adapter.getTabView(i));
            }
        }
        // 为Tab设置选中事件监听
        tabLayout.setOnTabSelectedListener(tabSelected);
        // Highlights the home tab at start; an intent with the "jpush" flag then moves to the
        // message tab.
        updateSelected(0);

        registerMessageReceiver();      // 注册广播

        handlerIntent(getIntent());

        // The false argument is passed as-is to UpdateManager; download progress from it arrives
        // through the receiver registered just below.
        updateManager.checkUpdate(false);
        receiver = new UpdateBroadcastReceiver();
        intentFilter = new IntentFilter("com.mitevel.store.download.update");
        // Registered here and unregistered in onDestroy, so each receiver is paired once per
        // activity instance.
        registerReceiver(receiver, intentFilter);
    }

    private JPushMessageReceiver mMessageReceiver;

    private void registerMessageReceiver() {
        mMessageReceiver = new JPushMessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority only affects delivery order for ordered broadcasts.
        filter.setPriority(1000);
        filter.addAction("cn.quasavex.xiaodianone.MESSAGE_RECEIVED_ACTION");
        registerReceiver(mMessageReceiver, filter);
    }

    private void initViewPager() {
        titleList = new ArrayList<>();
        titleList.add(getString(R.string.home_page));
        titleList.add(getString(R.string.message));
        titleList.add(getString(R.string.personal));

        imageIds = new int[] {R.drawable.iv_menu_home, R.drawable.iv_menu_message, R.drawable.iv_menu_usercenter};

        fragmentList = new ArrayList<>();
        fragmentList.add(new HomePageFragment());
        fragmentList.add(new FragmentMessage());
        fragmentList.add(new PersonalFragment());
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        left = (ImageView) findViewById(R.id.left);
        left.setVisibility(View.INVISIBLE);
        title = (TextView) findViewById(R.id.title);
        ivRefreshMsg = (ImageView) findViewById(R.id.refresh_msg);
        ivRefreshMsg.setOnClickListener(this);
        ivSetting = (ImageView) findViewById(R.id.setting);
        ivSetting.setOnClickListener(this);
        right = (Button) findViewById(R.id.right);
        right.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_msg:
                // Only the message tab shows this button (see updateSelected case 1).
                refreashData();
                break;
            case R.id.setting:
                startActivity(SystemSettingActivity.class);
                break;
        }
    }

    private MessageInfoDBManager mInfoDBManager;

    /**
     * Receives the outcome of HttpRequestManager.message; what 0 makes the message screen reload
     * via the MESSAGE_RECEIVED_ACTION broadcast and shows a "refresh done" dialog, while other
     * codes are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler Msghandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            msg.getData();
            switch (msg.what) {
                case 0:
                    sendBroadcast(new Intent(JPushMessageReceiver.MESSAGE_RECEIVED_ACTION));
                    StartDialogView.startDialog(MainActivity.this, "刷新完成");
                    break;
            }
        }
    };

    /**
     * Runs on a new thread because it deletes the local message table and starts a network
     * request; the result is posted back to Msghandler on the main thread.
     */
    private void refreashData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mInfoDBManager.deleteMessageInfo();
                HttpRequestManager.getInstance(MainActivity.this);
                // Uses the uid and create_time read once in initViewById, so later preference
                // changes are not picked up until the activity is recreated.
                HttpRequestManager.message(Msghandler, uid, create_time);
            }
        }).start();
    }

    /**
     * Tab选中事件监听
     */
    private TabLayout.OnTabSelectedListener tabSelected = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            // Selection styling and page switching are both done in updateSelected.
            updateSelected(tab.getPosition());

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

            TextView textView = (TextView) tab.getCustomView().findViewById(R.id.bottom_tab_tv);
            textView.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color_333333));
            ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.bottom_tab_iv);
            if (tab == tabLayout.getTabAt(0)) {
                imageView.setImageResource(R.drawable.iv_menu_home);
            } else if (tab == tabLayout.getTabAt(1)) {
                imageView.setImageResource(R.drawable.iv_menu_message);
            } else if (tab == tabLayout.getTabAt(2)) {
                imageView.setImageResource(R.drawable.iv_menu_usercenter);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Highlights one tab, sets the toolbar title and buttons for that page and moves the pager;
     * the old tab is reset by onTabUnselected. If getTabAt yields null, only the pager move
     * happens. For example, position 2 gives the personal title, shows the settings icon and hides
     * refresh.
     */
    public void updateSelected(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        if (tab != null) {
            View view = tab.getCustomView();

            ImageView imageView = (ImageView) view.findViewById(R.id.bottom_tab_iv);
            TextView textView = (TextView) view.findViewById(R.id.bottom_tab_tv);
            textView.setTextColor(ContextCompat.getColor(this, R.color.color_ff0004));

            switch (position) {
                case 0:
                    // The shop name is re-read each time so the home title reflects the latest
                    // stored value; an empty name falls back to the home page string.
                    shopName = (String) sharedPreUtil.get("shopname", "");                  // 获取店铺名称
                    if (StringUtils.isEmpty(shopName)) {
                        title.setText(R.string.home_page);
                    } else  {
                        title.setText(shopName);
                    }
                    ivRefreshMsg.setVisibility(View.GONE);
                    ivSetting.setVisibility(View.GONE);

                    right.setVisibility(View.INVISIBLE);
                    imageView.setImageResource(R.drawable.iv_menu_home_on);
                    break;
                case 1:
                    title.setText(R.string.message);
                    ivRefreshMsg.setVisibility(View.VISIBLE);
                    ivSetting.setVisibility(View.GONE);

                    right.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.iv_menu_message_on);
                    break;
                case 2:
                    title.setText(R.string.personal);
                    ivRefreshMsg.setVisibility(View.GONE);
                    ivSetting.setVisibility(View.VISIBLE);

                    right.setVisibility(View.GONE);
                    imageView.setImageResource(R.drawable.iv_menu_usercenter_on);
                    break;
            }
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * Builds the dialog once and reuses it for each progress broadcast. The percentage is 100 *
     * current / total, computed in long before the int cast; for example, 50 of 200 bytes gives
     * 25. When current reaches or passes total, including 0 of 0, the dialog is dismissed and no
     * division happens.
     */
    @SuppressWarnings("deprecation")
    private void dialogProgress(long current, long total) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setCancelable(false);
        progressDialog.setTitle("提示信息");
        progressDialog.setMessage("正在下载中，请稍后......");
        progressDialog.setMax(100);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        if (current < total) {
            progressDialog.setProgress((int) (100 * current / total));
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        JPushInterface.resumePush(this);                        // 恢复推送

        MobclickAgent.onResume(this);                           // 友盟页面统计
        MobclickAgent.onPageStart(TAG);

        // Only the home page shows the shop name, so the title is refreshed on return only when
        // that page is current.
        if (viewPager.getCurrentItem() == 0) {
            shopName = (String) sharedPreUtil.get("shopname", "");                  // 获取店铺名称
            if (StringUtils.isEmpty(shopName)) {
                title.setText(R.string.home_page);
            } else {
                title.setText(shopName);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiver);
        // Both receivers were registered in initViewById.
        unregisterReceiver(mMessageReceiver);           // 注销广播
    }

    /**
     * 系统返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super keeps the back key from finishing the
            // activity; exit() decides whether to leave.
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * First press shows a toast and opens a five-second window; a second press inside the window
     * calls AppExit, while a press after it starts the window again.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtils.showMessage(getString(R.string.app_exit));
            mHandler.sendEmptyMessageDelayed(0, 5000);
        } else {
            AppActivityManager.getInstance().AppExit(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    //禁止授权
                }
                break;
        }
    }

    private class UpdateBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                long current = intent.getLongExtra("current", 0L);
                long total = intent.getLongExtra("total", 0L);
                // Also checks the action against the filter's action, and reads current and total
                // with 0 as the default when an extra is missing.
                if (!StringUtils.isEmpty(action) && action.equals("com.mitevel.store.download.update")) {
                    dialogProgress(current, total);
                }
            }
        }
    }
}
