/*
 * Shared base for every login and register request. execute shows the optional loading dialog, and
 * subclasses then send their HTTP call with this object as the callback. onSuccess parses the
 * reply, lets the subclass store the account, records the session and hands over to an AuthFlow.
 * The AuthFlow's listener methods turn its outcome into onFinish, onWarning or setBusy on the
 * LoginCallback, while any HTTP failure becomes onError.
 */
package com.weldeno.login.request;

import android.app.Activity;
import android.text.TextUtils;

import com.weldeno.http.HttpCallback;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.auth.AuthFlow;
import com.weldeno.auth.AuthFlowListener;
import com.weldeno.module.common.StatisticsReporter;
import com.weldeno.login.UserInfo;
import com.weldeno.module.storage.AccountRepository;
import com.weldeno.ui.widget.LoadingDialog;

import java.util.Map;

/**
 * 登录请求抽象类
 * 
 */
public abstract class LoginRequest implements AuthFlowListener, LoginStep, HttpCallback<Map<String, String>> {

	LoginCallback callback;
	Activity activity;
	boolean loading;
	AuthFlow resultHandler;

	public LoginRequest(LoginCallback callback) {
		this.callback = callback;
		// The activity is read once from the callback and reused for dialogs, the AuthFlow and
		// account storage for the life of this request.
		activity = callback.getActivity();
		resultHandler = new AuthFlow(activity, this);
	}

	public void enableLoading() {
		loading = true;
	}

	protected void showLoading() {
		if (loading) {
			LoadingDialog.show(activity);
		}
	}

	protected void hideLoading() {
		if (loading) {
			LoadingDialog.dismiss();
		}
	}

	@Override
	public void execute() {
		showLoading();
	}

	/**
	 * 子类需在此处理登录结果
	 * 
	 */
	protected abstract void handleResult(UserInfo loginResult);

	@Override
	public void onSuccess(Map<String, String> result) {
		// 发生错误
		if (result == null) {
			onFailure(0, "未知错误,接收参数失败(120)");
			return;
		}
		UserInfo info = new UserInfo(result);
		// A reply without a user id counts as failed, with the same message as a null reply.
		if (TextUtils.isEmpty(info.userId)) {
			onFailure(0, "未知错误,接收参数失败(120)");
			return;
		}
		// 完成用户登录
		hideLoading();
		// 子类特殊处理
		handleResult(info);
		// 更新当前用户
		UserSession.getInstance().saveLoginResult(info);
		// 上报
		StatisticsReporter.report(info.floatWin);
		// 下一步
		proceed();
	}

	@Override
	public void onFailure(int code, String msg) {
		hideLoading();
		callback.onError(code, msg);
	}

	/**
	 * Subclasses override this to put a dialog before the AuthFlow starts.
	 */
	protected void proceed() {
		resultHandler.start();
	}

	@Override
	public void onPassed() {
		callback.onFinish();
	}

	@Override
	public void onContinue() {
		callback.onFinish();
	}

	@Override
	public void onError(int code, String msg) {
		callback.onWarning(code, msg);
	}

	@Override
	public void onRequired(boolean required) {
		callback.setBusy(required);
	}

	public AccountInfo getAccount(String userName) {
		return AccountRepository.getAccount(activity, userName);
	}

	public void saveAccount(AccountInfo account) {
		AccountRepository.saveAccount(activity, account);
	}

	public void updateAccount(AccountInfo account) {
		AccountRepository.saveAccount(activity, account);
	}

}
