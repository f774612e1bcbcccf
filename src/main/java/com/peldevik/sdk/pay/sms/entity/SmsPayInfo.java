/*
 * Session data the server returns for requestSmsPay and the client sends back with the next
 * request: ids, cmdType, pay point, extra info and the commands to send. toJson always writes a
 * commands array, which is empty when there are none. parseJson leaves commands null when the key
 * is missing and otherwise uses JsonUtil.parseArray to build a typed SmsCommand array.
 */
package com.peldevik.sdk.pay.sms.entity;

import com.peldevik.sdk.core.entity.JsonEntity;
import com.peldevik.sdk.core.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信支付会话: 服务器对requestSmsPay的应答, 也随下一步请求提交
 * cmdType: 2 一步发送, 3 分两步发送
 */
public class SmsPayInfo implements JsonEntity {
    private String sessionId;
    private int cmdType;
    private String channelId;
    private String payPoint;
    private String extraInfo;
    /**
     * Null after parsing a reply that has no commands, and also null if any element fails to
     * parse, because parseArray returns either everything or nothing.
     */
    private SmsCommand[] commands;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getCmdType() {
        return cmdType;
    }

    public void setCmdType(int cmdType) {
        this.cmdType = cmdType;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPayPoint() {
        return payPoint;
    }

    public void setPayPoint(String payPoint) {
        this.payPoint = payPoint;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Returns the internal array itself, so changes to its elements, such as setting sent, are
     * seen through this object.
     */
    public SmsCommand[] getCommands() {
        return commands;
    }

    public void setCommands(SmsCommand[] commands) {
        this.commands = commands;
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONArray array = new JSONArray();
            // The null check in the loop condition lets a null commands field produce an empty [].
            for (int i = 0; commands != null && i < commands.length; i++) {
                array.put(commands[i].toJson());
            }
            return new JSONObject().put("sessionId", sessionId).put("cmdType", cmdType)
                    .put("channelId", channelId).put("payPoint", payPoint)
                    .put("extraInfo", extraInfo).put("commands", array);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void parseJson(JSONObject obj) {
        // Strings missing from the reply stay null and are therefore left out when this object is
        // sent again.
        sessionId = obj.optString("sessionId", null);
        // A missing cmdType reads as 0, which is neither of the documented values 2 and 3.
        cmdType = obj.optInt("cmdType");
        channelId = obj.optString("channelId", null);
        payPoint = obj.optString("payPoint", null);
        extraInfo = obj.optString("extraInfo", null);
        JSONArray array = obj.optJSONArray("commands");
        // The array is turned back into text only so parseArray can be reused; the cast works
        // because parseArray creates an SmsCommand[] through Array.newInstance.
        commands = array == null ? null : (SmsCommand[]) JsonUtil.parseArray(SmsCommand.class, array.toString());
    }

    @Override
    public String getEntityName() {
        return "SmsPayInfo";
    }
}
