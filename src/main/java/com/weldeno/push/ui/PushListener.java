package com.weldeno.push.ui;

/**
 * 推送界面的监听，由 PushView.setListener 设置
 */
interface PushListener {
}
