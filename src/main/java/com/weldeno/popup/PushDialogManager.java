/*
 * Decides whether to show the floating window after asking the server. showIfNeeded sends
 * pop/isPush only when the session switch is on, and the reply's is_push value picks the
 * behaviour. "2" shows nothing and "1" shows it on every reply. Any other value, including a
 * missing one, shows it at most once per calendar day per session id and stamps the time in
 * AccountStore. A missing user id suppresses the window entirely.
 */
package com.weldeno.popup;

import android.content.Context;
import android.text.TextUtils;

import com.weldeno.app.AppContext;
import com.weldeno.http.HttpCallback;
import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountStore;
import com.weldeno.util.DateUtil;
import com.weldeno.util.Logger;

import java.util.Map;

public class PushDialogManager {

    private static final String EMPTY = "";

    public static void showIfNeeded() {

        if (UserSession.getInstance().isSwitchEnabled()) {
            requestPopup();
        }
    }

    public static void recordShown(Context context) {

        // Stored per session id, so each session keeps its own daily record.
        AccountStore.savePopupShownTime(context, UserSession.getInstance().getSessionId());
    }

    private static boolean shouldShowToday(Context context) {

        // Read with the same session id that recordShown saves under, so switching sessions starts
        // a fresh daily count.
        long lastShownTime = AccountStore.getPopupShownTime(context, UserSession.getInstance().getSessionId());
        long currentTime = System.currentTimeMillis();

        // Also show when the clock was set back past the last recorded time
        return currentTime <= lastShownTime || !DateUtil.isSameDay(lastShownTime, currentTime);
    }

    private static void requestPopup() {

        HttpRequest request = new HttpRequest();
        request.setPath("pop/isPush");
        request.setCommon();
        request.addUserParams();
        // User and role parameters let the server answer for the current player.
        request.addRoleParams();

        HttpClient.send(request, new HttpCallback<Map<String, String>>() {

            @Override
            public void onSuccess(Map<String, String> data) {

                // With a null body nothing is shown.
                if (data != null) {
                    String isPush = data.get("is_push");
                    showDialog(isPush);
                }
                onFailure(0, null);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    private static void showDialog(String isPush) {

        if ("2".equals(isPush)) {
            Logger.debug(EMPTY, "showActDialog: 2 not push");
            return;
        }

        // Checked before any time lookup, so the daily record is neither read nor written without
        // a user.
        if (TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
            Logger.debug(EMPTY, "showActDialog: userId null");
            return;
        }

        Context context = AppContext.getContext();
        // Computed before the branch but used only by the else path. If the last showing was at
        // 23:50 and it is now 00:10 the next day, this is true.
        boolean isToday = shouldShowToday(context);

        // Forced display skips recordShown, so it does not use up the daily showing.
        if ("1".equals(isPush)) {
            SdkLifeCycleManager.getInstance().showFloatingWindow();
        } else if (isToday) {
            SdkLifeCycleManager.getInstance().showFloatingWindow();
            recordShown(context);
        }
    }
}
