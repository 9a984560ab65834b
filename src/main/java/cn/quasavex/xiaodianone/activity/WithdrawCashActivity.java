/*
 * Shows a withdrawal page in a WebView and wraps it with native navigation, dialogs and lifecycle
 * handling. onCreate reads the shop id and password from preferences and builds a signed URL from
 * them. It configures the WebView and loads that URL. It then sets up the toolbar and the back
 * button. The WebView client and the back handlers share loadHistoryUrls: the client appends every
 * link it loads itself, and both back paths inspect or trim the last entry before calling goBack.
 * JavaScript alerts become MyDialogView dialogs, and one message closes the activity once it is
 * confirmed. onDestroy takes the WebView down and dismisses any open dialog.
 */
package cn.quasavex.xiaodianone.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.util.BitmapSizeChange;
import cn.quasavex.xiaodianone.util.MD5Util;
import cn.quasavex.xiaodianone.view.MyDialogView;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Activity whose screen content is the withdrawal page. The native code only adds a toolbar title,
 * back navigation and alert dialogs around it.
 */
public class WithdrawCashActivity extends BaseActivity {
    private  WebView webView;
    private ProgressBar progressBar;
    private LinearLayout ll_cloudmall;
    private String uid;
    private String password;
    private SharedPreferencesUtils sharedPreferencesUtil;
    private BitmapSizeChange bitmapChange;
    private Toolbar toolbar;
    private ImageView iv_back_to_before;
    private FrameLayout fl_back_to_before;
    private TextView tv_left_topic;
    public Menu mMenu;
    public MenuItem moreItem;
    /**
     * URLs loaded by this activity itself, in order: the starting URL first, then each link caught
     * by shouldOverrideUrlLoading. Pages reached through goBack are not appended, so the size and
     * last entry stand in for the current history depth.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();
    MyDialogView dialogView;
    /**
     * Starts the activity with no extras, because onCreate reads the seller identity from
     * preferences instead.
     */
    public static void StartToWithdrawCashActivity(Context mcontext) {
        Intent intent = new Intent(mcontext, WithdrawCashActivity.class);
        mcontext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        AppActivityManager.getInstance().addActivity(this);
        sharedPreferencesUtil = new SharedPreferencesUtils(getApplicationContext());
        uid = sharedPreferencesUtil.getShopId();
        // The shop id takes priority, and the "seller_id" preference is used only when it is
        // empty. If both are empty, uid is "" and the URL carries an empty seller_id.
        if (StringUtils.isEmpty(uid)){
            uid = (String) sharedPreferencesUtil.get("seller_id","");
        }
        password = (String) sharedPreferencesUtil.get("password","");
        ll_cloudmall = (LinearLayout)findViewById(R.id.ll_cloudmall);
        webView = (WebView)findViewById(R.id. wb_withdraw_cash);
        progressBar = (ProgressBar)findViewById(R.id.mProgress);

        WebSettings ws=webView.getSettings();//通过WebView 对象获取WebSetting 对象。
        ws.setBuiltInZoomControls(true);//设置显示缩放按钮
        ws.setDefaultTextEncodingName("ISO-8859-1");//编码方式
        ws.setSavePassword(true);//设置WebView 是否保存密码。
        ws.setJavaScriptEnabled(true); //如果webview 显示的内容包含 JavaScript ，必须首先设置支持 JavaScript 。可以通过 setJavaScriptEnabled() 方法完成。
        ws.setSaveFormData(true);//设置WebView 是否保存表单数据
        ws.setGeolocationEnabled(true);// 启用地理定位
        ws.setGeolocationDatabasePath ("/data/data/org.itri.html5webview/databases/");// 设置定位的数据库路径
        ws.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        //设置缓存模式
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
// LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
// LOAD_CACHE_NORMAL: API level 17中已经废弃, 从API level 11开始作用同LOAD_DEFAULT模式
// LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
// LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Keeps link clicks inside this WebView and records them in loadHistoryUrls (see
        // webViewClient below).
        webView.setWebViewClient(new webViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {//弹窗消息机制
                // The duplicate-submission message shows no dialog; it only steps the WebView back
                // one page when it can.
                if ("请不要重复提交".equals(message)){
                    if (webView.canGoBack()){
                        webView.goBack();
                    }
                    result.cancel();
                }else {
                    if ("请先设置账户类型".equals(message)) {
                        startDialog(WithdrawCashActivity.this,message,false);
                    } else if ("修改成功".equals(message)) {
                        startDialog(WithdrawCashActivity.this,message,true);
                    } else {
                        startDialog(WithdrawCashActivity.this,message,false);
                    }
                    result.cancel();
                    return true;
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {//页面的加载进度
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }

        });
        // The token is MD5Util.MD5ToUp applied to password + "_" + uid. For uid "12" and password
        // "abc", the hashed input is "abc_12". The server is given both seller_id and this token.
        String url ="http://www.shop.example/seller/index.php?controller=withdraw&action=withdrawals&seller_id="+uid+"&token="+ MD5Util.MD5ToUp(password+"_"+uid);
        webView.loadUrl(url);
        // Recording the start URL makes it the first entry, so size() > 1 means at least one link
        // navigation has been recorded.
        loadHistoryUrls.add(url);
        setOverflowShowingAlways();
        initUI();
        // initToolbar must run before any page finishes loading, because onPageFinished writes to
        // tv_left_topic. The WebView delivers that callback on the UI thread after onCreate
        // returns, so the view is set by then.
        initToolbar();
        initData();
        initEvent();
    }
    @Override
    protected void initViewById() {

    }

    @Override
    protected void initTitle() {

    }
    public Bitmap readBitMap(int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is,null,opt);
    }
    /**
     * 初始化toolbar
     */
    private void initToolbar(){
        bitmapChange = new BitmapSizeChange();
        toolbar = (Toolbar) findViewById(R.id.tb_withdraw_cash_toolbar);
        iv_back_to_before = (ImageView) findViewById(R.id.iv_back_to_before);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tv_left_topic = (TextView) findViewById(R.id.tv_withdraw_cash);
        tv_left_topic.setVisibility(View.VISIBLE);
        // Initial title text, which onPageFinished replaces with each loaded page's title.
        tv_left_topic.setText("提现");
    }
    /**
     * 初始化点击事件
     */
    private void initEvent(){
        fl_back_to_before.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule as onKeyDown. Given [start, list, receivables-form], the last entry
                // contains "receivables", so the activity finishes. Given [start, detail],
                // "detail" is removed and the WebView goes back. Given only [start], it just goes
                // back. With no WebView history, the activity closes.
                if (webView.canGoBack()) {
                    if (loadHistoryUrls.size() > 1) {
                        if (loadHistoryUrls.get(loadHistoryUrls.size() - 1).contains("receivables")) {//如果上一个页面为填写收款帐号,让它不可返回每次提现的页面
                            finish();
                        }else {
                            loadHistoryUrls.remove(loadHistoryUrls.size() - 1);
                        }
                    }
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void initData() {
    }

    public void initUI() {
    }

    /**
     * Shows the dialog_under_development layout with the given text. The dialog is kept in
     * dialogView so onDestroy can dismiss it, and each call replaces the previous reference. When
     * flag is true, the sure button also finishes the activity after closing the dialog.
     */
    public void startDialog(Context context, String content, final boolean flag) {
        dialogView = new MyDialogView(context);
        dialogView.showDialog(R.layout.dialog_under_development);
        TextView tv_dialog_content = (TextView) dialogView.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        dialogView.findViewById(R.id.tv_dialog_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
                dialogView.cancel();
                if (flag){
                    finish();
                }
            }
        });

    }
    /**
     * 显示菜单项的图标
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Only the action bar's MenuBuilder is handled. setOptionalIconsVisible(true) is called
        // through reflection so that items in the overflow menu show their icons. A missing method
        // is only logged; any other reflection failure is rethrown unchecked.
        if(featureId == Window.FEATURE_ACTION_BAR && menu != null){
            if(menu.getClass().getSimpleName().equals("MenuBuilder")){
                try{
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }catch(NoSuchMethodException e){
                    e.printStackTrace();
                }catch(Exception e){
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }
    /**
     * 自由控制三个点的显示或者隐藏，无论你的手机有无物理按键
     */
    private void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Forcing the static sHasPermanentMenuKey to false makes the framework treat the
            // device as having no hardware menu key, so the overflow button is always drawn. Any
            // failure here is only logged.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key after an in-page step back. The list-trimming rule
        // matches the toolbar button's handler.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
            //返回上一个网址
            if (loadHistoryUrls.size()>1){
                if (loadHistoryUrls.get(loadHistoryUrls.size()-1).contains("receivables")) {//如果上一个页面为填写收款帐号,让它不可返回每次提现的页面
                    finish();
                }else {
                    loadHistoryUrls.remove(loadHistoryUrls.size()-1);
                }
            }
            webView.goBack();
            return true;
        }
        // With no WebView history, back closes the activity, and the method still returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    /**
     * Mirrors onPause. resumeTimers and pauseTimers act on every WebView in the process, not just
     * this one.
     */
    protected void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        webView.onResume();
        webView.resumeTimers(); //恢复常规功能

    }

    protected void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        webView.onPause();
        webView.pauseTimers(); //暂停常规功能
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy has already run, but the views are still reachable through the fields.
        ll_cloudmall.removeAllViews();
        if (webView != null){
            webView.clearCache(true);
            // The blank page replaces the loaded content before the WebView is destroyed. Clearing
            // both clients stops further callbacks from touching progressBar or tv_left_topic.
            webView.loadUrl("about:blank"); //用空白页面覆盖以前页面
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
        // A dialog still showing when the activity goes away would leak its window, so it is
        // dismissed here.
        if (dialogView != null){
            if (dialogView.isShowing()){
                dialogView.dismiss();
        }
    }

    }
     /**
      * Returning true after loading the URL itself keeps every link navigation in this WebView and
      * adds it to loadHistoryUrls. onPageStarted and onPageFinished drive the progress bar's
      * visibility, while onProgressChanged sets its value.
      */
     private class  webViewClient extends WebViewClient {
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
             view.loadUrl(url);
             loadHistoryUrls.add(url);
            return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Each finished page overwrites the toolbar title with the document title.
        tv_left_topic.setText(view.getTitle());
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        progressBar.setVisibility(View.VISIBLE);
    }
}
}
