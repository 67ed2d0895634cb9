/*
 * Requests external storage read and write access at run time when write access is not yet
 * granted.
 */
package com.galmeren.jysdklib.tools;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionUtil {
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Asks for external storage when it is not granted yet.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only write access is checked, but both permissions are requested together; the answer
        // reaches the Activity's onRequestPermissionsResult with request code 1.
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }
}
