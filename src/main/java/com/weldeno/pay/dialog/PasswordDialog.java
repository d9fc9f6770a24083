/*
 * Collects a six-digit payment PIN on an on-screen keypad and acts on it by mode. showWithMode
 * creates and shows a dialog and wraps the caller's callback. A set-mode entry opens a second,
 * verify-mode dialog primed with that entry; the verify dialog checks the repeat against it and
 * sends it to PasswordService.setPayPassword; a pay-mode entry goes straight to the callback.
 * Entered digits live in a map keyed by position 0 to 5 whose size is the next free slot, and the
 * dot images mirror it.
 */
package com.weldeno.pay.dialog;

import android.app.Activity;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.http.HttpCallback;
import com.weldeno.lifecycle.SdkSessionState;
import com.weldeno.module.pay.PasswordService;
import com.weldeno.res.DrawableRes;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.ui.widget.ConfirmDialog;
import com.weldeno.ui.widget.LoadingDialog;
import com.weldeno.ui.widget.ToastUtil;

import org.json.JSONObject;

/**
 * 支付密码输入界面
 */
public class PasswordDialog extends BaseDialog {
    /**
     * Mode picks the branch in completeInput; any value other than MODE_SET or MODE_VERIFY, such
     * as MODE_PAY, just hands the input on.
     */
    private static final int MODE_SET = 0;
    private static final int MODE_VERIFY = 1;
    private TextView submitButton;
    private TextView messageView;
    /**
     * Keys 0 to 5 are filled in order, so size() is both the count and the next index; deleteDigit
     * relies on this to remove the highest key.
     */
    private SparseIntArray digits;
    private SparseArray<ImageView> dotViews;
    private SparseArray<View> numberViews;
    PasswordCallback listener;
    private int mode;
    /**
     * Expected PIN for verify mode, set by showWithMode from the first entry; the other modes
     * ignore it.
     */
    private String password;
    private static final int MODE_PAY = 2;
    private int dotDrawable;

    public PasswordDialog(Activity activity, int mode) {
        super(activity);
        // The width is set to 480 only in landscape; otherwise the dialog keeps its default width.
        if (SdkSessionState.getInstance().isLandscape()) {
            setDialogWidth(480);
        }
        this.mode = mode;
        dotViews = new SparseArray<>(6);
        digits = new SparseIntArray(6);
        numberViews = new SparseArray<>(10);
        dotDrawable = DrawableRes.shapePaySecurityBlackDot;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * messageView is only assigned in initViews, so this must run after the views are set up;
     * showWithMode calls it after show().
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialogPaySecuritySet;
    }

