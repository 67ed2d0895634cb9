/*
 * Opens the SDK's user-center web page inside the current Activity and reacts to a password change
 * made on that page. userCenter signs the user's fields into a query string and hands the URL to
 * initWebView. initWebView creates a WebView, adds it to the view with id "container" and exposes
 * a JSInterface to page scripts as JSNative. When the page reports a password change, the SDK logs
 * out, caches the new credentials and restarts the login screen in switch-account mode. detachView
 * destroys the WebView, and the Context given to userCenter must be an Activity.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jygeneralimp.api.JYGLogicImp;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.model.JYSdkEditPassBean;
import com.galmeren.jysdklib.mvp.presenter.UserCenterPresenter;
import com.galmeren.jysdklib.mvp.user.UserDateCacheUtil;
import com.galmeren.jysdklib.mvp.view.UserCenterView;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.ParamHelper;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.ui.SdkLoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;

public class UserCenterPresenterImp implements UserCenterPresenter {

    private UserCenterView userCenterView;

    @Override
    public void attachView(UserCenterView userCenterView) {
        this.userCenterView=userCenterView;
    }

    @Override
    public void detachView() {
        // exit() runs first so the WebView is removed and destroyed while the presenter still
        // holds it.
        exit();
        this.userCenterView=null;
    }

    @Override
    public void userCenter(String user_id,String username,String sdk_token,String user_type,String token,String phone,String orientation,Context context) {
        userCenterMethod(context,HttpUrlConstants.URL_SDK_USER_CENTER,user_id,username,sdk_token,user_type,token,phone,orientation);
    }

    /**
     * Set by initWebView and cleared by exit(); the JS bridge holds its own reference to the same
     * instance.
     */
    WebView mWebView;
    /**
     * 销毁webView
     */
    private void exit() {
        // The null check means a second detachView does nothing.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }
    /**
     * 用户中心
     */
    private void userCenterMethod(Context context,String url,String user_id,String username,String sdk_token,String user_type,String token,String phone,String orientation){
        SortedMap<String,String> Param = ParamHelper.mapParam();
        Param.put("user_id",user_id);
        Param.put("username",username);
        Param.put("sdk_token",sdk_token);
        Param.put("user_type",user_type);
        Param.put("token",token);
        Param.put("phone",phone);
        Param.put("orientation",orientation);
        final String sign = ParamHelper.createSign("UTF-8", Param);
        // The signed fields are appended with "&" to a URL that must already hold a query part;
        // the sign goes last and is not part of the signed map.
        final String Url = url + "&"+ParamHelper.createUrl("UTF-8",Param) + "&sign=" + sign;
        initWebView((Activity) context,HttpUrlConstants.SDK_BASE_HOST,Url);
    }
    @SuppressLint("JavascriptInterface")
    protected void initWebView(Activity context,final String Referer, String url) {
        mWebView = new WebView(context);
        mWebView.setBackgroundColor(0x02);
        mWebView.requestFocus();
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.loadUrl(url);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // The folder name is appended with no separator, so ".../files" becomes
        // ".../filespayCache".
        String cacheDirPath = context.getFilesDir().getAbsolutePath()+"payCache";
        mWebView.getSettings().setDatabasePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer",Referer);
                view.loadUrl(url, extraHeaders);
                return true;
            }
            @Override
            public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error){
                // cancel() stops the load on any SSL error instead of proceeding.
                handler.cancel();
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Each reported load error opens a new dialog whose single button reloads the
                // current page.
                new AlertDialog.Builder(context)
                        .setTitle("网络连接失败")
                        .setMessage("请重试")
                        .setPositiveButton("刷新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mWebView.reload();
                            }
                        })
                        .show();
            }
        });

        // The Activity's layout must contain a FrameLayout with resource id "container", looked up
        // by name; otherwise findViewById returns null here.
        ViewGroup view=  (ViewGroup) context.getWindow().getDecorView();
        int container_id= ResourcesUtil.getIdId(context, "container");
        FrameLayout frameLayout= view.findViewById(container_id);
        frameLayout.addView(mWebView,new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.addJavascriptInterface(new JSInterface(context, mWebView), "JSNative");
    }

    /**
     * The page's scripts call this bridge on a WebView background thread, which is why its work is
     * posted to the main looper.
     */
    public static class JSInterface {
        Context context;
        WebView webView;
        Handler mainHandler = new Handler(Looper.getMainLooper());

        public JSInterface(Activity context, WebView webView) {
            this.context = context;
            this.webView = webView;
        }

        /**
         * 修改密码成功
         * @param params
         */
        @JavascriptInterface
        public void onEditPassSuccess(String params) {
            // Parsed at once on the JS thread; the username and password are used only after
            // logout succeeds.
            final JYSdkEditPassBean bean = GsonUtils.GsonToBean(params,JYSdkEditPassBean.class);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After a 100 ms delay, it acts only if the WebView is still set and its
                    // current page is on the SDK base host, so a page from another host does not
                    // trigger logout.
                    if (webView == null || !isSdkPage(webView.getUrl())) {
                        return;
                    }
                    JYGLogicImp.getInstance().logout(context, new JYGCallback<String>() {
                        @Override
                        public void callback(int state, String data) {
                            // State 0 is taken as a successful logout. The new credentials are
                            // then cached, the login Activity opens in switch_account_login mode,
                            // and this Activity finishes; the cast holds because the constructor
                            // takes an Activity.
                            if (state == 0) {
                                //保存用户密码
                                UserDateCacheUtil.saveLoginUser(context, bean.getUsername(), bean.getPassword(),false);
                                Intent intent=new Intent(context,SdkLoginActivity.class);
                                intent.putExtra("Login_type", "switch_account_login");
                                context.startActivity(intent);
                                ((Activity) context).finish();
                            }
                        }
                    });
                }
            }, 100L);
        }

        /**
         * Compares hosts case-insensitively. If SDK_BASE_HOST has no parsable host (e.g. a bare
         * "example.com" with no scheme), the whole constant is used instead. A null URL or a URL
         * with no host never matches.
         */
        private static boolean isSdkPage(String pageUrl) {
            if (pageUrl == null) {
                return false;
            }
            String host = Uri.parse(pageUrl).getHost();
            String baseHost = Uri.parse(HttpUrlConstants.SDK_BASE_HOST).getHost();
            if (baseHost == null) {
                baseHost = HttpUrlConstants.SDK_BASE_HOST;
            }
            return host != null && host.equalsIgnoreCase(baseHost);
        }
    }
}
