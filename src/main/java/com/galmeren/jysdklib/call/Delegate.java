package com.galmeren.jysdklib.call;

import com.galmeren.jysdklib.callback.SdkCallbackListener;

/**
 * Holds the game's callback for the call under way.
 */
public class Delegate {
    private static SdkCallbackListener<String> listener;

    public static void setListener(SdkCallbackListener<String> callback) {
        listener = callback;
    }

    public static SdkCallbackListener<String> getListener() {
        return listener;
    }
}
