package com.peldevik.sdk.pay.common.entity;

/**
 * 支付列表的条目, 与选中的ChargeInfo是同一数据
 */
public class ChargeItem extends ChargeInfo {
}