    /**
     * Resolves a view by its id resource name at run time, which lets the loops below build names
     * from an index.
     */
    protected <T extends View> T findViewByName(String name) {
        return (T) findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    @Override
    public void initViews() {
        submitButton = findView(IdRes.dialogPaySecuritySetRetry);
        messageView = findView(IdRes.dialogPaySecuritySetTitle);
        for (int i = 0; i < 6; i++) {
            ImageView dotView = findViewByName("ch_dialoog_pay_security_set_dot_" + i);
            dotViews.put(i, dotView);
        }
        for (int i = 0; i < 10; i++) {
            // Final copy of the index so each key's listener adds its own digit.
            final int digit = i;
            View numberView = findViewByName("ch_dialoog_pay_security_set_num_" + i);
            numberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDigit(digit);
                }
            });
            numberViews.put(i, numberView);
        }
        //删除数字
        findView(IdRes.dialogPaySecuritySetNumDel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDigit();
            }
        });
        //返回
        findView(IdRes.dialogPaySecuritySetClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing counts as a cancel; the wrapper from showWithMode forwards it to the
                // caller's callback.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * 删除最后输入的一位数字
     */
    final void deleteDigit() {
        // Any edit removes the retry submit button, so a changed PIN is only sent again by
        // completing the six digits.
        disableSubmit();
        int size = digits.size();
        if (size > 0) {
            digits.delete(size - 1);
            dotViews.get(size - 1).setImageResource(0);
        }
    }

    private void addDigit(int digit) {
        int size = digits.size();
        if (size < 6) {
            digits.put(size, digit);
            dotViews.get(size).setImageResource(dotDrawable);
        }
        // The check uses the size before the put, so it fires exactly when the sixth digit lands;
        // with six digits already held, further taps do nothing.
        if (size == 5) {
            completeInput();
        }
    }

    /**
     * 数字输入完成,按模式处理密码
     */
    final void completeInput() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // SparseIntArray.get returns 0 for a missing key, so a gap would read as the digit 0.
            builder.append(digits.get(i));
        }
        final String input = builder.toString();
        if (mode == MODE_SET) {
            dismiss();
            if (listener != null) {
                listener.onPasswordEntered(input);
            }
        } else if (mode == MODE_VERIFY) {
            // A mismatch keeps this dialog open and clears the dots for another try; the expected
            // PIN stays the same.
            if (!input.equals(password)) {
                ToastUtil.show(activity, "请输入相同的支付密码");
                clearDigits();
            } else {
                verifyPassword(input);
            }
        } else {
            // Pay mode: taps 1, 2, 3, 4, 5, 6 give "123456", which goes to the listener after the
            // dialog closes.
            notifyResult(input);
        }
    }

    private void clearDigits() {
        digits.clear();
        for (int i = 0; i < 6; i++) {
            dotViews.get(i).setImageResource(0);
        }
    }

    public void setListener(PasswordCallback listener) {
        this.listener = listener;
    }

    private void notifyResult(String input) {
        dismiss();
        if (listener != null) {
            listener.onPasswordEntered(input);
        }
    }

    /**
     * The loading dialog covers the request; on success this dialog closes and reports the PIN, on
     * failure it stays open with the digits kept and a submit button that resends them.
     */
    private void verifyPassword(final String input) {
        LoadingDialog.show(activity);
        PasswordService.setPayPassword(getContext(), input, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                LoadingDialog.dismiss();
                dismiss();
                ToastUtil.show(getContext(), "支付密码设置成功");
                if (listener != null) {
                    listener.onPasswordEntered(input);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext(), message);
                enableSubmit();
            }
        });
    }

    /**
     * Only shown after a failed setPayPassword; tapping it hides itself first, so one tap sends
     * one request.
     */
    final void enableSubmit() {
        submitButton.setText("提交");
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableSubmit();
                completeInput();
            }
        });
    }

    final void disableSubmit() {
        submitButton.setText("");
        submitButton.setOnClickListener(null);
    }

    /**
     * Passes a null callback, so the set and verify chain still runs but its final result goes
     * nowhere.
     */
    public static void showSetPasswordPrompt(final Activity activity) {
        final ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.show();
        confirmDialog.setMessage("确保您的钱包安全,是否需要设置支付密码");
        confirmDialog.setRightButton("设置");
        confirmDialog.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                showSetPassword(activity, null);
            }
        });
        confirmDialog.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
    }

    public static void showSetPassword(Activity activity, final PasswordCallback callback) {
        showWithMode(activity, callback, MODE_SET);
    }

    public static void showPay(Activity activity, final PasswordCallback callback) {
        showWithMode(activity, callback, MODE_PAY);
    }

    /**
     * The wrapper listener turns a set-mode entry into a verify-mode dialog rather than a result;
     * verify and pay entries and all cancels go to the caller's callback if there is one.
     */
    static PasswordDialog showWithMode(final Activity activity, final PasswordCallback callback, final int mode) {
        PasswordDialog dialog = new PasswordDialog(activity, mode);
        dialog.setListener(new PasswordCallback() {
            @Override
            public void onPasswordEntered(String input) {
                if (mode == MODE_SET) {
                    PasswordDialog dialog = showWithMode(activity, callback, MODE_VERIFY);
                    dialog.setPassword(input);
                } else if (callback != null) {
                    callback.onPasswordEntered(input);
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        dialog.show();
        String message = mode == MODE_SET ? "设置支付密码" :
                (mode == MODE_VERIFY ? "确认支付密码" : "支付安全确认");
        dialog.setMessage(message);
        return dialog;
    }
}
