/*
 * Order carried in SMS pay requests and result reports. SendTask fills in orderId from the
 * server's reply. toJson writes every field. parseJson reads them back with defaults: null
 * strings, 0 for payType and 0.0 for money.
 */
package com.peldevik.sdk.pay.common.entity;

import com.peldevik.sdk.core.entity.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder implements JsonEntity {
    /**
     * Stays null until the server's reply supplies it; a null id marks a request for a new order.
     */
    private String orderId;
    private int payType;
    private double money;
    private String productName;
    private String serverId;
    private String roleId;
    private String roleName;
    private String extraData;

    public String getOrderId() {
        return orderId;
    }

    /**
     * SendTask calls this with the order id the server returned, so later requests refer to the
     * same order.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public JSONObject toJson() {
        try {
            // org.json drops keys whose value is null, so unset string fields are left out of the
            // JSON rather than sent as null.
            return new JSONObject().put("orderId", orderId).put("payType", payType)
                    .put("money", money).put("productName", productName)
                    .put("serverId", serverId).put("roleId", roleId)
                    .put("roleName", roleName).put("extraData", extraData);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public void parseJson(JSONObject obj) {
        orderId = obj.optString("orderId", null);
        // optInt gives 0 when payType is absent or not numeric, and 0 is not the SMS pay type.
        payType = obj.optInt("payType");
        // An absent or non-numeric money value reads as 0.0.
        money = obj.optDouble("money", 0.0);
        productName = obj.optString("productName", null);
        serverId = obj.optString("serverId", null);
        roleId = obj.optString("roleId", null);
        roleName = obj.optString("roleName", null);
        extraData = obj.optString("extraData", null);
    }

    @Override
    public String getEntityName() {
        return "PayOrder";
    }
}
