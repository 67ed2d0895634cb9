package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.UserCenterView;

public interface UserCenterPresenter extends BasePresenter<UserCenterView> {
    void userCenter(String sdk_token, String session_id, String role_id, String role_name, String ext, String serverId, String gameKey, Context context);
}
