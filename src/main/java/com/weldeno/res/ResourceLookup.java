/*
 * Turns a resource type and name into an int id for the Res classes, trying
 * DensityUtils.findResourceId first and, once that returns -1, switching to findResourceIdFallback
 * for good. logLoadTime forces the Res classes to initialize and logs the elapsed milliseconds.
 */
package com.weldeno.res;

import android.content.Context;

import com.weldeno.app.AppContext;
import com.weldeno.utils.DensityUtils;
import com.weldeno.util.Logger;

public class ResourceLookup {

	/**
	 * 标识资源是否使用过降级的方式获取
	 */
	static boolean fallbackUsed = false;

	private ResourceLookup() {
	}

	/* Resolves every Res class's ids now, once the application context is set. */
	public static void init() {
		logLoadTime();
	}

	/* Logs how long it takes to load the resource id classes. */
	public static void logLoadTime() {

		long start = System.currentTimeMillis();
		int layout = LayoutRes.activityWeb;
		int id = IdRes.dialogAuthPgb;
		int drawable = DrawableRes.dialogCouponSelect;
		int string = StringRes.firstString;
		int color = ColorRes.white;
		int style = StyleRes.animToast;

		Logger.log("RR", "time", System.currentTimeMillis() - start, layout, id, drawable, string, color, style);

	}

	public static int getResourceId(String className, String fieldName) {

		int id;
		Context context = AppContext.getContext();

		// The flag is static and never reset, so after one -1 every later lookup skips the primary
		// path.
		if (fallbackUsed) {
			id = DensityUtils.findResourceIdFallback(context, className, fieldName);
		} else {
			id = DensityUtils.findResourceId(context, className, fieldName);
			if (id == -1) {
				// The flag is set before the retry, so this same call also returns the fallback's
				// result.
				fallbackUsed = true;
				id = DensityUtils.findResourceIdFallback(context, className, fieldName);
			}

		}

		return id;
	}
}
