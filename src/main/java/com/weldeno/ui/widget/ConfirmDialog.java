/*
 * A BaseDialog on the tip layout with both its close and confirm buttons shown. initViews finds
 * the message view. Each side has a text setter and a listener setter: left is closeButton and
 * right is confirmButton.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.weldeno.base.BaseDialog;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;

/**
 * Two-button message dialog. Its views exist once shown, so the setters are called after show();
 * a button given no listener just closes the dialog.
 */
public class ConfirmDialog extends BaseDialog {

    private TextView messageView;

    public ConfirmDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.dialogTip;
    }

    @Override
    protected void initViews() {
        // Runs when BaseDialog builds the views, which is why the setters work only after show().
        messageView = findView(IdRes.dialogTipContent);
        showButton(closeButton);
        showButton(confirmButton);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setLeftButton(String text) {
        closeButton.setText(text);
    }

    public void setLeftButton(View.OnClickListener listener) {
        // Replaces the button's current listener.
        closeButton.setOnClickListener(listener);
    }

    public void setRightButton(String text) {
        confirmButton.setText(text);
    }

    public void setRightButton(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }
}
