/*
 * Acts as the single entry point inside the SDK for init, login, payment, role reporting and its
 * own screens. It delegates to presenter classes and activities rather than doing the work itself.
 * Results are not returned: most methods hand their listener to Delegate.setListener, and the
 * started work reports back through Delegate. Role methods report through LogReportedPresenterImp
 * and record the param in JYSDKConfig. isLogin reads JYSDKConfig.isLogin, which logout clears.
 */
package com.galmeren.jysdklib.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.config.JYSDKConfig;
import com.galmeren.jygeneralimp.tools.JYLogUtil;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.config.LoadConfig;
import com.galmeren.jysdklib.mvp.Imp.InitPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.LogReportedPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.LoginPresenterImp;
import com.galmeren.jysdklib.mvp.Imp.PayPresenterImp;
import com.galmeren.jysdklib.mvp.model.JYSdkLoginRequestData;
import com.galmeren.jysdklib.mvp.model.JYSdkPayOrderBean;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.ui.JYSDKLoginMainUI;
import com.galmeren.jysdklib.ui.JYSDKUserCenterActivity;
import com.galmeren.jysdklib.ui.JYSdkBindActivity;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 提供sdk内部调用的对外逻辑类
 */
public class GameSdkLogic {
    private static volatile GameSdkLogic sdkLogic;
    private long mInitTime = 0;

    private GameSdkLogic() {
    }

    public static GameSdkLogic getInstance() {
        if (sdkLogic == null) {
            synchronized (GameSdkLogic.class) {
                if (sdkLogic == null) {
                    sdkLogic = new GameSdkLogic();
                }
            }
        }
        return sdkLogic;
    }

    public long getmInitTime() {
        return mInitTime;
    }

    /**
     * Order matters here. The config JSON is loaded first, then the listener is registered with
     * Delegate, and only then does InitPresenterImp run; the same callback is also passed to the
     * presenter directly.
     */
    public void init(final Context context, final SdkCallbackListener<String> callback) {
        LoadConfig.loadConfigJson(context);
        Delegate.setListener(callback);
        new InitPresenterImp().init(context, callback);
    }

    /**
     * Only opens the login screen; the outcome reaches the caller through the listener stored on
     * Delegate.
     */
    public void login(Context context, SdkCallbackListener<String> callback) {
        Intent intent = new Intent(context, JYSDKLoginMainUI.class);
        context.startActivity(intent);
        Delegate.setListener(callback);
    }


    /**
     * Clears the account state and JYSDKConfig.isLogin. A non-null callback gets state 0 with a
     * fixed JSON body, and a null callback is allowed and skipped.
     */
    public void logout(Context context, JYGCallback callback) {
        UserAccountManager.getInstance().exit();
        JYSDKConfig.getInstance().exit();
        if (callback != null) {
            callback.callback(0, "{\"state\":1}");
        }
    }

    /**
     * 通过user_id登录
     *
     * @param user_id
     * @param sdk_token
     * @param callback
     */
    public void tokenLogin(Context context, String user_id, String sdk_token, SdkCallbackListener<String> callback) {
        // Registers the listener before building the request from the uid and token and starting
        // the token login.
        Delegate.setListener(callback);
        //设置登录参数
        JYSdkLoginRequestData bean = new JYSdkLoginRequestData().setUser_id(user_id).setSdk_token(sdk_token);
        new LoginPresenterImp().tokenLogin(bean, context);
    }

    /**
     * 通过其他平台渠道登录
     *
     * @param cp_opentype
     * @param cp_openid
     * @param cp_openkey
     * @param callback
     */
    public void authLogin(Context context, String cp_opentype, String cp_openid, String cp_openkey, SdkCallbackListener<String> callback) {
        Delegate.setListener(callback);
        // Sends the third-party login type, id and key to the presenter; the result arrives
        // through the listener just set.
        new LoginPresenterImp().authLogin(cp_opentype, cp_openid, cp_openkey, context);
    }

    /**
     * 官方下单
     *
     * @param context
     * @param param   JYPayParam 实体
     */
    public void pay(Context context, JYPayParam param) {
        // No listener is registered here, so any result is routed by the presenter and Delegate as
        // they are currently set.
        new PayPresenterImp().payOfficeOrder(param, context);
    }


    /**
     * 官方支付
     *
     * @param context
     * @param payOrderBean 下单后返回的参数bean
     */
    public void payOfficePay(Context context, JYPayParam payParam, JYSdkPayOrderBean payOrderBean) {
        new PayPresenterImp().payOfficePay(payParam, payOrderBean, context);
    }

