package com.galmeren.general.callback;

/**
 * The game's callback: state 0 is success with the server's JSON, 1 a failure with a message.
 */
public interface JYGCallback<T> {
    void callback(int state, T data);
}
