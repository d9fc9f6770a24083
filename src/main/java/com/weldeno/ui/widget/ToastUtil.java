/*
 * Builds a system Toast on the application context, then replaces its view with the inflated
 * ch_toast layout holding the message.
 */
package com.weldeno.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;

/**
 * Toast in the SDK's own look (ch_toast). duration is Toast's: 0 short, 1 long.
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context.getApplicationContext(), message, duration);
        // Inflated with the caller's context, so the layout takes that context's theme.
        View view = LayoutInflater.from(context).inflate(LayoutRes.toast, null);
        ((TextView) view.findViewById(IdRes.toastTv)).setText(message);
        toast.setView(view);
        toast.show();
    }
}
