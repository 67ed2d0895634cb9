/*
 * Keeps the signed-in user's session in public static fields, and the current UserData record in a
 * lazily created singleton. parseSuccessLogin fills both from a login response, caches credentials
 * when they are given, then stores the record in memory and through AppUtil. exit deletes that
 * stored record and resets every field of this class. getUserData reads back through AppUtil when
 * the SD card is available, and from memory otherwise.
 */
package com.galmeren.jysdklib.mvp.user;

import android.content.Context;
import android.text.TextUtils;

import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginBean;
import com.galmeren.jysdklib.tools.AppUtil;
import com.galmeren.jysdklib.tools.FileUtilEx;

public class UserAccountManager {

    /**
     * Session values start empty and sServerId starts at "0". exit restores these defaults, except
     * that the id_check group starts null but is reset to an empty string.
     */
    public static String sUid = ""; //用户UID

    public static String sAccount = "";  //用户账号

    public static String sToken = ""; //用户Token
    public static String sSdkToken = "";  //用户sdk_token

    public static String sRoleName = "";//用户角色名

    public static String sServerId = "0";//服务器Id
    public static String sUserName = "";//用户name
    public static String id_check; //防沉迷参数
    public static String open_id_check;
    public static String bind_phone;
    public static String phone;
    public static String close_float;

    /**
     * Set by saveDatatoFile, returned by getUserData when no SD card is available, and cleared by
     * exit.
     */
    private UserData mUserData;

    private UserAccountManager() {
    }

    public static UserAccountManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public UserData getmUserData() {
        return mUserData;
    }

    public void setmUserData(UserData mUserData) {
        this.mUserData = mUserData;
    }

    /**
     * 创建单例
     */
    private static class SingletonHolder {
        public static final UserAccountManager INSTANCE = new UserAccountManager();
    }

    /**
     * Marks the SDK logged in, copies the response fields into the statics, then persists them.
     * Any exception is printed and swallowed, so fields assigned before the failure keep their new
     * values.
     */
    public static void parseSuccessLogin(Context context, JYSdkLoginBean userObj, String userAccount, String password, boolean isMobileAccount) {
        try {
            JYSDKConfig.isLogin = true;
            sUid = userObj.getData().getUser_id();
            // sAccount takes the user id, not the typed account name; the account name goes to
            // sUserName.
            sAccount = userObj.getData().getUser_id();
            sToken = userObj.getData().getToken();
            sSdkToken = userObj.getData().getSdk_token();
            sUserName = userAccount;
            id_check = userObj.getData().getId_check();
            open_id_check = userObj.getData().getOpen_id_check();
            bind_phone = userObj.getData().getBind_phone();
            phone = userObj.getData().getPhone();
            close_float = userObj.getData().getClose_float();

            // In this call, userAccount fills both passport and nickname, and sToken fills both
            // sessionid and token. time is empty and checked is true.
            UserData loginUser = new UserData(sUid, userAccount, userAccount, password, phone, bind_phone,
                    sToken, sSdkToken, sToken, "", id_check, open_id_check, close_float, true);

            // Credentials are cached only when both account and password are non-empty.
            if (!TextUtils.isEmpty(userAccount) && !TextUtils.isEmpty(password)) {
                //保存用户信息
                UserDateCacheUtil.saveLoginUser(context, userAccount, password, isMobileAccount);
            }
            saveDatatoFile(loginUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存用户个人信息到文件
     */
    public static void saveDatatoFile(UserData userData) {
        // Keeps the in-memory copy that getUserData falls back on without an SD card, alongside
        // the AppUtil copy.
        UserAccountManager.getInstance().setmUserData(userData);
        AppUtil.saveDatatoFile(userData);
    }

    /**
     * 从文件中获取用户信息
     */
    public static void getDatatoFile(UserData userData) {
        AppUtil.getDatatoFile(userData);
    }

    public static void deleteDataFile(UserData userData) {
        AppUtil.deleteDataFile(userData);
    }

    /**
     * 读取用户文件，返回 类型为 UserData 的返回信息
     */
    public static UserData getUserData() {
        if (!FileUtilEx.isSDCardAvailable()) {
            return getInstance().getmUserData();
        } else {
            return AppUtil.getUserData();
        }
    }

    public static void loadRoleParamConfig(JYRoleParam roleParam) {
        sServerId = roleParam.getServerId();
        sRoleName = roleParam.getRoleName();
    }

    /**
     * deleteDataFile must run before setmUserData(null), since it is handed the current record.
     */
    public void exit() {
        deleteDataFile(getmUserData());
        setmUserData(null);
        sUid = "";
        sAccount = "";
        sToken = "";
        sSdkToken = "";
        sRoleName = "";
        sServerId = "0";
        sUserName = "";
        id_check = "";
        open_id_check = "";
        bind_phone = "";
        phone = "";
        close_float = "";
    }
}
