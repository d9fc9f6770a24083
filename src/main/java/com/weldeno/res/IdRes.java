/*
 * Resolves each view id named here into a public static int by passing the type "id" and the
 * quoted name through ResourceLookup.getResourceId. All lookups run once, top to bottom, when the
 * class is first initialized, which the first read of any field or a call to getId triggers;
 * ResourceLookup.logLoadTime forces this by reading dialogAuthPgb. The fields are not final, so
 * their values are read from this class at run time rather than inlined into callers.
 */
package com.weldeno.res;

public class IdRes {

	/**
	 * If ResourceLookup's primary lookup already failed while another Res class was initializing,
	 * this field and every one below it go straight to the fallback.
	 */
	public static int layoutFbEnvelopeBg = getId("ch_layout_fb_envelope_bg");

	public static int layoutFbEnvelopeFront = getId("ch_layout_fb_envelope_front");

	public static int layoutFbEnvelopeIcon = getId("ch_layout_fb_envelope_icon");

	public static int layoutFbEnvelopeNew = getId("ch_layout_fb_envelope_new");

	public static int layoutFbEnvelopeLayout = getId("ch_layout_fb_envelope_layout");

	/**
	 * The quoted string is passed to the lookup unchanged, so renaming the resource without
	 * changing this string leaves the field with whatever the lookup returns for that name.
	 */
	public static int dialogPicPushImg = getId("ch_dialog_pic_push_img");

	public static int dialogPicPushClose = getId("ch_dialog_pic_push_close");

	public static int layoutMsgPushImgIcon = getId("ch_layout_msg_push_img_icon");

	public static int layoutMsgPushTvContent = getId("ch_layout_msg_push_tv_content");

	/**
	 * The field name and the quoted name are spelled differently; only the quoted string reaches
	 * the lookup, so the field can be renamed freely but the string must match the declared
	 * resource.
	 */
	public static int activityWebContainer = getId("ch_activity_web_contanier");

	/**
	 * As with activityWebContainer, the lookup receives the quoted spelling verbatim, not the
	 * field name.
	 */
	public static int dialogPaySubmit = getId("ch_dailog_pay_sumbit");

	/**
	 * Names are not checked for duplicates, so two fields given the same string would each run
	 * their own lookup and get the same result.
	 */
	public static int dialogAlertCancel = getId("ch_dialog_alert_cancel");

	public static int dialogAlertContent = getId("ch_dialog_alert_content");

	public static int dialogAlertOk = getId("ch_dialog_alert_ok");

	public static int dialogAuthBtnLayout = getId("ch_dialog_auth_btn_layout");

	public static int dialogAuthCancel = getId("ch_dialog_auth_cancel");

	public static int dialogAuthContent = getId("ch_dialog_auth_content");

	public static int dialogAuthDivider = getId("ch_dialog_auth_divider");

	public static int dialogAuthJump = getId("ch_dialog_auth_jump");

	public static int dialogAuthOk = getId("ch_dialog_auth_ok");

	/**
	 * This is the field ResourceLookup.logLoadTime reads; reading any one field initializes the
	 * whole class, so the choice of field only serves to start that.
	 */
	public static int dialogAuthPgb = getId("ch_dialog_auth_pgb");

	/**
	 * These four names share the ch_dialog_base_button_style prefix with the resource name behind
	 * LayoutRes.dialogBaseButtonStyle.
	 */
	public static int dialogBaseButtonStyleBtnLayout = getId("ch_dialog_base_button_style_btn_layout");

	public static int dialogBaseButtonStyleBtnLeft = getId("ch_dialog_base_button_style_btn_left");

	public static int dialogBaseButtonStyleBtnRight = getId("ch_dialog_base_button_style_btn_right");

	public static int dialogBaseButtonStyleContainer = getId("ch_dialog_base_button_style_container");

	public static int dialogBtnLayout = getId("ch_dialog_btn_layout");

	public static int dialogChangeUser = getId("ch_dialog_change_user");

	/**
	 * Each initializer is a separate getResourceId call, so the time spent initializing this class
	 * grows with the number of fields, which is what logLoadTime measures.
	 */
	public static int dialogCouponListItemCbox = getId("ch_dialog_coupon_list_item_cbox");

	public static int dialogCouponListItemDes = getId("ch_dialog_coupon_list_item_des");

	public static int dialogCouponListItemDes2 = getId("ch_dialog_coupon_list_item_des2");

	public static int dialogCouponListItemDes3 = getId("ch_dialog_coupon_list_item_des3");

