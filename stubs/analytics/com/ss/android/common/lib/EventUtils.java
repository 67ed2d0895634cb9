/*
 * Stand-in for the analytics SDK that the statistics plug-in reports to; the real one is served by
 * no registry. It sends nothing: each call is logged with its values and the last values are kept,
 * so a run can show what the plug-in reported.
 */
package com.ss.android.common.lib;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class EventUtils {
    /** The last event: its name followed by its values, as strings. */
    public static List<String> lastEvent;

    public static void setRegister(String method, boolean success) {
        event("register", method, success);
    }

    public static void setLogin(String method, boolean success) {
        event("login", method, success);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean success, int currencyAmount) {
        event("purchase", contentType, contentName, contentId, contentNumber, paymentChannel, currency, success,
                currencyAmount);
    }

    private static void event(String name, Object... values) {
        String[] all = new String[values.length + 1];
        all[0] = name;
        for (int i = 0; i < values.length; i++) {
            all[i + 1] = String.valueOf(values[i]);
        }
        lastEvent = Arrays.asList(all);
        Log.d("AnalyticsStandIn", "event " + lastEvent);
    }
}
