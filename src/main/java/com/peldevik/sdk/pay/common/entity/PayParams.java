/*
 * Immutable bundle of the game's payment inputs. It is serialized into the PayActivity intent
 * extra and read back there. Every field is final and set once in the constructor.
 */
package com.peldevik.sdk.pay.common.entity;

import java.io.Serializable;

/**
 * 游戏的支付参数, 随Intent传给PayActivity
 */
public class PayParams implements Serializable {
    /**
     * Because the object travels as Serializable, every field type must stay serializable, or
     * putting it into the intent fails.
     */
    private final double money;
    private final String productName;
    private final String serverId;
    private final String roleId;
    private final String roleName;
    private final String extraData;

    /**
     * No checks are made: null strings and any money value, including 0 or negative amounts, pass
     * through unchanged.
     */
    public PayParams(double money, String productName, String serverId, String roleId,
                     String roleName, String extraData) {
        this.money = money;
        this.productName = productName;
        this.serverId = serverId;
        this.roleId = roleId;
        this.roleName = roleName;
        this.extraData = extraData;
    }

    public double getMoney() {
        return money;
    }

    public String getProductName() {
        return productName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getExtraData() {
        return extraData;
    }
}
