/*
 * One SMS to send, with a rule for the delay before the next one. sent is a runtime flag that
 * toJson and parseJson never touch. A missing number or text parses as an empty string; a missing
 * delayType or sendInterval parses as 0.
 */
package com.peldevik.sdk.pay.sms.entity;

import com.peldevik.sdk.core.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条短信指令: 发往number的text
 * delayType: 0 立即发下一条, 1 间隔sendInterval秒, 2 等发送报告, 3 等发送报告或间隔
 */
public class SmsCommand implements JsonEntity {
    public String number = "";
    public String text = "";
    private int delayType;
    private int sendInterval;
    /**
     * This field is not serialized, so it is false on any command freshly built from JSON.
     */
    public boolean sent;

    public int getDelayType() {
        return delayType;
    }

    /**
     * @return 秒
     */
    public int getSendInterval() {
        return sendInterval;
    }

    @Override
    public JSONObject toJson() {
        try {
            return new JSONObject().put("number", number).put("text", text)
                    .put("delayType", delayType).put("sendInterval", sendInterval);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void parseJson(JSONObject obj) {
        number = obj.optString("number", "");
        text = obj.optString("text", "");
        // A missing delayType reads as 0, which in the table above means sending the next command
        // immediately.
        delayType = obj.optInt("delayType");
        sendInterval = obj.optInt("sendInterval");
    }

    @Override
    public String getEntityName() {
        return "SmsCommand";
    }
}
