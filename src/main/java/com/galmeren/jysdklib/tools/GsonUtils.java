/*
 * Parses JSON into a given class using one shared Gson instance, which may be used from any
 * thread.
 */
package com.galmeren.jysdklib.tools;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
