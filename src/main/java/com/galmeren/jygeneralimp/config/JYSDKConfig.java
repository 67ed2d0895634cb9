/*
 * Keeps process-wide SDK state in static fields: the login and init flags, the channel id, and the
 * latest role info for create, enter and level-up. It also loads channel settings from a named
 * file, read through FileUtil, into PlatformConfig. loadConfig must run before AK_CHANNEL_ID holds
 * a read value. It parses the file, hands the resulting map to PlatformConfig, and then reads
 * AK_CHANNEL_ID from it.
 */
package com.galmeren.jygeneralimp.config;

import android.content.Context;

import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.tools.FileUtil;
import com.galmeren.jygeneralimp.tools.JYLogUtil;
import com.galmeren.jygeneralimp.tools.StrUtil;

import java.util.Map;

import org.json.JSONObject;

public class JYSDKConfig {
    private final String TAG = JYSDKConfig.class.getSimpleName();
    private static JYSDKConfig instance = null;

    public static final int PAYTYPECHANNEL = 1;//游戏支付
    public static final int PAYTYPEAKPAY = 2;//AK支付
    public static final int PAYTYPEALL = 3;//双支付
    public static String AK_CHANNEL_ID = "";

    public static boolean isLogin = false;//是否登录
    public static boolean isInit = false; //是否初始化
    public static String PARTNER_OUT ="0";

    public static JYRoleParam onEnterRoleInfo = new JYRoleParam();
    public static JYRoleParam onCreateRoleInfo = new JYRoleParam();
    public static JYRoleParam onLevelUpRoleInfo = new JYRoleParam();

    private final String ChannelFile = "dkmpsdk_Channel.json"; //存放渠道配置信息的文件名字
    private static byte[] lock = new byte[0];

    /**
     * Creates the instance lazily on the first call, locking on the lock array so that two callers
     * arriving at once build only one instance.
     */
    public static JYSDKConfig getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new JYSDKConfig();
                }
            }
        }
        return instance;
    }

    private JYSDKConfig() {

    }

    /**
     * The two try blocks are separate, so a parse failure still reaches the map step with jsonObj
     * null. The outcome then depends on StrUtil.jsonToMap, and any exception from it or from
     * setMap is logged and swallowed.
     */
    private void loadChannelConfig(Context context) {
        String strCfg = FileUtil.readFileToString(context, ChannelFile);
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(strCfg);
            //解析后配置文件中的参数值
            JYLogUtil.d(TAG, "loadChannelConfig: json result : jsonObj=" + jsonObj.toString());
        } catch (Exception e) {
            JYLogUtil.d(TAG, "loadChannelConfig: 解析配置文件数据出错，catch it");
            e.printStackTrace();
        }

        try {
            //初始化sdk所需的参数
            Map<String, String> mapSdkCfg = StrUtil.jsonToMap(jsonObj);
            PlatformConfig.getInstance().setMap(mapSdkCfg);
        } catch (Exception e) {
            JYLogUtil.d(TAG, "loadChannelConfig: 设置渠道参数失败");
            e.printStackTrace();
        }
    }

    public void loadConfig(Context context) {

        loadChannelConfig(context);
        // Passes "0" to getData as the fallback for when the key is not present.
        AK_CHANNEL_ID = PlatformConfig.getInstance().getData("AK_CHANNEL_ID", "0");
    }

    /**
     * Only the login flag is reset; isInit and the stored role info keep their values.
     */
    public void exit(){
        isLogin = false;
    }
}
