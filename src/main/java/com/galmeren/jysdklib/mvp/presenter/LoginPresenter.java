/*
 * Declares the login calls a presenter bound to MVPLoginView must offer: request-object, open-ID,
 * auth, phone-and-password and guest logins, plus an account-existence check; every method takes
 * an Android Context, and guestLogin takes nothing else.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.view.MVPLoginView;

/***
 * 登录的P
 * */
public interface LoginPresenter extends BasePresenter<MVPLoginView> {

    void tokenLogin(JYSdkLoginRequestData requestData, Context context);

    void login(JYSdkLoginRequestData requestData, Context context);

    void openLogin(String openID, String token, String type, Context context);

    void authLogin(String cp_opentype, String cp_openid, String cp_openkey, Context context);

    void loginV4(String phone, String password, Context context);

    void checkPlatformUserExits(String account, Context context);
    //游客登录
    void guestLogin(Context context);

}
