/*
 * Reports account and purchase events to the Toutiao AppLog/TeaAgent analytics SDK through the
 * IStatistics interface. initWithKeyAndChannelId stores the context as an Activity and keeps the
 * channel, then initializes TeaAgent once. onStart, onResume and onPause repeat that guarded
 * initialization before forwarding to TeaAgent, so they depend on the activity field already being
 * set. Register, login and game payment hooks map to EventUtils calls, and the remaining hooks are
 * empty.
 */
package com.galmeren.toutiaopluginlib.openapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.galmeren.general.base.IStatistics;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jysdklib.config.LoadConfig;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;

public class ToutiaoStatistic implements IStatistics {

	private String mAid;
	private String mChannel;
	/**
	 * Set before the config is loaded, so if loading or parsing fails inside the block, later
	 * calls do not retry it.
	 */
	private boolean isInit = false;
	Activity activity;
	
	@Override
	public void initOnApplication(Context ctx) {

	}

	@Override
	public void initWithKeyAndChannelId(Context ctx, String appId, String channelId) {
		// ctx must be an Activity or the cast throws ClassCastException; the lifecycle forwards
		// and the config loading all use this field.
		activity = (Activity) ctx;
		// Stored before initTouTiao runs because the builder reads it there.
		mChannel = channelId;
		initTouTiao();
	}

	// Initializes TeaAgent once, using the aid read from the loaded config
	private void initTouTiao() {
		
		if(!isInit){
			isInit = true;
			
			LoadConfig.loadConfigJson(activity);
			// The config has to be loaded first, since this reads the static value it fills; it
			// must be a decimal integer string, for example "123" parses to 123, otherwise
			// Integer.parseInt throws NumberFormatException.
			mAid = LoadConfig.mAid;
			
			AppLog.setDebug(false);
			TeaAgent.init(TeaConfigBuilder.create(activity)
		  	        .setAppName("jysdk_test")
		  	        .setChannel(mChannel)
		  	        .setAid(Integer.parseInt(mAid)).createTeaConfig()); 
		}

	}

	@Override
	public void setRegisterWithAccountID(String accountId) {
		EventUtils.setRegister("官方sdk", true);
	}

	@Override
	public void setLoginSuccessBusiness(String accountId) {
		
		EventUtils.setLogin("官方sdk", true);
		// The account id becomes TeaAgent's unique user id for later events.
		TeaAgent.setUserUniqueID(accountId);
	}

	@Override
	public void setPaymentStart(String orderId, String type, String price,
			float amount) {

	}

	@Override
	public void setPayment(String orderId, String type, String price,
			float amount) {

	}

	@Override
	public void setGamePaymentStart(JYRoleParam roleInfo, JYPayParam orderInfo,
			String orderId, String type, String price, float amount,
			float giveGameCoin, String payChannel, int vipLevel) {
		
		// orderInfo must be non-null; the price string is passed on unchanged. The payment has only
		// started, so it is reported as not yet successful.
		EventUtils.setPurchase(orderInfo.getProductDesc(), orderInfo.getProductName(), orderInfo.getProductId(), 1, "官方sdk", price, false, 6);
	}

	@Override
	public void setGamePayment(JYRoleParam roleInfo, JYPayParam orderInfo,
			String orderId, String type, String price, float amount,
			float giveGameCoin, String payChannel, int vipLevel) {
		
		// Same call as the payment start, except the success flag is true.
		EventUtils.setPurchase(orderInfo.getProductDesc(), orderInfo.getProductName(), orderInfo.getProductId(), 1, "官方sdk", price, true, 6);
	}

	@Override
	public void setGameEvent(JYRoleParam roleInfo, String eventName) {

	}

	@Override
	public void setEvent(String eventStr) {

	}

	@Override
	public void exitSdk() {

	}

	@Override
	public void onResume() {
		initTouTiao();
		TeaAgent.onResume(activity);
	}

	@Override
	public void onStop() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

	}

	@Override
	public void onStart() {
		initTouTiao();
		// onStart reports a resume to TeaAgent, as onResume does.
		TeaAgent.onResume(activity);
	}

	@Override
	public void onPause() {
		initTouTiao();
		// Pairs with the resume reports sent from onStart and onResume.
		TeaAgent.onPause(activity);
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onRestart() {

	}

	@Override
	public void onLoginInter(String eventStr) {

	}

	@Override
	public void onLoginBtn(String eventStr) {

	}

	@Override
	public void onRegisterInter(String eventStr) {

	}

	@Override
	public void onRegisterBtn(String eventStr) {

	}

}
