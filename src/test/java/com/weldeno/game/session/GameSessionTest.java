/*
 * Exercises the SDK's game session against the test server's roles, accounts, heartbeats and
 * pushes tables. Each test starts from a session written straight into UserSession instead of one
 * made through the login dialog. The enterGame callbacks are recorded as text in game, so the
 * order of success and exit is checked as a single string. The heartbeat test sends the
 * ch_game_heart broadcast by hand and shifts token_refresh_time to decide whether a refresh is
 * due.
 */
package com.weldeno.game.session;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.weldeno.api.EnterGameCallBack;
import com.weldeno.api.LoginCallBack;
import com.weldeno.api.UpdateRoleCallBack;
import com.weldeno.api.WeldeNo;
import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.module.push.view.PicPushDialog;
import com.weldeno.ui.act.PayActivity;
import com.weldeno.ui.act.WebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import meng52.BindingJs;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Enter game, its failure dialog, level update, heartbeat and token refresh, and switch account. */
public class GameSessionTest extends AppTestBase {
    /**
     * A bare Activity that hosts the SDK's dialogs and records the activities they start.
     */
    private Activity host;
    private String uid;
    /** What the game's callbacks got, in order. */
    private final StringBuilder game = new StringBuilder();

    @Before
    public void loggedIn() {
        // The lifecycle manager's onDestroy runs before a new host and session are set up for each
        // test.
        SdkLifeCycleManager.getInstance().onDestroy();
        host = Robolectric.setupActivity(Activity.class);
        logIn();
    }

    private void logIn() {
        // Makes a fresh id for each call: a nanoTime ending in 000042 gives 742, because the
        // remainder's leading zeros are dropped.
        uid = "7" + System.nanoTime() % 1000000;
        UserSession session = UserSession.getInstance();
        session.setUserId(uid);
        session.setSessionId("user" + uid);
        // The token and its refresh time are stored as extras, and a refresh time of now means no
        // refresh is due yet.
        session.putExtra("token", "t" + uid);
        session.putExtra("token_refresh_time", String.valueOf(System.currentTimeMillis()));
    }

    private void enter(String roleId) {
        // Uses server s1 and level 3; each callback appends its own name and a semicolon.
        WeldeNo.enterGame(host, "s1", "一区", roleId, "角色", 3, new EnterGameCallBack() {
            @Override
            public void success() {
                game.append("success;");
            }

            @Override
            public void exit() {
                game.append("exit;");
            }
        });
    }

    private JSONObject role(String roleId) {
        return server.table("roles").get(roleId);
    }

    private void refuse(String roleId) throws Exception {
        // A row carrying a refused message makes the server turn this role away with that text.
        server.table("roles").put(roleId, new JSONObject().put("uid", uid).put("refused", "该角色已被封禁"));
    }

    private int heartbeats() {
        JSONObject count = server.table("heartbeats").get(uid);
        return count == null ? 0 : count.optInt("count");
    }

    @Test
    public void enterGameReachesTheGameThenTheHeartbeatIsSentAndTheLaunchPictureShows() throws Exception {
        // The push is keyed as uid/4 and must be fetched after entering for the picture dialog to
        // appear.
        server.table("pushes").put(uid + "/4", new JSONObject()
                .put("image_url", "http://sdk.example/push/pic.png").put("click_url", "http://cfg.example/act"));
        String roleId = "r" + uid;
        enter(roleId);
        await("the game's success", () -> game.toString().equals("success;"));
        AuthInfo info = UserSession.getInstance().getAuthInfo();
        // The AuthInfo session id is the one the server stored in the role's row, and the pay
        // order comes back as 1,2.
        assertEquals(role(roleId).getString("session_id"), info.sessionId);
        assertEquals("1,2", info.paySort);
        await("the heartbeat", () -> heartbeats() == 1);

        await("the picture push", () -> latestDialog() instanceof PicPushDialog && latestDialog().isShowing());
        Dialog picture = latestDialog();
        // Clicking the picture dismisses it and opens WebActivity with the push's click_url.
        click(view(picture, "ch_dialog_pic_push_img"));
        assertFalse(picture.isShowing());
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://cfg.example/act", page.getStringExtra("url"));
    }

    @Test
    public void aRefusalShowsTheFailureDialogWhoseRetryEntersAgainAndWhoseExitEndsTheGame() throws Exception {
        String roleId = "r" + uid;
        refuse(roleId);
        enter(roleId);
        await("the failure dialog", () -> showing("ch_dialog_alert_cancel") != null);
        Dialog failed = showing("ch_dialog_alert_cancel");
        // The dialog shows the server's refusal text exactly as sent.
        assertEquals("该角色已被封禁", ((TextView) view(failed, "ch_dialog_alert_content")).getText().toString());
        // Clearing the refusal before clicking OK makes the retry succeed, which shows that OK
        // enters again.
        role(roleId).remove("refused");
        click(view(failed, "ch_dialog_alert_ok"));
        await("the game's success", () -> game.toString().equals("success;"));

        refuse(roleId);
        enter(roleId);
        await("the failure dialog", () -> showing("ch_dialog_alert_cancel") != null);
        Dialog again = showing("ch_dialog_alert_cancel");
        // Cancel ends the game: exit follows the earlier success, and the user is logged out.
        assertTrue(exits(() -> click(view(again, "ch_dialog_alert_cancel"))));
        assertFalse(again.isShowing());
        assertEquals("success;exit;", game.toString());
        assertNull(UserSession.getInstance().getUserId());
    }