	public static int dialogCouponListItemDesLayout = getId("ch_dialog_coupon_list_item_des_layout");

	public static int dialogCouponListItemName = getId("ch_dialog_coupon_list_item_name");

	public static int dialogCouponListItemTime = getId("ch_dialog_coupon_list_item_time");

	/**
	 * Whatever getResourceId returns is stored without a check, so callers receive any failure
	 * value unchanged.
	 */
	public static int dialogDownloadCancel = getId("ch_dialog_download_cancel");

	public static int dialogDownloadClose = getId("ch_dialog_download_close");

	public static int dialogDownloadMsg = getId("ch_dialog_download_msg");

	public static int dialogDownloadSbProcess = getId("ch_dialog_download_sb_process");

	public static int dialogDownloadTry = getId("ch_dialog_download_try");

	public static int dialogDownloadTvProcess = getId("ch_dialog_download_tv_process");

	/**
	 * Initializers run in textual order, so if the primary lookup fails for some name, every field
	 * below it here is resolved only through the fallback.
	 */
	public static int dialogLoginAgreement = getId("ch_dialog_login_agreement");

	public static int dialogLoginAnchor = getId("ch_dialog_login_anchor");

	public static int dialogLoginBack = getId("ch_dialog_login_back");

	public static int dialogLoginBtnSend = getId("ch_dialog_login_btn_send");

	public static int dialogLoginCbx = getId("ch_dialog_login_cbx");

	public static int dialogLoginCbxDes = getId("ch_dialog_login_cbx_des");

	public static int dialogLoginCbxItem = getId("ch_dialog_login_cbx_item");

	public static int dialogLoginCustom = getId("ch_dialog_login_custom");

	public static int dialogLoginDel = getId("ch_dialog_login_del");

	public static int dialogLoginEditPwd = getId("ch_dialog_login_edit_pwd");

	public static int dialogLoginEditUser = getId("ch_dialog_login_edit_user");

	public static int dialogLoginEntergame = getId("ch_dialog_login_entergame");

	public static int dialogLoginForget = getId("ch_dialog_login_forget");

	public static int dialogLoginFunDes = getId("ch_dialog_login_fun_des");

	public static int dialogLoginLandParent = getId("ch_dialog_login_land_parent");

	public static int dialogLoginLayoutMsg = getId("ch_dialog_login_layout_msg");

	public static int dialogLoginOperate = getId("ch_dialog_login_operate");

	public static int dialogLoginOther = getId("ch_dialog_login_other");

	public static int dialogLoginTvAccount = getId("ch_dialog_login_tv_account");

	public static int dialogLoginTvPwd = getId("ch_dialog_login_tv_pwd");

	public static int dialogLoginWeibo = getId("ch_dialog_login_weibo");

	public static int dialogLogoutAdImg = getId("ch_dialog_logout_ad_img");

	public static int dialogLogoutContinueExit = getId("ch_dialog_logout_continue_exit");

	public static int dialogLogoutDownApp = getId("ch_dialog_logout_down_app");

	public static int dialogLogoutHeader = getId("ch_dialog_logout_header");

	public static int dialogLogoutTv = getId("ch_dialog_logout_tv");

	/**
	 * These pay dialog ids share the ch_dialog_pay prefix with the name behind
	 * LayoutRes.dialogPay.
	 */
	public static int dialogPayBack = getId("ch_dialog_pay_back");

	public static int dialogPayBalance = getId("ch_dialog_pay_balance");

	public static int dialogPayClose = getId("ch_dialog_pay_close");

	public static int dialogPayCouponLayout = getId("ch_dialog_pay_coupon_layout");

	public static int dialogPayCouponType = getId("ch_dialog_pay_coupon_type");

	public static int dialogPayCouponValue = getId("ch_dialog_pay_coupon_value");

	public static int dialogPayGameMoney = getId("ch_dialog_pay_game_money");

	public static int dialogPayMoney = getId("ch_dialog_pay_money");

	public static int dialogPayParentPager = getId("ch_dialog_pay_parent_pager");

	public static int dialogPayQuest = getId("ch_dialog_pay_quest");

	public static int dialogPaySelectTypeDes = getId("ch_dialog_pay_select_type_des");

	public static int dialogPaySelectTypeImg = getId("ch_dialog_pay_select_type_img");

	public static int dialogPaySelectTypeName = getId("ch_dialog_pay_select_type_name");

	public static int dialogPaySelectedLayout = getId("ch_dialog_pay_selected_layout");

