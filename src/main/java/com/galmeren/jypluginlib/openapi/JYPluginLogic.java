/*
 * Adapts the game-facing ILogic interface onto GameSdkLogic, StaPublic and FloatViewManager. The
 * Activity lifecycle callbacks forward to StaPublic and show or hide the floating view, which is
 * shown on resume only while logged in. Login first tries a token login with the saved account,
 * then falls back to the login screen. Pay and role calls pass straight through to GameSdkLogic. A
 * single lazily created instance serves all calls.
 */
package com.galmeren.jypluginlib.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.galmeren.general.base.ILogic;
import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;
import com.galmeren.jygeneralimp.api.StaPublic;
import com.galmeren.jysdklib.call.GameSdkLogic;
import com.galmeren.jysdklib.callback.SdkCallbackListener;
import com.galmeren.jysdklib.floatview.FloatViewManager;
import com.galmeren.jysdklib.mvp.model.JYSdkInitBean;
import com.galmeren.jysdklib.mvp.user.UserAccountManager;
import com.galmeren.jysdklib.mvp.user.UserData;
import com.galmeren.jysdklib.tools.GsonUtils;
import com.galmeren.jysdklib.tools.PermissionUtil;
import com.galmeren.jysdklib.tools.PopUtil;

/**
 * jysdk 的逻辑代理类
 */

public class JYPluginLogic implements ILogic {

