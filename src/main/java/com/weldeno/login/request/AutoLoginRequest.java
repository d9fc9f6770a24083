/*
 * Logs in again with a stored user name and auto-login token. setCredentials must run before
 * execute, which posts both with a user type; on success handleResult puts the newly issued token
 * into the saved account.
 */
package com.weldeno.login.request;

import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.login.UserInfo;
import com.weldeno.util.InputValidator;

/**
 * 账号自动登录（autoToken登录）
 * 
 */
public class AutoLoginRequest extends LoginRequest {

    String userName;
    String accessToken;

    public AutoLoginRequest(LoginCallback callback) {
        super(callback);
    }

    @Override
    public void execute() {
        super.execute();
        HttpRequest request = new HttpRequest();
        request.setPath("login/autoLogin");
        request.setEncrypt();
        request.setSign();
        request.setCommon();
        request.put("un", userName);
        request.put("at", accessToken);
        // Type 2 when the user name passes the phone check, 1 otherwise.
        request.put("ut", InputValidator.isValidPhone(userName) ? 2 : 1);
        HttpClient.send(request, this);
    }

    public void setCredentials(String userName, String autoToken) {
        this.userName = userName;
        this.accessToken = autoToken;
    }

    protected void handleResult(UserInfo result) {
        AccountInfo account = getAccount(userName);
        // Only an account already saved on the device is updated; an unknown name stores nothing.
        if (account != null) {
            account.autoToken = result.autoToken;
            updateAccount(account);
        }
        result.username = userName;
    }
}
