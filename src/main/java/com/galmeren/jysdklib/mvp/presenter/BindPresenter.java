package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.view.BindView;

/***
 * 绑定的P
 * */
public interface BindPresenter extends BasePresenter<BindView> {

    void guestBindUsername(String username, String password, String passwordConfirm, Context context);

    void guestBindPhoneV4(String phone, String code, String password, Context context);

    void bindPhone(String phone, String code, String ticket, String randStr, Context context);

    void bindOpenId(String openid, String openTokenm, String sdktoken, String openThree, String platformType, Context context);
}
