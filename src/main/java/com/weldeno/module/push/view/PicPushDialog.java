/*
 * A dialog with an image and a close view. Either tap dismisses it, and a tap on the image also
 * opens the stored click URL in WebActivity. Callers set the image and URL before showing it.
 */
package com.weldeno.module.push.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;
import com.weldeno.res.StyleRes;
import com.weldeno.ui.act.WebActivity;

/**
 * 图片推送弹窗，点击图片打开 tag 中的链接
 */
public class PicPushDialog extends Dialog implements View.OnClickListener {

    private final Activity activity;
    private final ImageView imageView;
    private final View closeView;
    private String tag;

    public PicPushDialog(Activity activity) {
        super(activity, StyleRes.noBgStyle);
        this.activity = activity;
        setContentView(LayoutRes.dialogPicPush);
        setCanceledOnTouchOutside(false);
        imageView = findViewById(IdRes.dialogPicPushImg);
        closeView = findViewById(IdRes.dialogPicPushClose);
        imageView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * A width or height of 0 or less falls back to WRAP_CONTENT in that direction.
     */
    public void setImage(Drawable drawable, int width, int height) {
        imageView.setImageDrawable(drawable);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(lp);
    }

    /**
     * This holds the URL opened when the image is tapped. A null or empty value makes the image
     * tap only close the dialog.
     */
    public void setTag(String clickUrl) {
        this.tag = clickUrl;
    }

    @Override
    public void onClick(View v) {
        // The dialog always closes first, whichever view was tapped.
        dismiss();
        if (v == imageView && !TextUtils.isEmpty(tag)) {
            WebActivity.open(activity, tag);
        }
    }
}
