/*
 * Resolves the named drawable resources into public static ints when the class is first
 * initialized, one getDrawable call per field, top to bottom. Each call passes the type "drawable"
 * and the quoted name to ResourceLookup.getResourceId. Because the fields are not final, callers
 * read them from this class at run time rather than having the values inlined, and the first such
 * read runs every lookup here.
 */
package com.weldeno.res;

public class DrawableRes {

	/**
	 * Each Nor and Sel pair is two separately named drawables, so a pair costs two lookups at
	 * class initialization.
	 */
	public static int fbGiftNor = getDrawable("ch_fb_gift_nor");

	public static int fbGiftSel = getDrawable("ch_fb_gift_sel");

	public static int fbActNor = getDrawable("ch_fb_act_nor");

	public static int fbActSel = getDrawable("ch_fb_act_sel");

	public static int fbAwardNor = getDrawable("ch_fb_award_nor");

	public static int fbAwardSel = getDrawable("ch_fb_award_sel");

	public static int fbEnvelopeBgNor = getDrawable("ch_fb_envelope_bg_nor");

	public static int fbEnvelopeBgSel = getDrawable("ch_fb_envelope_bg_sel");

	public static int fbEnvelopeFrontNor = getDrawable("ch_fb_envelope_front_nor");

	public static int fbEnvelopeFrontSel = getDrawable("ch_fb_envelope_front_sel");

	public static int fbNewNor = getDrawable("ch_fb_new_nor");

	public static int fbNewSel = getDrawable("ch_fb_new_sel");

	/**
	 * The quoted string, not the field name, is what reaches the lookup, so it must match the
	 * drawable's declared name.
	 */
	public static int dialogCouponSelect = getDrawable("ch_dialog_coupon_select");

	public static int dialogCouponUnselect = getDrawable("ch_dialog_coupon_unselect");

	public static int dialogPullUp = getDrawable("ch_dialog_pull_up");

	public static int dialogRegisterPullDownLogo = getDrawable("ch_dialog_register_pull_down_logo");

	public static int dialogUpdateIcon = getDrawable("ch_dialog_update_icon");

	public static int iconClose = getDrawable("ch_icon_close");

	public static int iconRandom = getDrawable("ch_icon_random");

	public static int selBtnNewLogin = getDrawable("ch_sel_btn_new_login");

	public static int shapeFloatTitleGradientBg = getDrawable("ch_shape_float_title_gradient_bg");

	public static int shapeNewDialogItemBg = getDrawable("ch_shape_new_dialog_item_bg");

	public static int shapePayCouponGrayBg = getDrawable("ch_shape_pay_coupon_gray_bg");

	public static int shapePayCouponGreenBg = getDrawable("ch_shape_pay_coupon_green_bg");

	public static int shapePaySecurityBlackDot = getDrawable("ch_shape_pay_security_black_dot");

	public static int fbMainBgNor = getDrawable("ch_fb_main_bg_nor");

	public static int fbMainBgSel = getDrawable("ch_fb_main_bg_sel");

	public static int fbMainNor = getDrawable("ch_fb_main_nor");

	public static int fbMainSel = getDrawable("ch_fb_main_sel");

	/**
	 * The private constructor keeps the class from being instantiated, so access goes only through
	 * the static fields and getDrawable.
	 */
	private DrawableRes() {
	}

	/**
	 * Fixes the type to "drawable"; the result comes unchecked from ResourceLookup.getResourceId
	 * and follows its fallback state.
	 */
	public static int getDrawable(String fieldName) {
		return ResourceLookup.getResourceId("drawable", fieldName);
	}
}