    @Test
    public void aLevelUpdateReportsTheServersAnswer() throws Exception {
        String roleId = "r" + uid;
        enter(roleId);
        await("the game's success", () -> game.toString().equals("success;"));
        UpdateRoleCallBack back = new UpdateRoleCallBack() {
            @Override
            public void success() {
                game.append("level;");
            }

            @Override
            public void failed(String s) {
                game.append(s).append(';');
            }
        };
        WeldeNo.updateLevel("新名", 12, back);
        await("the level's result", () -> game.toString().endsWith("level;"));
        // The level is sent for the entered role, so its row's level becomes 12.
        assertEquals("12", role(roleId).getString("level"));

        // Pointing AuthInfo at a role the server never saw makes the server's failure message
        // reach failed().
        UserSession.getInstance().getAuthInfo().roleId = "r-never-entered";
        WeldeNo.updateLevel("新名", 13, back);
        await("the level's result", () -> game.toString().endsWith("角色未进入游戏;"));
    }

    @Test
    public void aHeartbeatRefreshesTheTokenOnlyOnceItsLastRefreshIsOver29MinutesOld() throws Exception {
        // the account as its login left it on the server
        server.table("accounts").put("user" + uid, new JSONObject().put("uid", uid).put("token", "t" + uid));
        enter("r" + uid);
        await("the heartbeat", () -> heartbeats() == 1);
        UserSession session = UserSession.getInstance();
        Intent alarm = new Intent("ch_game_heart");
        // At 28 minutes old the heartbeat still goes out, but the token is kept.
        session.putExtra("token_refresh_time", String.valueOf(System.currentTimeMillis() - 28 * 60000));
        RuntimeEnvironment.getApplication().sendBroadcast(alarm);
        await("the second heartbeat", () -> heartbeats() == 2);
        assertEquals("t" + uid, session.getExtra("token"));

        // At 30 minutes old the heartbeat also refreshes the token and records a new refresh time,
        // so the threshold lies between these two ages.
        long stale = System.currentTimeMillis() - 30 * 60000;
        session.putExtra("token_refresh_time", String.valueOf(stale));
        RuntimeEnvironment.getApplication().sendBroadcast(alarm);
        await("the refreshed token", () -> !session.getExtra("token").equals("t" + uid) && heartbeats() == 3);
        assertNotEquals(String.valueOf(stale), session.getExtra("token_refresh_time"));
        // the refreshed token is the account's now: the pay methods open with it
        WeldeNo.onlinePay(host, "G" + uid, 6f, 60, "钻石", "ext", "http://notify.example/", null);
        // PayActivity is built from the intent the host started.
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        await("pay methods", () -> {
            ListView list = view(pay, "ch_layout_new_pay_select_type_list");
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
        });
        // a session with no refresh time recorded still beats
        session.putExtra("token_refresh_time", null);
        RuntimeEnvironment.getApplication().sendBroadcast(alarm);
        await("the fourth heartbeat", () -> heartbeats() == 4);
    }

    @Test
    public void logoutFromThePageSwitchesTheAccountAndALoginAskedMeanwhileStartsWhenItEnds() {
        launch();
        logIn();
        // The bridge is taken from the WebView, and Tools is created through it before logout is
        // sent.
        BindingJs bridge = (BindingJs) shadowOf(webView()).getJavascriptInterface("BindingJs");
        bridge.callWithBack("createClass", "meng52.Tools");
        bridge.callWithBack("logout", "");
        // Main-thread tasks run one at a time and stop as soon as the user id clears, so login is
        // requested while the logout is still in progress.
        while (UserSession.getInstance().getUserId() != null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        WeldeNo.login(app, new LoginCallBack() {
            @Override
            public void success(String userName, String userId, String token) {
            }

            @Override
            public void failed(String s) {
            }

            @Override
            public void exit() {
            }
        }, false);
        // The login waits, so no login dialog appears while the logout is unfinished.
        assertNull(showing("ch_dialog_login_entergame"));
        await("the page's logout", () -> pageMessage("logout") != null);
        // Once the page hears of the logout, the deferred login shows its dialog.
        await("the login screen", () -> showing("ch_dialog_login_entergame") != null);
    }

    /** The last showing dialog that has this view, or null. */
    private static Dialog showing(String viewName) {
        // Each later match overwrites found, so the last showing dialog wins.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d.isShowing() && view(d, viewName) != null ? d : found;
        }
        return found;
    }
}
