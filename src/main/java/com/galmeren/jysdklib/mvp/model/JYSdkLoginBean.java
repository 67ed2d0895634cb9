/*
 * The Gson target for a login-style answer. Gson fills the fields by reflection from JSON keys of
 * the same name, so a renamed field silently stays null.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * A login answer; the bind and pay answers are read with it too (state and message).
 */
public class JYSdkLoginBean {
    /**
     * VerificationCodePresenterImp treats 1 as success; a missing key leaves 0.
     */
    private int state;
    private String message;
    private Data data;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Every member is a String, so flags such as id_check and close_float arrive as text and must
     * be compared as text.
     */
    public static class Data {
        private String user_id;
        private String username;
        private String password;
        private String token;
        private String sdk_token;
        private String id_check;
        private String open_id_check;
        private String bind_phone;
        private String phone;
        private String close_float;

        public String getUser_id() {
            return user_id;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getToken() {
            return token;
        }

        public String getSdk_token() {
            return sdk_token;
        }

        public String getId_check() {
            return id_check;
        }

        public String getOpen_id_check() {
            return open_id_check;
        }

        public String getBind_phone() {
            return bind_phone;
        }

        public String getPhone() {
            return phone;
        }

        public String getClose_float() {
            return close_float;
        }
    }
}
