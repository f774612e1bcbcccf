/*
 * Result fields that PayActivity.callback copies into the activity result extras.
 */
package com.peldevik.sdk.pay.common.entity;

/**
 * 交给游戏的支付结果
 */
public class PayCallbackInfo {
    public int statusCode;
    public double money;
    public String desc;
}
