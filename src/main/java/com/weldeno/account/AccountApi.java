/*
 * Builds signed or anonymous HTTP requests for the account endpoints: requesting a verification
 * code, changing the password and submitting a phone-binding code. requestAuthCode runs through
 * HttpClient.execute and returns its result directly. It copies the code and message into a String
 * response. The other two send asynchronously and hand the JSON result to ChangePasswordCallback
 * or BindVerifyCallback, which adapt it for the caller's HttpCallback<String>. changePassword
 * reads the stored account first, because the request carries the current password alongside the
 * new one.
 */
package com.weldeno.account;

import android.content.Context;

import com.weldeno.http.HttpCallback;
import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.http.HttpResponse;
import com.weldeno.lifecycle.data.AccountInfo;
import com.weldeno.module.storage.AccountRepository;
import com.weldeno.util.JsonParser;

import org.json.JSONObject;

/**
 * 账密相关
 */
public class AccountApi {
    
    /**
     * 请求验证码
     * @param typeCode 1：注册；2：绑定手机；3：修改密码
     */
    public static HttpResponse<String> requestAuthCode(String param, int typeCode) {
        
        HttpRequest request = new HttpRequest();
        // Registration runs before any login, so this branch drops the session and marks the
        // request anonymous. The value goes under "un" here, while the binding branch sends it
        // under "bm".
        if (typeCode == 1) {
            request.setUrl("register/authCode");
            request.setNoSession();
            request.setAnonymous();
            request.setFlags(true, false);
            request.put("un", param);
        } else if (typeCode == 2) {
            request.setUrl("user/bindAuthCode");
            request.setSign();
            request.put("bm", param);
        } else if (typeCode == 3){
            request.setUrl("passwd/mbMobileCode");
            request.put("un", param);
        }
        
        HttpResponse<String> response = new HttpResponse<>();
        
        HttpResponse<JSONObject> rawResponse = HttpClient.execute(request);
        response.code = rawResponse.code;
        response.message = rawResponse.message;
        // Data stays null unless the call succeeded and carried a JSON body, so callers must check
        // isSuccess or null before using it.
        response.data = null;
        if (rawResponse.isSuccess()) {
            JSONObject obj = rawResponse.data;
            if (obj != null) {
                response.data = JsonParser.parseAuthCode(obj);
            }
        }
        
        return response;
    }
    
    /**
     * 修改密码，网络操作成功后，会根据userName更新服务器返回的新密码
     */
    public static void changePassword(Context context, String newPassword, String username, HttpCallback<String> callback){
        
        HttpRequest request = new HttpRequest();
        request.setUrl("passwd/modifyPwd");
        request.setSign();
        
        // The stored account supplies the old password, sent as "pw". With no stored account for
        // username, the callback gets code 0 and no request is sent.
        AccountInfo accountInfo = AccountRepository.getAccount(context, username);
        if (accountInfo == null) {
            if (callback != null) {
                callback.onFailure(0, "账号不存在");
            }
            return;
        }
        
        request.put("un", username);
        request.put("pw", accountInfo.password);
        request.put("npw", newPassword);

        // ChangePasswordCallback keeps accountInfo so it can overwrite the stored password with
        // the one the server returns.
        HttpClient.sendAsync(request, new ChangePasswordCallback(callback, accountInfo, context));
    }
    
    /**
     * 提交验证码绑定手机
     */
    public static void sendBindVerifyCode(String verifyCode, String mobile, HttpCallback<String> callback){
        HttpRequest request = new HttpRequest();
        request.setUrl("user/bindVerifyCode");
        request.setSign();

        request.put("ac", verifyCode);
        request.put("bm", mobile);

        HttpClient.sendAsync(request, new BindVerifyCallback(callback));
    }
    
}
