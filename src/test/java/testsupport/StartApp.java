/*
 * Prints what a person would see as the app starts. It launches MainActivity, fires onPageStarted
 * to close the splash, and plays the page's initSDK and login calls. On the SDK's login dialog it
 * ticks the agreement and enters the game, then closes the new-account dialog and prints the
 * messages the page received. printDialogs finds the topmost non-Splash dialog and prints its
 * shown texts, using printed to print each dialog only once.
 */
package testsupport;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): Android is its host, here Robolectric is. Launches MainActivity against the stand-in
 * server and prints what a person would see: the page the WebView loaded, the dialogs shown, the messages sent to the
 * page. The page's own part (its first calls into BindingJs) is played as game.html's scripts would. Not part of the
 * test run.
 */
public class StartApp extends AppTestBase {
    /**
     * This is the last dialog printed, so calling printDialogs again and again from await prints
     * each dialog once.
     */
    private Dialog printed;

    @Test
    public void start() {
        launch();
        System.out.println("WebView loaded: " + shadowOf(webView()).getLastLoadedUrl());
        shadowOf(webView()).getWebViewClient().onPageStarted(webView(), shadowOf(webView()).getLastLoadedUrl(), null);
        await("the splash closes", () -> !meng52.MainActivity.mSplash.isShowing());
        page("initSDK", "zqwz");
        page("login", "");
        await("the SDK's login screen", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && !(d instanceof meng52.Splash)));
        Dialog login = printDialogs();
        // the person agrees, registers the offered account and closes the new-account dialog
        click(view(login, "ch_dialog_login_cbx_des"));
        click(view(login, "ch_dialog_login_entergame"));
        await("the new-account dialog", () -> view(printDialogs(), "ch_dialog_save_edit_account") != null);
        click(view(printDialogs(), "ch_dialog_base_button_style_btn_right"));
        await("the page is logged in", () -> pageMessage("login") != null);
        System.out.println("Messages sent to the page: " + pageMessages);
    }

    /** The topmost dialog showing; it is printed when it is not the one printed last. */
    private Dialog printDialogs() {
        Dialog top = null;
        // Shown dialogs come in the order they were shown, so the last one still showing, skipping
        // the Splash, is taken as topmost.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !(dialog instanceof meng52.Splash)) {
                top = dialog;
            }
        }
        if (top != null && top != printed) {
            StringBuilder texts = new StringBuilder();
            collectTexts(top.getWindow().getDecorView(), texts);
            System.out.println("Dialog shown: " + top.getClass().getName() + texts);
            printed = top;
        }
        return top;
    }

    private static void collectTexts(View view, StringBuilder into) {
        // A TextView's text counts only if it is shown and not empty. Groups are walked child by
        // child, depth first, so the texts come out in layout order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
