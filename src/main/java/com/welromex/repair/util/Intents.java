/*
 * Holds the broadcast action string that announces a received payment result.
 */
package com.welromex.repair.util;

public class Intents {
    /**
     * 收到微信支付结果的广播
     */
    public static final String ACTION_WECHAT_PAY_RESULT = "com.welromex.repair.ACTION_ACTION_WECHAT_PAY_RESULT";
}
