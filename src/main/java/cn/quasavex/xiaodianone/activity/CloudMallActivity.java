/*
 * Shows a server web page for the shop inside a WebView. The address is built from getPagePath
 * followed by seller_id and a token, so subclasses change only the path and the title. Progress
 * display, back navigation through page history and the WebView lifecycle are shared by every
 * subclass. Unlike the other screens, it extends AppCompatActivity directly and handles its own
 * clicks.
 */
package cn.quasavex.xiaodianone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.controller.HttpURL;
import cn.quasavex.xiaodianone.util.MD5Util;
import cn.quasavex.xiaodianone.view.ProgressWebViewClient;

import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.SharedPreferencesUtils;
import com.mitevel.xiaodian.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 云商城: the seller web page of the cloud goods, opened with the shop id and its token.
 * The web report screens of the POS system extend it with their own page and title.
 */
public class CloudMallActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView webView;
    private ProgressBar progressBar;

    public static void StartToCloudMallActivity(Context mcontext) {
        Intent intent = new Intent(mcontext, CloudMallActivity.class);
        mcontext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_mall);
        AppActivityManager.getInstance().addActivity(this);
        // The shop id falls back to the stored seller_id when getShopId is empty, as on the other
        // screens.
        SharedPreferencesUtils sharedPreferencesUtil = new SharedPreferencesUtils(getApplicationContext());
        String uid = sharedPreferencesUtil.getShopId();
        if (StringUtils.isEmpty(uid)) {
            uid = (String) sharedPreferencesUtil.get("seller_id", "");
        }
        String password = (String) sharedPreferencesUtil.get("password", "");

        webView = (WebView) findViewById(R.id.wb_cloud_mall);
        progressBar = (ProgressBar) findViewById(R.id.mProgress);
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The WebViewClient also gets the progress bar, and the chrome client feeds it load
        // progress from 0 to 100.
        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
            }
        });
        // seller_id is joined with "&", so a page path must already carry its own "?" query part.
        // The token is MD5Util.MD5ToUp of the saved password and the shop id joined by "_"; an
        // empty saved password still produces a token.
        webView.loadUrl(HttpURL.BASE_URL + getPagePath() + "&seller_id=" + uid
                + "&token=" + MD5Util.MD5ToUp(password + "_" + uid));

        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_cloud_mall_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        TextView tv_left_topic = (TextView) findViewById(R.id.tv_cloud_mall);
        tv_left_topic.setVisibility(View.VISIBLE);
        tv_left_topic.setText(getPageTitle());
        FrameLayout fl_back_to_before = (FrameLayout) findViewById(R.id.fl_back_to_before);
        fl_back_to_before.setOnClickListener(this);
    }

    /** Page path under the site, to which seller_id and token are appended. */
    protected String getPagePath() {
        // Default page for the cloud mall; the report screens return their own path.
        return HttpURL.CLOUD_GOOD_URL;
    }

    protected String getPageTitle() {
        return "云商城";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The class's simple name is the page name, so each subclass is tracked under its own
        // name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
        webView.onResume();
        // pauseTimers in onPause stops timers for every WebView in the process, so resumeTimers
        // here is needed for web content to run again.
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is taken out of its parent before removeAllViews and destroy.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_back_to_before:
                // Back walks the page history first and closes the screen only when there is no
                // earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }
}
