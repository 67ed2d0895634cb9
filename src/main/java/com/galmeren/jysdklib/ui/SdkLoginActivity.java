/*
 * Logs a user in with a phone number or an account name, either one with a password, as chosen by
 * the Login_type extra. initData attaches a login presenter and, in account mode, fills both
 * fields from the cached last user. The login button rejects empty input and otherwise calls the
 * presenter's phone login or account login. The presenter answers through loginSuccess, which
 * passes the raw data to the SDK listener with code 0 and closes this screen, or through
 * loginFailed, which shows the message.
 */
package com.galmeren.jysdklib.ui;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeren.jysdklib.base.SdkBaseActivity;
import com.galmeren.jysdklib.call.Delegate;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.user.UserDateCacheUtil;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;
import com.galmeren.jysdklib.tools.ResourcesUtil;
import com.galmeren.jysdklib.tools.ToastUtil;

/**
 * Phone + password login (extra Login_type "switch_phone_login") or account + password login
 * ("switch_account_login"), which starts with the last saved account and its password.
 */
public class SdkLoginActivity extends SdkBaseActivity implements MVPLoginView {
    private LoginPresenterImp loginPresenterImp;
    private EditText edt_account_jy, edt_password_jy;
    private TextView btn_login_jy, btn_customer_service_jy;
    /**
     * Decides the hint, the empty-input message and which presenter call the login button makes.
     */
    private boolean phoneMode;

    @Override
    public int getLayoutId() {
        return ResourcesUtil.getLayoutId(this, "jy_sdk_login");
    }

    @Override
    public void initViews() {
        edt_account_jy = $(ResourcesUtil.getIdId(this, "edt_account_jy"));
        edt_password_jy = $(ResourcesUtil.getIdId(this, "edt_password_jy"));
        btn_login_jy = $(ResourcesUtil.getIdId(this, "btn_login_jy"));
        btn_customer_service_jy = $(ResourcesUtil.getIdId(this, "btn_customer_service_jy"));
    }

    @Override
    public void initListener() {
        setOnClick(btn_login_jy);
        setOnClick(btn_customer_service_jy);
    }

    @Override
    public void initData() {
        loginPresenterImp = new LoginPresenterImp();
        loginPresenterImp.attachView(this);
        // Any value other than "switch_phone_login", including a missing extra, means account
        // mode.
        phoneMode = "switch_phone_login".equals(getIntent().getStringExtra("Login_type"));
        if (phoneMode) {
            edt_account_jy.setHint("手机号");
            // The phone input type brings up a number keyboard.
            edt_account_jy.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            // Both fields are filled from the cache, the password included, looked up by the last
            // user's name.
            String lastUser = UserDateCacheUtil.getLastLoginUser(this);
            edt_account_jy.setText(lastUser);
            edt_password_jy.setText(UserDateCacheUtil.getPasswordByUsername(this, lastUser));
        }
    }

    @Override
    public void processClick(View v) {
        if (v == btn_login_jy) {
            // Both values are trimmed, so input made only of spaces counts as empty.
            String account = edt_account_jy.getText().toString().trim();
            String password = edt_password_jy.getText().toString().trim();
            if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                ToastUtil.showLongHideSoftInput(this, phoneMode ? "请输入手机号和密码" : "请输入账号和密码");
            } else if (phoneMode) {
                // Phone login takes the phone number and password as plain strings, while account
                // login goes through a request object.
                loginPresenterImp.loginV4(account, password, this);
            } else {
                loginPresenterImp.login(new JYSdkLoginRequestData().setUsername(account).setPassword(password), this);
            }
        } else if (v == btn_customer_service_jy) {
            // The customer service screen replaces this one, since the login screen is finished.
            startActivity(new Intent(this, JYCustomerServiceActivity.class));
            finish();
        }
    }

    @Override
    public void loginSuccess(String msg, String data) {
        // Code 0 reports success to the SDK listener, together with the raw answer data.
        Delegate.getListener().callback(0, data);
        finish();
    }

    @Override
    public void loginFailed(String msg, String data) {
        ToastUtil.showLongHideSoftInput(this, msg);
    }

    @Override
    public void showAppInfo(String msg, String data) {
        // The toast shows data, not msg.
        showToast(data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginPresenterImp.detachView();
    }
}
