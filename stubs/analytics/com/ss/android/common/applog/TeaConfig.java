/*
 * Stand-in for the analytics SDK that the statistics plug-in reports to; the real one is served by
 * no registry. It sends nothing: each call is logged with its values and the last values are kept,
 * so a run can show what the plug-in reported.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {
    public final Context context;
    public final String appName;
    public final String channel;
    public final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }
}
