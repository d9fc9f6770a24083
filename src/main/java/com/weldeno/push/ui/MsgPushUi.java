/*
 * Shows a text push as an overlay window added through WindowManager near the top of the screen,
 * and removes it on a timer or when the view dismisses itself. setMessage must come before show,
 * since configureView reads the message. show adds the view and schedules AutoDismissRunnable.
 * When the view later reports dismissal, DismissCallback calls dismiss, which cancels the timer
 * and removes the window. It then drops the view and the window manager, so the next show starts
 * fresh.
 */
package com.weldeno.push.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.weldeno.lifecycle.HandlerScheduler;
import com.weldeno.module.push.data.PushMessage;
import com.weldeno.module.push.view.MsgPushView;
import com.weldeno.utils.DensityUtils;
import com.weldeno.util.DisplayUtils;
import com.weldeno.util.Logger;

public class MsgPushUi implements PushView {
    
    private static final String TAG = "MsgPushUI";
    
    /**
     * Package-visible so AutoDismissRunnable can check the drag state and dismiss it.
     */
    MsgPushView pushView;
    private WindowManager windowManager;
    private PushMessage message;
    
    /**
     * The same instance is used to schedule and to cancel, which lets removePushView stop a
     * pending timer.
     */
    Runnable dismissRunnable = new AutoDismissRunnable(this);
    
    @Override
    public void setMessage(PushMessage message) {
        this.message = message;
    }
    
    @Override
    public void show(Activity activity) {
        Logger.info(TAG, "show");
        
        if (windowManager == null) {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        }
        
        // A second show while visible is ignored, leaving the current message and timer in place.
        if (isShowing()) {
            Logger.warn(TAG, "isShowing");
        } else {
            configureView(activity);
            addPushView(activity);
        }
    }
    
    @Override
    public void dismiss() {
        // Removal happens only if the view is visible, but the fields are cleared either way.
        boolean show = isShowing();
        Logger.info(TAG, "dismiss", show);
        if (show) {
            removePushView();
        }
        pushView = null;
        windowManager = null;
    }
    
    @Override
    public boolean isShowing() {
        return pushView != null && pushView.getVisibility() == View.VISIBLE;
    }
    
    @Override
    public void setListener(PushListener listener) {
    
    }
    
    @Override
    public int getPriority() {
        return 100;
    }
    
    private void removePushView() {
        try {
            // Cancelling first stops a pending auto-dismiss from acting on a view that is already
            // gone.
            HandlerScheduler.cancel(dismissRunnable);
            windowManager.removeView(pushView);
        } catch (Exception e) {
            Logger.error(e, TAG, "removeView");
        }
    }
    
    private void configureView(Context context) {
        // The view is reused while pushView is set, and is rebuilt only after dismiss or a failed
        // addView.
        if (pushView == null) {
            pushView = new MsgPushView(context);
        }
        pushView.setContent(message.imageUrl, message.text);
        pushView.setClickable(true);
        pushView.setOnClickListener(createClickListener(message.clickUrl));
        pushView.setOnDismissCallback(new DismissCallback(this));
    }

    private static View.OnClickListener createClickListener(final String clickUrl) {
        return new OpenWebClickListener(clickUrl);
    }

    private long getDurationMillis() {
        if (message != null && message.durationSeconds != 0) {
            // Example: durationSeconds 5 gives 5000 ms, and 0 falls back to 10000 ms.
            return message.durationSeconds * 1000L;
        }
        return 10000L;
    }

    private void addPushView(Context context) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        lp.format = PixelFormat.RGBA_8888;
        // Not focusable keeps key input with the activity. Not touch modal lets touches outside
        // the view reach the windows behind it.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;

        int orientation = context.getResources().getConfiguration().orientation;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Example: a 1920 px wide landscape screen gives 1280 px. In portrait, with 10 dp equal to
        // 30 px, a 1080 px screen gives 1020 px.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = (int) (dm.widthPixels * 2 / 3F);
        } else {
            lp.width = dm.widthPixels - (DensityUtils.dp2px(context, 10) * 2);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;


        // The view sits just below the status bar, or 10 dp from the top when that height is zero
        // or negative.
        int y = DisplayUtils.getStatusBarHeight(context);
        if (y <= 0) {
            y = DensityUtils.dp2px(context, 10);
        }
        lp.y = y;

        try {
            windowManager.addView(pushView, lp);
            // Auto-dismiss is scheduled only after addView succeeds. A failure drops the view, so the
            // next show builds it again.
            HandlerScheduler.schedule(dismissRunnable, getDurationMillis());
        } catch (Exception e) {
            pushView = null;
            Logger.error(e, TAG, "addView");
        }
    }
    
  
}
