package com.galmeren.jysdklib.mvp.model;

import java.util.List;
import java.util.Map;

/**
 * An order answer: the order id, its pay type and the channels offered ("pay" and "name" each).
 */
public class JYSdkPayOrderBean {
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
        private String orderId;
        private int payType;
        private List<Map<String, String>> payChannelImp;

        public String getOrderId() {
            return orderId;
        }

        public int getPayType() {
            return payType;
        }

        public List<Map<String, String>> getPayChannelImp() {
            return payChannelImp;
        }
    }
}
