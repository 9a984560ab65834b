/*
 * Shows the seller's withdrawal records as a web page inside a WebView, reusing the cloud mall
 * layout with the toolbar title set to "提现记录". The page URL carries the seller id and a token
 * derived from the saved password, both read from shared preferences in onCreate. The lifecycle
 * methods pause, resume and finally destroy the WebView. The back control steps through web
 * history before closing the screen.
 */
package cn.quasavex.xiaodianone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.util.BitmapSizeChange;
import cn.quasavex.xiaodianone.util.MD5Util;
import cn.quasavex.xiaodianone.view.ProgressWebViewClient;

import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 提现记录页面
 */
public class PickUpNotesActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView webView;
    private String password;
    // 用来显示网页前进后退的进度条
    private ProgressBar progressBar;
    private Toolbar toolbar;
    private FrameLayout fl_back_to_before;
    public Menu mMenu;
    public MenuItem moreItem;
    private TextView tv_left_topic;
    private BitmapSizeChange bitmapChange;
    /**
     * Static helper that starts CloudMallActivity from the given Context.
     */
    public static void StartToCloudMallActivity(Context mcontext){
        Intent intent = new Intent(mcontext,CloudMallActivity.class);
        mcontext.startActivity(intent);
    }

    private SharedPreferencesUtils sharedPreferencesUtil;
    private String uid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater =  getLayoutInflater();
        View view = inflater.inflate( R.layout.activity_cloud_mall, null);
        setContentView(view);


        AppActivityManager.getInstance().addActivity(this);
        /**
         * 初始化控件
         */
        webView = (WebView) findViewById(R.id.wb_cloud_mall);
        progressBar = (ProgressBar) findViewById(R.id.mProgress);
        sharedPreferencesUtil = new SharedPreferencesUtils(getApplicationContext());
        // The shop id is preferred; when it is empty the saved "seller_id" is used, or an empty
        // string if neither exists.
        uid = sharedPreferencesUtil.getShopId();
        if(StringUtils.isEmpty(uid)){
            uid = (String)sharedPreferencesUtil.get("seller_id","");
        }
        // Used only to build the URL token; it is an empty string when no password is stored.
        password = (String) sharedPreferencesUtil.get("password", "");
        WebSettings ws = webView.getSettings();
        ws.setBuiltInZoomControls(true);  //显示放大缩小
        ws.setDefaultTextEncodingName("ISO-8859-1");//编码格式
        ws.setSavePassword(true);
        ws.setSaveFormData(true);
        //启用支持java
        ws.setJavaScriptEnabled(true);
        // enable geolocation permissions data storage API
        ws.setGeolocationEnabled(true);
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        // turn on DOM storage API
        ws.setDomStorageEnabled(true);
        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The chrome client reports progress from 0 to 100 as the page loads, and the bar
                // mirrors each value.
                progressBar.setProgress(newProgress);
            }
        });
        // token is MD5Util.MD5ToUp applied to password + "_" + uid; for uid "42" and password
        // "abc", the hashed input is "abc_42".
        webView.loadUrl("http://www.mall.example/seller/index.php?controller=withdraw&action=withdrawals_list&seller_id="
                + uid + "&token=" + MD5Util.MD5ToUp(password + "_" + uid));
        /**
         * 初始化控件
         */
        initToolbar();

    }

    /**
     * 友盟统计执行的页面
     */
    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计执行的页面
        super.onResume();
        MobclickAgent.onPageStart("PickUpNotesActivity");
        MobclickAgent.onResume(this);
        //恢复WebView的定时器
        webView.onResume();
        webView.resumeTimers();
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PickUpNotesActivity");
        MobclickAgent.onPause(this);
        // activity进入后台, 立即停止定时器的运行 , 也就是停止JS的执行
	    webView.onPause();
	    webView.pauseTimers();

    }
    @Override
    protected void onDestroy(){
        // The WebView is detached from its parent and its child views are removed before
        // destroy(), and super.onDestroy runs last.
        if (webView != null) {
            //将WebView从parent中移除
            ViewGroup parent = (ViewGroup)webView.getParent();
            if(parent != null){
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }
    /**
     * 初始化控件
     */
    private void initToolbar() {

        bitmapChange = new BitmapSizeChange();
        toolbar = (Toolbar) findViewById(R.id.tb_cloud_mall_toolbar);
        fl_back_to_before = (FrameLayout)findViewById(R.id.fl_back_to_before);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tv_left_topic = (TextView)findViewById(R.id.tv_cloud_mall);
        tv_left_topic.setVisibility(View.VISIBLE);
        tv_left_topic.setText("提现记录");

        fl_back_to_before.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fl_back_to_before:
                // The back control first walks back through pages loaded in the WebView and
                // finishes the activity only when no history is left.
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
                break;
        }
    }
}
