/*
 * Runs SmsLoginRequest's timed steps on a Handler. A timeout message fails the SMS step unless a
 * send result already arrived, and a send-ok or retry message posts the registration request.
 */
package com.weldeno.login.request;

import android.os.Handler;
import android.os.Message;

import com.weldeno.util.Logger;

class SendSmsHandler extends Handler {

	final SmsLoginRequest owner;

	SendSmsHandler(SmsLoginRequest owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		Logger.d("SmsLoginRequest", "SendSmsHandler handleMessage: checkMsgState msg.what", owner.resultReceived, msg.what);
		// 123: 发送超时检查; 124: 发送成功; 125: 重试
		if (msg.what == SmsLoginRequest.MSG_CHECK_TIMEOUT) {
			if (!owner.resultReceived) {
				// Setting the flag first keeps a late receiver result from failing the request a
				// second time.
				owner.resultReceived = true;
				owner.onSmsFailed();
			}
		} else if (msg.what == SmsLoginRequest.MSG_SEND_OK || msg.what == SmsLoginRequest.MSG_RETRY) {
			owner.sendRegisterRequest();
		}
	}

}