	public static int dialogPaySelectedType = getId("ch_dialog_pay_selected_type");

	public static int dialogPhoneNumber = getId("ch_dialog_phone_number");

	public static int dialogRootContainer = getId("ch_dialog_root_container");

	public static int dialogSaveEditAccount = getId("ch_dialog_save_edit_account");

	public static int dialogSaveEditPwd = getId("ch_dialog_save_edit_pwd");

	public static int dialogSavePwdTvMsg = getId("ch_dialog_save_pwd_tv_msg");

	public static int dialogSendmsg = getId("ch_dialog_sendmsg");

	public static int dialogPhoneDes = getId("ch_dialog_phone_des");

	public static int dialogTipContent = getId("ch_dialog_tip_content");

	public static int dialogUpdateBtn = getId("ch_dialog_update_btn");

	public static int dialogUpdateCancel = getId("ch_dialog_update_cancel");

	public static int dialogUpdateContent = getId("ch_dialog_update_content");

	public static int dialogUsername = getId("ch_dialog_username");

	public static int dialogVerificationCode = getId("ch_dialog_verification_code");

	/**
	 * These four quoted names use the ch_dialoog prefix while their field names use dialog; the
	 * quoted spelling is what the lookup receives.
	 */
	public static int dialogPaySecuritySetClose = getId("ch_dialoog_pay_security_set_close");

	public static int dialogPaySecuritySetNumDel = getId("ch_dialoog_pay_security_set_num_del");

	public static int dialogPaySecuritySetRetry = getId("ch_dialoog_pay_security_set_retry");

	public static int dialogPaySecuritySetTitle = getId("ch_dialoog_pay_security_set_title");

	/**
	 * Because getId is public, callers can also resolve ids not listed here; doing so runs the
	 * same lookup and shares the same fallback flag.
	 */
	public static int floatMenuTitle = getId("ch_float_menu_title");

	public static int floatTitleBack = getId("ch_float_title_back");

	public static int floatTitleRefresh = getId("ch_float_title_refresh");

	public static int floatTitleTv = getId("ch_float_title_tv");

	public static int floatWebContainer = getId("ch_float_web_container");

	public static int floatWebDotProgress = getId("ch_float_web_dot_progress");

	public static int floatWebDotProgress2 = getId("ch_float_web_dot_progress2");

	/**
	 * These three names are passed to the lookup unchanged, capital letters included.
	 */
	public static int imgDotI = getId("ch_img_dotI");

	public static int imgDotII = getId("ch_img_dotII");

	public static int imgDotIII = getId("ch_img_dotIII");

	public static int layoutCouponPager = getId("ch_layout_coupon_pager");

	public static int layoutCouponTvAvailable = getId("ch_layout_coupon_tv_available");

	public static int layoutCouponTvUnavailable = getId("ch_layout_coupon_tv_unavailable");

	public static int layoutNewPaySelectTypeList = getId("ch_layout_new_pay_select_type_list");

	public static int layoutPayCouponItemEmpty = getId("ch_layout_pay_coupon_item_empty");

	public static int layoutPayCouponItemList = getId("ch_layout_pay_coupon_item_list");

	public static int listDelete = getId("ch_list_delete");

	public static int listDot = getId("ch_list_dot");

	public static int listUsername = getId("ch_list_username");

	public static int otherLogin = getId("ch_other_login");

	public static int popList = getId("ch_pop_list");

	public static int registerAlertEdit1 = getId("ch_register_alert_edit1");

	public static int registerAlertEdit2 = getId("ch_register_alert_edit2");

	public static int smsLoginBtn = getId("ch_sms_login_btn");

	public static int toastTv = getId("ch_toast_tv");

	public static int userProtocol = getId("ch_user_protocol");

	public static int userProtocolBtn = getId("ch_user_protocol_btn");

	/**
	 * These two share the ch_layout_fb_nor prefix with the name behind LayoutRes.layoutFbNor.
	 */
	public static int layoutFbNorBg = getId("ch_layout_fb_nor_bg");

	public static int layoutFbNorFront = getId("ch_layout_fb_nor_front");

	/**
	 * The private constructor keeps the class from being instantiated; all access goes through the
	 * static fields and getId.
	 */
	private IdRes() {
	}

	/**
	 * Fixes the type to "id", so passing a layout or drawable name here asks for an id resource of
	 * that name instead; the result comes from ResourceLookup.getResourceId and its fallback
	 * state.
	 */
	public static int getId(String fieldName) {
		return ResourceLookup.getResourceId("id", fieldName);
	}
}
