/*
 * Copies the channel settings into static fields right after JYSDKConfig's loadConfig runs. Each
 * value is read from PlatformConfig's map, with a default for any missing key. It then points
 * HttpUrlConstants at the configured host.
 */
package com.galmeren.jysdklib.config;

import android.content.Context;

import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.config.PlatformConfig;

/**
 * The settings of the channel file, dkmpsdk_Channel.json, as the SDK uses them.
 */
public class LoadConfig {
    public static String JY_GAMEID = "";
    public static String JY_PARTNERID = "";
    public static String JY_GAME_PKG = "";
    public static String JY_APPKEY = "";
    /** "1" = portrait. */
    public static String orientation = "";
    /** The analytics aid, a decimal integer. */
    public static String mAid = "";

    public static void loadConfigJson(Context context) {
        JYSDKConfig.getInstance().loadConfig(context);
        PlatformConfig config = PlatformConfig.getInstance();
        JY_GAMEID = config.getData("JY_GAMEID", "");
        JY_PARTNERID = config.getData("JY_PARTNERID", "");
        // When the file has no JY_GAME_PKG, the app's own package name is used. orientation falls
        // back to "1", and every other key falls back to "".
        JY_GAME_PKG = config.getData("JY_GAME_PKG", context.getPackageName());
        JY_APPKEY = config.getData("JY_APPKEY", "");
        orientation = config.getData("orientation", "1");
        mAid = config.getData("TOUTIAO_AID", "");
        HttpUrlConstants.setHost(config.getData("SDK_BASE_HOST", ""));
    }
}
