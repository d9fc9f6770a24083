/*
 * Drives WeldeNo's init and back-button flows under Robolectric against the test server, steered
 * through static InitRoutes switches: latest version, forced update, failing downloads and gateway
 * number. Each test tears down the SDK lifecycle singleton, opens a plain host Activity and calls
 * init with a callback that appends each event as a string to game. It then clicks dialog views
 * found by resource name and checks the callback log, the intents started and the session state.
 * The switches are reset after every test, so a forced or failing update never carries into the
 * next test.
 */
package com.weldeno.lifecycle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.weldeno.api.InitCallBack;
import com.weldeno.api.WeldeNo;
import com.weldeno.d.update.GameUpdateManager;
import com.weldeno.ui.act.SplashActivity;
import com.weldeno.util.ApkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import standin.InitRoutes;
import testsupport.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Init (splash and permissions, init config, result, update) and the exit confirmation, from WeldeNo. */
public class InitExitTest extends AppTestBase {
    /**
     * Plain Activity the SDK is initialised on; its shadow records the activities and intents the
     * SDK starts.
     */
    private Activity host;
    /** What the game's init callback got, in order. */
    private final List<String> game = new ArrayList<>();

    @Before
    public void openHost() {
        // Destroys whatever the singleton kept from the previous test, so each test starts from a
        // torn-down SDK rather than one already initialised.
        SdkLifeCycleManager.getInstance().onDestroy();
        host = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void noUpdate() {
        // Returns to no update being offered: a latest version of 0 is not newer than the app's
        // 110515 asserted below, no download fails and no gateway number is handed out.
        InitRoutes.latestVersion = 0;
        InitRoutes.forceUpdate = false;
        InitRoutes.failDownloads = 0;
        InitRoutes.smsNumber = null;
    }

    /**
     * Runs init in landscape and records the callbacks as "finished:<needUpdate>", "closed" and
     * "exit", so tests compare the whole sequence through the list's toString, e.g.
     * "[finished:true, closed]". Returns only once the first entry, the init result, has arrived.
     */
    private void init() {
        WeldeNo.init(host, WeldeNo.LANDSCAPE, new InitCallBack() {
            @Override
            public void initFinished(boolean needUpdate) {
                game.add("finished:" + needUpdate);
            }

            @Override
            public void updateDialogClosed() {
                game.add("closed");
            }

            @Override
            public void exit() {
                game.add("exit");
            }
        });
        await("init result", () -> !game.isEmpty());
    }

    /**
     * Drains the host's started-activity queue until an intent with the given action turns up,
     * dropping every other intent on the way, and returns null if the queue runs out. Entries are
     * consumed, so a later call only sees activities started after the match.
     */
    private Intent nextStarted(String action) {
        Intent next;
        while ((next = shadowOf(host).getNextStartedActivity()) != null) {
            if (action.equals(next.getAction())) {
                return next;
            }
        }
        return null;
    }

    /**
     * Looks only at the most recent dialog, asserts it is showing and that it holds a view with
     * that resource name, and fails the test otherwise.
     */
    private static View shown(String name) {
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        View v = view(dialog, name);
        assertNotNull(name, v);
        return v;
    }

    private static String text(String name) {
        return ((TextView) shown(name)).getText().toString();
    }

    @Test
    public void initWithoutUpdateGivesTheGameItsResultAndTheInitConfig() {
        // A gateway number set on the server must come back in the session state after init.
        InitRoutes.smsNumber = "10690000";
        init();
        // The app's version code is 110515 (checked below) and latestVersion is 0, so no update is
        // needed: the result is false and no further callbacks follow.
        assertEquals("[finished:false]", game.toString());
        Intent splash = shadowOf(host).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertFalse(latestDialog().isShowing()); // the loading dialog
        assertEquals("10690000", SdkSessionState.getInstance().getSmsNumber());
        // The seed the session holds must be one the server issued and recorded.
        assertTrue(server.table("sms_seeds").containsKey(SdkSessionState.getInstance().getSmsSeed()));
        assertTrue(SdkSessionState.getInstance().getChannelUserId().startsWith("cu"));
        assertEquals(110515f, SdkSessionState.getInstance().getVersionCode(), 0);
    }

    @Test
    public void theSplashAsksForPermissionsAndClosesOnTheirResult() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // first run: the explanation, then the system request
        click(((android.app.AlertDialog) latestDialog()).getButton(Dialog.BUTTON_NEGATIVE));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        assertFalse(splash.isFinishing());
        // An all-zero result array reports every permission as granted, since
        // PackageManager.PERMISSION_GRANTED is 0; the splash finishes only once this result
        // arrives.
        splash.onRequestPermissionsResult(10101, asked, new int[asked.length]);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anUpdateIsOfferedAndLaterLetsTheGameGoOn() {
        // One above the app's 110515, so init reports needUpdate true and shows the update dialog.
        InitRoutes.latestVersion = 110516;
        init();
        assertEquals("[finished:true]", game.toString());
        assertTrue(text("ch_dialog_update_content").contains("新版本 110516"));
        // A non-forced update labels its cancel button for updating later; clicking it must report
        // closed, not exit.
        assertEquals("稍后更新", text("ch_dialog_update_cancel"));
        click(shown("ch_dialog_update_cancel"));
        assertEquals("[finished:true, closed]", game.toString());
    }

    @Test
    public void aForcedUpdateOnlyLetsTheGameExitEvenFromTheDownload() {
        // Storage writing is granted up front so pressing update goes straight to the download.
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InitRoutes.latestVersion = 110516;
        InitRoutes.forceUpdate = true;
        // The first download attempt fails, which brings up the error view with its cancel and
        // retry buttons.
        InitRoutes.failDownloads = 1;
        init();
        assertEquals("退出游戏", text("ch_dialog_update_cancel"));
        click(shown("ch_dialog_update_btn"));
        Dialog download = latestDialog();
        await("the error view", () -> view(download, "ch_dialog_btn_layout").getVisibility() == View.VISIBLE);
        click(view(download, "ch_dialog_download_cancel"));
        assertEquals("确认要取消下载吗?", text("ch_dialog_tip_content"));
        View cancel = shown("ch_dialog_base_button_style_btn_right");
        // Confirming the cancellation of a forced download ends the app, which exits observes, and
        // the game receives exit.
        assertTrue(exits(() -> cancel.performClick()));
        assertEquals("[finished:true, exit]", game.toString());
    }

    @Test
    public void cancellingTheInstallLetsTheGameGoOn() {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InitRoutes.latestVersion = 110516;
        init();
        click(shown("ch_dialog_update_btn"));
        // Here the download succeeds at once, and the install prompt is a new dialog with a tip
        // text.
        await("the install prompt", () -> view(latestDialog(), "ch_dialog_tip_content") != null);
        // The left button declines the install; this counts as closing the update dialog, and the
        // game goes on.
        click(shown("ch_dialog_base_button_style_btn_left"));
        assertEquals("[finished:true, closed]", game.toString());
    }

    @Test
    public void theUpdateDownloadsRetriesAfterAFailureAndInstalls() {
        shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InitRoutes.latestVersion = 110516;
        InitRoutes.failDownloads = 1;
        init();
        click(shown("ch_dialog_update_btn"));
        Dialog download = latestDialog();
        await("the error view", () -> view(download, "ch_dialog_btn_layout").getVisibility() == View.VISIBLE);
        // The failed attempt reports its HTTP status, 503, in a toast.
        assertEquals("下载失败(503)", latestToast());
        click(view(download, "ch_dialog_download_try"));
        // The retry succeeds, and the install prompt replaces the download dialog as the latest
        // dialog.
        await("the install prompt", () -> latestDialog() != download);
        assertFalse(download.isShowing());
        assertEquals("100%", ((TextView) view(download, "ch_dialog_download_tv_process")).getText().toString());
        String apk = GameUpdateManager.getInstance().getApkPath();
        // The downloaded file is a real APK carrying the offered version.
        assertEquals(110516f, ApkUtils.getApkVersion(apk), 0);
        assertEquals("安装包已经下载完成, 请立即更新应用", text("ch_dialog_tip_content"));

        // unknown sources are off: the settings page, whose result does not say OK even once allowed
        click(shown("ch_dialog_base_button_style_btn_right"));
        // The first right-button click confirms the install prompt; the second confirms the
        // unknown-sources prompt that follows, which opens the settings page.
        click(shown("ch_dialog_base_button_style_btn_right"));
        assertNotNull(nextStarted(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
        // Installs are allowed before the result is delivered, and the install intent must still
        // follow despite RESULT_CANCELED.
        shadowOf(host.getPackageManager()).setCanRequestPackageInstalls(true);
        WeldeNo.handleCHPayStatus(host, null, GameUpdateManager.REQUEST_INSTALL_PERMISSION, Activity.RESULT_CANCELED);
        Intent install = nextStarted(Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new java.io.File(apk).exists());
    }

    @Test
    public void backAsksFirstThenCancelKeepsTheGameAndConfirmExitsIt() {
        // Counts calls to the exit callback; it is an array so the lambda can increment it.
        final int[] exited = {0};
        WeldeNo.handleBackAction(host, () -> exited[0]++);
        // The first back opens the exit confirmation; its logout_tv button dismisses it without
        // calling back or killing the process.
        click(shown("ch_dialog_logout_tv"));
        assertFalse(latestDialog().isShowing());
        assertEquals(0, exited[0]);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // A second back shows the confirmation again; continuing to exit runs the callback once
        // and kills this process.
        WeldeNo.handleBackAction(host, () -> exited[0]++);
        assertEquals("确定要退出游戏吗?", text("ch_dialog_logout_header"));
        View exit = shown("ch_dialog_logout_continue_exit");
        assertTrue(exits(() -> exit.performClick()));
        assertEquals(1, exited[0]);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
