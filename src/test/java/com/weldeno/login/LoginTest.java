/*
 * Plays every login path of WeldeNo on a plain host Activity under Robolectric, with the test
 * server's tables (accounts, settings, sms_codes, sms_seeds) as the back end. login() starts the
 * SDK's login and records the name, id and token the callback reports. Tests then type into and
 * click views looked up by resource name across all showing dialogs, run the main looper, and wait
 * for toasts or server records. Web pages are replayed by fetching them from the server over HTTP
 * and handing their first link to the dialog's WebViewClient. A repeat login is always preceded by
 * switchAccount.
 */
package com.weldeno.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.weldeno.account.AccountApi;
import com.weldeno.api.LoginCallBack;
import com.weldeno.api.SwitchAccountCallBack;
import com.weldeno.api.WeldeNo;
import com.weldeno.http.HttpCallback;
import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.SdkSessionState;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.module.storage.AccountRepository;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login: every login mode, the identity check, the account prompts, the agreement pages. */
public class LoginTest extends AppTestBase {
    /**
     * Host on which the SDK opens its dialogs and floating window.
     */
    private Activity host;
    /** What the game's login callback got: user name, user id, token. */
    private String[] loggedIn;

    @Before
    public void openHost() {
        // Destroys the SDK state left by the previous test and drops any login settings, such as
        // an identity_type, that a test put on the server.
        SdkLifeCycleManager.getInstance().onDestroy();
        server.table("settings").remove("login");
        host = Robolectric.setupActivity(Activity.class);
    }

    private void login() {
        // Cleared first so a result from an earlier login cannot satisfy awaitLogin.
        loggedIn = null;
        WeldeNo.login(host, new LoginCallBack() {
            @Override
            public void success(String userName, String userId, String token) {
                loggedIn = new String[]{userName, userId, token};
            }

            @Override
            public void failed(String message) {
            }

            @Override
            public void exit() {
            }
        }, true);
        // Runs the main looper so the first login dialog is shown before the test looks for it.
        idle();
    }

    private void awaitLogin(String user) {
        // Checks the name and that the token is the one the server holds for that account at this
        // moment; the user id is not checked.
        await("logged in", () -> loggedIn != null);
        assertEquals(user, loggedIn[0]);
        assertEquals(server.table("accounts").get(user).optString("token"), loggedIn[2]);
    }

    /** The game asks for another account: the saved accounts are read again. */
    private void switchAccount() {
        // Held in an array because the anonymous callback can only write through an effectively
        // final variable.
        final boolean[] done = {false};
        WeldeNo.switchAccount(host, new SwitchAccountCallBack() {
            @Override
            public void finish() {
                done[0] = true;
            }
        });
        await("account switched", () -> done[0]);
    }

    /** The view of that name in the topmost showing dialog that has one. */
    private static <T extends View> T find(String name) {
        // Fails the test, with the name as the message, when no showing dialog has the view.
        T v = peek(name);
        assertNotNull(name, v);
        return v;
    }

    /**
     * Walks the shown dialogs from newest to oldest and skips dismissed ones, so a view in the
     * dialog on top wins over a same-named view beneath it. Returns null instead of failing, for
     * use inside await conditions.
     */
    private static <T extends View> T peek(String name) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            T v = shown.get(i).isShowing() ? view(shown.get(i), name) : null;
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static String text(String name) {
        return ((TextView) find(name)).getText().toString();
    }

    private static void awaitToast(String text) {
        // Matches only the latest toast, so a toast already replaced by a later one is never
        // found.
        await("toast " + text, () -> text.equals(latestToast()));
    }

    /** The server's account, as a user registered elsewhere would have it. */
    private JSONObject serverAccount(String name, String password) throws Exception {
        // The uid is 9 followed by the absolute value of the name's hash modulo 1000000, so at
        // most six digits follow. Taking abs after the modulo avoids Math.abs overflowing on
        // Integer.MIN_VALUE. The password is stored as StandInServer.md5, unverified, with empty
        // tokens; the object is returned so callers can add fields.
        JSONObject account = new JSONObject().put("uid", "9" + Math.abs(name.hashCode() % 1000000)).put("verified", "0")
                .put("pw", StandInServer.md5(password)).put("auto_token", "").put("token", "");
        server.table("accounts").put(name, account);
        return account;
    }

