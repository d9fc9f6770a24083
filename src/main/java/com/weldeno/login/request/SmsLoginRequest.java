/*
 * Registers by SMS. prepare builds a one-time message and the send-status receiver and handler,
 * and execute sends that message to the session's SMS number. Once the send is confirmed, the same
 * text is posted to the server. Whichever comes first, the sent broadcast or a ten-second timeout,
 * decides the outcome; a server 302 is retried up to twice. fail always calls destroy before
 * reporting.
 */
package com.weldeno.login.request;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.SmsManager;

import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.lifecycle.SdkSessionState;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.login.UserInfo;
import com.weldeno.utils.HashUtils;
import com.weldeno.util.Logger;
import com.weldeno.util.PackageUtils;

import java.util.List;

public class SmsLoginRequest extends LoginRequest {

	private static final String TAG = "SmsLoginRequest";
	private static final String SEND_SMS_ACTION = "send_msg_intent_action";
	static final int MSG_CHECK_TIMEOUT = 123;
	static final int MSG_SEND_OK = 124;
	static final int MSG_RETRY = 125;
	private String message;
	private SendSmsReceiver receiver;
	private PendingIntent sentIntent;
	Handler handler;
	/**
	 * Set by whichever of the receiver or timeout handler reports first and never reset here, so
	 * one instance handles one send.
	 */
	boolean resultReceived;
	private int retryCount; // 请求服务器验证重试次数

	public SmsLoginRequest(LoginCallback callback) {
		super(callback);
	}

	/**
	 * Must run before execute; otherwise message, receiver and handler are null.
	 */
	public void prepare() {
		message = createMessage();
		Intent intent = new Intent(SEND_SMS_ACTION);
		sentIntent = PendingIntent.getBroadcast(activity, 10086, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		receiver = new SendSmsReceiver(this);
		handler = new SendSmsHandler(this);
	}

	@Override
	public void execute() {
		showLoading();
		activity.registerReceiver(receiver, new IntentFilter(SEND_SMS_ACTION));
		SmsManager smsManager = SmsManager.getDefault();
		// A long message is split into parts, each sent with the same sent intent.
		List<String> parts = smsManager.divideMessage(message);
		try {
			Logger.d(TAG, "sendTextMessage before: hasSmsPermission", PackageUtils.hasSmsPermission(activity));
			for (String m : parts) {
				smsManager.sendTextMessage(SdkSessionState.getInstance().getSmsNumber(), null, m, sentIntent, null);
			}
			Logger.d(TAG, "sendTextMessage after: hasSmsPermission", PackageUtils.hasSmsPermission(activity));
			// 10秒后检查是否发送成功
			handler.sendEmptyMessageDelayed(MSG_CHECK_TIMEOUT, 10000);
		} catch (Exception e) {
			Logger.e(e, TAG);
			onSmsFailed();
		}
	}

	final void sendRegisterRequest() {
		HttpRequest request = new HttpRequest();
		request.setPath("register/msgFastReg");
		request.setPost();
		request.setEncrypt();
		request.setSign();
		request.setCommon();
		request.setFlags(true, false);
		// The same value the name-based logins send for a phone number.
		request.put("ut", 2);
		request.put("mt", message);
		HttpClient.send(request, this);
	}

	@Override
	public void onFailure(int errorCode, String msg) {
		Logger.d(TAG, "request result failed:code retryCount", errorCode, retryCount);
		// 返回302时延迟重试，最多重试2次
		if (errorCode == 302 && retryCount < 2) {
			// Example: the first two 302 replies raise retryCount to 1 and then 2 and resend after
			// 3 s each; a third 302 fails.
			retryCount++;
			handler.sendEmptyMessageDelayed(MSG_RETRY, 3000);
		} else
			fail(msg);
	}

	protected void handleResult(UserInfo result) {
		Logger.d(TAG, "handleLoginResult");
		// The user name and password come from the server reply here, and an existing account
		// keeps its stored password.
		AccountInfo account = getAccount(result.username);
		if (account == null) {
			account = new AccountInfo();
			account.userName = result.username;
			account.password = result.passwd;
			account.autoToken = result.autoToken;
			saveAccount(account);
		} else {
			account.autoToken = result.autoToken;
			updateAccount(account);
		}
	}

	public void destroy() {
		Logger.d(TAG, "destroy");
		try {
			if (receiver != null)
				activity.unregisterReceiver(receiver);
		} catch (Exception e) {
			Logger.e(e, TAG, "destroy");
		}
		if (handler != null) {
			handler = null;
		}
	}

	private String createMessage() {
		// Adding the current millis makes each generated message differ before hashing.
		String msg = SdkSessionState.getInstance().getSmsSeed() + System.currentTimeMillis();
		return HashUtils.hash(msg);
	}

	private void fail(String msg) {
		destroy();
		super.onFailure(0, msg);
	}

	final void onSmsFailed() {
		fail("短信注册失败,请使用其他方式注册登");
	}

}
