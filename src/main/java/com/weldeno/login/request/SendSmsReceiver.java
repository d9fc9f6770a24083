/*
 * Handles the sent-status broadcast for the registration SMS. It cancels the pending timeout and,
 * on the first result, either schedules the server request three seconds later or fails the login.
 */
package com.weldeno.login.request;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldeno.util.Logger;

class SendSmsReceiver extends BroadcastReceiver {

	final SmsLoginRequest owner;

	SendSmsReceiver(SmsLoginRequest owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !"send_msg_intent_action".equals(intent.getAction()))
			return;
		Logger.d("SmsLoginRequest", "SendSmsReceiver onReceive: checkMsgState", owner.resultReceived);
		// 取消10秒后的检查超时判断
		owner.handler.removeMessages(SmsLoginRequest.MSG_CHECK_TIMEOUT);
		if (!owner.resultReceived) {
			// The flag is shared with the timeout handler, so only the first outcome acts; for a
			// multipart message, results for later parts are ignored.
			owner.resultReceived = true;

			// 发送成功
			if (getResultCode() == Activity.RESULT_OK) {
				Logger.d("SmsLoginRequest", "SendSmsReceiver onReceive: ok");
				owner.handler.sendEmptyMessageDelayed(SmsLoginRequest.MSG_SEND_OK, 3000);
			} else {
				Logger.d("SmsLoginRequest", "SendSmsReceiver onReceive: fail");
				owner.onSmsFailed();
			}
		}
	}

}
