/*
 * Stand-in for the analytics SDK that the statistics plug-in reports to; the real one is served by
 * no registry. It sends nothing: each call is logged with its values and the last values are kept,
 * so a run can show what the plug-in reported.
 */
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfigBuilder {
    private final Context context;
    private String appName;
    private String channel;
    private int aid;

    private TeaConfigBuilder(Context context) {
        this.context = context;
    }

    public static TeaConfigBuilder create(Context context) {
        return new TeaConfigBuilder(context);
    }

    public TeaConfigBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public TeaConfigBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public TeaConfigBuilder setAid(int aid) {
        this.aid = aid;
        return this;
    }

    public TeaConfig createTeaConfig() {
        return new TeaConfig(context, appName, channel, aid);
    }
}
