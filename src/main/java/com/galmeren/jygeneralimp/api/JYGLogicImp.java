/*
 * Lets SDK code log out through the same game-facing singleton the game uses. The one shared
 * instance passes logout straight on to JYPluginLogic.
 */
package com.galmeren.jygeneralimp.api;

import android.content.Context;

import com.galmeren.general.callback.JYGCallback;
import com.galmeren.jypluginlib.openapi.JYPluginLogic;

/**
 * The SDK's own way back to the game-facing logic.
 */
public class JYGLogicImp {
    private static final JYGLogicImp instance = new JYGLogicImp();

    public static JYGLogicImp getInstance() {
        return instance;
    }

    public void logout(Context context, JYGCallback<String> callback) {
        JYPluginLogic.getInstance().logout(context, callback);
    }
}
