/*
 * Mirrors the host Activity's lifecycle so a plugin can react to it. Most hooks receive the
 * Activity, but onNewIntent, onConfigurationChanged, onRequestPermissionsResult and onBackPressed
 * do not, so an implementation that needs the Activity there must keep it from an earlier hook.
 */
package com.ixdevel.mwsdk.internal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏Activity的生命周期回调
 */
public interface IActivityCallback {

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();
}
