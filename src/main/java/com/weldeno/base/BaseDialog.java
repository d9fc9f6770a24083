/*
 * Subclasses give a layout id and initViews. The inflated root, the button row and both buttons
 * stay null until the first show(), so findView and the button setters work only from initViews
 * on. Back key and outside taps are off, so the dialog closes only through its buttons or
 * dismiss().
 */
package com.weldeno.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.res.StyleRes;
import com.weldeno.utils.DensityUtils;

/**
 * Dialog frame (ch_dialog_base_button_style): the subclass layout goes into the container, and the
 * button row below it stays hidden until a confirm or close button is asked for. initViews runs
 * inside the first show(), after the content view is set.
 */
public abstract class BaseDialog extends Dialog {

    public Activity activity;
    protected TextView closeButton; // left
    protected TextView confirmButton; // right
    private View buttonLayout;
    private View rootView;
    private int widthDp;

    public BaseDialog(Activity activity) {
        super(activity, StyleRes.baseStyle);
        this.activity = activity;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    public void show() {
        // rootView doubles as the built-once flag: a show() after dismiss reuses the same views
        // and does not run initViews again.
        if (rootView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            rootView = inflater.inflate(LayoutRes.dialogBaseButtonStyle, null);
            ViewGroup container = rootView.findViewById(IdRes.dialogBaseButtonStyleContainer);
            // attachToRoot true adds the subclass layout into the container, so its layout params
            // come from the container.
            inflater.inflate(getLayoutId(), container, true);
            buttonLayout = rootView.findViewById(IdRes.dialogBaseButtonStyleBtnLayout);
            closeButton = rootView.findViewById(IdRes.dialogBaseButtonStyleBtnLeft);
            confirmButton = rootView.findViewById(IdRes.dialogBaseButtonStyleBtnRight);
            setContentView(rootView);
            initViews();
        }
        super.show();
        // The width is set on the window after super.show on every show; widthDp of 0 or less
        // keeps the style's width. Example: setDialogWidth(300) gives dp2px(activity, 300) pixels
        // wide, with the height wrapping the content.
        if (widthDp > 0) {
            getWindow().setLayout(DensityUtils.dp2px(activity, widthDp), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the result is assigned.
        return (T) rootView.findViewById(id);
    }

    public void setDialogWidth(int dp) {
        this.widthDp = dp;
    }

    public void setConfirmText(String text) {
        showButton(confirmButton).setText(text);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        showButton(confirmButton).setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        showButton(closeButton).setOnClickListener(listener);
    }

    // A shown button with no listener of its own just closes the dialog.
    protected TextView showButton(TextView button) {
        // The dismiss listener is attached only when the button first becomes visible;
        // setConfirmListener and setCloseListener then replace it, while setConfirmText alone
        // keeps it.
        if (button.getVisibility() != View.VISIBLE) {
            buttonLayout.setVisibility(View.VISIBLE);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return button;
    }
}
