/*
 * Holds the server's generic reply status and message; code starts at -1, so an unparsed reply or
 * one with no code never looks like success, which is 0.
 */
package com.peldevik.sdk.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器应答 {"code", "msg", "data"}, code为0表示成功
 */
public class ResultResponse implements JsonEntity {
    public int code = -1;
    public String msg;

    @Override
    public JSONObject toJson() {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void parseJson(JSONObject obj) {
        code = obj.optInt("code", -1);
        // With a null fallback, msg stays null when the key is absent rather than becoming an
        // empty string.
        msg = obj.optString("msg", null);
    }

    @Override
    public String getEntityName() {
        return "ResultResponse";
    }
}
