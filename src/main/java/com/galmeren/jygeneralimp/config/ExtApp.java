package com.galmeren.jygeneralimp.config;

import android.app.Application;

/**
 * The SDK's Application: keeps itself where code without a Context can reach it.
 */
public class ExtApp extends Application {
    private static ExtApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
    }

    public static ExtApp app() {
        return app;
    }
}
