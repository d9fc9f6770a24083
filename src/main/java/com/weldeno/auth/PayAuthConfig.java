/*
 * Reads the payment switch from pay_auth_switch and decides, for each payment, whether real-name
 * verification is needed.
 */
package com.weldeno.auth;

import android.content.Context;

import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountStore;

public class PayAuthConfig extends AuthSwitchConfig {

    @Override
    String getSwitchValue() {

        return UserSession.getInstance().getExtra("pay_auth_switch");
    }

    public boolean isPayAuthRequired(Context context) {

        boolean required = false;

        // A verified account never needs it; required stays false.
        if (!isVerified()) {

            // In after-login modes ("3", "4") it is needed only when AccountStore records at least
            // one earlier payment: a count of 0 gives false and 2 gives true. Modes "1" and "2"
            // need it at once.
            if (isAfterLogin()) {

                long count = AccountStore.getPayCount(context);
                return count > 0;
            }

            required = isRequiredNow();
        }

        return required;
    }

    public static void clearPayState(Context context) {


        AccountStore.clearPayState(context);
    }
}
