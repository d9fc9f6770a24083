/*
 * Drives the web page's bridge calls end to end under Robolectric. Each test launches the host
 * activity, sends a page call and clicks through the SDK's dialogs. It then checks three things:
 * what came back to the page, what the test server's tables hold, and what Tools wrote to the log.
 * Login goes through the real login dialog, so the other tests depend on that dialog's view ids.
 * Answers arrive asynchronously, which is why each step waits with await.
 */
package com.ixdevel.mwsdk;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdevel.mwsdk.internal.SDKParams;
import com.ixdevel.mwsdk.internal.biz.InternalConfig;
import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.weldeno.game.session.AuthInfo;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.ui.act.PayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The page's login, logout, pay, role info and the back key through the middleware to the SDK and back. */
public class MiddlewareTest extends AppTestBase {

    /** The showing dialog that holds the named view, or null. */
    private static Dialog shownWith(String viewName) {
        // Returns the first match in the order the dialogs were shown; GameSessionTest's showing
        // returns the last match instead.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && view(dialog, viewName) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Logs the account the SDK's login screen offers in; returns what the page got with `login`. */
    private JSONObject logIn() throws Exception {
        page("login", "");
        // Waiting for a non-empty user field keeps the click from happening before the dialog has
        // been filled with the offered account.
        await("the login screen, filled", () -> shownWith("ch_dialog_login_entergame") != null
                && ((TextView) view(shownWith("ch_dialog_login_entergame"), "ch_dialog_login_edit_user")).length() > 0);
        Dialog panel = shownWith("ch_dialog_login_entergame");
        ((CheckBox) view(panel, "ch_dialog_login_cbx")).setChecked(true);
        click(view(panel, "ch_dialog_login_entergame"));
        await("the new account", () -> shownWith("ch_dialog_save_edit_pwd") != null);
        // Confirming the dialog that shows the new account's password is the step that lets the
        // login reach the page.
        click(view(shownWith("ch_dialog_save_edit_pwd"), "ch_dialog_base_button_style_btn_right"));
        await("the page's login", () -> pageMessage("login") != null);
        // The page's payload sits under the key prama, which is read under that name.
        return pageMessage("login").getJSONObject("prama");
    }

    @Test
    public void loginGivesThePageTheMiddlewareUser() throws Exception {
        launch();
        JSONObject login = logIn();
        String sdkUid = UserSession.getInstance().getUserId();
        assertNotNull(sdkUid);
        // The page's uid is the userid in the mw_users row stored under the SDK user id, and it
        // must differ from that id, so the page never sees the SDK's own id.
        assertEquals(server.table("mw_users").get(sdkUid).getString("userid"), login.getString("uid"));
        assertFalse(sdkUid.equals(login.getString("uid")));
        assertEquals(UserSession.getInstance().getExtra("token"), login.getString("token"));
        assertEquals(UserSession.getInstance().getSessionId(), login.getString("uname"));
        // ext_data is JSON text held inside a string, so it is parsed a second time; it carries
        // the SDK's id and the same token.
        JSONObject ext = new JSONObject(login.getString("ext_data"));
        assertEquals(sdkUid, ext.getString("userid"));
        assertEquals(login.getString("token"), ext.getString("token"));
        assertEquals(1, login.getInt("channelId"));
        assertEquals("ixdevel", login.getString("channelName"));
    }

    @Test
    public void aFailedTransferStillLogsTheSdkUserIn() throws Exception {
        launch();
        // With the middleware's server URL switched before login, the page falls back to the SDK's
        // own user id, and no mw_users row is kept under it.
        InternalConfig.getInstance().setSDKParams(new SDKParams(Collections.singletonMap(HttpClient.SERVER_URL_KEY,
                "http://mw.example/down/")));
        JSONObject login = logIn();
        assertEquals(UserSession.getInstance().getUserId(), login.getString("uid"));
        assertFalse(server.table("mw_users").containsKey(login.getString("uid")));
    }

    @Test
    public void logoutSwitchesTheAccountAndTellsThePage() throws Exception {
        launch();
        logIn();
        page("logout", "");
        await("the page's logout", () -> pageMessage("logout") != null);
        // A prama of 0 is what the page gets for the logout, and the SDK session is left with no
        // user.
        assertEquals(0, pageMessage("logout").getInt("prama"));
        assertNull(UserSession.getInstance().getUserId());
    }

    private static JSONObject order(String cpOrder, int price) throws Exception {
        JSONObject o = new JSONObject();
        // Every string key gets its own lower-cased name as its value, so ProductId becomes
        // productid; the numeric keys are added afterwards.
        for (String key : new String[]{"ProductId", "ProductName", "ProductDesc", "Extension", "ServerId", "ServerName",
                "RoleId", "RoleName", "Vip", "PayNotifyUrl"}) {
            o.put(key, key.toLowerCase());
        }
        return o.put("BuyNum", 60).put("Balance", 0).put("Price", price).put("Ratio", 10).put("RoleLevel", 3)
                .put("OrderID", cpOrder);
    }

    private JSONObject middlewareOrder(String cpOrder) {
        // This is a linear search by cporder, since the table is not keyed by it; it returns null
        // when the order never reached the table.
        for (JSONObject o : server.table("mw_orders").values()) {
            if (cpOrder.equals(o.optString("cporder"))) {
                return o;
            }
        }
        return null;
    }

    private Intent nextPayScreen() {
        Intent next;
        // getNextStartedActivity removes each intent it returns, so this drains the queue and
        // discards intents for other screens; a later call sees only activities started after this
        // one.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (PayActivity.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    private static boolean toolsGotPayResult(String msg) {
        // The pay result is observed only through the log, as a line tagged --- that reads
        // onPayResult: followed by the message.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("---")) {
            if (item.msg.equals("onPayResult: " + msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void payPlacesTheMiddlewareOrderThenTheSdkPaysAndToolsGetsTheResult() throws Exception {
        launch();
        logIn();
        // nanoTime keeps each order id unique across tests that share the server tables.
        String cpOrder = "cp" + System.nanoTime();
        page("pay", order(cpOrder, 6).toString());
        // A one-element array lets the lambda hand the found intent out, because captured locals
        // must be effectively final.
        Intent[] pay = new Intent[1];
        await("the SDK's pay screen", () -> (pay[0] = nextPayScreen()) != null);
        JSONObject kept = middlewareOrder(cpOrder);
        // When the SDK's pay screen opens, the middleware's row holds the price as the string 6
        // and a state of 256.
        assertEquals("6", kept.getString("price"));
        assertEquals(256, kept.getInt("state"));

        // The pay screen is built from the captured intent, so it runs with the SDK's extras;
        // closing it without paying must report code 0 to Tools.
        ActivityController<PayActivity> screen = Robolectric.buildActivity(PayActivity.class, pay[0]).setup();
        click(view(screen.get(), "ch_dialog_pay_close"));
        screen.pause().stop().destroy();
        await("Tools.onPayResult", () -> toolsGotPayResult("支付界面异常关闭,若已付款请及时联系客服 :: 0"));
    }

    @Test
    public void payWithoutAKeyIsDroppedAndARefusedOrderFailsWithoutThePayScreen() throws Exception {
        launch();
        String dropped = "cp" + System.nanoTime();
        JSONObject missing = order(dropped, 6);
        // Without Vip the call is dropped before it reaches the SDK, so no line tagged CHSDK
        // mentions this order id.
        missing.remove("Vip");
        page("pay", missing.toString());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CHSDK")) {
            assertFalse(item.msg.contains(dropped));
        }
        String refused = "cp" + System.nanoTime();
        // A price of 0 is refused with code 400, so no middleware order is stored and no pay
        // screen starts.
        page("pay", order(refused, 0).toString());
        await("Tools.onPayResult", () -> toolsGotPayResult("order invalid :: 400"));
        assertNull(middlewareOrder(refused));
        assertNull(nextPayScreen());
    }

    /**
     * Runs without a login, so the check does not depend on any account.
     */
    private static String role(int type, String roleId, String level) throws Exception {
        JSONObject r = new JSONObject().put("type", type);
        for (String key : new String[]{"ServerID", "ServerName", "RoleName", "GameBalance", "VipLevel", "PartyName",
                "RoleCreateTime", "PartyId", "GameRoleGender", "GameRolePower", "PartyRoleId", "PartyRoleName",
                "ProfessionId", "Profession", "Friendlist"}) {
            // Each value is the key in lower case plus the type, so ServerName with type 0 becomes
            // servername0, which lets the assertions tell which call set a field.
            r.put(key, key.toLowerCase() + type);
        }
        return r.put("RoleID", roleId).put("RoleLevel", level).toString();
    }

    @Test
    public void savePlayerInfoEntersTheGameThenUpdatesTheLevelAndIgnoresOtherTypes() throws Exception {
        launch();
        logIn();
        // Type 0 enters the game and sets the role id, server name and level.
        page("savePlayerInfo", role(0, "r1", "5"));
        AuthInfo info = UserSession.getInstance().getAuthInfo();
        assertEquals("r1", info.roleId);
        assertEquals("servername0", info.serverName);
        assertEquals("5", info.roleLevel);

        // Type 2 keeps the entered role id r1 but takes the new name and level.
        page("savePlayerInfo", role(2, "r2", "9"));
        info = UserSession.getInstance().getAuthInfo();
        assertEquals("r1", info.roleId);
        assertEquals("rolename2", info.roleName);
        assertEquals("9", info.roleLevel);

        // Type 3 changes nothing, so the level stays at 9.
        page("savePlayerInfo", role(3, "r3", "20"));
        assertEquals("9", UserSession.getInstance().getAuthInfo().roleLevel);
    }

    @Test
    public void backKeyAsksTheSdkToConfirmThenToolsFinishesTheActivity() {
        launch();
        // Back goes to the SDK, which shows a confirm dialog, and the activity keeps running until
        // exit is clicked.
        app.onBackPressed();
        idle();
        View exit = view(latestDialog(), "ch_dialog_logout_continue_exit");
        assertTrue(exit.isShown());
        assertFalse(app.isFinishing());
        // exits reports that the click ended the game, and the activity is finishing afterwards.
        assertTrue(exits(() -> click(exit)));
        assertTrue(app.isFinishing());
    }
}
