/*
 * Stand-in for the Gism analytics SDK (vendor library, not served): only the members the app calls.
 * It keeps the config it is initialised with and the events it is given, and sends nothing.
 */
package com.gism.sdk;

import java.util.ArrayList;
import java.util.List;

public class GismSDK {
    static GismConfig config;
    static final List<GismEvent> events = new ArrayList<GismEvent>();
    static boolean exited;

    public static void init(GismConfig gismConfig) {
        config = gismConfig;
        exited = false;
    }

    public static void onEvent(GismEvent event) {
        events.add(event);
    }

    public static void onExitApp() {
        exited = true;
    }
}
