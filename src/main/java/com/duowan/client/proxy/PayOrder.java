package com.duowan.client.proxy;

/**
 * An order the game asks the SDK to pay.
 */
public class PayOrder {
}
