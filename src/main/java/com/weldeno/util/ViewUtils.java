/*
 * A thin wrapper that looks up a child view by id under a root view.
 */
package com.weldeno.util;

import android.view.View;

public final class ViewUtils {

    private ViewUtils() {
    }

    public static View findView(View root, int id) {
        return root.findViewById(id);
    }
}
