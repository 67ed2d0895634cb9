/*
 * Looks up resource ids by name in the host app's package at run time; getIdentifier returns 0
 * when no resource of that name and type exists.
 */
package com.galmeren.jysdklib.tools;

import android.content.Context;

/**
 * Finds the SDK's resources by name.
 */
public class ResourcesUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIdId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
