package com.galmeren.jysdklib.tools;

import android.text.TextUtils;

import com.galmeren.jysdklib.mvp.user.UserDateCacheUtil;

import java.util.UUID;

public class DeviceUtil {

    /**
     * A stable id for this install, made on first use and kept.
     */
    public static synchronized String getAppDeviceId() {
        String id = UserDateCacheUtil.getMacId();
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            UserDateCacheUtil.setMacId(id);
        }
        return id;
    }
}
