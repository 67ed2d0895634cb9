/*
 * Turns each login form into a signed POST that loginMethod sends and reads. Each public method
 * adds its own fields to ParamHelper's base map. loginMethod then adds the sign, hands a
 * successful account to UserAccountManager, and reports either to the attached view or to the
 * game's callback held in Delegate. Whether a view is attached decides that route, so attachView
 * and detachView switch results between a screen and the game.
 */
package com.galmeren.jysdklib.mvp.Imp;

import android.content.Context;

import com.galmeren.jysdklib.call.Delegate;
import com.galmeren.jysdklib.config.HttpUrlConstants;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.presenter.LoginPresenter;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;
import com.galmeren.jysdklib.tools.DeviceUtil;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.HttpRequestUtil;
import com.galmeren.jysdklib.tools.MD5Util;
import com.galmeren.jysdklib.tools.ParamHelper;

import java.io.IOException;
import java.util.SortedMap;

/**
 * Every way to log in. With a view attached the result goes to loginSuccess / loginFailed;
 * without one it goes to the game's callback in Delegate: (0, JSON) or (1, message).
 */
public class LoginPresenterImp implements LoginPresenter {
    /**
     * Null while no screen is attached. loginMethod and failed test it to choose between the
     * screen and the Delegate listener.
     */
    private MVPLoginView loginView;

    @Override
    public void attachView(MVPLoginView view) {
        this.loginView = view;
    }

    @Override
    public void detachView() {
        this.loginView = null;
    }

    @Override
    public void tokenLogin(JYSdkLoginRequestData requestData, Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("user_id", requestData.getUser_id());
        Param.put("sdk_token", requestData.getSdk_token());
        // Token, open and auth logins pass "" rather than null as the password, so the password in
        // the server's answer is not used for them.
        loginMethod(context, HttpUrlConstants.URL_SDK_TOKENLOGIN, Param, "", false);
    }

    @Override
    public void login(JYSdkLoginRequestData requestData, Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("username", requestData.getUsername());
        // The server gets the lower-case MD5 hex of the password. The plain password goes on to
        // loginMethod to be kept with the account.
        Param.put("password", MD5Util.encode(requestData.getPassword()).toLowerCase());
        loginMethod(context, HttpUrlConstants.URL_SDK_LOGIN, Param, requestData.getPassword(), false);
    }

    @Override
    public void openLogin(String openID, String token, String type, Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("open_id", openID);
        Param.put("open_token", token);
        Param.put("open_type", type);
        loginMethod(context, HttpUrlConstants.URL_SDK_OPENLOGIN, Param, "", false);
    }

    @Override
    public void authLogin(String cp_opentype, String cp_openid, String cp_openkey, Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("cp_opentype", cp_opentype);
        Param.put("cp_openid", cp_openid);
        Param.put("cp_openkey", cp_openkey);
        loginMethod(context, HttpUrlConstants.URL_SDK_AUTHLOGIN, Param, "", false);
    }

    @Override
    public void loginV4(String phone, String password, Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("phone", phone);
        Param.put("password", MD5Util.encode(password).toLowerCase());
        // The only login that passes isMobile as true, which goes on to
        // UserAccountManager.parseSuccessLogin.
        loginMethod(context, HttpUrlConstants.URL_SDK_LOGINV4, Param, password, true);
    }

    @Override
    public void guestLogin(Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        // Identifies the guest by DeviceUtil's device id instead of by a name and password.
        Param.put("device", DeviceUtil.getAppDeviceId());
        // The server makes the guest's password and sends it back.
        loginMethod(context, HttpUrlConstants.URL_SDK_GUESTLOGIN, Param, null, false);
    }

    /**
     * Asks whether the account exists; the attached view gets the answer's JSON and message.
     */
    @Override
    public void checkPlatformUserExits(String account, Context context) {
        SortedMap<String, String> Param = ParamHelper.mapParam();
        Param.put("username", account);
        // Signed after username is put, so the sign covers the username.
        Param.put("sign", ParamHelper.createSign("UTF-8", Param));
        HttpRequestUtil.okPostFormRequest(HttpUrlConstants.URL_SDK_CHECKUSER, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYSdkLoginBean bean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                // Here the response text goes first and the message second. The two failure cases
                // below pass "" first and the error text second.
                loginView.showAppInfo(result, bean.getMessage());
            }

            @Override
            public void requestFailure(String request, IOException e) {
                loginView.showAppInfo("", request);
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                loginView.showAppInfo("", msg);
            }
        });
    }

    /**
     * @param password the plain password to keep with the account; null takes the one the server sent
     */
    private void loginMethod(final Context context, String url, SortedMap<String, String> Param,
                             final String password, final boolean isMobile) {
        // The sign covers every field put before this call, so each caller has to add all its
        // fields first.
        Param.put("sign", ParamHelper.createSign("UTF-8", Param));
        HttpRequestUtil.okPostFormRequest(url, Param, new HttpRequestUtil.DataCallBack() {
            @Override
            public void requestSuccess(String result) throws Exception {
                JYSdkLoginBean loginBean = GsonUtils.GsonToBean(result, JYSdkLoginBean.class);
                // State 1 is success. Any other state goes to failed with the server's message and
                // the raw response.
                if (loginBean.getState() == 1) {
                    JYSdkLoginBean.Data data = loginBean.getData();
                    // The account goes to UserAccountManager before anyone is notified. For
                    // guestLogin's null, the password stored is data.getPassword() from the
                    // response; for login with "abc", it is "abc".
                    UserAccountManager.parseSuccessLogin(context, loginBean, data.getUsername(),
                            password == null ? data.getPassword() : password, isMobile);
                    if (loginView != null) {
                        loginView.loginSuccess(loginBean.getMessage(), result);
                    } else {
                        // With no screen attached, the game's listener in Delegate gets state 0
                        // and the full response text.
                        Delegate.getListener().callback(0, result);
                    }
                } else {
                    failed(loginBean.getMessage(), result);
                }
            }

            @Override
            public void requestFailure(String request, IOException e) {
                // A transport failure passes the helper's request text as the message and "" as
                // the data.
                failed(request, "");
            }

            @Override
            public void requestNoConnect(String msg, String data) {
                // When there is no connection, both strings the helper gave are passed on.
                failed(msg, data);
            }
        });
    }

    /**
     * Routes a failure the same way a success is routed. With a screen attached it goes to
     * loginFailed with message and data; otherwise the Delegate listener gets state 1 with only
     * the message.
     */
    private void failed(String msg, String data) {
        if (loginView != null) {
            loginView.loginFailed(msg, data);
        } else {
            Delegate.getListener().callback(1, msg);
        }
    }
}
