/*
 * Shows the server's purchase report page in a WebView, identified by the stored shop id and a
 * token computed by MD5Util.MD5ToUp from the stored password, an underscore and the shop id. It
 * reuses the cloud-mall layout, with the toolbar text changed to the report title. Activity pause
 * and resume are forwarded to the WebView and its timers, and the back control steps back through
 * page history before closing the screen.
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
import android.widget.ImageView;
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
 * 进货统计
 */
public class PurchaseReportActivity extends AppCompatActivity implements View.OnClickListener {
    private String uid;
    private SharedPreferencesUtils sharedPreferencesUtil;
    private String password;
    private WebView webView;
    private ProgressBar progressBar;//WB的进度条
    private Toolbar toolbar;
    public MenuItem moreItem;
    public Menu mMenu;
    private BitmapSizeChange bitmapChange;
    private TextView tv_left_topic;
    private FrameLayout fl_back_to_before;
    private ImageView iv_back_to_before;

    /**
     * Starts CloudMallActivity, not this activity, from the given context.
     */
    public static void StartToCloudMallActivity(Context mcontext) {
        Intent intent = new Intent(mcontext, CloudMallActivity.class);
        mcontext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_mall);
        AppActivityManager.getInstance().addActivity(this);
        sharedPreferencesUtil = new SharedPreferencesUtils(
                getApplicationContext());
        // Same fallback as elsewhere: shop id first, then "seller_id", else an empty string.
        uid = sharedPreferencesUtil.getShopId();
        if (StringUtils.isEmpty(uid)) {
            uid = (String) sharedPreferencesUtil.get(
                    "seller_id", "");
        }
        // Defaults to an empty string, so a token is still computed when no password is stored.
        password = (String) sharedPreferencesUtil.get(
                "password", "");

        //初始化WB
        webView = (WebView) findViewById(R.id.wb_cloud_mall);
        progressBar = (ProgressBar) findViewById(R.id.mProgress);
        WebSettings webSettings = webView.getSettings();

        webSettings.setBuiltInZoomControls(true);
        //设置编码
        webSettings.setDefaultTextEncodingName("ISO-8859-1");
        //支持保存数据
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);  //是否支持JavaScript
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setDomStorageEnabled(true);

        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        // Feeds the page load progress, 0 to 100, straight into the progress bar.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //newProgress最大为100
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });
        //使用自定义WB加载新的url
        webView.loadUrl("http://www.store.example/seller/index.php?controller=sheet&action=report_purchase&seller_id=" + uid + "&token=" + MD5Util.MD5ToUp(password + "_" + uid));
        // The toolbar is set up after the page load has started; the back listener exists only
        // from this point.
        initToolbar();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PurchaseReportActivity");
        MobclickAgent.onResume(this);
        webView.onResume();
        // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PurchaseReportActivity");
        MobclickAgent.onPause(this);
        webView.onPause();
        webView.pauseTimers();
    }




    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and emptied before destroy, and all of this runs
        // before super.onDestroy.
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
        bitmapChange = new BitmapSizeChange();
        toolbar = (Toolbar) findViewById(R.id.tb_cloud_mall_toolbar);
        iv_back_to_before = (ImageView) findViewById(R.id.iv_back_to_before);
        fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        tv_left_topic = (TextView) findViewById(R.id.tv_cloud_mall);
        tv_left_topic.setVisibility(View.VISIBLE);
        tv_left_topic.setText("采购报表");

        fl_back_to_before.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_to_before:
                // Back first walks back through pages opened inside the WebView and closes the
                // activity only when there is no page history left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }
}
