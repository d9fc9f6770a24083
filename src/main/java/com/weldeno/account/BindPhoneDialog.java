/*
 * Dialog with phone and code fields. The send button validates the phone and starts SmsCodeSender
 * with type 2. The confirm button runs bind, which validates both fields and calls
 * AccountApi.sendBindVerifyCode. Both requests are asynchronous. The dialog closes only when
 * binding succeeds, and a failed bind shows the server's message and leaves the dialog open for
 * another try.
 */
package com.weldeno.account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weldeno.base.BaseDialog;
import com.weldeno.core.account.SmsCodeSender;
import com.weldeno.http.HttpCallback;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.ui.widget.ToastUtil;
import com.weldeno.util.InputValidator;

/**
 * Binds a phone to the logged-in account: the code is texted to the number (type 2), then sent
 * back with it. The prompt shown at login also shows why (ch_dialog_phone_des).
 */
public class BindPhoneDialog extends BaseDialog {

    /**
     * Fixed at construction; the one-argument constructor passes false, which hides the reason
     * text.
     */
    private final boolean showReason;
    private EditText phoneInput;
    private EditText codeInput;

    public BindPhoneDialog(Activity activity) {
        this(activity, false);
    }

    public BindPhoneDialog(Activity activity, boolean showReason) {
        super(activity);
        this.showReason = showReason;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialogPhoneBound;
    }

    @Override
    protected void initViews() {
        phoneInput = findView(IdRes.dialogPhoneNumber);
        codeInput = findView(IdRes.dialogVerificationCode);
        // Uses GONE rather than INVISIBLE, so the hidden reason takes no space in the layout.
        findView(IdRes.dialogPhoneDes).setVisibility(showReason ? View.VISIBLE : View.GONE);
        findView(IdRes.dialogSendmsg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phone();
                // phone() has already shown a toast when this is null, so nothing more is needed.
                if (phone != null) {
                    new SmsCodeSender(activity, phone, 2, new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String data) {
                            ToastUtil.show(activity, "验证码已发送");
                        }

                        @Override
                        public void onFailure(int code, String message) {
                        }
                    }).execute();
                }
            }
        });
        showButton(closeButton);
        setConfirmText("绑定");
        setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    private String phone() {
        String phone = phoneInput.getText().toString().trim();
        // The input is trimmed before the check, so surrounding spaces are accepted and never
        // sent.
        if (!InputValidator.isValidPhone(phone)) {
            ToastUtil.show(activity, "请输入正确的手机号码");
            return null;
        }
        return phone;
    }

    /**
     * Declared final, so subclasses cannot change the binding steps; it is package-visible, so
     * code in this package can call it without a click.
     */
    final void bind() {
        String phone = phone();
        if (phone == null) {
            return;
        }
        String code = codeInput.getText().toString().trim();
        // Only emptiness is checked here; the server decides whether the code is right.
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(activity, "请输入验证码");
            return;
        }
        AccountApi.sendBindVerifyCode(code, phone, new HttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.show(activity, "绑定成功");
                // Dismisses only after success, so a failure keeps the typed values for a retry.
                dismiss();
            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.show(activity, message);
            }
        });
    }
}
