/*
 * Declares what a game calls on the SDK. It forwards each event of its Activity's lifecycle, each
 * with the Context, and calls the features, which also take the Context. The features that answer
 * the game do so through a JYGCallback, while pay and the role reports take only a parameter
 * object.
 */
package com.galmeren.general.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.general.model.JYPayParam;
import com.galmeren.general.model.JYRoleParam;

/**
 * What a game calls: its Activity's lifecycle and the SDK's features.
 */
public interface ILogic {
    void onCreate(Context ctx, Bundle savedInstanceState);

    void onStart(Context ctx);

    void onRestart(Context ctx);

    void onResume(Context ctx);

    void onPause(Context ctx);

    void onStop(Context ctx);

    void onDestroy(Context ctx);

    void onNewIntent(Context ctx, Intent paramIntent);

    void onSaveInstanceState(Context ctx, Bundle outState);

    void onConfigurationChanged(Context ctx, Configuration newConfig);

    void onActivityResult(Context ctx, int requestCode, int resultCode, Intent data);

    boolean onBackPressed(Context ctx);

    /**
     * init, login, logout and getGameUrl take a raw JYGCallback, so the type of the data they hand
     * back is not fixed here.
     */
    void init(Context context, JYGCallback callback);

    void login(Context context, JYGCallback callback);

    void logout(Context context, JYGCallback callback);

    void pay(Context context, JYPayParam payParam);

    void createRole(Context context, JYRoleParam param);

    void enterGame(Context context, JYRoleParam param);

    void roleUpLevel(Context context, JYRoleParam param);

    void getGameUrl(Context context, JYGCallback callback);
}
