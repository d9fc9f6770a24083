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
    @Test
    public void start() {
        launch();
        System.out.println("WebView loaded: " + shadowOf(webView()).getLastLoadedUrl());
        shadowOf(webView()).getWebViewClient().onPageStarted(webView(), shadowOf(webView()).getLastLoadedUrl(), null);
        idle();
        page("initSDK", "zqwz");
        page("login", "");
        await("the SDK's screens", () -> !ShadowDialog.getShownDialogs().isEmpty());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                StringBuilder texts = new StringBuilder();
                collectTexts(dialog.getWindow().getDecorView(), texts);
                System.out.println("Dialog shown: " + dialog.getClass().getName() + texts);
            }
        }
        System.out.println("Messages sent to the page: " + pageMessages);
    }

    private static void collectTexts(View view, StringBuilder into) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            into.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
