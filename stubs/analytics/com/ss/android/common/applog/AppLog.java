/*
 * Stand-in for the analytics SDK that the statistics plug-in reports to; the real one is served by
 * no registry. It sends nothing: each call is logged with its values and the last values are kept,
 * so a run can show what the plug-in reported.
 */
package com.ss.android.common.applog;

import android.util.Log;

public class AppLog {
    static final String TAG = "AnalyticsStandIn";
    public static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
        Log.d(TAG, "setDebug " + isDebug);
    }
}
