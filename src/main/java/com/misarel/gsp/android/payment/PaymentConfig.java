/*
 * Gives fixed server addresses: one poseidon address set in a static initializer, and a payment
 * address chosen by region code.
 */
package com.misarel.gsp.android.payment;

import java.util.HashMap;
import java.util.Map;

/**
 * 废弃
 * 支付系统的配置，需要分别支持poseidon和支付系统
 */
@Deprecated
public class PaymentConfig {

    public final static String PAYMENT_NODE_CN = "cn";
    public final static String PAYMENT_NODE_US = "us";
    public static final String PAYMENT_APP_COMPATIBILITY_PREFIX = "11001";
    private static String posidonServerUrl;

    static {
        posidonServerUrl = "http://m.pay.vendor.example/";
    }


    public static String getPosidonServerUrl() {
        return posidonServerUrl;
    }

    /**
     * Only PAYMENT_NODE_CN and PAYMENT_NODE_US map to an address; any other region, including
     * null, returns null. The map is rebuilt on every call.
     */
    public static String getPaymentServerUrl(String region) {
        Map<String, String> serverUrl = new HashMap<>();
        serverUrl.put(PAYMENT_NODE_CN, "http://web.pay.cn.vendor.example/");
        serverUrl.put(PAYMENT_NODE_US, "http://payment.vendor.example/");
        return serverUrl.get(region);
    }

}
