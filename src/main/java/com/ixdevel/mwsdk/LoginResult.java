/*
 * Login outcome passed to the game; only createSuccessResult sets success, so a result built with
 * new stays failed however its public fields are filled.
 */
package com.ixdevel.mwsdk;

/**
 * 登录结果
 */
public class LoginResult {
    public String sdkUserId;
    public String sdkToken;
    public String sdkUserName;
    public String extensionJson;
    private boolean success;

    /**
     * The id, token, name and extension fields stay null until the caller assigns them.
     */
    public static LoginResult createSuccessResult() {
        LoginResult result = new LoginResult();
        result.success = true;
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "LoginResult{success=" + success + ", sdkUserId=" + sdkUserId + ", sdkToken=" + sdkToken
                + ", sdkUserName=" + sdkUserName + ", extensionJson=" + extensionJson + "}";
    }
}
