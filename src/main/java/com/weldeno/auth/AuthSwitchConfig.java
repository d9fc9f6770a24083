/*
 * Turns a session switch string into a real-name mode. An empty value or "0" disables the check,
 * and "1" to "4" each pair a strictness with a timing: 1 optional now, 2 mandatory now, 3 optional
 * after login, 4 mandatory after login. Subclasses choose the session key, and the value is read
 * once per instance.
 */
package com.weldeno.auth;

import android.text.TextUtils;

import com.weldeno.lifecycle.UserSession;

public abstract class AuthSwitchConfig {

    public static final String MODE_OFF = "0";
    public static final String MODE_FIRST = "1";
    public static final String MODE_SECOND = "2";
    public static final String MODE_THIRD = "3";
    public static final String MODE_FOURTH = "4";
    protected String switchValue;
    
    public AuthSwitchConfig() {

        // Called from the constructor, so an override runs before subclass fields are initialised
        // and must not depend on them.
        switchValue = getSwitchValue();
    }

    abstract String getSwitchValue();

    public boolean isVerified() {

        // Read from the session on every call, so a later update of the "auth" extra, as
        // IdentityInfoCallback makes, is seen at once.
        return "1".equals(UserSession.getInstance().getExtra("auth"));
    }

    public boolean isDisabled() {

        return TextUtils.isEmpty(switchValue) || MODE_OFF.equals(switchValue);
    }

    public boolean isMandatory() {

        // An unknown value such as "5" is neither disabled, mandatory nor optional, so every
        // predicate here returns false.
        return MODE_SECOND.equals(switchValue)
                || MODE_FOURTH.equals(switchValue);
    }

    public boolean isOptional() {

        return MODE_FIRST.equals(switchValue)
                || MODE_THIRD.equals(switchValue);
    }

    public boolean isRequiredNow() {

        return MODE_FIRST.equals(switchValue)
                || MODE_SECOND.equals(switchValue);
    }

    public boolean isAfterLogin() {

        return MODE_THIRD.equals(switchValue)
                || MODE_FOURTH.equals(switchValue);
    }
}
