/*
 * Reads and writes string values through the Application that ExtApp keeps. It works only after
 * ExtApp.onCreate has stored that Application.
 */
package com.galmeren.jygeneralimp.tools;

import com.galmeren.jygeneralimp.config.ExtApp;

/**
 * String settings in the app's SharedPreferences.
 */
public class SPDataUtils {
    private static final SPDataUtils instance = new SPDataUtils();

    public static SPDataUtils getInstance() {
        return instance;
    }

    public void setPreferences(int mode, String file, String key, String value) {
        // commit() writes the value before returning, unlike apply().
        ExtApp.app().getSharedPreferences(file, mode).edit().putString(key, value).commit();
    }

    public String getPreferences(int mode, String file, String key, String defaultValue) {
        return ExtApp.app().getSharedPreferences(file, mode).getString(key, defaultValue);
    }
}
