/*
 * Declares one user-center call for a presenter bound to UserCenterView, taking account, token,
 * phone and orientation strings plus an Android Context.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.UserCenterView;

public interface UserCenterPresenter extends BasePresenter<UserCenterView> {
    void userCenter(String user_id, String username, String sdk_token, String user_type, String token, String phone, String orientation, Context context);
}
