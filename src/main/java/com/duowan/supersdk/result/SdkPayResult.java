package com.duowan.supersdk.result;

/**
 * A pay result: the game's order id.
 */
public class SdkPayResult extends DwResult {
    public String orderId;
}
