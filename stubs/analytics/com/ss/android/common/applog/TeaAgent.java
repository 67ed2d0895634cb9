/*
 * Stand-in for the analytics SDK that the statistics plug-in reports to; the real one is served by
 * no registry. It sends nothing: each call is logged with its values and the last values are kept,
 * so a run can show what the plug-in reported.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {
    public static TeaConfig config;
    public static String userUniqueID;
    /** The last lifecycle call: "onResume" or "onPause", and the Context it came with. */
    public static String lastLifecycle;
    public static Context lastContext;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        Log.d(AppLog.TAG, "init aid=" + teaConfig.aid + " app=" + teaConfig.appName + " channel=" + teaConfig.channel);
    }

    public static void setUserUniqueID(String id) {
        userUniqueID = id;
        Log.d(AppLog.TAG, "setUserUniqueID " + id);
    }

    public static void onResume(Context context) {
        lifecycle("onResume", context);
    }

    public static void onPause(Context context) {
        lifecycle("onPause", context);
    }

    private static void lifecycle(String call, Context context) {
        lastLifecycle = call;
        lastContext = context;
        Log.d(AppLog.TAG, call + " " + context);
    }
}
