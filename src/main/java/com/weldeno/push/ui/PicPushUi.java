/*
 * Shows a picture push as a dialog once its image has loaded. show only records the activity and
 * starts a Glide preload with the application context. PicLoadListener then calls showPicDialog,
 * which builds a PicPushDialog on that activity if it still exists and is not finishing. dismiss
 * closes the dialog and clears the activity reference.
 */
package com.weldeno.push.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.weldeno.app.AppContext;
import com.weldeno.module.push.data.PushMessage;
import com.weldeno.module.push.view.PicPushDialog;
import com.weldeno.util.Logger;

import java.lang.ref.WeakReference;

public class PicPushUi implements PushView {
    
    private static final String TAG = "PicPushUI";
    
    private PicPushDialog dialog;
    
    private PushMessage message;

    /**
     * Weak so that a slow image load does not keep a closed activity reachable.
     */
    private WeakReference<Activity> activityRef;

    @Override
    public void setMessage(PushMessage message) {
        this.message = message;
    }
    
    @Override
    public void show(Activity activity) {
        activityRef = new WeakReference<>(activity);
    
        Context context = AppContext.getContext();
        String imageUrl = message.imageUrl;
        RequestListener<String, GlideDrawable> listener = new PicLoadListener(this);
    
        // Disk and memory caching are both turned off, so each show downloads the image again; the
        // listener, not a view target, receives the result.
        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .listener(listener)
                .preload();
    }
    
    /**
     * Runs after the load completes, so isShowing stays false while the image is still loading.
     */
    final void showPicDialog(Drawable drawable, int width, int height) {

        if (activityRef == null || activityRef.get() == null) {
            Logger.warn(TAG, "showDialog activity error");
        } else {
            Activity act = activityRef.get();
            if (!act.isFinishing()) {
                try {
                    // A new dialog is built for every loaded image; any exception while building
                    // or showing it is only logged.
                    dialog = new PicPushDialog(act);
                    dialog.setImage(drawable, width, height);
                    // The click URL rides along as the dialog's tag.
                    dialog.setTag(message.clickUrl);
                    dialog.show();


                } catch (Exception e) {
                    Logger.error(e, TAG, "showPicDialog");
                }
            } else {
                Logger.warn(TAG, "showDialog activity error");
            }
        }
    }
    
    
    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    
        activityRef.clear();
    }
    
    @Override
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
    
    @Override
    public void setListener(PushListener listener) {
    
    }
    
    @Override
    public int getPriority() {
        return 200;
    }
    
    
}
