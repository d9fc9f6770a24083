/*
 * Opens the push's click URL in WebActivity on a tap. It starts from the activity
 * SdkLifeCycleManager currently holds, not from the clicked view, and does nothing when there is
 * no current activity.
 */
package com.weldeno.push.ui;

import android.app.Activity;
import android.view.View;

import com.weldeno.lifecycle.SdkLifeCycleManager;
import com.weldeno.ui.act.WebActivity;
import com.weldeno.util.Logger;

final class OpenWebClickListener implements View.OnClickListener {
    final String url;


    OpenWebClickListener(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        Logger.info("MsgPushUI", "onClick");
        Activity activity = SdkLifeCycleManager.getInstance().getActivity();
        if (activity != null) {
            WebActivity.open(activity, url);
        }
    }
}
