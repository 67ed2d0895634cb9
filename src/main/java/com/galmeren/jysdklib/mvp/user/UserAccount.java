/*
 * Declares the read-only values of a logged-in account, each given as a string.
 */
package com.galmeren.jysdklib.mvp.user;

public interface UserAccount {
    String getUnixTime();

    String getSession();

    String getUserUid();

    String getUserName();

    String getNickName();
}