    /**
     * The volatile field lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile JYPluginLogic sdkLogic;

    public static JYPluginLogic getInstance() {
        if (sdkLogic == null) {
            synchronized (JYPluginLogic.class) {
                if (sdkLogic == null) {
                    sdkLogic = new JYPluginLogic();
                }
            }
        }
        return sdkLogic;
    }

    @Override
    public void onCreate(Context ctx, Bundle savedInstanceState) {
        // Both calls cast ctx to Activity, so the caller must pass an Activity. Storage permission
        // is checked before StaPublic is initialised.
        PermissionUtil.verifyStoragePermissions((Activity) ctx);
        StaPublic.getInstance().init((Activity) ctx);
    }

    @Override
    public void onStart(Context ctx) {
        StaPublic.getInstance().onStart();
    }

    @Override
    public void onRestart(Context ctx) {

    }

    @Override
    public void onResume(Context ctx) {
        StaPublic.getInstance().onResume();
        // GameSdkLogic.isLogin reads JYSDKConfig.isLogin, so the floating view reappears on resume
        // only after a successful login that has not yet been logged out.
        if (GameSdkLogic.getInstance().isLogin()) {
            FloatViewManager.getInstance(ctx).show();
        }
    }

    @Override
    public void onPause(Context ctx) {
        StaPublic.getInstance().onPause();
        // The floating view is hidden on both pause and stop, and shown again only by onResume or
        // by a successful login.
        FloatViewManager.getInstance(ctx).hide();
    }

    @Override
    public void onStop(Context ctx) {
        FloatViewManager.getInstance(ctx).hide();
    }

    @Override
    public void onDestroy(Context ctx) {
        FloatViewManager.getInstance(ctx).destory();
    }

    @Override
    public void onNewIntent(Context ctx, Intent paramIntent) {

    }

    @Override
    public void onSaveInstanceState(Context ctx, Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Context ctx, Configuration newConfig) {

    }

    @Override
    public void onActivityResult(Context ctx, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed(Context ctx) {
        // Shows the confirm dialog and returns false; quitting happens only if the user confirms
        // inside that dialog.
        GameSdkLogic.getInstance().showExitDialog(ctx);
        return false;
    }

    @Override
    public void init(final Context context, final JYGCallback callback) {
        GameSdkLogic.getInstance().init(context, new SdkCallbackListener<String>() {
            @Override
            public void callback(int state, String json) {
                // The state and JSON from the SDK init are forwarded unchanged.
                callback.callback(state, json);
            }
        });
    }


    @Override
    public void login(final Context context, final JYGCallback callback) {
        // A token login is attempted only when a saved account has both a non-empty uid and a
        // non-empty token; otherwise the login screen opens directly.
        final UserData userData = UserAccountManager.getUserData();
        if (userData != null && !TextUtils.isEmpty(userData.getUid()) && !TextUtils.isEmpty(userData.getSdkToken())) {
            GameSdkLogic.getInstance().tokenLogin(context, userData.getUid(), userData.getSdkToken(), new SdkCallbackListener<String>() {
                @Override
                public void callback(final int state, final String json) {
                    // On token-login success, the floating view is shown and the uid is reported
                    // at once. After 500 ms a popup shows the nickname. If the popup finishes, the
                    // game gets the original token-login result. If its button is pressed, the
                    // game instead gets the result of a fresh login.
                    if (state == 0) {
                        FloatViewManager.getInstance(context).show();
                        StaPublic.getInstance().setLoginSuccessBusiness(UserAccountManager.sUid);
                        // The popup is posted to the main looper, so it is built on the UI thread;
                        // context is cast to Activity there.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                PopUtil popUtil = PopUtil.get((Activity) context);
                                popUtil.showHasButton(userData.getNickName(), new PopUtil.PopOnCall() {
                                    @Override
                                    public void onClick(View view) {
                                        // The button removes the saved account file and logs out,
                                        // so the next login here starts from the login screen
                                        // rather than from the token.
                                        UserAccountManager.deleteDataFile(userData);
                                        // A null callback is passed, so GameSdkLogic.logout skips
                                        // its own callback. The game hears only the outcome of the
                                        // login that follows.
                                        JYPluginLogic.this.logout(context, null);
                                        GameSdkLogic.getInstance().login(context, new SdkCallbackListener<String>() {
                                            @Override
                                            public void callback(int state, String json) {
                                                if (state == 0) {
                                                    FloatViewManager.getInstance(context).show();
                                                    StaPublic.getInstance().setLoginSuccessBusiness(UserAccountManager.sUid);
                                                }
                                                callback.callback(state, json);
                                            }
                                        });
                                        popUtil.dismiss();
                                    }

                                    @Override
                                    public void onFinish() {
                                        callback.callback(state, json);
                                    }
                                });
                            }
                        }, 500);
                    } else {
                        // If the token login fails with any non-zero state, that failure is not
                        // passed on. The login screen opens, and only its result reaches the game.
                        GameSdkLogic.getInstance().login(context, new SdkCallbackListener<String>() {
                            @Override
                            public void callback(int state, String json) {
                                if (state == 0) {
                                    FloatViewManager.getInstance(context).show();
                                    StaPublic.getInstance().setLoginSuccessBusiness(UserAccountManager.sUid);
                                }
                                callback.callback(state, json);
                            }
                        });
                    }
                }
            });
        } else {
            // No usable saved account: the login screen opens. On state 0 the floating view is
            // shown and the uid reported before the result is forwarded.
            GameSdkLogic.getInstance().login(context, new SdkCallbackListener<String>() {
                @Override
                public void callback(int state, String json) {
                    if (state == 0) {
                        FloatViewManager.getInstance(context).show();
                        StaPublic.getInstance().setLoginSuccessBusiness(UserAccountManager.sUid);
                    }
                    callback.callback(state, json);
                }
            });
        }
    }

    @Override
    public void logout(final Context context, JYGCallback callback) {
        // The floating view is hidden before GameSdkLogic clears the login state and answers the
        // callback.
        FloatViewManager.getInstance(context).hide();
        GameSdkLogic.getInstance().logout(context, callback);
    }

    @Override
    public void pay(Context context, JYPayParam payParam) {
        GameSdkLogic.getInstance().pay(context, payParam);
    }

    @Override
    public void createRole(Context context, JYRoleParam param) {
        // GameSdkLogic reports the role event and stores the param in JYSDKConfig's static role
        // fields.
        GameSdkLogic.getInstance().createRole(context, param);
    }

    @Override
    public void enterGame(Context context, JYRoleParam param) {
        GameSdkLogic.getInstance().enterGame(context, param);
    }

    @Override
    public void roleUpLevel(Context context, JYRoleParam param) {
        GameSdkLogic.getInstance().roleUpLevel(context, param);
    }

    @Override
    public void getGameUrl(Context context, final JYGCallback callback) {
        // Runs the full init again and passes on only the h5_url field from its JSON, not the raw
        // json. A failed init passes on its message.
        GameSdkLogic.getInstance().init(context, new SdkCallbackListener<String>() {
            @Override
            public void callback(int state, String json) {
                if (state != 0) {
                    callback.callback(state, json);
                    return;
                }
                // On success the init JSON is parsed into JYSdkInitBean, and the data's h5_url
                // becomes the callback payload.
                JYSdkInitBean initBean = GsonUtils.GsonToBean(json, JYSdkInitBean.class);
                callback.callback(state, initBean.getData().getH5_url());
            }
        });
    }
}
