/*
 * Builds an alert from a custom layout. showDialog inflates the view, uses a padded TextView as
 * the title, and shows a dialog that touches outside cannot close. Every setter writes into views
 * that showDialog creates, so calling a setter first throws a NullPointerException.
 */
package com.weldeno.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.res.StyleRes;

/**
 * Titled two-button alert (ch_dialog_alert_dialog). Texts and buttons are set after showDialog();
 * a button given a null listener just closes the dialog.
 */
public class AlertDialogBuilder {

    private final Activity activity;
    private AlertDialog dialog;
    private View view;
    private TextView titleView;

    public AlertDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        view = LayoutInflater.from(activity).inflate(LayoutRes.dialogAlertDialog, null);
        titleView = new TextView(activity);
        // Padding is in pixels, not density-independent units.
        titleView.setPadding(24, 24, 24, 0);
        dialog = new AlertDialog.Builder(activity, StyleRes.baseStyle).setCustomTitle(titleView).setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void dismissDialog() {
        // Null until showDialog has run, so dismissing before that does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    public void setMessageText(String message) {
        ((TextView) view.findViewById(IdRes.dialogAlertContent)).setText(message);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setButton(IdRes.dialogAlertCancel, text, listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setButton(IdRes.dialogAlertOk, text, listener);
    }

    private void setButton(int id, String text, View.OnClickListener listener) {
        TextView button = view.findViewById(id);
        button.setText(text);
        // A listener that is given replaces the default close, so that listener must dismiss the
        // dialog itself if it should close.
        button.setOnClickListener(listener != null ? listener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }
}
