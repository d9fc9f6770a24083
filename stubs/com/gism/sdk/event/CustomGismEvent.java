/*
 * Stand-in for the Gism analytics SDK (see com.gism.sdk.GismSDK): a custom event with an action and
 * key/value pairs.
 */
package com.gism.sdk.event;

import com.gism.sdk.GismEvent;

public class CustomGismEvent extends GismEvent {

    CustomGismEvent() {
        super("custom");
    }

    public static class Builder extends GismEvent.Builder {
        public Builder() {
            super(new CustomGismEvent());
        }

        public Builder action(String action) {
            put("action", action);
            return this;
        }

        public GismEvent.Builder putKeyValue(String key, String value) {
            put(key, value);
            return this;
        }

        public CustomGismEvent build() {
            return (CustomGismEvent) event;
        }
    }
}
