/*
 * Resolves the named style resources into static ints at class initialization, each through
 * getStyle with the type "style".
 */
package com.weldeno.res;

public class StyleRes {

	public static int noBgStyle = getStyle("ch_no_bg_style");

	public static int baseStyle = getStyle("ch_base_style");

	public static int animToast = getStyle("ch_anim_toast");

	private StyleRes() {
	}

	public static int getStyle(String fieldName) {
		return ResourceLookup.getResourceId("style", fieldName);
	}
}
