/*
 * Stores an order id in private SharedPreferences with the current time in milliseconds as its
 * value. apply writes asynchronously. Recording the same id again replaces its time.
 */
package com.peldevik.sdk.pay.common.polling;

import android.content.Context;

/**
 * 在手机上记录订单号(SharedPreferences), 值为记录时间
 */
public class PayOrderRecorder {
    public static final String PREFS_NAME = "peldevik_pay_orders";

    public static void record(Context context, String orderId) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putLong(orderId, System.currentTimeMillis()).apply();
    }
}
