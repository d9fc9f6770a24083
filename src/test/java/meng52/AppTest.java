/*
 * Launches MainActivity through AppTestBase and checks what reaches the WebView: the configured
 * game URL or the local game.html, the splash closing on page start, and retry dialogs after
 * failed config fetches. It also covers BindingJs calls and the answers the page gets, links and
 * downloads handed to other activities, and lifecycle calls and activity results passed to the
 * SDK, seen through logs and toasts. ConfigRoutes flags choose what the server answers;
 * AppTestBase resets them before each test.
 */
package meng52;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.weldeno.d.update.GameUpdateManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.ConfigRoutes;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, the page bridge, and lifecycle calls and results reaching the SDK. */
public class AppTest extends AppTestBase {

    @Test
    public void launchLoadsTheConfiguredUrlAndDismissesTheSplash() {
        launch();
        assertEquals("http://cfg.example/game/index.html", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(MainActivity.mSplash.isShowing());
        // Robolectric's WebView loads nothing, so page events are sent by hand through its client;
        // the splash stays up until onPageStarted.
        shadowOf(webView()).getWebViewClient().onPageStarted(webView(), "http://cfg.example/game/index.html", null);
        await("splash dismissed", () -> !MainActivity.mSplash.isShowing());
    }

    @Test
    public void localHtmlLoadsGameHtmlAndInjectsTheScriptsWhenThePageFinishes() {
        ConfigRoutes.localHtml = true;
        launch();
        WebView web = webView();
        // With localHtml on and this package named, the asset game.html is loaded with server=1
        // instead of the remote index.
        assertEquals("file:///android_asset/game.html?server=1", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // onPageFinished loads a javascript: URL that names base.js before zqwz.js.
        String injected = shadowOf(web).getLastLoadedUrl();
        assertTrue(injected.startsWith("javascript:"));
        assertTrue(injected.indexOf("http://cfg.example/game/base.js") < injected.indexOf("http://cfg.example/game/zqwz.js"));
        // base.js is one of the game's local assets: the cache answers it from there
        assertTrue(shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "http://cfg.example/game/base.js") != null);
        // the scripts the config names may not read local files or other sites from the file page
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void localHtmlWithoutThisPackagesEntryLoadsTheUrl() {
        ConfigRoutes.localHtml = true;
        // If the package named for local HTML is another app's, MainActivity falls back to the
        // remote index URL.
        ConfigRoutes.localHtmlPackage = "com.other.game";
        launch();
        assertEquals("http://cfg.example/game/index.html", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void aFailedFetchAsksToRetryAndTheRetryLoads() {
        // One failed fetch brings up the network dialog, and its positive button retries.
        ConfigRoutes.failFetches = 1;
        // the retry meets an error page, which asks again
        ConfigRoutes.errorFetches = 1;
        // Built directly instead of through launch, since the page only loads after two retries
        // and launch would wait without pressing them.
        controller = org.robolectric.Robolectric.buildActivity(MainActivity.class).setup();
        app = controller.get();
        await("the network dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常，请检查网络重试", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialogs are compared as objects, so only a newly shown dialog ends this wait.
        await("the network dialog again", () -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the game page loads", () -> webView() != null);
        assertEquals("http://cfg.example/game/index.html", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void theBridgeCallsToolsAndAnswersThePage() throws Exception {
        launch();
        page("initSDK", "zqwz");
        // initSDK echoes its argument back in "prama", and checkPackage answers 1.
        assertEquals("zqwz", pageMessage("initSDK").getString("prama"));
        page("checkPackage", "");
        assertEquals(1, pageMessage("checkPackage").getInt("prama"));
        // without the phone permission the page gets the device's ANDROID_ID
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        page("getPhoneID", "");
        assertEquals("a1b2c3", pageMessage("getPhoneID").getString("prama"));
        page("alert", "hello");
        // alert only writes its text to the log under this tag.
        assertTrue(ShadowLog.getLogsForTag("----测试映射---").get(0).msg.contains("hello"));
        page("other_fun", "http://cfg.example/news");
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://cfg.example/news", view.getDataString());

        // Neither class name given to createClass here is taken, so funClass stays null; page()
        // itself uses meng52.Tools.
        BindingJs bridge = (BindingJs) shadowOf(webView()).getJavascriptInterface("BindingJs");
        BindingJs.funClass = null;
        bridge.callWithBack("createClass", "java.lang.Runtime");
        bridge.callWithBack("createClass", "meng52.sub.Tools");
        assertNull(BindingJs.funClass);
    }

    @Test
    public void aNonHttpLinkAndADownloadOpenOutside() {
        launch();
        WebView web = webView();
        // An http link stays in the WebView (false). Another scheme returns true and is started as
        // an activity with that URL as its data.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://cfg.example/game/next.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business"));
        assertEquals("weixin://dl/business", shadowOf(app).getNextStartedActivity().getDataString());
        // A download, here an APK, is opened with ACTION_VIEW on its URL.
        shadowOf(web).getDownloadListener().onDownloadStart("http://cfg.example/game.apk", "ua", "", "application/vnd.android.package-archive", 10);
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://cfg.example/game.apk", download.getDataString());
    }

    @Test
    public void lifecycleCallsAndActivityResultsReachTheSdk() {
        launch();
        // Clearing the log first means that only this pause and resume pair can satisfy logged().
        ShadowLog.clear();
        controller.pause().resume();
        assertTrue(logged("onPause") && logged("onResume"));
        // the update's install-permission result comes back through MainActivity → CHPlatform → ... → WeldeNo
        GameUpdateManager.getInstance().openUnknownSourcesSettings(app);
        Intent settings = shadowOf(app).getNextStartedActivityForResult().intent;
        // A cancelled result from the settings screen travels back through MainActivity and ends
        // in the toast asserted below.
        shadowOf(app).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("未开启安装权限", latestToast());
    }

    private static boolean logged(String text) {
        // Returns true if any log message contains both "WeldeNo" and the given text.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains("WeldeNo") && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
