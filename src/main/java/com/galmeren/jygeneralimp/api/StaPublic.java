/*
 * Wraps one statistics plug-in in a single shared instance and passes each call on unchanged. init
 * loads the channel settings and then starts the plug-in with the analytics aid read from them.
 * The other methods only forward to the plug-in.
 */
package com.galmeren.jygeneralimp.api;

import android.app.Activity;

import com.galmeren.general.base.IStatistics;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.toutiaopluginlib.openapi.ToutiaoStatistic;

/**
 * Hands the SDK's statistics calls on to the statistics plug-in.
 */
public class StaPublic {
    private static final StaPublic instance = new StaPublic();
    /**
     * Created together with the shared instance, so every caller reaches the same plug-in object.
     */
    private final IStatistics statistics = new ToutiaoStatistic();

    public static StaPublic getInstance() {
        return instance;
    }

    /**
     * Loads the channel file and starts the plug-in with the game's Activity and its channel.
     */
    public void init(Activity activity) {
        // Has to run before the next line, because LoadConfig.mAid stays "" until loadConfigJson
        // sets it.
        LoadConfig.loadConfigJson(activity);
        statistics.initWithKeyAndChannelId(activity, LoadConfig.mAid, JYSDKConfig.AK_CHANNEL_ID);
    }

    public void onStart() {
        statistics.onStart();
    }

    public void onResume() {
        statistics.onResume();
    }

    public void onPause() {
        statistics.onPause();
    }

    public void setLoginSuccessBusiness(String accountId) {
        statistics.setLoginSuccessBusiness(accountId);
    }

    public void setPaymentStart(String orderId, String type, String price, float amount) {
        statistics.setPaymentStart(orderId, type, price, amount);
    }

    public void setGamePaymentStart(JYRoleParam roleInfo, JYPayParam orderInfo, String orderId, String type, String price,
                                    float amount, float giveGameCoin, String payChannel, int vipLevel) {
        statistics.setGamePaymentStart(roleInfo, orderInfo, orderId, type, price, amount, giveGameCoin, payChannel, vipLevel);
    }
}
