/*
 * Before each test, starts a StandInServer, points the JVM's http and https proxies and trust
 * store at it, resets ConfigRoutes and clears the recorded page messages. The RecordingWebView
 * shadow decodes every fromAndroidCall script into pageMessages, and pageMessage searches that
 * list from the newest entry. Helpers drive the paused main looper: idle moves the main clock 100
 * ms, await repeats idle until a condition holds, and click and type idle after acting, so work
 * queued on the main thread has run before the next assertion. Views are found by resource name in
 * any window.
 */
package testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import meng52.MainActivity;
import standin.ConfigRoutes;
import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stand-in server: the JVM's proxy settings send every http host to it.
 * The page's part is played through the real BindingJs; what Java sends to the page is recorded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.RecordingWebView.class)
public abstract class AppTestBase {
    /** Every message sent to the page, decoded: {"method":..., "prama":...}. */
    protected static final List<JSONObject> pageMessages = new ArrayList<>();
    /**
     * A new server for every test, from startStandIn.
     */
    protected StandInServer server;
    /**
     * Set by launch or by a test that builds MainActivity itself; webView reads app.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity app;

    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            // Only scripts of the form javascript:fromAndroidCall("<encoded>") are recorded. The
            // last two characters, the closing quote and parenthesis, are cut off before
            // URL-decoding, e.g. javascript:fromAndroidCall("%7B%7D") records {}.
            String prefix = "javascript:fromAndroidCall(\"";
            if (script.startsWith(prefix)) {
                try {
                    String encoded = script.substring(prefix.length(), script.length() - 2);
                    pageMessages.add(new JSONObject(URLDecoder.decode(encoded, "utf-8")));
                } catch (Exception e) {
                    // A recorded call that does not decode to JSON fails the test at once.
                    throw new AssertionError(e);
                }
            }
            // Every script, recorded or not, still goes to ShadowWebView's own handling.
            super.evaluateJavascript(script, callback);
        }
    }

    @Before
    public void startStandIn() throws Exception {
        server = StandInServer.start();
        // Plain http goes to the server's port, and https goes to a separate tunnel port. The
        // PKCS12 trust store lets TLS connections accept the server's certificate.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
        System.setProperty("javax.net.ssl.trustStore", server.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // These are static flags that some tests change, so they are put back before each test.
        // localHtmlPackage defaults to this app's id, so turning on localHtml alone serves
        // game.html.
        ConfigRoutes.localHtml = false;
        ConfigRoutes.failFetches = 0;
        ConfigRoutes.errorFetches = 0;
        ConfigRoutes.localHtmlPackage = com.rentadex.game.zqwz.ixdevel.BuildConfig.APPLICATION_ID;
        // pageMessages is static and would otherwise carry messages over from earlier tests.
        pageMessages.clear();
    }

    /** Starts MainActivity and waits until its WebView has loaded the game page. */
    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        app = controller.get();
        // Both checks are needed: webView is null until a WebView is first in the content view,
        // and the URL is null until something is loaded.
        await("the game page loads", () -> webView() != null && shadowOf(webView()).getLastLoadedUrl() != null);
        return app;
    }

    protected WebView webView() {
        ViewGroup content = app.findViewById(android.R.id.content);
        // Only the first child of android.R.id.content is looked at, and anything other than a
        // WebView gives null.
        View first = content.getChildCount() > 0 ? content.getChildAt(0) : null;
        return first instanceof WebView ? (WebView) first : null;
    }

    /** Plays the page: createClass meng52.Tools, then the given call, through the JavaScript interface the page sees. */
    protected void page(String method, String arg) {
        // createClass meng52.Tools is always sent first, so the given method runs on that class.
        Object bridge = shadowOf(webView()).getJavascriptInterface("BindingJs");
        ((meng52.BindingJs) bridge).callWithBack("createClass", "meng52.Tools");
        ((meng52.BindingJs) bridge).callWithBack(method, arg);
        idle();
    }

    /** The last message the page received with this method, or null. */
    protected JSONObject pageMessage(String method) {
        // The search runs from the end, so a method answered twice gives its latest message.
        for (int i = pageMessages.size() - 1; i >= 0; i--) {
            if (method.equals(pageMessages.get(i).optString("method"))) {
                return pageMessages.get(i);
            }
        }
        return null;
    }

    /** Runs what is due on the main thread and lets 100 ms of the main clock pass. */
    protected static void idle() {
        // idleFor moves the main looper's clock forward and runs whatever comes due within those
        // 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Idles the main thread (the clock moves on) until the condition holds, for at most 10 s of real time. */
    protected static void await(String what, BooleanSupplier condition) {
        // The 10 s limit is real time and is checked before each idle, while every round also
        // moves the main clock 100 ms. For example, 50 rounds move it 5 s.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            idle();
            try {
                // The short sleep lets other threads, such as server requests, make progress
                // between rounds.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A view of a window by its resource name, e.g. "ch_dialog_login_edit_user". */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T view(View root, String name) {
        // getIdentifier uses the view's own context package. The unchecked cast means a wrong view
        // type fails with ClassCastException where the caller assigns it.
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        return (T) root.findViewById(id);
    }

    protected static <T extends View> T view(Dialog dialog, String name) {
        return view(dialog.getWindow().getDecorView(), name);
    }

    protected static <T extends View> T view(Activity activity, String name) {
        return view(activity.getWindow().getDecorView(), name);
    }

    protected static void click(View v) {
        // A disabled view fails the test instead of taking the click, and idle then runs the work
        // the click queued.
        assertTrue("not clickable: " + v, v.isEnabled());
        v.performClick();
        idle();
    }

    protected static void type(View field, String text) {
        ((TextView) field).setText(text);
        idle();
    }

    /** Runs the action; the process exit it may ask for is stopped and reported (System.exit would end the test JVM). */
    protected static boolean exits(Runnable action) {
        // The replacement manager allows every permission except exit. It marks an exit as asked
        // and throws, and finally puts the previous manager back. A SecurityException that comes
        // from anything other than an exit is rethrown.
        SecurityManager before = System.getSecurityManager();
        final boolean[] asked = {false};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                asked[0] = true;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            if (!asked[0]) {
                throw e;
            }
        } finally {
            System.setSecurityManager(before);
        }
        return asked[0];
    }
}
