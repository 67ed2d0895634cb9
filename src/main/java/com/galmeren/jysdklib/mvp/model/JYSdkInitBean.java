/*
 * Holds the init answer as Gson parses it: a state, a message, and a data block that carries an
 * h5_url.
 */
package com.galmeren.jysdklib.mvp.model;

/**
 * The init answer.
 */
public class JYSdkInitBean {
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

    public static class Data {
        private String h5_url;

        public String getH5_url() {
            return h5_url;
        }
    }
}
