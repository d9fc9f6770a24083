/*
 * Tracks a vertical drag from the last ACTION_DOWN. Once the finger passes the touch slop, the bar
 * follows it upward only. On release it snaps back, and it calls the dismiss callback when dragged
 * up more than half its height. While dragging, the touch events are consumed here.
 */
package com.weldeno.module.push.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;

/**
 * 顶部文字推送条，向上拖动可关闭
 */
public class MsgPushView extends FrameLayout {

    private final ImageView iconView;
    private final TextView contentView;
    private final int touchSlop;
    private Runnable dismissCallback;
    private boolean dragging;
    private float downY;

    public MsgPushView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutRes.layoutMsgPush, this, true);
        iconView = findViewById(IdRes.layoutMsgPushImgIcon);
        contentView = findViewById(IdRes.layoutMsgPushTvContent);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * With no icon URL the icon is hidden; otherwise Glide loads the URL into it.
     */
    public void setContent(String iconUrl, String text) {
        contentView.setText(text);
        if (TextUtils.isEmpty(iconUrl)) {
            iconView.setVisibility(GONE);
        } else {
            iconView.setVisibility(VISIBLE);
            Glide.with(getContext()).load(iconUrl).into(iconView);
        }
    }

    public void setOnDismissCallback(Runnable callback) {
        this.dismissCallback = callback;
    }

    public boolean isDragging() {
        return dragging;
    }

    /**
     * The view does not remove itself. Removing it is left to the callback's owner, and without a
     * callback nothing happens.
     */
    public void dismiss() {
        if (dismissCallback != null) {
            dismissCallback.run();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // dy is measured from the last ACTION_DOWN. On the down event itself, downY is updated
        // after this line, so that event's dy is not used.
        float dy = event.getRawY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                // Each new touch starts out not dragging.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once dragging has started, the slop test is skipped, so small moves keep the bar
                // following the finger.
                if (dragging || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    // Math.min keeps the offset at or below 0, so a downward drag leaves the bar
                    // in place.
                    setTranslationY(Math.min(0, dy));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setTranslationY(0);
                    // 上拖超过一半高度则关闭
                    if (-dy > getHeight() / 2f) {
                        dismiss();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
