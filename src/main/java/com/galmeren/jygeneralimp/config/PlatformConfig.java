/*
 * Keeps one shared map of channel settings. setMap replaces it with the caller's own map object.
 */
package com.galmeren.jygeneralimp.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the channel settings read from the channel file.
 */
public class PlatformConfig {
    private static final PlatformConfig instance = new PlatformConfig();
    private Map<String, String> map = new HashMap<>();

    public static PlatformConfig getInstance() {
        return instance;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }

    public String getData(String key, String defaultValue) {
        String value = map.get(key);
        // A missing key and a key mapped to null both give the default. With {"a":"1"},
        // getData("a","x") is "1" and getData("b","x") is "x".
        return value == null ? defaultValue : value;
    }
}
