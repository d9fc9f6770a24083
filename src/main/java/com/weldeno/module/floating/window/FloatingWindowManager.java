/*
 * Adds the floating-ball layout to an activity's decor view. It does so only when the session
 * extra "float_win" equals "1", and it checks for the layout's root id so a repeated call does not
 * add a second ball.
 */
package com.weldeno.module.floating.window;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.weldeno.lifecycle.UserSession;
import com.weldeno.res.IdRes;
import com.weldeno.res.LayoutRes;

/**
 * The floating ball (ch_layout_fb_nor) laid over the game after login, when the login reply's
 * float_win switch is "1". One ball per activity.
 */
public final class FloatingWindowManager {

    private static final FloatingWindowManager INSTANCE = new FloatingWindowManager();

    private FloatingWindowManager() {
    }

    public static FloatingWindowManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        // A null activity or any switch value other than "1" returns without changing the view.
        if (activity == null || !"1".equals(UserSession.getInstance().getExtra("float_win"))) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.findViewById(IdRes.layoutFbNorBg) == null) {
            // Inflating with decor as the parent but without attaching gives the view the decor's
            // layout params. addView then attaches it.
            decor.addView(LayoutInflater.from(activity).inflate(LayoutRes.layoutFbNor, decor, false));
        }
    }
}
