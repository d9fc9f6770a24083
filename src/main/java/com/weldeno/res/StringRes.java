/*
 * Resolves string ids through ResourceLookup by resource type and name.
 */
package com.weldeno.res;

/**
 * String ids, looked up by name once, when the class first loads.
 */
public class StringRes {

	/**
	 * Set by the static initializer, so it keeps whatever the lookup returned at class load.
	 */
	public static int firstString = getString("ch_first_string");

	private StringRes() {
	}

	public static int getString(String fieldName) {
		return ResourceLookup.getResourceId("string", fieldName);
	}
}
