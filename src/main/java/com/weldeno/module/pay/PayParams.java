/*
 * A plain data holder. It is Serializable, so it can be carried in an Intent to PayActivity.
 */
package com.weldeno.module.pay;

import java.io.Serializable;

/**
 * The game's pay request, handed to PayActivity: the game's order number, the money, the game
 * money bought and its name, the game's pass-back data and (extra) the notify URL.
 */
public class PayParams implements Serializable {

    public String orderId;
    public float price;
    public int count;
    public String productName;
    public String callbackInfo;
    public String extra;
}
