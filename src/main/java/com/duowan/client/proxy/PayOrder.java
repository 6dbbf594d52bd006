package com.duowan.client.proxy;

/**
 * An order the game asks the SDK to pay: the game's own order id, the item bought, the amount
 * asked, and the server, role and remark it is for.
 */
public class PayOrder {
    public String orderId;
    public String itemId;
    public String itemName;
    public int amount;
    public String serverId;
    public String roleId;
    public String remark;
}
