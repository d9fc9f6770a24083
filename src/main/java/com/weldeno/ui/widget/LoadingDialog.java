/*
 * Keeps at most one loading dialog, in a static field shared by all callers. show first dismisses
 * the current one, then builds a new one on the given activity that back and outside touches
 * cannot cancel. The instance form only remembers an activity to pass to show.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.app.Dialog;

import com.weldeno.res.LayoutRes;
import com.weldeno.res.StyleRes;

/**
 * The one modal loading spinner (ch_dialog_loading). A new show replaces the one showing.
 */
public class LoadingDialog {

    private static Dialog dialog;

    private final Activity activity;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        show(activity);
    }

    public static void show(Activity activity) {
        dismiss();
        // For a null or finishing activity, the old dialog is already gone and no new one is
        // shown.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity, StyleRes.noBgStyle);
        dialog.setContentView(LayoutRes.dialogLoading);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Cleared so that a second dismiss does nothing.
            dialog = null;
        }
    }
}
