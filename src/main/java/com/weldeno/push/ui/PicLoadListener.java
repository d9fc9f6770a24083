/*
 * Glide request listener for a picture push. A loaded image is handed, with its intrinsic size, to
 * PicPushUi.showPicDialog, while a failed load is only logged, so no dialog appears. Both
 * callbacks return false, leaving Glide to finish its own handling of the request.
 */
package com.weldeno.push.ui;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.weldeno.util.Logger;

class PicLoadListener implements RequestListener<String,GlideDrawable> {
    final PicPushUi picPushUi;

    PicLoadListener(PicPushUi picPushUi) {
        this.picPushUi = picPushUi;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        Logger.error(e, "PicPushUI", "onException", model);
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // A null resource is logged and no dialog is shown.
        if (resource == null) {
            Logger.info("PicPushUI", "onResourceReady glideDrawable = null");
        } else {
            // These are the drawable's own pixel dimensions; Android reports -1 when a drawable
            // has none, and that value is passed through unchanged.
            int width = resource.getIntrinsicWidth();
            int height = resource.getIntrinsicHeight();
            Logger.info("PicPushUI", "onResourceReady width", width, "height", height);
            picPushUi.showPicDialog(resource, width, height);
        }
        return false;
    }
}
