package com.peldevik.sdk.core.constants;

/**
 * Shared constants for the SMS payment flow: the pay type code that marks SMS items, and two
 * delays in seconds.
 */
public class PayConstants {
    /* 支付列表中短信支付的payType */
    public static final int PAY_TYPE_SMS = 1;
    /* 两条短信之间的间隔, 秒 */
    public static final int SMS_STEP_INTERVAL = 3;
    /* 等待发送报告的最长时间, 秒 */
    public static final int SMS_FLOW_TIMEOUT = 60;
}
