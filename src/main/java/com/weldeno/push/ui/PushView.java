/*
 * The calls every push screen answers: its message, showing and hiding, its listener and a
 * priority.
 */
package com.weldeno.push.ui;

import android.app.Activity;

import com.weldeno.module.push.data.PushMessage;

/**
 * 一种推送的界面，PushHelper 按类型缓存
 */
interface PushView {

    void setMessage(PushMessage message);

    void show(Activity activity);

    void dismiss();

    boolean isShowing();

    void setListener(PushListener listener);

    int getPriority();
}
