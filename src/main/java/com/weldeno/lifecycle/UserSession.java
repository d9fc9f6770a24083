/*
 * Process-wide holder for the logged-in user: ids, current auth info, the switchable account list,
 * a switch-enabled flag and a string map of extras. getInstance creates it lazily, and the
 * constructor registers it with SdkLifeCycleManager as a late disposable. release drops the
 * singleton, so the next getInstance builds a fresh, empty session. saveLoginResult copies a login
 * reply into the ids and extras.
 */
package com.weldeno.lifecycle;

import com.weldeno.login.UserInfo;
import com.weldeno.game.session.AuthInfo;
import com.weldeno.lifecycle.data.AccountInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSession implements Releasable {

    /**
     * Keys into the extras map, written by saveLoginResult and read back through getExtra.
     */
    public static final String KEY_TOKEN_REFRESH_TIME = "token_refresh_time";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_IS_BOUND_PHONE = "is_bound_phone";
    public static final String KEY_AUTH = "auth";
    public static final String KEY_USER_NICK = "user_nick";
    public static final String KEY_USER_FLAG = "user_flag";
    public static final String KEY_USER_ICON = "user_icon";
    public static final String KEY_LOGIN_AUTH_SWITCH = "login_auth_switch";
    public static final String KEY_PAY_AUTH_SWITCH = "pay_auth_switch";
    public static final String KEY_NEW_USER = "new_user";

    private static UserSession instance;

    private UserSession() {
        // Registration happens in the constructor, so each new instance created after a release
        // registers again.
        SdkLifeCycleManager.getInstance().addLateDisposable(this);
    }

    public static UserSession getInstance() {
        if (instance == null) {
            synchronized (UserSession.class) {
                if (instance == null) {
                    instance = new UserSession();
                }
            }
        }
        return instance;
    }

    @Override
    public void release() {
        synchronized (UserSession.class) {
            // Only the static reference is cleared; a caller still holding the old instance keeps
            // its data.
            instance = null;
        }
    }

    /**
     * 用户状态
     */

    // 账号
    private String userId; // uid
    private String sessionId; // username
    // 当前用户认证信息
    private AuthInfo authInfo;
    // 可切换账号
    private List<AccountInfo> accounts;
    // 标识当前是否可以切换账号
    private boolean switchEnabled = true;
    // 临时数据
    private Map<String, String> extras;

    public List<AccountInfo> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<AccountInfo> accounts) {
        this.accounts = accounts;
    }

    public boolean hasAccounts() {
        return accounts != null && !accounts.isEmpty();
    }

    public AccountInfo getCurrentAccount() {
        // The first list entry is treated as the current account; the result is null when the list
        // is null or empty.
        return hasAccounts() ? accounts.get(0) : null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setSwitchEnabled(boolean switchEnabled) {
        this.switchEnabled = switchEnabled;
    }

    public boolean isSwitchEnabled() {
        return switchEnabled;
    }

    public Map<String, String> getExtras() {
        // May return null before any putExtra; the live map is returned, so changes to it affect
        // this session.
        return extras;
    }

    public void putExtra(String key, String value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        // HashMap allows null values, so a null login field is stored as null and getExtra cannot
        // tell it apart from a missing key.
        extras.put(key, value);
    }

    public String getExtra(String key) {
        return extras != null ? extras.get(key) : null;
    }

    public void saveLoginResult(UserInfo loginResult) {
        // loginResult must not be null; its username becomes the sessionId.
        setUserId(loginResult.userId);
        setSessionId(loginResult.username);
        // 辅助数据
        putExtra(KEY_TOKEN_REFRESH_TIME, String.valueOf(System.currentTimeMillis()));
        putExtra(KEY_TOKEN, loginResult.token);
        putExtra(KEY_IS_BOUND_PHONE, loginResult.isBindMobile);
        putExtra(KEY_AUTH, loginResult.authIdentity);
        putExtra(KEY_USER_NICK, loginResult.nickname);
        putExtra(KEY_USER_FLAG, loginResult.userFlag);
        putExtra(KEY_USER_ICON, loginResult.accountFace);
        putExtra(KEY_LOGIN_AUTH_SWITCH, loginResult.identityType);
        putExtra(KEY_NEW_USER, loginResult.newUser);
    }
}
