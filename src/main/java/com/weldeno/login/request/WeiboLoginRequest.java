/*
 * Weibo variant of the third-party login: it reads ta and tat from the decoded redirect JSON,
 * sends an empty tua, uses type 2 and supplies its own tip for the true-password dialog.
 */
package com.weldeno.login.request;

import org.json.JSONObject;

/**
 * 微博登录
 * 
 */
public class WeiboLoginRequest extends ThirdPartyLoginRequest {

    public WeiboLoginRequest(LoginCallback callback) {
        super(callback);
    }

    @Override
    void handleAuthData(JSONObject json) {
        // Missing keys become empty strings instead of failing.
        String appId = json.optString("ta", "");
        String token = json.optString("tat", "");
        doThirdLogin(appId, token, "");
    }

    @Override
    String getAuthUrl() {
        return "https://passport-sdk.example/weibo/toWeibo";
    }

    @Override
    String getRedirectKeyword() {
        return "passport-sdk.example/weibo/showData";
    }

    @Override
    int getType() {
        return 2;
    }

    @Override
    String getTip() {
        return "该账号为您微博关联的示例账号，望惠存";
    }
}
