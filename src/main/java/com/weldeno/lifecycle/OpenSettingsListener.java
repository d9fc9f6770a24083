/*
 * A dialog button handler that closes its dialog and opens the system app-details screen for the
 * activity's own package. The URI is built from "package:" plus the package name, so the user
 * lands on this app's page rather than a general settings list.
 */
package com.weldeno.lifecycle;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens this app's details page in the system settings, where permissions are granted.
 */
public class OpenSettingsListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public OpenSettingsListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }
}
