package com.galmeren.jysdklib.mvp.model;

/**
 * The user center page's password change: {"username":…, "password":…}.
 */
public class JYSdkEditPassBean {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
