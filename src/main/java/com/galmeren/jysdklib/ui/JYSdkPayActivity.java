/*
 * Loads a given pay page URL into a WebView with JavaScript enabled, keeping navigation inside the
 * view. startActivity passes the URL and a pay type as extras. initData reads the url extra and
 * needs pay_webview from initViews.
 */
package com.galmeren.jysdklib.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.tools.ResourcesUtil;

/**
 * Shows the server's pay page of an order and channel.
 */
public class JYSdkPayActivity extends SdkBaseActivity {
    private WebView pay_webview;

    public static void startActivity(Activity activity, String url, String payType) {
        Intent intent = new Intent(activity, JYSdkPayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("payType", payType);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_pay");
    }

    @Override
    public void initViews() {
        pay_webview = $(ResourcesUtil.getIdId(this, "pay_webview"));
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        pay_webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to a
        // browser.
        pay_webview.setWebViewClient(new WebViewClient());
        pay_webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void processClick(View v) {
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the base class teardown runs.
        pay_webview.destroy();
        super.onDestroy();
    }
}
