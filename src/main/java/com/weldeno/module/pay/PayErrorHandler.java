/*
 * Logs the order id and reports it to ErrorTracker. It does nothing else with the order.
 */
package com.weldeno.module.pay;

import com.weldeno.module.track.ErrorTracker;
import com.weldeno.util.Logger;

/**
 * Follows up an order whose pay state the server answered with neither paid nor unpaid.
 */
public class PayErrorHandler {

    private PayErrorHandler() {
    }

    public static void handle(String orderId) {
        Logger.w("PayErrorHandler", "unknown pay state", orderId);
        ErrorTracker.getInstance().report("pay state unknown: " + orderId);
    }
}
