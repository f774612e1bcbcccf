/*
 * Holds the data part of the charge list reply. chargeList is kept as raw JSON text so it can
 * later go through JsonUtil.parseArray; helpInfo defaults to an empty string.
 */
package com.peldevik.sdk.pay.common.entity;

import com.peldevik.sdk.core.entity.JsonEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付列表应答的data: {"chargeList": [...], "helpInfo": "..."}
 */
public class PayListResult implements JsonEntity {
    private String chargeListJson;
    private String helpInfo;

    public String getChargeListJson() {
        return chargeListJson;
    }

    public String getHelpInfo() {
        return helpInfo;
    }

    @Override
    public JSONObject toJson() {
        try {
            // The stored text is parsed back into an array, so toJson depends on chargeListJson
            // holding valid array text.
            return new JSONObject().put("chargeList", new JSONArray(chargeListJson))
                    .put("helpInfo", helpInfo);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void parseJson(JSONObject obj) {
        JSONArray list = obj.optJSONArray("chargeList");
        // A missing or non-array chargeList leaves the text null; JsonUtil.parseArray then catches
        // the failure and returns null.
        chargeListJson = list == null ? null : list.toString();
        helpInfo = obj.optString("helpInfo", "");
    }

    @Override
    public String getEntityName() {
        return "PayListResult";
    }
}
