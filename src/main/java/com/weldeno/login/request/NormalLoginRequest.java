/*
 * Logs in with the user name and password given to setCredentials. On success it saves or updates
 * the local account with that password and the new auto-login token, so a later auto-login can
 * reuse them.
 */
package com.weldeno.login.request;

import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.login.UserInfo;
import com.weldeno.util.InputValidator;

/**
 * 账号密码登录
 * 
 */
public class NormalLoginRequest extends LoginRequest {

    private String userName;
    private String password;

    public NormalLoginRequest(LoginCallback callback) {
        super(callback);
    }

    public void setCredentials(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public void execute() {
        super.execute();
        HttpRequest request = new HttpRequest();
        request.setPath("login/normalLogin");
        request.setSign();
        request.setEncrypt();
        request.setCommon();
        request.put("pw", password);
        request.put("un", userName);
        // The user type is sent as a string here: 2 for a phone number, 1 for any other name.
        request.put("ut", String.valueOf(InputValidator.isValidPhone(userName) ? 2 : 1));
        HttpClient.send(request, this);
    }

    public void handleResult(UserInfo result) {
        AccountInfo account = getAccount(userName);
        // 登录成功后，保存登录信息
        if (account == null) {
            account = new AccountInfo();
            account.userName = userName;
            account.password = password;
            account.autoToken = result.autoToken;
            saveAccount(account);
        } else {
            account.password = password;
            account.autoToken = result.autoToken;
            updateAccount(account);
        }
        // The typed name replaces the reply's name before onSuccess saves the session.
        result.username = userName;
    }

}
