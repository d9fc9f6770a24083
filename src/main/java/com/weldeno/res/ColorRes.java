/*
 * Resolves the named color resources into static ints when the class is first initialized; each
 * goes through getColor, which asks ResourceLookup.getResourceId for the type "color".
 */
package com.weldeno.res;

public class ColorRes {

	public static int dialogTextNormal = getColor("ch_dialog_text_normal");

	public static int green = getColor("ch_green");

	public static int newDialogDivider = getColor("ch_new_dialog_divider");

	public static int newDialogStroke = getColor("ch_new_dialog_stroke");

	public static int text = getColor("ch_text");

	public static int white = getColor("ch_white");

	private ColorRes() {
	}

	public static int getColor(String fieldName) {
		return ResourceLookup.getResourceId("color", fieldName);
	}
}
