/*
 * Builds every server address from one host string. setHost stores the host and writes each URL
 * field as that host plus a fixed path. To change the host, call setHost again rather than setting
 * SDK_BASE_HOST alone.
 */
package com.galmeren.jysdklib.config;

/**
 * The server's addresses. All follow SDK_BASE_HOST, which LoadConfig sets from the channel file.
 */
public class HttpUrlConstants {
    public static String SDK_BASE_HOST = "";
    /**
     * These are null until setHost runs, and LoadConfig.loadConfigJson is what calls it.
     */
    public static String URL_SDK_INIT;
    public static String URL_SDK_GUESTLOGIN;
    public static String URL_SDK_LOGIN;
    public static String URL_SDK_LOGINV4;
    public static String URL_SDK_TOKENLOGIN;
    public static String URL_SDK_AUTHLOGIN;
    public static String URL_SDK_OPENLOGIN;
    public static String URL_SDK_CHECKUSER;
    public static String URL_SDK_GETCODE;
    public static String URL_SDK_BINDPHONE;
    public static String URL_SDK_GUESTBINDUSERNAME;
    public static String URL_SDK_GUESTBINDPHONEV4;
    public static String URL_SDK_BINDOPENID;
    public static String URL_SDK_LOG;
    public static String URL_SDK_GUESTPAYBINDMSG;
    public static String URL_SDK_PAYORDER;
    public static String URL_SDK_PARTNER_ORDERID;
    /** Callers append the partner id and the game package, each followed by "/". */
    public static String URL_SDK_PARTNER_PAY;
    /** Holds a query string: callers append "&...". */
    public static String URL_SDK_PAY;
    /** Holds a query string: callers append "&...". */
    public static String URL_SDK_USER_CENTER;

    public static void setHost(String host) {
        SDK_BASE_HOST = host;
        // With host "H" this gives "H/sdk/init". With the "" host that LoadConfig falls back to,
        // it gives just "/sdk/init".
        URL_SDK_INIT = host + "/sdk/init";
        URL_SDK_GUESTLOGIN = host + "/sdk/login/guest";
        URL_SDK_LOGIN = host + "/sdk/login";
        URL_SDK_LOGINV4 = host + "/sdk/login/phone";
        URL_SDK_TOKENLOGIN = host + "/sdk/login/token";
        URL_SDK_AUTHLOGIN = host + "/sdk/login/auth";
        URL_SDK_OPENLOGIN = host + "/sdk/login/open";
        URL_SDK_CHECKUSER = host + "/sdk/user/check";
        URL_SDK_GETCODE = host + "/sdk/code";
        URL_SDK_BINDPHONE = host + "/sdk/bind/phone";
        URL_SDK_GUESTBINDUSERNAME = host + "/sdk/bind/username";
        URL_SDK_GUESTBINDPHONEV4 = host + "/sdk/bind/guestphone";
        URL_SDK_BINDOPENID = host + "/sdk/bind/openid";
        URL_SDK_LOG = host + "/sdk/log";
        URL_SDK_GUESTPAYBINDMSG = host + "/sdk/pay/bindmsg";
        URL_SDK_PAYORDER = host + "/sdk/pay/order";
        URL_SDK_PARTNER_ORDERID = host + "/sdk/pay/partner/order";
        // Ends in "/", so partner id "7" and package "p" give "H/sdk/pay/partner/7/p/".
        URL_SDK_PARTNER_PAY = host + "/sdk/pay/partner/";
        // Already carries ?from=sdk. With host "H" it is "H/sdk/pay/page?from=sdk", and an added
        // field makes it "H/sdk/pay/page?from=sdk&k=v".
        URL_SDK_PAY = host + "/sdk/pay/page?from=sdk";
        URL_SDK_USER_CENTER = host + "/sdk/usercenter?from=sdk";
    }
}
