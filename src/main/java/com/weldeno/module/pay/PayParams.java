package com.weldeno.module.pay;

import java.io.Serializable;

/**
 * The game's pay request, handed to PayActivity. SdkLifeCycleManager.pay fills the fields by
 * position, so they hold: productName the game's order number, price the money, count the game
 * money bought, roleId the game money's name, serverId the game's pass-back data and extra the
 * notify URL.
 */
public class PayParams implements Serializable {

    public String productName;
    public float price;
    public int count;
    public String roleId;
    public String serverId;
    public String extra;
}
