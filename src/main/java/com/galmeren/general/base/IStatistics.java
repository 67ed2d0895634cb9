/*
 * Declares the plug-in's side of statistics. It covers setup with a Context or with an app id and
 * channel id, account and payment events, named events, and lifecycle calls that take no Context.
 */
package com.galmeren.general.base;

import android.content.Context;
import android.os.Bundle;

import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;

/**
 * A statistics plug-in: the SDK hands it the game's lifecycle and its account and payment events.
 */
public interface IStatistics {
    void initOnApplication(Context ctx);

    void initWithKeyAndChannelId(Context ctx, String appId, String channelId);

    void setRegisterWithAccountID(String accountId);

    void setLoginSuccessBusiness(String accountId);

    /**
     * Payment events come in pairs, a Start form and a plain one. Both share the order id, the
     * type, the price as a string and the amount as a float. The game forms add the role, the
     * purchase, granted game coin, pay channel and VIP level.
     */
    void setPaymentStart(String orderId, String type, String price, float amount);

    void setPayment(String orderId, String type, String price, float amount);

    void setGamePaymentStart(JYRoleParam roleInfo, JYPayParam orderInfo, String orderId, String type, String price,
                             float amount, float giveGameCoin, String payChannel, int vipLevel);

    void setGamePayment(JYRoleParam roleInfo, JYPayParam orderInfo, String orderId, String type, String price,
                        float amount, float giveGameCoin, String payChannel, int vipLevel);

    void setGameEvent(JYRoleParam roleInfo, String eventName);

    void setEvent(String eventStr);

    void exitSdk();

    void onResume();

    void onStop();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onDestroy();

    void onRestart();

    void onLoginInter(String eventStr);

    void onLoginBtn(String eventStr);

    void onRegisterInter(String eventStr);

    void onRegisterBtn(String eventStr);
}
