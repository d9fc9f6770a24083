/*
 * Drives PushHelper and PushDialogManager against the tables of AppTestBase's server. The activity
 * popup is counted as shown AuthWebDialogs, and the text banner is found in PushHelper's view
 * cache. Before each test, the lifecycle manager is destroyed and bound again to a plain Activity,
 * and the session gets a new random user id. Tests wait for UI with await. Where nothing should
 * appear, they let time pass with settle and then assert that the count did not change.
 */
package com.weldeno.push.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.weldeno.core.web.AuthWebDialog;
import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.popup.PushDialogManager;
import com.weldeno.ui.act.WebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text pushes and the activity popup (once a day), from the push start that entering the game makes. */
public class PushTest extends AppTestBase {
    private Activity host;
    private String uid;

    /**
     * onDestroy clears the lifecycle manager that earlier tests left behind. Removing the
     * "session" settings entry undoes the is_push values the popup test stores. A fresh uid gives
     * each test a user the daily popup has not yet been shown to.
     */
    @Before
    public void loggedIn() {
        SdkLifeCycleManager.getInstance().onDestroy();
        server.table("settings").remove("session");
        host = Robolectric.setupActivity(Activity.class);
        SdkLifeCycleManager.getInstance().bindActivity(host);
        // nanoTime % 1000000 leaves up to six digits after the "8", e.g. 8123456; the session id
        // reuses the same number after "user".
        uid = "8" + System.nanoTime() % 1000000;
        UserSession.getInstance().setUserId(uid);
        UserSession.getInstance().setSessionId("user" + uid);
    }

    private static MsgPushUi banner() {
        // The banner is the MsgPushUi stored under key 100 of PushHelper's viewCache. The result
        // is null before PushHelper has made its instance.
        return PushHelper.instance == null ? null : (MsgPushUi) PushHelper.instance.viewCache.get(100);
    }

    private static int popups() {
        int n = 0;
        // Every AuthWebDialog ever shown is counted, even a dismissed one, so within a test the
        // count only grows.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof AuthWebDialog ? 1 : 0;
        }
        return n;
    }

    /** Lets a request that shows nothing come back. */
    private static void settle() throws Exception {
        // 20 rounds of idle plus a 25 ms sleep give background requests about half a second of
        // real time, while the main clock moves 2 s (100 ms per idle).
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void aFirstLaunchShowsThePopupThenPolledTextPushesShowOpenTheirPageAndDismissThemselves() throws Exception {
        String key = uid + "/3";
        server.table("pushes").put(key, new JSONObject().put("text", "新活动开启")
                .put("click_url", "http://cfg.example/news").put("duration", "2"));
        // start() first brings up the daily activity popup and then polls for text pushes, so the
        // popup is awaited before the banner.
        PushHelper.getInstance().start();
        await("the activity popup", () -> popups() == 1);
        // The push is still in the table once the popup has shown, so showing the popup did not
        // take it.
        assertTrue(server.table("pushes").containsKey(key));

        await("the polled text push", () -> banner() != null && banner().isShowing());
        assertEquals("新活动开启", ((TextView) view(banner().pushView, "ch_layout_msg_push_tv_content")).getText().toString());
        // A click on the banner starts WebActivity with the push's click_url as the "url" extra.
        // The push's duration of "2" then lets the banner close itself, which leaves pushView
        // null.
        click(banner().pushView);
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://cfg.example/news", page.getStringExtra("url"));
        await("the banner gone", () -> banner().pushView == null);
    }

    @Test
    public void thePopupShowsOnceADayForEachUserUnlessTheServerSaysAlwaysOrNever() throws Exception {
        PushDialogManager.showIfNeeded();
        await("the popup", () -> popups() == 1);
        // A second call on the same day for the same user shows nothing. Since there is nothing to
        // await, settle gives that call time to finish before the count is checked.
        PushDialogManager.showIfNeeded();
        settle();
        assertEquals(1, popups());

        JSONObject settings = new JSONObject().put("is_push", "1");
        // is_push "1" in the session settings makes the popup show again on the same day.
        server.table("settings").put("session", settings);
        PushDialogManager.showIfNeeded();
        await("the popup again", () -> popups() == 2);

        UserSession.getInstance().setSessionId("other" + uid);
        // With a new session id but is_push "2", no popup is shown. Removing is_push brings back
        // the once-a-day rule, and this session has not had its popup yet.
        settings.put("is_push", "2");
        PushDialogManager.showIfNeeded();
        settle();
        assertEquals(2, popups());

        settings.remove("is_push");
        PushDialogManager.showIfNeeded();
        await("the other user's popup", () -> popups() == 3);
    }
}
