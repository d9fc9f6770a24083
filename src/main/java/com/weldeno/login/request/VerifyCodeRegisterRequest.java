/*
 * Registers or logs in a phone number with a verification code. It refuses to start unless
 * UserSession already holds a user id, which the error text ties to sending the code first. It
 * then sends the name, code and that id, and on success saves the password the server returned.
 */
package com.weldeno.login.request;

import android.text.TextUtils;

import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.lifecycle.CompatHelper;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.login.UserInfo;

public class VerifyCodeRegisterRequest extends LoginRequest {

	private String userName;
	private String verifyCode;

	public VerifyCodeRegisterRequest(LoginCallback callback) {
		super(callback);
	}

    public void setCredentials(String phoneNumber, String code) {
        this.userName = phoneNumber;
        this.verifyCode = code;
    }

    @Override
    public void execute() {
        // Checked before super.execute, so no loading dialog is shown and the callback receives
        // onError at once.
        if (TextUtils.isEmpty(UserSession.getInstance().getUserId())) {
            onFailure(0, "请先发送验证码");
            return;
        }
        super.execute();
        HttpRequest request = new HttpRequest();
        request.setPath("register/verifyCode");
        request.setPost();
        request.setCommon();
        request.setSign();
        request.setEncrypt();
        request.put("un", userName);
        request.put("ac", verifyCode);
        request.put("ui", UserSession.getInstance().getUserId());
        HttpClient.send(request, this);
    }

	@Override
	protected void handleResult(UserInfo result) {
		// 保存登录记录（自动登录）
		AccountInfo account = getAccount(userName);
		if (account == null) {
		    // CompatHelper.onRegister fires only when this name had no saved account on the
		    // device, not on every success.
		    CompatHelper.onRegister();
			account = new AccountInfo();
			account.userName = userName;
			account.password = result.passwd;
			account.autoToken = result.autoToken;
			saveAccount(account);
		} else {
			account.password = result.passwd;
			account.autoToken = result.autoToken;
			updateAccount(account);
		}
		result.username = userName;
	}

}
