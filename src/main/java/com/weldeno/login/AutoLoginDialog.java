/*
 * Greets the current session account and, two seconds after the views are built, logs in with its
 * saved token or password unless the user presses the switch button first. The button handler and
 * the delayed runnable both lock on the dialog instance: a click sets loginRequested, and once the
 * timer starts login it clears clickable so a later click only dismisses. Login results return
 * through the LoginCallback methods. Success reports the login type to the lifecycle manager,
 * while errors and warnings reopen the normal login dialog.
 */
package com.weldeno.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.login.request.AutoLoginRequest;
import com.weldeno.login.request.LoginCallback;
import com.weldeno.login.request.NormalLoginRequest;
import com.weldeno.module.state.LoginState;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.ui.widget.ToastUtil;

public class AutoLoginDialog extends BaseLoginDialog implements LoginCallback {
    TextView loginButton;
    /**
     * While non-null, a click closes this dialog without opening the normal login dialog.
     */
    LoginPanel pendingTask;
    /**
     * Both flags are read and written under the dialog's monitor so the click and the timer cannot
     * both act.
     */
    boolean loginRequested = false;
    boolean clickable = true;
    private TextView welcomeText;

    public AutoLoginDialog(Activity activity) {
        super(activity, LoginType.AUTO);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.dialogAutoLogin;
    }

    @Override
    protected void initViews() {
        loginButton = findView(IdRes.dialogChangeUser);
        welcomeText = findView(IdRes.dialogUsername);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the lock, so a click always closes the dialog, even
                // after the timer has begun login.
                dismiss();

                synchronized (AutoLoginDialog.this) {
                    if (clickable) {
                        loginRequested = true;

                        if (pendingTask == null) {
                            showNextDialog();
                        }
                    }
                }
            }
        });
        // The session must already hold a current account when initViews runs through show().
        AccountInfo account = UserSession.getInstance().getCurrentAccount();

        final String accountName = account.userName;
        welcomeText.setText("\u6b22\u8fce\u56de\u6765, " + accountName);

        final AccountInfo accountInfo = account;
        // log in automatically unless the user switched account within two seconds
        welcomeText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked outside and again inside the lock, so a click that lands while the
                // runnable waits for the monitor still cancels the automatic login.
                if (!loginRequested) {
                    synchronized (AutoLoginDialog.this) {

                        if (!loginRequested) {
                            clickable = false;
                            // If the activity is finishing or the dialog was dismissed, no request
                            // is sent, and clickable stays false.
                            if (!activity.isFinishing() && isShowing()) {
                                loginButton.setEnabled(false);
                                loginButton.setText("登录中...");
                                startLogin(accountName, accountInfo.password, accountInfo.autoToken);
                            }
                        }
                    }
                }
            }
        }, 2000L);
    }

    final void startLogin(String userName, String userPass, String token) {
        // A saved auto token logs in by token. An empty token, null or "", falls back to the
        // saved password.
        if (!TextUtils.isEmpty(token)) {
            AutoLoginRequest request = new AutoLoginRequest(this);
            request.setCredentials(userName, token);
            request.execute();
        } else {   // password save
            NormalLoginRequest request = new NormalLoginRequest(this);
            request.setCredentials(userName, userPass);
            request.execute();
        }
    }

    /**
     * Clears the shared login state and opens the normal login dialog with FLAG_AUTO set, so its
     * state log shows "AUTO, ".
     */
    final void showNextDialog() {
        LoginState.reset();
        BaseLoginDialog dialog = LoginLauncher.createNormalLogin(activity);
        dialog.setState(LoginFlags.FLAG_AUTO);
        dialog.show();
    }

    @Override
    public void onFinish() {
        dismiss();
        reportResult();
    }

    @Override
    public void onError(int errorCode, String message) {
        // Errors show the message as a toast; warnings below switch dialogs silently.
        ToastUtil.show(activity, message);
        dismiss();
        showNextDialog();
    }

    @Override
    public void onWarning(int errorCode, String message) {
        dismiss();
        showNextDialog();
    }

    /**
     * The busy argument is not read; every call forwards this dialog's login type to the lifecycle
     * manager.
     */
    @Override
    public void setBusy(boolean busy) {
        SdkLifeCycleManager.getInstance().loginWithType(activity, loginType);
    }
}
