/*
 * Lets a user set a new password for an account and, through static helpers, offers that reset
 * after a login that used a stored default password. checkAndShowReset compares the stored default
 * against the saved account's password, shows a hint on a match, then clears the default. The
 * hint's reset button opens this dialog. submit validates both fields locally before calling
 * AccountApi.changePassword, with a loading dialog shown until the callback arrives.
 */
package com.weldeno.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.HttpCallback;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.lifecycle.data.AccountStore;
import com.weldeno.account.AccountApi;
import com.weldeno.module.storage.AccountRepository;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.ui.widget.ConfirmDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.DateUtil;

/**
 * 重置密码的弹窗
 */
public class SetPasswordDialog extends BaseDialog {

    private EditText passwordInput;
    private EditText confirmInput;
    /**
     * Account whose password is changed; passed as-is to AccountApi.changePassword.
     */
    private String account;

    public SetPasswordDialog(Activity activity, String account) {
        super(activity);
        this.account = account;
    }

    @Override
    public void initViews() {
        passwordInput = findView(IdRes.registerAlertEdit1);
        confirmInput = findView(IdRes.registerAlertEdit2);
        setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setConfirmText("确认");
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty password, empty confirmation, then
     * mismatch. Both values are trimmed, so " abc" and "abc " count as equal and "abc" is what
     * gets sent.
     */
    final void submit() {
        String password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(activity, "请输入密码");
            return;
        }
        String confirmPassword = confirmInput.getText().toString().trim();
        if (TextUtils.isEmpty(confirmPassword)) {
            ToastUtil.show(activity, "请确认密码");
            return;
        }
        if (!password.equals(confirmPassword)) {
            ToastUtil.show(activity, "请输入相同密码");
            return;
        }
        DateUtil.hideKeyboard(activity.getApplicationContext(), confirmInput);
        LoadingDialog.show(activity);
        // Success closes this dialog; failure keeps it open with the server message so the user
        // can try again. Both paths dismiss the loading dialog.
        AccountApi.changePassword(activity.getApplicationContext(), password,
          account,
          new HttpCallback<String>() {
              @Override
              public void onSuccess(String s) {
                  LoadingDialog.dismiss();
                  ToastUtil.show(activity, "修改成功");
                  dismiss();
              }

              @Override
              public void onFailure(int code, String message) {
                  LoadingDialog.dismiss();
                  ToastUtil.show(activity, message);
              }
          });
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.layoutRegisterAlert;
    }

    /**
     * Returns true only when a default password is stored for the current session and equals the
     * saved account's password. The stored default is removed whenever one existed, match or not,
     * so a later call finds none and shows nothing.
     */
    public static boolean checkAndShowReset(Activity activity) {
        boolean shown = false;
        String sessionId = UserSession.getInstance().getSessionId();
        String defaultPassword = AccountStore.getDefaultPassword(activity, sessionId);
        if (!TextUtils.isEmpty(defaultPassword)) {
            AccountInfo info = AccountRepository.getAccount(activity, sessionId);
            if (info != null && defaultPassword.equals(info.password)) {
                shown = true;
                showResetHint(activity, sessionId);
            }
            AccountStore.removeDefaultPassword(activity, sessionId);
        }
        return shown;
    }

    public static void showResetHint(final Activity activity, final String account) {
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.show();
        dialog.setMessage("为防止您忘记默认密码, 您可以重新设置一次新密码");
        dialog.setLeftButton("我已记住");
        // The two setLeftButton calls set the label and the click action separately; the right
        // button works the same way.
        dialog.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setRightButton("重置密码");
        dialog.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new SetPasswordDialog(activity, account).show();
            }
        });
    }
}
