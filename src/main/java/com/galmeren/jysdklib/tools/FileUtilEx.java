/*
 * Reports whether external storage is mounted by reading the platform's current storage state.
 */
package com.galmeren.jysdklib.tools;

import android.os.Environment;

public class FileUtilEx {

    public static boolean isSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
