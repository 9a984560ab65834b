/*
 * Shows a seller's fund-flow page inside a WebView. onCreate reads the stored seller id and
 * password from shared preferences and builds a URL carrying the id plus a token derived from
 * both. It then configures and loads the WebView and sets up the toolbar, whose back area walks
 * web history before closing the screen. The resume and pause callbacks pair analytics page start
 * and end with WebView resume and pause, and onDestroy detaches and destroys the WebView.
 */
package cn.quasavex.xiaodianone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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
import com.umeng.analytics.MobclickAgent;

public class StockStreamActivity extends AppCompatActivity implements View.OnClickListener{
    private WebView webView ;
    private SharedPreferencesUtils sharedPreferencesUtil;
    private String uid;
    private String password;
    private Toolbar toolbar;
    private FrameLayout fl_back_to_before;
    private BitmapSizeChange bitmapChange;
    private TextView tv_left_topic;
    public Menu mMenu;
    public MenuItem moreItem;
    private ProgressBar progressBar;

    public static void StartToCloudMallActivity(Context mcontext) {
        Intent intent = new Intent(mcontext, CloudMallActivity.class);
        mcontext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view=getLayoutInflater().inflate(R.layout.activity_cloud_mall, null, false);
        setContentView(view);
        AppActivityManager.getInstance().addActivity(this);
        sharedPreferencesUtil = new SharedPreferencesUtils(getApplicationContext());
        // Both values default to an empty string when nothing has been saved, so the URL is still
        // built, with an empty seller_id.
        uid = (String) sharedPreferencesUtil.get("seller_id", "");
        password = (String) sharedPreferencesUtil.get("password", "");
        webView = (WebView) findViewById(R.id.wb_cloud_mall);
        progressBar = (ProgressBar) findViewById(R.id.mProgress);

        WebSettings ws = webView.getSettings();
        ws.setBuiltInZoomControls(true);
        ws.setDefaultTextEncodingName("ISO-8859-1");
        ws.setSavePassword(true);
        ws.setSaveFormData(true);// 保存表单数据
        ws.setJavaScriptEnabled(true);
        ws.setGeolocationEnabled(true);// 启用地理定位
        ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        // 启用 DOM storage API 功能
        ws.setDomStorageEnabled(true);
        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        // Page progress from 0 to 100 reported by the chrome client is copied straight into the
        // progress bar, the same bar that is handed to the WebViewClient above.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {//在这个里面可以监听到WebView加载页面中的进度的变化。
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });
        // The token is MD5Util.MD5ToUp applied to the password, an underscore and the seller id;
        // for example uid 42 and password abc hash the string abc_42, so changing either stored
        // value changes the token.
        webView.loadUrl("https://www.shop.example/seller/index.php?controller=reporting&action=asset&seller_id="+uid+"&token="+MD5Util.MD5ToUp(password+"_"+uid));
        initToolbar();
    }

    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StockStreamActivity");
        MobclickAgent.onResume(this);
        webView.onResume();
        // resumeTimers and pauseTimers act on JavaScript timers for every WebView in the process,
        // not only this one, so the two calls must stay paired across onResume and onPause.
        webView.resumeTimers();
    }
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StockStreamActivity");
        MobclickAgent.onPause(this);
        webView.onPause();
        webView.pauseTimers();
    }


    @Override
    protected void onDestroy() {
        // The WebView is removed from its parent and emptied before destroy() so it is no longer
        // in the view tree when released; super.onDestroy runs last, after the WebView is gone.
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    private void initToolbar() {
        bitmapChange=new BitmapSizeChange();
        toolbar= (Toolbar) findViewById(R.id.tb_cloud_mall_toolbar);
        fl_back_to_before= (FrameLayout) findViewById(R.id.fl_back_to_before);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tv_left_topic= (TextView) findViewById(R.id.tv_cloud_mall);
        tv_left_topic.setVisibility(View.VISIBLE);
        tv_left_topic.setText("资金流水");

        fl_back_to_before.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.fl_back_to_before:
                // The back area first steps back through the page history and only finishes the
                // activity when there is no earlier page.
                if(webView.canGoBack()){
                    webView.goBack();
                }else{
                    finish();
                }
                break;

            default:
                break;
        }

    }
}
