/*
 * Base for logins through an external provider's web page. execute opens an AuthWebDialog on
 * getAuthUrl and watches each URL; once one matches getRedirectKeyword, it decodes the data
 * parameter into JSON for the subclass, which passes provider values to doThirdLogin. The reply
 * then goes through the shared onSuccess, and if it carried a true password, proceed shows it in a
 * ScreenshotDialog and starts the AuthFlow only after that closes. Closing the web page without a
 * matching redirect reports failure.
 */
package com.weldeno.login.request;

import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.core.web.AgreementHelper;
import com.weldeno.core.web.AuthWebDialog;
import com.weldeno.login.ScreenshotDialog;
import com.weldeno.login.UserInfo;
import com.weldeno.module.webview.WebViewCallback;
import com.weldeno.utils.HashUtils;

import org.json.JSONObject;

import java.util.Locale;

/**
 * 第三方登录
 * 
 */
public abstract class ThirdPartyLoginRequest extends LoginRequest {

    /**
     * Set in handleResult, which onSuccess runs before proceed, so proceed sees this login's
     * value.
     */
    private String truePassword;

    public ThirdPartyLoginRequest(LoginCallback callback) {
        super(callback);
    }

    public void execute() {
        showWebLogin();
    }

    // 展示第三方登录页面
    private void showWebLogin() {
        AuthWebDialog dialog = AgreementHelper.getInstance().createDialog(activity, getAuthUrl());
        dialog.setCallback(new WebViewCallback() {

            // Records that a redirect was seen, so a later onClose does not report a failure.
            boolean authorized;

            @Override
            public boolean handleBackPressed() {
                return false;
            }

            @Override
            public void onClose() {
                if (!authorized) {
                    onFailure(0, "授权未成功");
                }
            }

            @Override
            public HttpRequest buildRequest() {
                return null;
            }

            @Override
            public boolean shouldOverrideUrl(WebView webView, String url) {
                if (isRedirectUrl(url)) {
                    authorized = true;
                    handleRedirect(url);
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    protected void proceed() {
        // A null or empty true password skips the dialog and starts the AuthFlow directly.
        if (TextUtils.isEmpty(truePassword)) {
            super.proceed();
        } else {
            showAuthDialog(truePassword);
        }
    }

    // 处理登录结果
    protected void handleResult(UserInfo result) {
        AccountInfo account = getAccount(result.username);
        // 登录成功后，保存登录信息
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
        truePassword = result.truePasswd;
    }

    // 使用第三方授权信息登录
    protected void doThirdLogin(String ta, String tat, String tua) {
        // Loading is shown here and not in execute, because the web dialog comes first and the
        // request starts only after the redirect.
        showLoading();
        HttpRequest request = new HttpRequest();
        request.setPath("login/thirdLogin");
        request.setSign();
        request.setEncrypt();
        request.setFlags(true, false);
        request.setPost();
        request.setCommon();
        request.put("tp", getType());
        request.put("ta", ta);
        request.put("tua", tua);
        request.put("tat", tat);
        HttpClient.send(request, this);
    }

    private void showAuthDialog(String password) {
        // The dialog shows the session id from UserSession as the account name, not the reply's
        // user name.
        String userName = UserSession.getInstance().getSessionId();
        ScreenshotDialog dialog = new ScreenshotDialog(activity, userName, password);
        dialog.show();
        dialog.setInfo(getTip());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ThirdPartyLoginRequest.super.proceed();
            }
        });
    }

    // 判断地址的主机与路径是否为回调地址
    private boolean isRedirectUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null) {
            return false;
        }
        String path = uri.getPath();
        // The host is lower-cased and the path kept as is, with no scheme or query. For example,
        // host "Host" and path "/cb" give "host/cb", which is then matched as a prefix.
        String target = host.toLowerCase(Locale.US) + (path == null ? "" : path);
        return target.startsWith(getRedirectKeyword());
    }

    abstract void handleAuthData(JSONObject json);

    final void handleRedirect(String url) {
        // If the decoded text is not valid JSON, json stays null and the login fails with the
        // authorization message.
        String data = HashUtils.decode(extractData(url));
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (Exception ignored) {
        }
        if (json != null) {
            handleAuthData(json);
        } else {
            onFailure(0, "授权未成功");
        }
    }

    private String extractData(String redirectUrl) {
        String data = null;
        try {
            // Takes everything after the last "?data=", so "x?data=abc" gives "abc", while a URL
            // that has only "&data=" returns null.
            int d = redirectUrl.lastIndexOf("?data=");
            if (d != -1) {
                data = redirectUrl.substring(d + "?data=".length(), redirectUrl.length());
            }
        } catch (Exception ignored) {
        }
        return data;
    }

    abstract String getAuthUrl();

    abstract String getRedirectKeyword();

    abstract String getTip();

    /**
     * Sent as tp alongside the provider values in doThirdLogin.
     */
    abstract int getType();
}
