/*
 * Base for the login dialogs. A subclass supplies a layout id and initViews, and show() builds a
 * non-cancelable translucent AlertDialog, installs the back-key confirmation, inflates and sets
 * the layout, styles the window and then calls initViews. findView works only after show(),
 * because contentView is null until then. A short bitmask of LoginFlags records the current mode,
 * and results, messages and exit are passed to SdkLifeCycleManager.
 */
package com.weldeno.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.lifecycle.SdkSessionState;
import com.weldeno.util.Logger;

public abstract class BaseLoginDialog {

    protected AlertDialog dialog;
    protected Activity activity;
    protected SdkSessionState sessionManager;
    /**
     * Bitmask of LoginFlags values changed by setState, replaceState and removeState.
     */
    protected short state;
    private View contentView;

    protected LoginType loginType;

    public BaseLoginDialog(Activity activity, LoginType type) {
        this.activity = activity;
        loginType = type;
        sessionManager = SdkSessionState.getInstance();
    }

    protected void setState(short state) {
        this.state = state;
        logCurrentState();
    }

    /**
     * The result string is ignored; any result reports a successful login.
     */
    protected void handleResult(String result) {
        reportResult();
    }

    protected void reportResult() {
        SdkLifeCycleManager.getInstance().onLoginSuccess(activity, loginType);
    }

    protected void showMessage(String message) {
        SdkLifeCycleManager.getInstance().onUserDataChanged(message);
    }

    protected void exitLogin() {
        SdkLifeCycleManager.getInstance().onLoginExit();
    }


    public void show() {
        // A new AlertDialog is built on every show(), replacing the field's earlier reference.
        dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Translucent).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new BackKeyListener(this));
        // The content is set after show() because AlertDialog installs its own layout when first
        // shown and would replace content set earlier.
        dialog.show();

        contentView = inflateLayout(getLayoutId());
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields in the layout bring up the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(android.R.style.Animation_Dialog);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        // Runs last so that subclasses can find their views in the inflated content.
        initViews();
    }

    protected abstract int getLayoutId();

    protected View inflateLayout(int layoutId) {

        // With a null parent the layout root's own size params are dropped, and the window's
        // WRAP_CONTENT sizing applies.
        return LayoutInflater.from(activity).inflate(layoutId, null);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    protected abstract void initViews();

    /**
     * The cast is unchecked, so asking for the wrong view type fails with ClassCastException at
     * the caller's assignment.
     */
    protected <T extends View> T findView(int id) {
        return (T) contentView.findViewById(id);
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Clears only the four mode flags; AUTO, INIT and EXTRA stay set.
     */
    protected void clearFlags() {
        state &= ~LoginFlags.FLAG_PHONE;
        state &= ~LoginFlags.FLAG_PHONE_CODE;
        state &= ~LoginFlags.FLAG_NORMAL;
        state &= ~LoginFlags.FLAG_REGISTER;
    }

    /**
     * Example: state 0x14 (NORMAL|AUTO) with replaceState(FLAG_PHONE) becomes 0x10 then 0x11
     * (PHONE|AUTO).
     */
    protected void replaceState(short expectedState) {
        clearFlags();
        state |= expectedState;
    }

    protected void removeState(short expectedState) {
        state &= ~expectedState;
    }

    /**
     * "> 0" works because every flag is a positive short. For example, 0x11 yields "PHONE, AUTO, "
     * with a trailing separator, 0 yields "", and FLAG_EXTRA is never listed.
     */
    protected String describeState(short state) {
        StringBuilder builder = new StringBuilder();

        if ((state & LoginFlags.FLAG_PHONE) > 0)
            builder.append("PHONE, ");

        if ((state & LoginFlags.FLAG_PHONE_CODE) > 0)
            builder.append("PHONE_CODE, ");

        if ((state & LoginFlags.FLAG_NORMAL) > 0)
            builder.append("NORMAL, ");

        if ((state & LoginFlags.FLAG_REGISTER) > 0)
            builder.append("REG, ");

        if ((state & LoginFlags.FLAG_AUTO) > 0)
            builder.append("AUTO, ");

        if ((state & LoginFlags.FLAG_INIT) > 0)
            builder.append("INIT, ");

        return builder.toString();
    }

    protected void logCurrentState() {
        logState(null);
    }

    /**
     * A null or empty message logs the flag description alone.
     */
    protected void logState(String msg) {
        String stateDescription = describeState(state);
        if (TextUtils.isEmpty(msg))
            Logger.log(stateDescription);
        else
            Logger.log(msg + ":" + stateDescription);
    }
}
