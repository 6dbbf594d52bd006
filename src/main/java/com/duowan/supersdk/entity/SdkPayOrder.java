package com.duowan.supersdk.entity;

/**
 * An order the game asks the channel to pay: its own order id, the item, the amount, the remark,
 * and the server and role it is for.
 */
public class SdkPayOrder {
    public String orderId;
    public String itemId;
    public String itemName;
    public int amount;
    public String remark;
    public String serverId;
    public String roleId;
}
