/*
 * Declares four binding calls that a presenter for BindView must implement; each takes credentials
 * as strings plus an Android Context, and the last two also take a user id and sdk token.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.BindView;

/***
 * 绑定的P
 * */
public interface BindPresenter extends BasePresenter<BindView> {

    void guestBindUsername(String user_id, String username, String password, Context context);

    void guestBindPhoneV4(String phonenum, String password, String code, Context context);

    void bindPhone(String phonenum, String code, String user_id, String sdk_token, Context context);

    void bindOpenId(String auth, String app_id, String open_type, String user_id, String sdk_token, Context context);
}
