/*
 * Draws a view into one shared bitmap and inserts the result into MediaStore. Both methods lock on
 * the class, so a capture and a release never interleave.
 */
package com.weldeno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

/**
 * Saves a view as a picture in the phone's gallery. The bitmap of the last capture is kept for
 * the next one until released.
 */
public final class ScreenshotUtils {

    private static Bitmap bitmap;

    private ScreenshotUtils() {
    }

    /** The saved picture's address, or null when it could not be saved. */
    public static synchronized String saveView(Context context, View view, String name) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that has not been laid out has zero size, and Bitmap.createBitmap rejects that,
        // so nothing is saved.
        if (width <= 0 || height <= 0) {
            return null;
        }
        // The bitmap is reused only when the size matches; a 720x1280 view after a 720x1200 one
        // recycles the old bitmap and allocates a new one.
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            release(context);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Clearing to transparent stops pixels from the previous capture showing through the
        // transparent parts of this view.
        bitmap.eraseColor(0);
        view.draw(new Canvas(bitmap));
        // insertImage returns the new item's content URI as a string, or null when the insert
        // fails.
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, null);
    }

    /**
     * The context is not used; after this call, the next saveView allocates a fresh bitmap.
     */
    public static synchronized void release(Context context) {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