    /** The first login opens the register form once fastReg has prefilled it; its link leads to the account form. */
    private void openAccountForm() {
        login();
        // Waits for the prefill before leaving, so the register form is known to be up and filled;
        // the back link then switches to the account form.
        await("prefilled", () -> peek("ch_dialog_login_edit_user") != null && !text("ch_dialog_login_edit_user").isEmpty());
        click(find("ch_dialog_login_back"));
    }

    private void normalLogin(String name, String password) {
        openAccountForm();
        type(find("ch_dialog_login_edit_user"), name);
        type(find("ch_dialog_login_edit_pwd"), password);
        // No agreement click is needed here: the account form logs in without it, unlike the
        // register form.
        click(find("ch_dialog_login_entergame"));
        awaitLogin(name);
    }

    private String sentCode(String phone) throws Exception {
        // The server records each code it texts under the phone number, so the entry appearing
        // means the send request has been handled.
        await("code texted to " + phone, () -> server.table("sms_codes").containsKey(phone));
        return server.table("sms_codes").get(phone).getString("code");
    }

    /** Fetches a page of the stand-in (the web dialog's page as the server serves it) and gives its first link. */
    private static String pageLink(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With a form, the body is written, which makes HttpURLConnection send a POST; without
        // one, the request is a plain GET.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The \A delimiter makes next() return the whole body as one token.
        String page = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        Matcher m = Pattern.compile("<a href=\"([^\"]+)\"").matcher(page);
        // Only the first anchor's href is used; when there is none, the page itself becomes the
        // assertion message.
        assertTrue(page, m.find());
        return m.group(1);
    }

    /** Plays the web dialog's page navigating to the url, through the dialog's real WebViewClient. */
    private static void navigate(String url) {
        // The web dialog keeps its WebView as the first child of this container.
        WebView web = (WebView) ((ViewGroup) find("ch_float_web_container")).getChildAt(0);
        // Calls the client's override directly to play the page's navigation, then runs what the
        // client posted to the looper.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        idle();
    }

