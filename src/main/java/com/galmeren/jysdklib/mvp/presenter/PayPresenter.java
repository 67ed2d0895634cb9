/*
 * Declares the pay operations a presenter offers to a PayView: a guest bind message, plus an order
 * step and a pay step for each of two routes. The partner route also takes the SDK parameter map.
 * payOfficePay takes the parsed order answer alongside the pay parameters.
 */
package com.galmeren.jysdklib.mvp.presenter;

import android.content.Context;

import com.galmeren.general.model.JYPayParam;
import com.galmeren.jysdklib.base.BasePresenter;
import com.galmeren.jysdklib.mvp.model.JYSdkPayOrderBean;
import com.galmeren.jysdklib.mvp.view.PayView;

import java.util.SortedMap;

public interface PayPresenter extends BasePresenter<PayView> {
    void guestPayBindMsg(SortedMap<String, String> sdkParam, String userId, Context context);

    void payOfficeOrder(JYPayParam payParam, Context context);

    void payOfficePay(JYPayParam param, JYSdkPayOrderBean payOrderBean, Context context);

    void payPartnerOrder(SortedMap<String, String> sdkParam, JYPayParam payParam, Context context);

    void payPartneridPay(SortedMap<String, String> sdkParam, String orderId, Context context);
}
