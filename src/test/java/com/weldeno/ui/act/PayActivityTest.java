/*
 * Follows a pay from the game's side: WeldeNo.onlinePay starts PayActivity with an Intent, and the
 * test builds that Intent into a controller. The screen then loads two pay methods. Each path ends
 * with the screen finishing and the PayCallBack being called exactly once, and the callback writes
 * its outcome into results. Each test logs in a fresh uid whose token the server's accounts table
 * knows, and clears the stored pay state, so AccountStore.getPayCount starts from that cleared
 * state.
 */
package com.weldeno.ui.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldeno.api.PayCallBack;
import com.weldeno.api.WeldeNo;
import com.weldeno.core.web.AuthWebDialog;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountStore;
import com.weldeno.pay.dialog.PasswordDialog;
import com.weldeno.pay.dialog.WeixinH5PayDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.PayRoutes;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeldeNo.onlinePay → the pay screen → the game's PayCallBack, against the stand-in server. */
public class PayActivityTest extends AppTestBase {
    /**
     * Outcomes are recorded as "success:<order id>" or "failed:<message>"; awaitResult removes
     * them one at a time.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;
    private ActivityController<PayActivity> pay;

    @Before
    public void loggedIn() throws Exception {
        // nanoTime % 10000000 leaves up to seven digits after the "3". The same uid names the
        // account "payer<uid>" and its token "tk<uid>".
        String uid = "3" + System.nanoTime() % 10000000;
        server.table("accounts").put("payer" + uid, new JSONObject().put("uid", uid).put("token", "tk" + uid));
        UserSession session = UserSession.getInstance();
        session.setUserId(uid);
        session.putExtra("token", "tk" + uid);
        // Both switches start at "0", which lets the pay methods load without an identity page;
        // the identity test sets "1" and "2" itself.
        session.putExtra("auth", "0");
        session.putExtra("pay_auth_switch", "0");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AccountStore.clearPayState(game);
    }

    private PayActivity openPay(String gameOrder) {
        // The price 6f is shown as ¥6.00, and 60 with its currency name is shown as the game
        // money.
        WeldeNo.onlinePay(game, gameOrder, 6f, 60, "钻石", "ext", "http://notify.example/", new PayCallBack() {
            @Override
            public void success(String orderId) {
                results.add("success:" + orderId);
            }

            @Override
            public void failed(String msg) {
                results.add("failed:" + msg);
            }
        });
        // onlinePay only records a start on the game activity under Robolectric, so the next
        // started Intent is taken and built into PayActivity here.
        Intent intent = shadowOf(game).getNextStartedActivity();
        pay = Robolectric.buildActivity(PayActivity.class, intent).setup();
        return pay.get();
    }

    private void awaitMethods(PayActivity activity) {
        // The wait ends only when the list exists and its adapter holds exactly two methods.
        // Position 1 is the wallet, as the wallet test shows.
        await("pay methods", () -> {
            ListView list = view(activity, "ch_layout_new_pay_select_type_list");
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
        });
    }

    private String awaitResult() {
        // The screen must be finishing before its controller is paused, stopped and destroyed.
        // Exactly one callback must have come, and removing it lets a later openPay in the same
        // test start from an empty list.
        await("the pay screen closes", () -> pay.get().isFinishing());
        pay.pause().stop().destroy();
        assertEquals(1, results.size());
        return results.remove(0);
    }

    private Dialog awaitDialog(Class<?> type) {
        // The result is the most recent dialog, returned once it is of the given type and showing.
        await(type.getSimpleName(), () -> type.isInstance(latestDialog()) && latestDialog().isShowing());
        return latestDialog();
    }

    private void enter(Dialog dialog, String digits) {
        // Each digit clicks the keypad button whose id ends in it, e.g. "12" clicks ..._num_1 and
        // then ..._num_2.
        for (char c : digits.toCharArray()) {
            click(view(dialog, "ch_dialoog_pay_security_set_num_" + c));
        }
    }

    @Test
    public void weixinH5PayReportsTheOrderStateAndClosingReportsTheException() throws Exception {
        // G-unpaid is never marked paid, so closing the H5 dialog reports a failure and the stored
        // pay count rises to 1.
        PayActivity screen = openPay("G-unpaid");
        assertEquals("¥6.00", ((TextView) view(screen, "ch_dialog_pay_money")).getText().toString());
        assertEquals("60钻石", ((TextView) view(screen, "ch_dialog_pay_game_money")).getText().toString());
        awaitMethods(screen);
        assertEquals("微信支付", ((TextView) view(screen, "ch_dialog_pay_selected_type")).getText().toString());
        click(view(screen, "ch_dailog_pay_sumbit"));
        click(view(awaitDialog(WeixinH5PayDialog.class), "ch_dialog_pay_close"));
        assertEquals("failed:支付未完成", awaitResult());
        assertEquals(1, AccountStore.getPayCount(game));

        screen = openPay("G-paid");
        awaitMethods(screen);
        click(view(screen, "ch_dailog_pay_sumbit"));
        Dialog h5 = awaitDialog(WeixinH5PayDialog.class);
        // markPaid flags the order on the server and gives back the SDK order id, which the
        // success callback then carries.
        String sdkOrderId = PayRoutes.markPaid("G-paid");
        // the page going on to the payment URL is loaded again with the pay host as its Referer
        WebView web = (WebView) ((ViewGroup) view(h5, "ch_float_web_container")).getChildAt(0);
        String payUrl = "https://pay-sdk.example/h5pay/wx?order_id=" + sdkOrderId;
        // true means the client handles the load itself: it loads the URL again with the Referer
        // header added.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, payUrl));
        assertEquals(payUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://pay-sdk.example", shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        click(view(h5, "ch_dialog_pay_close"));
        assertEquals("success:" + sdkOrderId, awaitResult());
        // A paid order brings the stored pay count back to 0.
        assertEquals(0, AccountStore.getPayCount(game));

        screen = openPay("G-closed");
        awaitMethods(screen);
        // Closing the pay screen before submitting any method reports the abnormal-close message.
        click(view(screen, "ch_dialog_pay_close"));
        assertEquals("failed:支付界面异常关闭,若已付款请及时联系客服", awaitResult());
    }

    @Test
    public void walletSetsThePayPasswordThenChecksIt() {
        PayActivity screen = openPay("G-wallet");
        awaitMethods(screen);
        ListView list = view(screen, "ch_layout_new_pay_select_type_list");
        // The view of adapter position 1 is made and clicked, which selects the wallet.
        click(list.getAdapter().getView(1, null, list));
        assertEquals("钱包支付", ((TextView) view(screen, "ch_dialog_pay_selected_type")).getText().toString());
        click(view(screen, "ch_dailog_pay_sumbit"));
        // With no pay password stored, the wallet asks for one twice. A mismatch only toasts and
        // keeps the confirm dialog; a match saves the password. A third dialog then checks it, and
        // a wrong entry only toasts and gives no callback.
        enter(awaitDialog(PasswordDialog.class), "123456");
        Dialog confirm = awaitDialog(PasswordDialog.class);
        enter(confirm, "123450");
        assertEquals("请输入相同的支付密码", latestToast());
        enter(confirm, "123456");
        await("password saved", () -> "支付密码设置成功".equals(latestToast()));
        enter(awaitDialog(PasswordDialog.class), "111111");
        await("wrong password", () -> "支付密码错误".equals(latestToast()));
        assertTrue(results.isEmpty());

        // Submitting again with the right password ends with the same failure message as the
        // unpaid order.
        click(view(screen, "ch_dailog_pay_sumbit"));
        enter(awaitDialog(PasswordDialog.class), "123456");
        assertEquals("failed:支付未完成", awaitResult());
    }

    @Test
    public void payIdentitySwitchChecksIdentityBeforePaying() {
        // Switch "1" opens the identity page before any pay method loads. The success URL followed
        // by the back button then lets the methods load.
        UserSession.getInstance().putExtra("pay_auth_switch", "1");
        PayActivity screen = openPay("G-identity");
        AuthWebDialog page = (AuthWebDialog) awaitDialog(AuthWebDialog.class);
        ListView list = view(screen, "ch_layout_new_pay_select_type_list");
        assertNull("no pay methods before the identity check", list);
        WebView web = (WebView) ((ViewGroup) view(page, "ch_float_web_container")).getChildAt(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://passport-sdk.example/sdk/auth_identity_success?type=idcard");
        click(view(page, "ch_float_title_back"));
        awaitMethods(screen);
        // a mandatory check put off ends the pay
        UserSession.getInstance().putExtra("pay_auth_switch", "2");
        openPay("G-put-off");
        await("the real-name prompt", () -> latestDialog().isShowing() && view(latestDialog(), "ch_dialog_auth_cancel") != null);
        click(view(latestDialog(), "ch_dialog_auth_cancel"));
        assertEquals("failed:实名认证未完成", awaitResult());
        // the identity state can't be had: the pay ends with the server's word
        UserSession.getInstance().setUserId("0");
        openPay("G-unknown");
        assertEquals("failed:请先登录", awaitResult());
    }
}
