/*
 * Stand-in for the Gism analytics SDK (see GismSDK): builders of the register, custom and pay events.
 */
package com.gism.sdk;

import com.gism.sdk.event.CustomGismEvent;

public class GismEventBuilder {

    public static RegisterBuilder onRegisterEvent() {
        return new RegisterBuilder();
    }

    public static CustomGismEvent.Builder onCustomEvent() {
        return new CustomGismEvent.Builder();
    }

    public static PayBuilder onPayEvent() {
        return new PayBuilder();
    }

    public static class RegisterBuilder extends GismEvent.Builder {
        RegisterBuilder() {
            super(new GismEvent("register"));
        }

        public RegisterBuilder isRegisterSuccess(boolean success) {
            put("success", success);
            return this;
        }

        public RegisterBuilder registerType(String type) {
            put("type", type);
            return this;
        }

        public GismEvent build() {
            return event;
        }
    }

    public static class PayBuilder extends GismEvent.Builder {
        PayBuilder() {
            super(new GismEvent("pay"));
        }

        public PayBuilder isPaySuccess(boolean success) {
            put("success", success);
            return this;
        }

        public PayBuilder payAmount(float amount) {
            put("amount", amount);
            return this;
        }

        public GismEvent build() {
            return event;
        }
    }
}
