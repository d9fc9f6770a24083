/*
 * Registers a new account by name and password, then stores it as a saved account and in
 * AccountStore. Unlike other requests, proceed first shows a ScreenshotDialog with the name and
 * raw password, and the base AuthFlow starts only when that dialog closes. A passed or continued
 * flow both end in onFinish, after which a server id equal to the new name is cleared.
 */
package com.weldeno.login.request;

import android.content.DialogInterface;

import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.lifecycle.CompatHelper;
import com.weldeno.lifecycle.SdkSessionState;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.lifecycle.data.AccountStore;
import com.weldeno.login.ScreenshotDialog;
import com.weldeno.login.UserInfo;

/**
 * 账号密码注册
 * 
 */
public class NormalRegisterRequest extends LoginRequest {

    private String userName;
    private String password;
    private String rawPassword;

    public NormalRegisterRequest(LoginCallback callback) {
        super(callback);
    }

    /**
     * password is what gets sent and saved; rawPassword is only what the dialog shows, and the two
     * may differ.
     */
    public void setCredentials(String userName, String password, String rawPassword) {
        this.userName = userName;
        this.password = password;
        this.rawPassword = rawPassword;
    }

    protected void proceed() {
        showRegisterDialog();// 展示注册成功对话框，关闭后再继续后续流程
    }

    @Override
    public void onPassed() {
        // A passed check is treated like a continued one, so the server id cleanup below also
        // runs.
        onContinue();
    }

    public void onContinue() {
        super.onContinue();
        // setCredentials must have run first, since userName is dereferenced here.
        if (userName.equals(SdkSessionState.getInstance().getServerId())) {
            SdkSessionState.getInstance().setServerId(null);
        }
    }

    @Override
    public void execute() {
        super.execute();
        HttpRequest request = new HttpRequest();
        request.setPath("register/normalReg");
        request.setPost();
        request.setCommon();
        request.setSign();
        request.setEncrypt();
        request.setFlags(true, false);
        request.put("pw", password);
        request.put("un", userName);
        HttpClient.send(request, this);
    }

    @Override
    public void handleResult(UserInfo result) {
        // 保存登录记录（自动登录）
        AccountInfo account = getAccount(userName);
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
        result.username = userName;
        AccountStore.save(activity, userName, account.password);
        CompatHelper.onRegister();
    }

    private void showRegisterDialog() {
        ScreenshotDialog dialog = new ScreenshotDialog(activity, userName, rawPassword);
        dialog.show();
        // NormalRegisterRequest.super.proceed bypasses the override above, so closing the dialog
        // starts the AuthFlow instead of reopening the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                NormalRegisterRequest.super.proceed();
            }
        });
    }
}
