/*
 * Carries only the order id for SMS pay requests; org.json's put drops null values, so an unset id
 * is sent as {} rather than as a null field.
 */
package com.peldevik.sdk.pay.sms.entity;

import com.peldevik.sdk.core.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无订单号时服务器开新订单, 有订单号时查询下一步指令
 */
public class SmsQueryRequest implements JsonEntity {
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public JSONObject toJson() {
        try {
            return new JSONObject().put("orderId", orderId);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void parseJson(JSONObject obj) {
        // A missing key leaves orderId null.
        orderId = obj.optString("orderId", null);
    }

    @Override
    public String getEntityName() {
        return "SmsQueryRequest";
    }
}
