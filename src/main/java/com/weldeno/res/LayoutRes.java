/*
 * Resolves the named layout resources into public static ints when the class is first initialized,
 * each through getLayout, which asks ResourceLookup.getResourceId for the type "layout" and the
 * quoted name. The first read of any field runs every lookup here, top to bottom. The fields are
 * not final, so callers read them from this class at run time rather than having them inlined.
 */
package com.weldeno.res;

public class LayoutRes {

	/**
	 * These two are the layouts whose name prefixes the IdRes envelope and nor ids share.
	 */
	public static int layoutFbEnvelope = getLayout("ch_layout_fb_envelope");

	public static int layoutFbNor = getLayout("ch_layout_fb_nor");

	public static int dialogPicPush = getLayout("ch_dialog_pic_push");

	public static int layoutMsgPush = getLayout("ch_layout_msg_push");

	/**
	 * ResourceLookup.logLoadTime reads this field; any single read initializes the whole class, so
	 * the choice of field only serves to start the lookups.
	 */
	public static int activityWeb = getLayout("ch_activity_web");

	public static int dialogAlertDialog = getLayout("ch_dialog_alert_dialog");

	public static int dialogAuthTip = getLayout("ch_dialog_auth_tip");

	public static int dialogAutoLogin = getLayout("ch_dialog_auto_login");

	public static int dialogBaseButtonStyle = getLayout("ch_dialog_base_button_style");

	public static int dialogDownload = getLayout("ch_dialog_download");

	public static int dialogFloat = getLayout("ch_dialog_float");

	public static int dialogH5WxPay = getLayout("ch_dialog_h5_wx_pay");

	public static int dialogLoading = getLayout("ch_dialog_loading");

	public static int dialogLogin = getLayout("ch_dialog_login");

	/**
	 * Each land variant is a separately named layout and costs its own lookup, chosen by callers
	 * rather than here.
	 */
	public static int dialogLoginLand = getLayout("ch_dialog_login_land");

	public static int dialogLoginPopItem = getLayout("ch_dialog_login_pop_item");

	public static int dialogLoginPopItemLand = getLayout("ch_dialog_login_pop_item_land");

	public static int dialogLoginPopList = getLayout("ch_dialog_login_pop_list");

	public static int dialogLogout = getLayout("ch_dialog_logout");

	public static int dialogPay = getLayout("ch_dialog_pay");

	public static int dialogPaySecuritySet = getLayout("ch_dialog_pay_security_set");

	public static int dialogPhoneBound = getLayout("ch_dialog_phone_bound");

	public static int dialogSavePwd = getLayout("ch_dialog_save_pwd");

	public static int dialogSmallTip = getLayout("ch_dialog_small_tip");

	public static int dialogSmsLogin = getLayout("ch_dialog_sms_login");

	public static int dialogTip = getLayout("ch_dialog_tip");

	/**
	 * A name that the primary lookup cannot find switches ResourceLookup to its fallback for this
	 * field and every later lookup in any Res class.
	 */
	public static int dialogUpdate = getLayout("ch_dialog_update");

	public static int layoutDotProgress = getLayout("ch_layout_dot_progress");

	public static int layoutFloatTitle = getLayout("ch_layout_float_title");

	public static int layoutNewPayCoupon = getLayout("ch_layout_new_pay_coupon");

	public static int layoutNewPayCouponItem = getLayout("ch_layout_new_pay_coupon_item");

	public static int layoutNewPayCouponPage = getLayout("ch_layout_new_pay_coupon_page");

	public static int layoutNewPayInfo = getLayout("ch_layout_new_pay_info");

	public static int layoutNewPaySelectType = getLayout("ch_layout_new_pay_select_type");

	public static int layoutNewPaySelectTypeItem = getLayout("ch_layout_new_pay_select_type_item");

	public static int layoutRegisterAlert = getLayout("ch_layout_register_alert");

	public static int pluginActivitySplash = getLayout("ch_plugin_activity_splash");

	public static int toast = getLayout("ch_toast");

	private LayoutRes() {
	}

	/**
	 * Fixes the type to "layout"; the result is returned unchecked from
	 * ResourceLookup.getResourceId.
	 */
	public static int getLayout(String fieldName) {
		return ResourceLookup.getResourceId("layout", fieldName);
	}
}
