/*
 * Shows the splash layout and hands control to PermissionHelper, which checks permissions and
 * calls onPermissionFinished when done, which closes the screen. The system delivers permission
 * results to the activity, so they are forwarded to the helper.
 */
package com.weldeno.ui.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weldeno.lifecycle.PermissionCallback;
import com.weldeno.lifecycle.PermissionHelper;
import com.weldeno.res.LayoutRes;

/**
 * The SDK splash shown at init: it runs the permission flow, receives its results, and closes
 * when the flow is done.
 */
public class SplashActivity extends Activity implements PermissionCallback {

    private PermissionHelper permissionHelper;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SplashActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.pluginActivitySplash);
        // Created before checkPermissions, so the helper exists before any result can be forwarded
        // to it.
        permissionHelper = new PermissionHelper(this, this);
        permissionHelper.checkPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded after super, with the system's arguments unchanged.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionFinished() {
        finish();
    }
}
