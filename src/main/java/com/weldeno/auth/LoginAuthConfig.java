/*
 * Supplies the login switch, the session extra login_auth_switch, to AuthSwitchConfig's mode
 * rules.
 */
package com.weldeno.auth;

import com.weldeno.lifecycle.UserSession;

public class LoginAuthConfig extends AuthSwitchConfig {

    @Override
    String getSwitchValue() {

        return UserSession.getInstance().getExtra("login_auth_switch");
    }
}
