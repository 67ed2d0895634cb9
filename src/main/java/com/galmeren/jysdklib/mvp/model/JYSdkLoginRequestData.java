/*
 * Carries the fields of a login request, built by chaining setters the way SdkLoginActivity does
 * with username and password.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * The fields of a login request.
 */
public class JYSdkLoginRequestData {
    private String user_id;
    private String sdk_token;
    private String username;
    private String password;

    public String getUser_id() {
        return user_id;
    }

    /**
     * Each setter returns this so that calls chain; a field never set stays null.
     */
    public JYSdkLoginRequestData setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public String getSdk_token() {
        return sdk_token;
    }

    public JYSdkLoginRequestData setSdk_token(String sdk_token) {
        this.sdk_token = sdk_token;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public JYSdkLoginRequestData setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public JYSdkLoginRequestData setPassword(String password) {
        this.password = password;
        return this;
    }
}
