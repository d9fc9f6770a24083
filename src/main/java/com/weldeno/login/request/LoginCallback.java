package com.weldeno.login.request;

import android.app.Activity;

/**
 * 登录请求接口
 * 
 */
public interface LoginCallback {

	/**
	 * 登录请求执行失败时调用
	 * 
	 */
	public void onError(int errorCode, String msg);

	/**
	 * 登录请求未完成执行时调用
	 * 
	 */
	public void onWarning(int code, String msg);

	/**
	 * 登录请求全部完成执行时调用
	 * 
	 */
	public void onFinish();

	/**
	 * 设置loading
	 * 
	 */
	public void setBusy(boolean busy);

	/**
	 * 获取activity
	 * 
	 */
	public Activity getActivity();

}
