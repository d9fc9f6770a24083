/*
 * Single entry point that starts any login or registration request.
 */
package com.weldeno.login.request;

public interface LoginStep {

	/**
	 * 开始执行某个登录请求
	 * 
	 */
	public void execute();

}
