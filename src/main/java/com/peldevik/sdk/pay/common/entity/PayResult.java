/*
 * Payment result reported to the server through ApiClient.reportPayResult, together with the
 * PayOrder. It has setters only, with no getters. toJson is used for sending, and parseJson reads
 * the same four keys back.
 */
package com.peldevik.sdk.pay.common.entity;

import com.peldevik.sdk.core.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报给服务器的支付结果
 */
public class PayResult implements JsonEntity {
    private String orderId;
    private int payType;
    /**
     * status and resultCode are kept as strings, so numeric codes must be converted by whoever
     * sets them.
     */
    private String status;
    private String resultCode;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public JSONObject toJson() {
        try {
            // Fields still null are left out of the JSON, because org.json's put removes null
            // values.
            return new JSONObject().put("orderId", orderId).put("payType", payType)
                    .put("status", status).put("resultCode", resultCode);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void parseJson(JSONObject obj) {
        orderId = obj.optString("orderId", null);
        // A missing payType reads as 0.
        payType = obj.optInt("payType");
        status = obj.optString("status", null);
        resultCode = obj.optString("resultCode", null);
    }

    @Override
    public String getEntityName() {
        return "PayResult";
    }
}
