/*
 * Writes debug log lines, either under the caller's tag or under the fixed tag JYSDK.
 */
package com.galmeren.jygeneralimp.tools;

import android.util.Log;

public class JYLogUtil {
    private static final String TAG = "JYSDK";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
