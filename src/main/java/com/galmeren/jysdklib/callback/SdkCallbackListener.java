package com.galmeren.jysdklib.callback;

/**
 * The SDK's callback: state 0 is success with the server's JSON, 1 a failure with a message.
 */
public interface SdkCallbackListener<T> {
    void callback(int state, T data);
}
