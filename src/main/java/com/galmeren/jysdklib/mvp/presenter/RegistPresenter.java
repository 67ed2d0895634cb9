/*
 * Declares a single registration call for a presenter bound to MVPRegistView, taking a
 * JYSdkRegisterRequestData request and an Android Context.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.model.JYSdkRegisterRequestData;
import com.galmeren.jysdklib.mvp.view.MVPRegistView;

public interface RegistPresenter extends BasePresenter<MVPRegistView> {
    void regist(JYSdkRegisterRequestData requestData, Context context);
}
