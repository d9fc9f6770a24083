/*
 * Stand-in for the Gism analytics SDK (see GismSDK): an event, its kind and its values.
 */
package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class GismEvent {
    public final String kind;
    public final Map<String, String> values = new LinkedHashMap<String, String>();

    protected GismEvent(String kind) {
        this.kind = kind;
    }

    /**
     * Base of the event builders: collects values and builds the event.
     */
    public static class Builder {
        protected final GismEvent event;

        protected Builder(GismEvent event) {
            this.event = event;
        }

        protected Builder put(String key, Object value) {
            event.values.put(key, String.valueOf(value));
            return this;
        }
    }
}
