/*
 * Login entry screen that offers quick, phone and account login. The phone and account choices
 * open SdkLoginActivity with a Login_type extra naming the mode, then close this screen. Quick
 * login goes through LoginPresenterImp, which is created and attached to this activity in
 * initData, detached in onDestroy, and reports back through the MVPLoginView callbacks.
 */
package com.galmeren.jysdklib.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.call.Delegate;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.tools.ToastUtil;

public class JYSDKLoginMainUI extends SdkBaseActivity implements MVPLoginView {
    private LoginPresenterImp loginPresenterImp;
    private ImageView quick_login;
    private ImageView phone_login;
    private ImageView account_login;
    /**
     * Resolved in initViews; processClick compares the clicked view's id against these.
     */
    int quick_login_id = 0;
    int phone_login_id = 0;
    int account_login_id = 0;

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_login_main_ui");
    }

    @Override
    public void initViews() {
        quick_login_id = ResourcesUtil.getIdId(this, "quick_login");
        phone_login_id = ResourcesUtil.getIdId(this, "phone_login");
        account_login_id = ResourcesUtil.getIdId(this, "account_login");

        quick_login = $(quick_login_id);
        phone_login = $(phone_login_id);
        account_login = $(account_login_id);
    }

    @Override
    public void initListener() {
        setOnClick(quick_login);
        setOnClick(phone_login);
        setOnClick(account_login);
    }

    @Override
    public void initData() {
        loginPresenterImp = new LoginPresenterImp();
        loginPresenterImp.attachView(this);
    }

    @Override
    public void processClick(View v) {
        int id = v.getId();
        if (id == quick_login_id) {
            guestLoginMethod();
        } else if (id == phone_login_id) {
            // The Login_type extra tells SdkLoginActivity which mode to open; account login below
            // uses the same activity with a different value.
            Intent intent = new Intent(JYSDKLoginMainUI.this, SdkLoginActivity.class);
            intent.putExtra("Login_type", "switch_phone_login");
            startActivity(intent);
            finish();
        } else if (id == account_login_id) {
            Intent intent = new Intent(JYSDKLoginMainUI.this, SdkLoginActivity.class);
            intent.putExtra("Login_type", "switch_account_login");
            startActivity(intent);
            finish();
        }
    }

    //快速登录
    private void guestLoginMethod() {
        // Passes the activity itself as the context for the request; the result arrives later
        // through loginSuccess or loginFailed.
        loginPresenterImp.guestLogin(this);
    }

    @Override
    public void loginSuccess(String msg, String data) {
        // Result code 0 passes the presenter's data to the listener registered with Delegate, and
        // then the login screen closes.
        Delegate.getListener().callback(0, data);
        finish();
    }

    @Override
    public void loginFailed(String msg, String data) {
        // On failure the screen stays open so the user can try another option; msg and data are
        // not shown.
        ToastUtil.showLongHideSoftInput(JYSDKLoginMainUI.this, "登录失败");
    }

    @Override
    public void showAppInfo(String msg, String data) {
        showToast(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loginPresenterImp is only set in initData, so this line relies on initData having run
        // before the activity is destroyed.
        loginPresenterImp.detachView();
    }
}
