/*
 * A view that presenters report to through showAppInfo with two strings.
 */
package com.galmeren.jysdklib.base;

public interface BaseView {
    void showAppInfo(String msg, String data);
}