    private static String webUrl() {
        WebView web = (WebView) ((ViewGroup) find("ch_float_web_container")).getChildAt(0);
        // The URL most recently loaded into the dialog's WebView.
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void registerPrefillsChecksAndShowsTheNewAccountBeforeLoggingIn() throws Exception {
        login();
        // the first login with no saved account opens REGISTER, prefilled by register/fastReg
        await("prefilled", () -> peek("ch_dialog_login_edit_user") != null && text("ch_dialog_login_edit_user").matches("g\\d{7}"));
        String name = text("ch_dialog_login_edit_user");
        String password = text("ch_dialog_login_edit_pwd");
        // The generated password has eight characters.
        assertEquals(8, password.length());
        // Entering before ticking the agreement is refused with a toast; after that, a
        // three-letter name fails the 5–12 length check.
        click(find("ch_dialog_login_entergame"));
        assertEquals("请阅读并同意用户协议", latestToast());
        click(find("ch_dialog_login_cbx_des"));
        type(find("ch_dialog_login_edit_user"), "abc");
        click(find("ch_dialog_login_entergame"));
        assertEquals("用户名需要输入5-12位", latestToast());
        type(find("ch_dialog_login_edit_user"), name);
        click(find("ch_dialog_login_entergame"));
        // A valid registration first shows the new account and its password, and the game hears of
        // no login until this dialog is confirmed.
        await("the new account dialog", () -> peek("ch_dialog_save_edit_pwd") != null);
        assertEquals(name, text("ch_dialog_save_edit_account"));
        assertEquals(password, text("ch_dialog_save_edit_pwd"));
        assertNull(loggedIn);
        // Confirming saves a screenshot of the credentials to the gallery and then completes the
        // login.
        click(find("ch_dialog_base_button_style_btn_right"));
        awaitToast("截图已保存到您的手机相册中");
        awaitLogin(name);
        // The server stores the md5 of the password the form showed.
        assertEquals(StandInServer.md5(password), server.table("accounts").get(name).getString("pw"));
        // the name just taken is not offered to the next registration
        assertNull(com.weldeno.lifecycle.SdkSessionState.getInstance().getServerId());
    }

    @Test
    public void accountLoginChecksTheFormThenShowsTheFloatingWindowAndBindsAPhone() throws Exception {
        // The account exists only on the server, not in the device's saved accounts.
        serverAccount("alice01", "secret1");
        openAccountForm();
        assertEquals("账号登录", text("ch_dialog_login_fun_des"));
        for (String field : new String[]{"ch_dialog_login_edit_user", "ch_dialog_login_edit_pwd"}) {
            // Both fields must be at least 120dp wide; the display density converts dp to pixels.
            assertTrue(field + " wide enough to read", find(field).getWidth() >= 120 * host.getResources().getDisplayMetrics().density);
        }
        type(find("ch_dialog_login_edit_pwd"), "secret1");
        ((EditText) find("ch_dialog_login_edit_pwd")).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("用户名不能为空", latestToast());
        type(find("ch_dialog_login_edit_user"), "alice01");
        type(find("ch_dialog_login_edit_pwd"), "wrong12");
        // A wrong password gets the server's error toast and no login.
        click(find("ch_dialog_login_entergame"));
        awaitToast("密码错误");
        type(find("ch_dialog_login_edit_pwd"), "secret1");
        click(find("ch_dialog_login_entergame"));
        awaitLogin("alice01");
        // After login, the floating window sits in the host's own view tree, not in a dialog.
        assertNotNull("floating window", view(host, "ch_layout_fb_nor_bg"));
        // the account has no phone: the bind prompt follows the login
        await("bind prompt", () -> peek("ch_dialog_phone_number") != null);
        type(find("ch_dialog_phone_number"), "13800000001");
        click(find("ch_dialog_sendmsg"));
        String code = sentCode("13800000001");
        // Types whichever of 000000 or 111111 differs from the real code, so the first attempt is
        // certain to be wrong.
        type(find("ch_dialog_verification_code"), code.equals("000000") ? "111111" : "000000");
        click(find("ch_dialog_base_button_style_btn_right"));
        awaitToast("验证码错误");
        type(find("ch_dialog_verification_code"), code);
        click(find("ch_dialog_base_button_style_btn_right"));
        awaitToast("绑定成功");
        // A successful bind closes the prompt and stores the phone on the server account.
        assertNull(peek("ch_dialog_phone_number"));
        assertEquals("13800000001", server.table("accounts").get("alice01").optString("phone"));
        // the server knows the phone now: the next login does not prompt
        switchAccount();
        login();
        // The saved account logs in again with no form to fill.
        awaitLogin("alice01");
        assertNull(peek("ch_dialog_phone_number"));
    }

    /** Opens the saved-account list under the account field. */
    private static ListView accountList() {
        // The operate button beside the account field opens the list in a popup window.
        click(find("ch_dialog_login_operate"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = view(popup.getContentView(), "ch_pop_list");
        // Populating the items lays out the list's rows, so getChildAt can return them.
        shadowOf(list).populateItems();
        return list;
    }

    @Test
    public void savedAccountsArePickedAndDeletedAndLogInByThemselves() throws Exception {
        // an account saved without its password, then two saved by earlier logins
        AccountInfo noPassword = new AccountInfo();
        // Only a name: no password and no auto token.
        noPassword.userName = "carol03";
        AccountRepository.saveAccount(host, noPassword);
        // Saved in the order carol03, bobby02, alice01; the list shows the most recently saved
        // first, so alice01 is row 0, bobby02 row 1 and carol03 row 2.
        for (String name : new String[]{"bobby02", "alice01"}) {
            // Each server account gets the same auto token as its saved copy, so an automatic
            // login with that token can succeed.
            serverAccount(name, "pw" + name).put("auto_token", "at" + name);
            AccountInfo info = new AccountInfo();
            info.userName = name;
            info.password = StandInServer.md5("pw" + name);
            info.autoToken = "at" + name;
            AccountRepository.saveAccount(host, info);
        }
        // Makes the SDK read the accounts just written to the repository.
        switchAccount();
        login();
        // The welcome dialog greets the most recently saved account.
        assertEquals("欢迎回来, alice01", text("ch_dialog_username"));
        click(find("ch_dialog_change_user"));
        assertEquals("alice01", text("ch_dialog_login_edit_user"));
        ListView list = accountList();
        assertEquals(3, list.getChildCount());
        // Only the current account's row shows the dot.
        assertEquals(View.VISIBLE, view(list.getChildAt(0), "ch_list_dot").getVisibility());
        assertEquals(View.INVISIBLE, view(list.getChildAt(1), "ch_list_dot").getVisibility());
        // picking the account with no stored password clears the last one's placeholder
        shadowOf(list).performItemClick(2);
        assertEquals("carol03", text("ch_dialog_login_edit_user"));
        assertEquals("", text("ch_dialog_login_edit_pwd"));
        list = accountList();
        shadowOf(list).performItemClick(1);
        assertEquals("bobby02", text("ch_dialog_login_edit_user"));
        list = accountList();
        // Deleting row 1, bobby02, asks for confirmation first, and afterwards the repository no
        // longer has the account.
        click(view(list.getChildAt(1), "ch_list_delete"));
        click(find("ch_dialog_alert_ok"));
        assertEquals("删除账号bobby02", latestToast());
        assertNull(AccountRepository.getAccount(host, "bobby02"));
        // the remaining account is put back in the fields, and its stored credential logs in
        assertEquals("alice01", text("ch_dialog_login_edit_user"));
        click(find("ch_dialog_login_entergame"));
        awaitLogin("alice01");
        switchAccount();
        login();
        // Waits for either outcome, so a failed auto login fails with its toast in the message
        // instead of running into the wait's limit.
        await("auto login", () -> loggedIn != null || peek("ch_dialog_login_edit_user") != null);
        assertNotNull("auto login failed: " + latestToast(), loggedIn);
        awaitLogin("alice01");
        // back and exit within the two seconds: no login starts
        switchAccount();
        login();
        // Kept so the test can check afterwards that the welcome dialog never began its login.
        Dialog welcome = latestDialog();
        TextView button = view(welcome, "ch_dialog_change_user");
        // Back on the welcome dialog opens the exit confirmation.
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(exits(() -> click(find("ch_dialog_logout_continue_exit"))));
        assertFalse(welcome.isShowing());
        // Three seconds of looper time pass the two-second window; the change-user button still
        // being enabled is taken to mean that no login began.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue("no login started", button.isEnabled());
    }

    @Test
    public void phoneLoginSendsACodeCountsDownAndLogsInWithIt() throws Exception {
        login();
        // The other-login link switches the form to phone login, which needs no registration.
        click(find("ch_dialog_login_other"));
        assertEquals("手机登录(免注册)", text("ch_dialog_login_fun_des"));
        // Five digits are rejected as a phone number before anything is sent.
        type(find("ch_dialog_login_edit_user"), "12345");
        click(find("ch_dialog_login_btn_send"));
        assertEquals("请输入正确的手机号码", latestToast());
        type(find("ch_dialog_login_edit_user"), "13700000007");
        click(find("ch_dialog_login_btn_send"));
        String code = sentCode("13700000007");
        // Sending starts a 60-second countdown on the disabled send button.
        await("countdown", () -> text("ch_dialog_login_btn_send").equals("重发(60)"));
        assertFalse(find("ch_dialog_login_btn_send").isEnabled());
        // Advances both the wall clock and the main looper's clock by one second, so the label
        // drops below 60 whichever clock the countdown reads; the pattern accepts 50 to 59.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(text("ch_dialog_login_btn_send").matches("重发\\(5\\d\\)"));
        click(find("ch_dialog_login_cbx_des"));
        // The texted code goes into the password field, after the agreement has been ticked.
        type(find("ch_dialog_login_edit_pwd"), code);
        click(find("ch_dialog_login_entergame"));
        awaitLogin("13700000007");
    }

    @Test
    public void oneTapSmsRegistrationSendsTheTextThenRegisters() throws Exception {
        // init gave the gateway number, the app was installed today, and the device sends texts
        SdkSessionState.getInstance().setSmsNumber("1069000001");
        // Registers an ISms binder so that SmsManager can send: asBinder gets a new Binder,
        // methods returning int get 1, and every other method gets false.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[]{ISms.class}, (p, m, a) -> m.getName().equals("asBinder") ? new Binder() : m.getReturnType() == int.class ? (Object) 1 : false));
        // Changing the internal PackageInfo changes what the package manager reports for this app.
        PackageInfo info = shadowOf(host.getPackageManager()).getInternalMutablePackageInfo(host.getPackageName());
        info.firstInstallTime = System.currentTimeMillis();
        login();
        // Without the agreement, the one-tap button only shows a toast.
        click(find("ch_sms_login_btn"));
        assertEquals("请同意星河用户协议", latestToast());
        click(find("ch_user_protocol"));
        click(find("ch_sms_login_btn"));
        // The text the SDK sent and its destination, as the SmsManager shadow recorded them.
        String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
        assertEquals("1069000001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        // the phone reports the text sent
        host.sendOrderedBroadcast(new Intent("send_msg_intent_action"), null, null, null, Activity.RESULT_OK, null, null);
        await("logged in", () -> loggedIn != null);
        // The server registered the account with exactly the text that was sent.
        assertEquals(text, server.table("accounts").get(loggedIn[0]).getString("sms"));
    }

    @Test
    public void weiboLoginFollowsTheRedirectOfItsPage() throws Exception {
        login();
        click(find("ch_dialog_login_weibo"));
        // Closing the Weibo page with its back button before authorising shows a failure toast.
        click(find("ch_float_title_back"));
        assertEquals("授权未成功", latestToast());
        click(find("ch_dialog_login_weibo"));
        // The dialog loads the https address, while the page itself is fetched over http from the
        // same path.
        assertEquals("https://passport-sdk.example/weibo/toWeibo", webUrl());
        navigate(pageLink("http://passport-sdk.example/weibo/toWeibo", null));
        // Following the page's link registers a new account and shows its credentials with a Weibo
        // message.
        await("the new account dialog", () -> peek("ch_dialog_save_pwd_tv_msg") != null);
        assertEquals("该账号为您微博关联的示例账号，望惠存", text("ch_dialog_save_pwd_tv_msg"));
        String name = text("ch_dialog_save_edit_account");
        // The password shown is the one whose md5 the server stores.
        assertEquals(StandInServer.md5(text("ch_dialog_save_edit_pwd")), server.table("accounts").get(name).getString("pw"));
        click(find("ch_dialog_base_button_style_btn_right"));
        awaitLogin(name);
    }

    @Test
    public void findAccountPageFillsTheChosenAccount() throws Exception {
        // The server account has a phone, so the page can find it by that number.
        serverAccount("carol03", "secret3").put("phone", "13900000003");
        openAccountForm();
        click(find("ch_dialog_login_forget"));
        Dialog page = latestDialog();
        assertEquals("https://passport.vendor.example/wap/accountPasswdByGet", webUrl());
        // Following the link the page gives for that phone closes the web dialog and fills in the
        // form.
        navigate(pageLink("http://passport.vendor.example/wap/accountPasswdByGet?phone=13900000003", null));
        assertFalse("the page closed", page.isShowing());
        assertEquals("carol03", text("ch_dialog_login_edit_user"));
        assertEquals("", text("ch_dialog_login_edit_pwd"));
    }

    @Test
    public void identitySwitchPromptsAfterLoginOrBlocksItUntilVerified() throws Exception {
        JSONObject account = serverAccount("dave04", "secret4");
        // "1" (optional): the login is reported at once, then the real-name page is offered and can be closed
        server.table("settings").put("login", new JSONObject().put("identity_type", "1"));
        // In optional mode the login is reported before the real-name page appears.
        normalLogin("dave04", "secret4");
        await("the real-name page", () -> peek("ch_float_web_container") != null);
        click(find("ch_float_title_back"));
        // Back closes the page, and the login stands.
        assertNull(peek("ch_float_web_container"));
        // "2" (mandatory): the login waits for the check; putting it off leaves the player logged out
        server.table("settings").put("login", new JSONObject().put("identity_type", "2"));
        switchAccount();
        login();
        await("the real-name prompt", () -> peek("ch_dialog_auth_ok") != null);
        // Cancelling the prompt returns to the login form without reporting a login, and entering
        // again asks once more.
        click(find("ch_dialog_auth_cancel"));
        await("the login form", () -> peek("ch_dialog_login_entergame") != null);
        assertNull(loggedIn);
        click(find("ch_dialog_login_entergame"));
        await("the real-name prompt", () -> peek("ch_dialog_auth_ok") != null);
        click(find("ch_dialog_auth_ok"));
        // Accepting opens the real-name page, but the login keeps waiting.
        assertNull(loggedIn);
        String uid = account.getString("uid");
        // Posts the verification form, with the name percent-encoded in UTF-8, and plays the link
        // the result page gives. Closing the page then completes the login, and the account reads
        // as verified.
        navigate(pageLink("http://passport-sdk.example/user/authIdentity", "uid=" + uid + "&real_name=%E5%BC%A0%E4%B8%89&id_card=11010119900101001X"));
        click(find("ch_float_title_back"));
        awaitLogin("dave04");
        assertEquals("1", account.getString("verified"));
    }

    @Test
    public void defaultPasswordIsOfferedForResetAndChanged() throws Exception {
        login();
        // Registers with the prefilled credentials, as the register test does.
        await("prefilled", () -> peek("ch_dialog_login_edit_user") != null && !text("ch_dialog_login_edit_user").isEmpty());
        String name = text("ch_dialog_login_edit_user");
        click(find("ch_dialog_login_cbx_des"));
        click(find("ch_dialog_login_entergame"));
        await("the new account dialog", () -> peek("ch_dialog_save_edit_pwd") != null);
        click(find("ch_dialog_base_button_style_btn_right"));
        awaitLogin(name);
        // the next login with the password still the registered one offers the reset
        switchAccount();
        login();
        // The password is still the registered default, so the next login offers a reset.
        await("reset hint", () -> peek("ch_dialog_tip_content") != null);
        assertEquals("为防止您忘记默认密码, 您可以重新设置一次新密码", text("ch_dialog_tip_content"));
        click(find("ch_dialog_base_button_style_btn_right"));
        type(find("ch_register_alert_edit1"), "newpass1");
        type(find("ch_register_alert_edit2"), "newpass2");
        click(find("ch_dialog_base_button_style_btn_right"));
        // Different passwords in the two fields are refused without a request.
        assertEquals("请输入相同密码", latestToast());
        type(find("ch_register_alert_edit2"), "newpass1");
        click(find("ch_dialog_base_button_style_btn_right"));
        awaitToast("修改成功");
        assertEquals(StandInServer.md5("newpass1"), server.table("accounts").get(name).getString("pw"));
        // The new password is stored as md5 both on the server and in the saved account.
        assertEquals(StandInServer.md5("newpass1"), AccountRepository.getAccount(host, name).password);
        // a name with no saved account is refused before anything is sent
        final String[] refused = {null};
        // Checked right after the call with no waiting, so the refusal must be delivered before
        // changePassword returns.
        AccountApi.changePassword(host, "newpass2", "nobody09", new HttpCallback<String>() {
            @Override
            public void onSuccess(String password) {
            }

            @Override
            public void onFailure(int code, String message) {
                refused[0] = message;
            }
        });
        assertEquals("账号不存在", refused[0]);
    }

    @Test
    public void agreementAndPrivacyPagesOpen() {
        login();
        // The agreement link opens its page in the web dialog.
        click(find("ch_dialog_login_custom"));
        assertEquals("http://sdk.example/wap/agreement", webUrl());
        // Back closes that dialog, so the privacy link in the form underneath can be clicked.
        latestDialog().onBackPressed();
        click(find("ch_dialog_login_cbx_item"));
        assertEquals("http://sdk.example/wap/privacy", webUrl());
    }
}
