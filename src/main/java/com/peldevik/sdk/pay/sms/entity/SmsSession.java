/*
 * Adds send progress to the SMS pay info: texts sent, texts reported sent, the current step and an
 * end flag.
 */
package com.peldevik.sdk.pay.sms.entity;

/**
 * 发送中的短信支付会话: 会话数据与发送进度
 */
public class SmsSession extends SmsPayInfo {
    public int sendCount;
    public int successCount;
    /* 当前步骤, 分两步发送时第二步为2 */
    public int curStep = 1;
    public boolean finished;
}
