/*
 * Shows the real-name prompt and hands off to the web verification page. show builds a dialog that
 * cannot be cancelled, and its layout depends on requiresRealName. In mandatory mode the player
 * chooses cancel or OK. Otherwise only a jump control and a progress bar appear, and the bar
 * counts up and opens the page by itself after about two seconds. openAuthPage starts a web dialog
 * whose AuthWebViewClient reports back through this object's callback field, so
 * setRequiresRealName and setCallback must be called before show.
 */
package com.weldeno.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldeno.core.web.AgreementHelper;
import com.weldeno.core.web.AuthRequest;
import com.weldeno.core.web.AuthWebDialog;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.res.StyleRes;
import com.weldeno.ui.widget.RoundProgressBar;

public class AuthDialog {

    private Activity activity;
    /**
     * Set by show; the click handlers and the countdown check it before dismissing.
     */
    AlertDialog dialog;
    /**
     * Read directly by AuthWebViewClient when the web page closes, so web results reach the same
     * listener as the cancel button.
     */
    AuthDialogCallback callback;
    /**
     * Read only inside show, so changing it after show has no effect on the current layout.
     */
    private boolean requiresRealName;

    RoundProgressBar progressBar;
    /**
     * Countdown ticks, starting at 0; updateProgress stops once it exceeds 100.
     */
    int progress;

    public AuthDialog(Activity activity) {

        this.activity = activity;
    }

    public void setCallback(AuthDialogCallback callback) {

        this.callback = callback;
    }

    public void setRequiresRealName(boolean flag) {

        this.requiresRealName = flag;
    }

    public void show() {

        dialog = new AlertDialog.Builder(activity, StyleRes.baseStyle).create();
        // show runs before setContentView because AlertDialog installs its own content when first
        // shown, which would otherwise replace this view.
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(LayoutRes.dialogAuthTip, null);
        dialog.setContentView(view);

        progressBar = view.findViewById(IdRes.dialogAuthPgb);
        TextView contentView = view.findViewById(IdRes.dialogAuthContent);
        View jump = view.findViewById(IdRes.dialogAuthJump);
        View cancel = view.findViewById(IdRes.dialogAuthCancel);
        View ok = view.findViewById(IdRes.dialogAuthOk);
        View btnLayout = view.findViewById(IdRes.dialogAuthBtnLayout);
        View divider = view.findViewById(IdRes.dialogAuthDivider);

        // Cancel is the only path that reports onDismissed; it is visible only in mandatory mode.
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (dialog != null) {

                    dialog.dismiss();
                }

                if (callback != null) {

                    callback.onDismissed();
                }
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The web page is opened before this dialog closes, and the web dialog reports its
                // outcome through callback afterwards.
                openAuthPage();

                if (dialog != null) {

                    dialog.dismiss();
                }
            }
        });

        jump.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                openAuthPage();

                if (dialog != null) {

                    dialog.dismiss();
                }
            }
        });

        // Both branches show the same notice text; only the controls differ.
        if (requiresRealName) {

            contentView.setText("亲爱的示例小伙伴，请为您的游戏账号进行实名认证。按照文化部《网络游戏管理暂行办法》有关要求及您的个人权益保障，网络游戏用户需要使用有效实名认证，确保安全体验游戏！");
            jump.setVisibility(View.INVISIBLE);
            cancel.setVisibility(View.VISIBLE);
            ok.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        } else {

            contentView.setText("亲爱的示例小伙伴，请为您的游戏账号进行实名认证。按照文化部《网络游戏管理暂行办法》有关要求及您的个人权益保障，网络游戏用户需要使用有效实名认证，确保安全体验游戏！");
            jump.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            // Hiding the button row removes cancel and OK, so the player can only jump early or
            // wait out the countdown.
            btnLayout.setVisibility(View.GONE);
            updateProgress();
        }
    }

    final void openAuthPage() {

        AuthRequest authRequest = new AuthRequest();
        authRequest.url = "https://passport-sdk.example/user/authIdentity";
        authRequest.method = "get";

        AgreementHelper helper = AgreementHelper.getInstance();
        AuthWebDialog webDialog = helper.createDialog(activity, authRequest);
        // Passing this dialog lets the web client reach callback when the page closes.
        webDialog.setCallback(new AuthWebViewClient(this));
        webDialog.show();
    }

    // Advances the countdown every 20 ms and opens the auth page once it passes 100
    final void updateProgress() {

        // With 20 ms per tick and one step per tick, progress reaches 101 after 101 ticks, about
        // 2.02 seconds, before the page opens automatically.
        if (progress > 100) {

            openAuthPage();
            dialog.dismiss();

            return;
        }

        progressBar.postDelayed(new Runnable() {

            @Override
            public void run() {

                // If the dialog was already closed, for example by tapping jump, the chain stops
                // here, so the page is not opened a second time.
                if (dialog != null && dialog.isShowing()) {

                    progress += 1;
                    progressBar.setProgress(progress);
                    updateProgress();
                }
            }
        }, 20);
    }
}
