/*
 * Holds one telecom pay configuration entry and converts it to and from a JSONObject under the
 * single-letter key constants. toJson and parseJson share those constants, so a value written by
 * one is read back by the other, and missing keys fall back to the same defaults the fields start
 * with.
 */
package com.peldevik.sdk.pay.common.entity;

import com.peldevik.sdk.core.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TelecomPayInfo implements JsonEntity {

    /**
     * 每项配置json的key
     *
     */
    private final String KEY_PROPS_ID = "a";
    private final String KEY_PROPS_NAME = "b";
    private final String KEY_PAY_CODE = "c";
    private final String KEY_SUPPORT_QUOTA = "d";
    private final String KEY_MONEY = "e";

    public String propsId = "";
    public String propsName = "";
    public String payCode = "";
    /**
     * Integer.MIN_VALUE is both the initial value and the parse fallback, so an entry without key
     * d looks the same as a fresh object.
     */
    public int supportQuota = Integer.MIN_VALUE;
    public double money = 0.0;

    /**
     * 序列化方法
     *
     * @return 每一项配置的json对象（可能为空）
     */
    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(KEY_PROPS_ID, this.propsId);
            jsonObject.put(KEY_PROPS_NAME, this.propsName);
            jsonObject.put(KEY_PAY_CODE, this.payCode);
            jsonObject.put(KEY_SUPPORT_QUOTA, this.supportQuota);
            // org.json rejects a NaN or infinite double here with JSONException, which makes
            // toJson return null instead of a partial object.
            jsonObject.put(KEY_MONEY, this.money);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * 反序列化方法
     */
    @Override
    public void parseJson(JSONObject obj) {
        // A null argument leaves every field as it was; otherwise each field is overwritten, with
        // absent keys resetting it to its default.
        if (obj != null) {
            this.propsId = obj.optString(KEY_PROPS_ID, "");
            this.propsName = obj.optString(KEY_PROPS_NAME, "");
            this.payCode = obj.optString(KEY_PAY_CODE, "");
            this.supportQuota = obj.optInt(KEY_SUPPORT_QUOTA, Integer.MIN_VALUE);
            this.money = obj.optDouble(KEY_MONEY, 0.0);
        }
    }

    /**
     * 实体名称
     */
    @Override
    public String getEntityName() {
        return "TelecomPay";
    }

    @Override
    public String toString() {
        return new StringBuffer()
                .append("propsId").append("=").append(this.propsId)
                .append(",")
                .append("propsName").append("=").append(this.propsName)
                .append(",")
                .append("payCode").append("=").append(this.payCode)
                .append(",")
                .append("supportQuota").append("=").append(this.supportQuota)
                .append(",")
                .append("money").append("=").append(this.money)
                .append("\n")
                .toString();
    }

}