    /**
     * 代理下单
     *
     * @param context
     * @param uid          用户id
     * @param loginType    登录类型
     * @param openId       登录后返回的openid
     * @param openKey      登录后返回的openkey
     * @param payToken     登录后返回的paytoken
     * @param pf           登录后返回的pf
     * @param pfkey        登录后返回的pfkey
     * @param payParam     JYPayParam 实体
     * @param callback
     */
    public void payPartnerOrder(Context context, String uid, String loginType, String openId, String openKey, String payToken,
                                String pf, String pfkey, JYPayParam payParam,
                                SdkCallbackListener<String> callback) {
        Delegate.setListener(callback);
        // The TreeMap orders keys by name, e.g. cp_openid, cp_openkey, cp_opentype, cp_paytoken,
        // cp_pf, cp_pfkey, so the presenter receives them in that fixed order.
        SortedMap<String, String> sdkParam = new TreeMap<>();
        sdkParam.put("cp_opentype", loginType);
        sdkParam.put("cp_openid", openId);
        sdkParam.put("cp_openkey", openKey);
        sdkParam.put("cp_paytoken", payToken);
        sdkParam.put("cp_pf", pf);
        sdkParam.put("cp_pfkey", pfkey);
        new PayPresenterImp().payPartnerOrder(sdkParam, payParam, context);
    }

    /**
     * 代理订单支付
     *
     * @param context
     * @param partner_orderid 代理订单号
     */
    public void payPartneridPay(Context context, String partner_orderid) {
        SortedMap<String, String> sdkParam = new TreeMap<>();
        // The user id comes from the static UserAccountManager.sUid, so this expects a logged-in
        // user.
        sdkParam.put("user_id", UserAccountManager.sUid);
        new PayPresenterImp().payPartneridPay(sdkParam, partner_orderid, context);
    }

    /**
     * 绑定手机号
     */
    public void bindPhone(Context context, SdkCallbackListener<String> callback) {
        Intent intent = new Intent(context, JYSdkBindActivity.class);
        context.startActivity(intent);
        Delegate.setListener(callback);
    }


    /**
     * 子游戏逻辑
     *
     * @param type    create：创建角色，enter：进入游戏，levelup：角色升级
     * @param param
     */
    private void subGame(Context context, String type, JYRoleParam param) {
        JYLogUtil.d("enterGame :" + param.toString());
        // Loads the role param into UserAccountManager first, then reports the event type with the
        // current uid, user name and role fields.
        UserAccountManager.loadRoleParamConfig(param);


        // The role level is turned into a string by concatenating it with an empty string.
        new LogReportedPresenterImp().logReport(type, UserAccountManager.sUid, UserAccountManager.sUserName, param.getRoleId(),
                param.getRoleLevel() + "", param.getRoleName(),
                param.getServerId(), param.getServerName(), context);
    }

    /**
     * 展示退出游戏弹窗
     */
    public void showExitDialog(final Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("退出游戏")
                .setMessage("您确定要退出游戏么?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming finishes the Activity, then kills the process and calls
                        // System.exit, so context must be an Activity.
                        Activity act = (Activity) context;
                        act.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * 是否已登录
     *
     * @return
     */
    public boolean isLogin() {
        return JYSDKConfig.isLogin;
    }

    /**
     * 打开用户中心
     *
     * @param context
     */
    public void userCenter(Context context) {
        Intent intent = new Intent(context, JYSDKUserCenterActivity.class);
        context.startActivity(intent);
    }


    /**
     * 创建角色
     *
     * @param ctx
     * @param paramRole
     */
    public void createRole(Context ctx, JYRoleParam paramRole) {
        // Creating a role also makes it the entered role, so onEnterRoleInfo always holds the
        // latest param from create, enter or level-up.
        subGame(ctx, "create", paramRole);
        JYSDKConfig.onCreateRoleInfo = paramRole;
        JYSDKConfig.onEnterRoleInfo = paramRole;
    }

    /**
     * 进入游戏
     *
     * @param ctx
     * @param paramRole
     */
    public void enterGame(Context ctx, JYRoleParam paramRole) {
        subGame(ctx, "enter", paramRole);
        JYSDKConfig.onEnterRoleInfo = paramRole;
    }

    /**
     * role up level
     *
     * @param ctx
     * @param paramRole
     */
    public void roleUpLevel(Context ctx, JYRoleParam paramRole) {
        subGame(ctx, "levelup", paramRole);
        // A level-up replaces both the level-up record and the entered role with this param.
        JYSDKConfig.onLevelUpRoleInfo = paramRole;
        JYSDKConfig.onEnterRoleInfo = paramRole;
    }

    /**
     * 获取游戏链接
     */
    public void getGameUrl(Context context, SdkCallbackListener<String> callback) {
        // The URL request goes through InitPresenterImp, with the listener registered on Delegate
        // first.
        Delegate.setListener(callback);
        new InitPresenterImp().getGameUrl(context, callback);
    }
}
