/*
 * Shows a web page in a WebView with a progress bar and a title taken from the intent extras. The
 * address is built once, from "linkUrl" and the integer "mosaic" mode; some modes prepend the site
 * address and append the shop id, and one also adds a token hashed from the stored password. The
 * WebView's timers follow the activity's pause and resume, and the view is torn down in onDestroy.
 */
package com.mitevel.xiaodian.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.quasavex.xiaodianone.R;
import cn.quasavex.xiaodianone.util.MD5Util;
import cn.quasavex.xiaodianone.view.ProgressWebViewClient;

import com.mitevel.xiaodian.base.BaseActivity;
import com.mitevel.xiaodian.config.AppActivityManager;
import com.mitevel.xiaodian.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private WebSettings webSettings;
    private Toolbar toolbar;
    private ImageView left;
    private TextView title_tv;
    private String title;
    /**
     * Filled once by initViewById and read by loadWebView; it is only appended to, never reset.
     */
    private StringBuilder url = new StringBuilder();
    private Bundle bundle;
    private String linkUrl;
    private String seller_id;
    private String password;
    /**
     * Chooses how the address is built. It stays 0 without extras, and 0 or any value outside 1 to
     * 4 leaves url empty.
     */
    private int mosaic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        AppActivityManager.getInstance().addActivity(this);
        initViewById();
    }

    @Override
    protected void initViewById() {
        bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title");
            linkUrl = bundle.getString("linkUrl");
            mosaic = bundle.getInt("mosaic",0);
        }
        initTitle();
        webView = ((WebView) findViewById(R.id.webView_html));
        progressBar = ((ProgressBar) findViewById(R.id.mProgress));

        // Falls back to a separately stored "seller_id" when the shop id is empty.
        seller_id = sharedPreUtil.getShopId();
        if (StringUtils.isEmpty(seller_id)) {
            seller_id = (String) sharedPreUtil.get("seller_id", "");
        }
        password = (String) sharedPreUtil.get("password", "");

        // Mode 1 joins linkUrl to the site address, then appends "&seller_id=<id>&token=<hash>",
        // where the hash is MD5ToUp of the password, an underscore and the id. linkUrl "a.php?x=1"
        // with id 7 ends in "a.php?x=1&seller_id=7&token=" followed by the hash.
        if (mosaic == 1) {
            // 站点地址 + linkUrl + 店铺id与token参数
            url.append("http://www.store.example/")
                    .append(linkUrl)
                    .append("&")
                    .append("seller_id")
                    .append("=")
                    .append(seller_id)
                    .append("&")
                    .append("token")
                    .append("=")
                    .append(MD5Util.MD5ToUp(password + "_" + seller_id));
        } else if (mosaic == 2) {
            // 站点地址 + linkUrl
            url.append("http://www.store.example/")
                    .append(linkUrl);
        } else if (mosaic == 3) {
            // linkUrl为完整地址
            if (isWebUrl(linkUrl)) {
                // Mode 3 accepts linkUrl only with an http or https scheme; otherwise url stays
                // empty.
                url.append(linkUrl);
            }
        } else if (mosaic == 4) {
            // 站点地址 + linkUrl + 店铺id
            url.append("http://www.store.example/")
                    .append(linkUrl)
                    .append(seller_id);
        }
        loadWebView();
    }

    private static boolean isWebUrl(String link) {
        if (link == null) {
            return false;
        }
        String scheme = Uri.parse(link.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    protected void initTitle() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The same title goes to the toolbar and to the custom title view; it is null when no
        // extras were passed.
        toolbar.setTitle(title);

        left = ((ImageView) findViewById(android.support.design.R.id.left));
        left.setOnClickListener(this);
        title_tv = ((TextView) findViewById(com.yongchun.library.R.id.title));
        title_tv.setText(title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left:
                animFinish();
                break;
        }
    }

    private void loadWebView() {

        webSettings = webView.getSettings();
        // 设置支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 关闭缩放
        webSettings.setSupportZoom(false);
        // 支持缩放
        webSettings.setBuiltInZoomControls(true);

        // 允许访问文件
        webSettings.setAllowFileAccess(true);

        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 缩小屏幕
        webSettings.setUseWideViewPort(true);
        // Together with the wide viewport, this scales the page out so its full width fits the
        // screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new ProgressWebViewClient(progressBar));
        // The chrome client reports progress from 0 to 100 straight to the bar.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }
        });
        // Runs after url is fully built, since the whole address is read only here.
        webView.loadUrl(url.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
        webView.onResume();
        // pauseTimers and resumeTimers act on every WebView in the process, so they are paired
        // with this activity's onPause and onResume.
        webView.resumeTimers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
        webView.onPause();
        webView.pauseTimers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Cleanup runs only while the view is still attached to a ViewGroup parent.
            ViewParent parent = webView.getParent();
            if (parent instanceof ViewGroup) {
                webView.clearCache(true);
                // The blank page and stopLoading end any page work before the clients are detached
                // and the view is destroyed.
                webView.loadUrl("about:blank");
                webView.stopLoading();
                // Detaching both clients keeps late callbacks from reaching the progress bar of a
                // finished activity.
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.destroy();
                webView = null;
            }
        }
    }
}
