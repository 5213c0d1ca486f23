/*
 * Shows a report page in a WebView. onCreate reads the "WebType" and "WebUrl" extras from the
 * launching Intent and then runs initView. It loads the URL only after that, so the settings are
 * already in place. Type 2 turns on wide viewport and zoom controls, while other types hide the
 * zoom controls. Only types 1 and 2 with a non-empty URL load anything, and onDestroy tears the
 * WebView down before the base class runs.
 */
package com.quanetia.easytimepro.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quanetia.easytimepro.R;
import com.quanetia.easytimepro.base.BaseActivity;
import com.quanetia.easytimepro.utils.LogUtil;

/**
 * desc:H5报表
 */
public final class BaseWebView extends BaseActivity {

    /**
     * Defaults to 1 but is overwritten in onCreate by the "WebType" extra. Bundle.getInt returns 0
     * when that key is absent, so a missing extra means nothing is loaded.
     */
    private int webType = 1;
    private String strWebView = "";

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        try {
            WebSettings webSettings = ((WebView) findViewById(R.id.webView)).getSettings();
            webSettings.setLoadWithOverviewMode(true);

            ((WebView) findViewById(R.id.webView)).getSettings().setJavaScriptEnabled(true);

            WebView webView = findViewById(R.id.webView);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);

            WebSettings settings = webView.getSettings();
            settings.setDomStorageEnabled(true);
            settings.getDisplayZoomControls();
            settings.setSupportMultipleWindows(true);
            settings.setAllowFileAccess(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);

            ((WebView) findViewById(R.id.webView)).setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    LogUtil.d("url", String.valueOf(url));
                    view.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });

            // Depends on webType already being read from the Intent, which is why onCreate calls
            // initView only after parsing the extras.
            if (webType == 2) {
                webSettings.setUseWideViewPort(true);
                webSettings.setSupportZoom(true);
                webSettings.setUseWideViewPort(true);
                webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(true);
            } else {
                webSettings.setDisplayZoomControls(false);
                webSettings.setLoadWithOverviewMode(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web_view);
        changeTitle("Report");

        assert getIntent() != null;
        Bundle extras = getIntent().getExtras();
        assert extras != null;
        webType = extras.getInt("WebType");

        // A null "WebUrl" value becomes an empty string, so the TextUtils.isEmpty check below
        // skips loading.
        if (getIntent() != null && getIntent().hasExtra("WebUrl")) {
            Bundle bundle = getIntent().getExtras();
            assert bundle != null;
            String str = bundle.getString("WebUrl");
            strWebView = str == null ? "" : str;
        }
        LogUtil.d(getTAG(), "strWebView");
        initView();
        if ((webType == 1 || webType == 2) && !TextUtils.isEmpty(strWebView)) {
            if (findViewById(R.id.webView) != null) {
                ((WebView) findViewById(R.id.webView)).loadUrl(strWebView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The view is emptied and destroyed before super.onDestroy. Any exception here is printed
        // and swallowed, so the base teardown still runs.
        try {
            ((WebView) findViewById(R.id.webView)).removeAllViews();
            ((WebView) findViewById(R.id.webView)).destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
