/*
 * Keeps a device's login history and SDK flags in two places: the private "DKMUserInfo"
 * SharedPreferences, and a Base64-encoded JSON file at dkmgame/data.txt under external storage.
 * saveLoginUser is the main writer: it merges the new account into the file's account map and into
 * the preference map, then rewrites the whole file. Readers such as getPasswordByUsername and
 * getAllLoginUser try the preferences first and fall back to the file. getCacheDataFromSDCard and
 * getMapForJson do all of the file decoding, and each returns null when reading or parsing fails.
 */
package com.galmeren.jysdklib.mvp.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.galmeren.jygeneralimp.config.ExtApp;
import com.galmeren.jygeneralimp.tools.SPDataUtils;
import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.jysdklib.tools.Base64;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Stateless holder of static helpers; all state lives in SharedPreferences or the external-storage
 * file, so every call reads or writes fresh data.
 */
public class UserDateCacheUtil {
    /**
     * Name of the SharedPreferences file used by every preference read and write in this class.
     */
    private static final String JY_USERINFO = "DKMUserInfo";      //saveBy sp
    static String jyGameFolder = "dkmGameSdk";

    /**
     * Inputs are trimmed first, so " abc " and "abc" are stored as one account. Passwords go only
     * into the private preference map; in the file map every value is blanked to "". The file also
     * keeps a "∑"-separated list of game ids, to which the current LoadConfig.JY_GAMEID is added
     * once.
     */
    public static void saveLoginUser(Context context, String loginName, String password, boolean isMobile) {
        loginName = loginName.trim();
        password = password.trim();
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE,JY_USERINFO,"LastLoginName",loginName);
     /*
     * 存储LastLoginName
     */
        context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE).edit().putBoolean("isMobile", isMobile).commit();

        // The existing account map comes from the shared file, so accounts saved from other game
        // ids are kept when the file is rewritten.
        String mapJson = getCacheDataByKey("AllLoginUser");
        Map<String, String> allUsers;
        // 从 SDCard"data.txt" 取出所有账号
        if (mapJson != null && !("".equals(mapJson))) {
            allUsers = getMapForJson(mapJson);
        } else {  //SDCard 上没有数据时新建
            allUsers = new HashMap<>();
        }
        // loginName 已存在则先移除，再加入 map ，以便存入 SDCard
        if (allUsers.containsKey(loginName)) {
            allUsers.remove(loginName);
        }
        allUsers.put(loginName, password);
        // 密码只存入本应用私有的 SP, SDCard 上的共享文件只保留账号名
        Map<String, String> ownUsers = getMapForJson(SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE, JY_USERINFO, "AllLoginUser", "{}"));
        ownUsers.put(loginName, password);
        SPDataUtils.getInstance().setPreferences(Context.MODE_PRIVATE, JY_USERINFO, "AllLoginUser", new JSONObject(ownUsers).toString());
        // Blanking happens only after the password has been copied into the private map. The file
        // therefore ends up with keys like {"abc":""}, and getPassWordBySDCardUserName returns ""
        // for these names.
        for (Map.Entry<String, String> user : allUsers.entrySet()) {
            user.setValue("");
        }
        JSONObject userJS = new JSONObject(allUsers);
        //所有可以登陆的 gameid
        String allGameIds = getCacheDataByKey("gameids");
        if (allGameIds != null && !("".equals(allGameIds))) {
            // Exact-token match on the split list. For example, with "101∑202" and id "202"
            // nothing changes, and with id "303" the list becomes "101∑202∑303". A plain substring
            // test would wrongly treat "20" as present.
            if (!Arrays.asList(allGameIds.split("∑")).contains(LoadConfig.JY_GAMEID)) {
                allGameIds += "∑" + LoadConfig.JY_GAMEID;
            }
        } else {
            allGameIds = LoadConfig.JY_GAMEID;
        }
        // Builds the whole file payload, because saveCacheDataToSDCard overwrites the file rather
        // than merging. "AllLoginUser" is stored as a nested JSON string, which is why readers run
        // it through getMapForJson a second time.
        Map<String, String> cacheMap = new HashMap<>();
        cacheMap.put("LastLoginName", loginName);
        cacheMap.put("AllLoginUser", userJS.toString());
        cacheMap.put("gameids", allGameIds);
        JSONObject chJS = new JSONObject(cacheMap);
        String gsonStr = chJS.toString();
        // 将 JSON字符串进行 Base64 编码
        String base64Str = Base64.encode(gsonStr.getBytes());
        //进行保存到本地
        saveCacheDataToSDCard(base64Str);
    }

    /**
     * Reads only the file copy, so the values are the blanked passwords written by saveLoginUser.
     * It returns an empty map, not null, when the file or key is missing.
     */
    public static Map<String, String> getAllLoginUserMap(Context context) {
        String mapJson = getCacheDataByKey("AllLoginUser");
        Map<String, String> allUsers;
        if (mapJson != null && !("".equals(mapJson))) {
            allUsers = getMapForJson(mapJson);
        } else {
            allUsers = new HashMap<String, String>();
        }
        return allUsers;
    }


    /**
     * 设置是否游客登录
     *
     * @param isGuestLogin 是否游客登录
     */
    public static void setIsGuestLogin(Context context, boolean isGuestLogin) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("guestLoin", isGuestLogin);
        editor.commit();
    }

    /**
     * 判断是否是游客登录
     */
    public static boolean isGuestLogin(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("guestLoin", false);
    }

    /**
     * 获取上次登录的用户名
     */
    public static String getLastLoginUser(Context context) {

        return SPDataUtils.getInstance().getPreferences(Context.MODE_PRIVATE,JY_USERINFO,"LastLoginName","");
    }

    /**
     * 返回true为手机号登录 反之
     */
    public static boolean getLastLoginUserType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        // Defaults to true, so a device that has never saved a login reports phone-number login.
        return sharedPreferences.getBoolean("isMobile", true);
    }

    /**
     * 获取游客登录的游客账号
     */
    public static String getGuestLoginUser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("GuestLoginName", null);
    }

    public static String getLoginType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("loginType", "");
    }

    public static String getToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("loginToken", "");
    }

    public static String getNickName(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        return sharedPreferences.getString("nickName", "");
    }

    /**
     * 获取所有登录过的用户名 使用SP, SP 中没有时使用SDCard
     */
    public static Set<String> getAllLoginUser(Context context) {
        Set<String> set = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        String mapJson = sharedPreferences.getString("AllLoginUser", null);
        if (mapJson != null && mapJson.trim().length() > 0) {
            Map<String, String> allUsers = getMapForJson(mapJson);
            set = allUsers.keySet();
        } else {
            set = getAllLoginUserBySDCard(context);
        }
        return set;
    }

    /**
     * 获取所有登录过的用户名 使用SDCard
     */
    public static Set<String> getAllLoginUserBySDCard(Context context) {
        Set<String> set = null;
        Map<String, String> cacheData = getCacheDataFromSDCard();
        Map<String, String> allUsers;
        if (cacheData != null) {
            if (cacheData.containsKey("AllLoginUser")) {
                String userStr = cacheData.get("AllLoginUser");
                allUsers = getMapForJson(userStr);
                set = allUsers.keySet();
            }
        }
        return set;
    }

    /**
     * 输入用户名 得到缓存密码
     *
     * @param cacheUserName 用户名
     * @return 缓存的密码, 没有时返回空字符串 (共享文件只保留账号名, 密码存于本应用的 SP)
     */
    public static String getPassWordBySDCardUserName(String cacheUserName) {
        // When cacheData is null, userStr keeps its initial "", so every failure path returns ""
        // rather than null.
        Map<String, String> cacheData = getCacheDataFromSDCard();
        Map<String, String> allUsers = null;
        String userStr = "";
        if (cacheData != null) {
            if (cacheData.containsKey("AllLoginUser")) {
                userStr = cacheData.get("AllLoginUser");
                allUsers = getMapForJson(userStr);
                if (allUsers.containsKey(cacheUserName)) {
                    return allUsers.get(cacheUserName);
                } else {
                    userStr = "";                           //	不包含该用户名, 就返回空字符串
                }
            } else {
                userStr = "";
            }
        }
        return userStr;
    }

    // 根据用户名得到密码, 先从 SP 中获取, SP 中没有时从缓存文件中获取
    public static String getPasswordByUsername(Context context, String username) {
        String sp_psw = "";
        if (username != null && !"".equals(username)) {
            String mapJson = context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE).getString("AllLoginUser", null);
            Map<String, String> allUsers = null;
            if (mapJson == null) {//通过sp读取为null时，直接从文件中取
                mapJson = getCacheDataByKey("AllLoginUser");
            }
            // Blank JSON is skipped, so an empty string in either source yields "" instead of a
            // parse attempt.
            if (mapJson != null && mapJson.trim().length() > 0) {
                allUsers = getMapForJson(mapJson);
                if (allUsers.containsKey(username)) {
                    sp_psw = allUsers.get(username);
                }
            }
        }
        return sp_psw;
    }

    /**
     * 当前已经登录账号是否还可以自动登录
     */
    public static boolean getCanAutoLogin() {
        // Uses the context from ExtApp.app(), so this flag can be read without a caller-supplied
        // Context. The default is false until setCanAutoLogin stores a value.
        return ExtApp.app().getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE).getBoolean("autoLogin", false);
    }

    /**
     * 返回是否可以自动登录的设置
     */
    public static boolean getUserCenterCanWord(Context context) {
        return getCanAutoLogin();
    }

    /**
     * 设置当前已经登录账号是否还可以自动登录
     */
    public static void setCanAutoLogin(boolean isLogin) {
        SharedPreferences sharedPreferences = ExtApp.app().getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("autoLogin", isLogin);
        editor.commit();
    }

    /**
     * 设置用户中心是否可用
     */
    public static void setUserCenterCanWord(Context context, boolean canWord) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("userCenterWork", canWord);
        editor.commit();
    }

    /**
     * Delegates to the single-argument version, so the value lands in the same preferences as
     * getCanAutoLogin reads.
     */
    public static void setCanAutoLogin(Context ctx, boolean isLogin) {
        UserDateCacheUtil.setCanAutoLogin(isLogin);
    }

    /**
     * 获取游客是否可以登录
     */
    public static boolean getCanGuestLogin() {
        return ExtApp.app().getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE).getBoolean("canguestlogin", false);

    }

    /**
     * 设置游客是否可以登录
     */
    public static void setCanGuestLogin(boolean can) {
        SharedPreferences sharedPreferences = ExtApp.app().getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("canguestlogin", can);
        editor.commit();
    }

    /**
     * 保存macId
     */
    public static void setMacId(String macId) {
        SharedPreferences sharedPreferences = ExtApp.app().getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("macId", macId);
        editor.commit();
    }

    /**
     * 获取macId
     */
    public static String getMacId() {
        return ExtApp.app().getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE).getString("macId", "");
    }

    /**
     * 设置是否第一次启动
     */
    public static void setFisrtBoot(boolean isFirstBoot) {
        SharedPreferences sharedPreferences = ExtApp.app().getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("firstboot", isFirstBoot);
        editor.commit();
    }

    /**
     * 判断是否是第一次启动
     */
    public static boolean isFirstBoot() {
        // Defaults to true until setFisrtBoot stores a value.
        return ExtApp.app().getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE).getBoolean("firstboot", true);
    }

    /**
     * 判断是否是当天第一次启动
     *
     * @return 是当天第一次启动  true  否则 false
     */
    public static boolean isTodayFirstBoot() {
        // 获取是否当天第一次启动
        SharedPreferences sharedPreferences = ExtApp.app().getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);

        // Reading the date and then overwriting it means only the first call of a calendar day
        // returns true. For example, with a stored "2000-01-01" and a call on 2000-01-02, the
        // first call returns true and stores "2000-01-02", so a second call that day returns
        // false. With no stored date the comparison against null also returns true.
        String bootDate = sharedPreferences.getString("bootDate", null);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // 获取当前日期
        String today = simpleDateFormat.format(new Date());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("bootDate", today);
        editor.commit();

        // 如果上次启动日期和当前日期不同则是第一次启动
        return !today.equals(bootDate);
    }

    /**
     * Expects the already Base64-encoded payload; the file holds just this one line. Nothing is
     * written when storage is not mounted. FileWriter opens without append, so each call replaces
     * the previous contents.
     */
    public static void saveCacheDataToSDCard(String gsonStr) {
        if (verifyMountedSDCard()) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            // mkdirs creates any missing parent directories as well as dkmgame itself.
            File sdFile = new File(sdCardDir.getPath() + "/dkmgame"); //如果不存在就创建
            if (!sdFile.exists()) {
                sdFile.mkdirs();
            }
            String path = sdFile.getPath() + "/data.txt";
            File file = new File(path);
            BufferedWriter writer = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Any I/O failure is only printed, so callers get no signal that the save failed.
                writer = new BufferedWriter(new FileWriter(file));
                writer.write(gsonStr);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 根据key获得缓存数据
     */
    public static String getCacheDataByKey(String key) {
        // Re-reads and decodes the whole file on every call. It returns null for a missing key and
        // for any read or parse failure, which callers test together with "".
        Map<String, String> cacheMap = getCacheDataFromSDCard();
        if (cacheMap != null && cacheMap.containsKey(key)) {
            return cacheMap.get(key);
        }
        return null;
    }

    /**
     * Reverses saveCacheDataToSDCard: it reads the first line, decodes it from Base64, and parses
     * it as a flat JSON object. Any exception leaves map as null, so callers must handle null for
     * an unmounted card, missing directory, missing file, or corrupt content alike.
     */
    public static Map<String, String> getCacheDataFromSDCard() {
        Map<String, String> map = null;
        if (verifyMountedSDCard()) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            File sdFile = new File(sdCardDir.getPath() + "/dkmgame");
            if (sdFile.exists()) {
                String path = sdFile.getPath() + "/data.txt";
                File file = new File(path);
                if (file.exists()) {
                    BufferedReader reader = null;
                    try {
                        reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                        // Only the first line is read, which matches the single write done by
                        // saveCacheDataToSDCard.
                        String cacheString = reader.readLine();
                        byte[] decode = Base64.decode(cacheString);
                        map = getMapForJson(new String(decode));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (reader != null) {
                            try {
                                reader.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * 判断sdcard是否被挂载
     */
    public static boolean verifyMountedSDCard() {
        // Only MEDIA_MOUNTED counts. Read-only media, where the state is MEDIA_MOUNTED_READ_ONLY,
        // returns false, so both reads and writes are skipped.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * 设置悬浮按钮显示状况
     *
     * @param isShow true:悬浮按钮要显示	 false:悬浮按钮要隐藏
     */
    public static void setFloatViewStatus(Context context, boolean isShow) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isShow", isShow);
        editor.commit();
    }

    /**
     * 获取悬浮按钮显示状况
     *
     * @return true:悬浮按钮要显示	 false:悬浮按钮要隐藏
     */
    public static boolean getFloatViewStatus(Context context) {
        // Defaults to false, so the floating button stays hidden until setFloatViewStatus(true) is
        // called.
        return context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE).getBoolean("isShow", false);
    }

    /**
     * 记录悬浮按钮位置的Y坐标
     *
     * @param yPosition 悬浮按钮Y坐标
     */
    public static void saveFloatViewYPosition(Context context, float yPosition) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putFloat("FloatViewYPosition", yPosition);
        editor.commit();
    }

    /**
     * 获取悬浮按钮记录的位置的Y坐标
     *
     * @return yPostion, 没有记录时为 -1
     */
    public static float getFloatViewYPosition(Context context) {
        // -1f marks that no position was saved; callers can treat it as "use a default position".
        return context.getSharedPreferences(JY_USERINFO, Context.MODE_PRIVATE).getFloat("FloatViewYPosition", -1f);
    }

    /**
     * Flattens one level of a JSON object into a HashMap, which has no guaranteed key order.
     * getString turns non-string values into their text form, so a nested object is kept as its
     * JSON string; this is how "AllLoginUser" survives inside the file payload. Malformed or null
     * input returns null rather than a partial or empty map.
     */
    public static Map<String, String> getMapForJson(String jsonStr) {
        JSONObject jsonObject;
        Map<String, String> map = null;
        try {
            jsonObject = new JSONObject(jsonStr);

            Iterator<String> keyIter = jsonObject.keys();
            String key;
            String value;
            map = new HashMap<String, String>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.getString(key);
                map.put(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }

        return map;
    }
}
