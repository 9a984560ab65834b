/*
 * Hosts the system settings screen: clearing the cache, checking for updates, opening the about
 * page and logging out. onCreate inflates the layout, stores the instance in a static field and
 * the activity manager, forces the overflow button, binds views, toolbar and click handlers, then
 * registers a receiver for download-progress broadcasts that onDestroy unregisters. onClick routes
 * each row to its action; cache clearing and logout first show confirmation dialogs, and cache
 * clearing runs on a worker thread behind a progress dialog. Download progress from broadcasts is
 * shown in a horizontal progress dialog that closes once the download completes.
 */
package cn.quasavex.xiaodianone.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.controller.HttpRequestManager;
import cn.quasavex.xiaodianone.util.DataCleanManager;
import cn.quasavex.xiaodianone.view.MyDialogView;
import cn.jpush.android.api.JPushInterface;

import com.mitevel.xiaodian.activity.MainActivity;
import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.StringUtils;
import com.mitevel.xiaodian.util.UpdateManager;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static handle to the live instance, set in onCreate and cleared in onDestroy; the logout
     * handler finishes the activity through it.
     */
    public static SystemSettingActivity systemSettingActivity;
    private LinearLayout lly_wipe_cache_partition;
    private LinearLayout lly_check_update;
    private LinearLayout lly_about_us;
    private UpdateManager updateManager;

    private UpdateBroadcastReceiver receiver;
    //更新广播过滤器
    private IntentFilter intentFilter;

    private TextView tv_left_topic;
    private TextView tv_logout_cancel;
    private TextView tv_logout_sure;
    private Button btn_logout;
    private Button btn_cach_clear;
    private Button btn_cancel_clear;
    private MyDialogView dialogView;

    private View view;
    private ProgressDialog progressDialog;
    private MyDialogView dialog;
    private HttpRequestManager http;

    private Toolbar toolbar;
    private FrameLayout fl_back_to_before;
    private ImageView iv_back_to_before;
    public Menu mMenu;
    public MenuItem moreItem;

    /**
     * Download progress dialog, created on the first progress broadcast and reused afterwards; it
     * is separate from progressDialog, which only covers cache clearing.
     */
    private ProgressDialog proDia = null;

    public static void StartToPersonalSettingActivity(Context mcontext) {
        Intent intent = new Intent(mcontext, SystemSettingActivity.class);
        mcontext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.activity_system_setting, null, false);
        setContentView(view);
        AppActivityManager.getInstance().addActivity(this);
        updateManager = new UpdateManager(this);
        systemSettingActivity = this;
        setOverflowShowingAlways();
        initUI(view);
        initToolbar();
        initEvent();
        //注册广播过滤器
        receiver = new UpdateBroadcastReceiver();
        // This action string must match the check in UpdateBroadcastReceiver.onReceive;
        // registering here is paired with unregisterReceiver in onDestroy.
        intentFilter = new IntentFilter("com.mitevel.store.download.update");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void initViewById() {

    }

    @Override
    protected void initTitle() {

    }

    /**
     * 以最省内存的方式读取本地资源的图片
     *
     * @param resId
     * @return
     */
    public Bitmap readBitMap(int resId) {
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving memory at
        // the cost of transparency; the purgeable and shareable flags let the system reclaim the
        // decoded pixel data.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.tb_system_setting_toolbar);
        iv_back_to_before = (ImageView) findViewById(R.id.iv_back_to_before);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tv_left_topic = (TextView) findViewById(R.id.tv_system_setting);
        tv_left_topic.setVisibility(View.VISIBLE);
        tv_left_topic.setText("系统设置");
    }

    private void initEvent() {
        lly_wipe_cache_partition.setOnClickListener(this);
        lly_check_update.setOnClickListener(this);
        lly_about_us.setOnClickListener(this);
        btn_logout.setOnClickListener(this);

        fl_back_to_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    public void initUI(View view) {
        lly_wipe_cache_partition = (LinearLayout) findViewById(R.id.lly_wipe_cache_partition);
        lly_check_update = (LinearLayout) findViewById(R.id.lly_check_update);
        lly_about_us = (LinearLayout) findViewById(R.id.lly_about_us);
        btn_logout = (Button) findViewById(R.id.btn_logout);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
            // setOptionalIconsVisible is a hidden MenuBuilder method, so it is reached by
            // reflection to show icons beside overflow menu items; a missing method is only
            // logged, while any other failure is rethrown as a RuntimeException.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }

    /**
     * 强制显示溢出菜单按钮
     */
    private void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Clearing the hidden sHasPermanentMenuKey flag makes the toolbar show its overflow
            // button even on devices with a hardware menu key; any reflection failure is logged
            // and the default behaviour is kept.
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        return super.onCreateOptionsMenu(mMenu);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_wipe_cache_partition:
                cachClear();

                break;
            case R.id.lly_check_update:
                updateManager.checkUpdate(true);
                break;
            case R.id.lly_about_us:
                AboutUsActivity.StartToAboutUsActivity(SystemSettingActivity.this);
                break;
            case R.id.btn_logout:
                startDialogLogout();
                break;
        }
    }

    public void startDialogLogout() {
        final MyDialogView dialogView_logout = new MyDialogView(this);
        dialogView_logout.showDialog(R.layout.dialog_logout);

        TextView tv_logout_cancel = (TextView) dialogView_logout.findViewById(R.id.tv_logout_cancel);
        TextView tv_logout_sure = (TextView) dialogView_logout.findViewById(R.id.tv_logout_sure);

        tv_logout_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView_logout.dismiss();
            }
        });
        tv_logout_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The authentication flag is read before the preferences are wiped and written
                // back afterwards, so after logout the store holds only this flag plus isLogin and
                // isFirst, both set to false.
                boolean flag = (boolean) sharedPreUtil.get("success_show_authentication", false);
                // 如果退出成功
                sharedPreUtil.clearSharedPreference();
                // 退出完成 sharedPreference中的数值isLgin设置false表示退出状态
                sharedPreUtil.put("isLogin", false);
                sharedPreUtil.put("isFirst", false);
                sharedPreUtil.put("success_show_authentication", flag);
                // 清除极光推送的绑定用户
                Set<String> set = new HashSet<String>();
                // An empty alias with an empty tag set unbinds this device from the logged-out
                // user in the push service.
                JPushInterface.setAliasAndTags(SystemSettingActivity.this, "", set, null);// 别名设置成空值

                // Both the main screen and this screen are finished before the login screen opens,
                // so neither stays behind it in the stack.
                MainActivity.mMainActivity.finish();
                SystemSettingActivity.systemSettingActivity.finish();
                LoginActivity.StartToLoginActivity(SystemSettingActivity.this, true);
            }
        });


    }

    private void cachClear() {
        dialogView = new MyDialogView(this);
        dialogView.showDialog(R.layout.dialog_cach_clear);
        // The buttons are looked up in the dialog itself after showDialog; dialogView is kept in a
        // field so the worker thread in cachToClear can dismiss the same dialog.
        btn_cach_clear = (Button) dialogView.findViewById(R.id.btn_cach_clear);
        btn_cancel_clear = (Button) dialogView.findViewById(R.id.btn_cancel_clear);

        btn_cancel_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
            }
        });
        btn_cach_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cachToClear();
            }
        });

    }


    public void cachToClear() {
        showProgressDialog();
        // Clearing runs off the main thread after a fixed two-second pause, and the finally block
        // closes the progress dialog whether clearing succeeded or threw.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    DataCleanManager.clearAllCache(SystemSettingActivity.this);
                    dialogView.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closerogressDialog();
                }
            }
        }).start();
    }

    private void showProgressDialog() {

        // The dialog is built once and reused on later clears; only show() runs on every call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(SystemSettingActivity.this);
            progressDialog.setMessage("正在处理，请稍后···");
            progressDialog.setCanceledOnTouchOutside(true);
        }
        progressDialog.show();
    }

    private void closerogressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // TAG comes from BaseActivity; the analytics page start and resume calls here are matched
        // by page end and pause in onPause.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        systemSettingActivity = null;
        view.destroyDrawingCache();
        unregisterReceiver(receiver);
    }

    /**
     * 进度条显示文件下载进度
     */
    private void dialogProgress(long current, long total) {// 这里获取下载的实时进度
        // Each progress broadcast calls this again, so the dialog is created once but reconfigured
        // and shown on every call.
        if (proDia == null) {
            proDia = new ProgressDialog(this);
        }
        proDia.setCancelable(false);
        //设置等待对话框的标题
        proDia.setTitle("提示信息");
        proDia.setMessage("正在下载中，请稍后......");
        proDia.setMax(100); // 进度条显示的最大百分比
        //进度条样式，这里为水平条
        proDia.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        proDia.show();// 显示
        // Multiplying by 100 before dividing keeps the long arithmetic from truncating to zero:
        // current 512 of total 2048 gives 51200 / 2048 = 25 percent. When current reaches total
        // the dialog is dismissed, and when both extras are missing they default to 0, which also
        // lands in the dismiss branch without any division.
        if (current < total) {// 如果 当前下载进度 小于 总进度
            proDia.setProgress((int) (current * 100 / total));// 进度条进度=当前下载进度/总进度*100
        } else {
            proDia.dismiss();// 下载完成后进度条消失
        }
    }

    /**
     * 广播接收器
     */
    private class UpdateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                long current = intent.getLongExtra("current", 0);// 获取当前下载的大小
                long total = intent.getLongExtra("total", 0);// 获取需要下载的总长度

                // The action is checked against the same string used by the filter, and only
                // matching intents update the progress dialog.
                if (!StringUtils.isEmpty(action) && action.equals("com.mitevel.store.download.update")) {
                    dialogProgress(current, total);
                }
            }
        }

    }
}
