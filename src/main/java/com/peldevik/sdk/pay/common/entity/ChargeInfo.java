/*
 * One entry of the charge list, holding an id, a name and a payType. Parsing turns a missing id or
 * name into an empty string and a missing payType into 0, which matches no supported type and is
 * filtered out by PayActivity.
 */
package com.peldevik.sdk.pay.common.entity;

import com.peldevik.sdk.core.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付列表中的一项: 显示的名称, 渠道id与支付方式
 */
public class ChargeInfo implements JsonEntity {
    /**
     * SendTask uses this id as the SMS session's channel id when a payment starts.
     */
    public String id = "";
    public String name = "";
    public int payType;

    @Override
    public JSONObject toJson() {
        try {
            return new JSONObject().put("id", id).put("name", name).put("payType", payType);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void parseJson(JSONObject obj) {
        id = obj.optString("id", "");
        name = obj.optString("name", "");
        // optInt gives 0 when the key is absent or not numeric.
        payType = obj.optInt("payType");
    }

    @Override
    public String getEntityName() {
        return "ChargeInfo";
    }
}
