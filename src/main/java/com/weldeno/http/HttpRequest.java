/*
 * Callers put pairs and set flags in any order, and nothing is assembled until build(). build()
 * lays out the common group, then uid and token, then the caller's pairs, then any pending device
 * and network pairs, before encoding, optional Base64 and optional signing. The add*Params helpers
 * read session and app state at the moment they are called, not at send time.
 */
package com.weldeno.http;

import android.content.Context;
import android.util.Base64;

import com.weldeno.app.AppContext;
import com.weldeno.game.session.AuthInfo;
import com.weldeno.lifecycle.SdkSessionState;
import com.weldeno.lifecycle.UserSession;
import com.weldeno.lifecycle.data.AccountStore;
import com.weldeno.util.NetworkUtils;
import com.weldeno.utils.HashUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A request to the SDK server (or a web page): form pairs kept in the order they are put, sent
 * by POST unless useGetMethod() is called. setEncrypt() sends the pairs Base64'd as the one pair
 * "data"; setSign() appends "sign", the lowercase md5 hex of everything before it.
 */
public class HttpRequest {

    static final String BASE_URL = "http://sdk.example/";

    private static final String CHARSET = "UTF-8";

    private String url = BASE_URL;
    /**
     * Pairs keep insertion order and duplicates, so the same key put twice is sent twice.
     */
    private final List<String[]> params = new ArrayList<>();
    /**
     * POST is the default; only useGetMethod switches to GET, and setPost switches back.
     */
    private boolean post = true;
    private boolean common;
    private boolean sign;
    private boolean encrypt;
    private boolean noSession;
    private boolean anonymous;
    private boolean withDevice;
    private boolean withNetwork;
    private int timeout;

    /** A path on the SDK server. */
    public void setPath(String path) {
        this.url = BASE_URL + path;
    }

    /** A full address, or a path on the SDK server. */
    public void setUrl(String url) {
        this.url = url.startsWith("http://") || url.startsWith("https://") ? url : BASE_URL + url;
    }

    public void put(String key, Object value) {
        // Null becomes an empty value, and any other value goes through String.valueOf, so 3 is
        // sent as "3".
        params.add(new String[]{key, value == null ? "" : String.valueOf(value)});
    }

    /** Sends the common group first: imei, sdkver, appid. The session's uid and token follow it, as they do on every
     *  form post to the SDK server, unless setAnonymous() or setNoSession() leaves them out. */
    public void setCommon() {
        this.common = true;
    }

    public void setSign() {
        this.sign = true;
    }

    public void setEncrypt() {
        this.encrypt = true;
    }

    public void setPost() {
        this.post = true;
    }

    public void useGetMethod() {
        this.post = false;
    }

    /** Also sends the device group, and the network group, once, at the end of the pairs. */
    public void setFlags(boolean withDevice, boolean withNetwork) {
        this.withDevice = withDevice;
        this.withNetwork = withNetwork;
    }

    /** The request leaves out the session's token. */
    public void setNoSession() {
        this.noSession = true;
    }

    /** The request leaves out the user id. */
    public void setAnonymous() {
        this.anonymous = true;
    }

    /** Connect and read timeout in ms. */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addGameParams() {
        put("appid", SdkSessionState.getInstance().getAppId());
        put("platform", SdkSessionState.getInstance().getPlatformType());
    }

    public void addSdkParams() {
        put("sdkver", SdkSessionState.getInstance().getSdkVersion());
    }

    public void addUserParams() {
        // These join the caller's pairs, after any uid and token that build() adds by itself.
        UserSession session = UserSession.getInstance();
        put("uid", session.getUserId());
        put("uname", session.getSessionId());
        put("token", session.getExtra("token"));
    }

    public void addRoleParams() {
        // With no AuthInfo yet, each role field is sent as an empty value.
        AuthInfo info = UserSession.getInstance().getAuthInfo();
        put("role_id", info == null ? null : info.roleId);
        put("role_name", info == null ? null : info.roleName);
        put("role_level", info == null ? null : info.roleLevel);
    }

    public void addServerParams() {
        AuthInfo info = UserSession.getInstance().getAuthInfo();
        put("server_id", info == null ? null : info.serverId);
        put("server_name", info == null ? null : info.serverName);
    }

    public void addChannelParams() {
        put("version_code", (int) SdkSessionState.getInstance().getVersionCode());
    }

    public void addDeviceParams() {
        Context context = AppContext.getContext();
        put("imei", AccountStore.getImei(context));
        put("imsi", AccountStore.getImsi(context));
        put("sim_serial", AccountStore.getSimSerial(context));
        // Clearing the flag lets a direct call before build() stand in for setFlags, and the group
        // is never added twice.
        withDevice = false;
    }

    public void addNetworkParams() {
        put("net", NetworkUtils.getNetworkType(AppContext.getContext()));
        withNetwork = false;
    }

    /** The form string that goes on the wire: the body of a POST, or the query of a GET. */
    public String build() {
        // The pending groups go into params itself, so a repeated build() sends them once and
        // unchanged.
        if (withDevice) {
            addDeviceParams();
        }
        if (withNetwork) {
            addNetworkParams();
        }
        List<String[]> pairs = new ArrayList<>();
        if (common) {
            Context context = AppContext.getContext();
            pairs.add(new String[]{"imei", AccountStore.getImei(context)});
            pairs.add(new String[]{"sdkver", String.valueOf(SdkSessionState.getInstance().getSdkVersion())});
            pairs.add(new String[]{"appid", String.valueOf(SdkSessionState.getInstance().getAppId())});
        }
        // && binds first: uid and token go out with the common group, or on any POST to the SDK
        // server even without it. A GET, or a POST elsewhere, carries them only when setCommon was
        // called.
        if (common || post && url.startsWith(BASE_URL)) {
            if (!anonymous) {
                // A missing user id or token is sent as an empty value rather than left out.
                pairs.add(new String[]{"uid", nonNull(UserSession.getInstance().getUserId())});
            }
            if (!noSession) {
                pairs.add(new String[]{"token", nonNull(UserSession.getInstance().getExtra("token"))});
            }
        }
        pairs.addAll(params);
        String form = encode(pairs);
        // Example: pairs a=1&b=2 become data= followed by the URL-encoded Base64 of "a=1&b=2",
        // with NO_WRAP keeping it on one line.
        if (encrypt) {
            form = "data=" + urlEncode(Base64.encodeToString(form.getBytes(utf8()), Base64.NO_WRAP));
        }
        if (sign) {
            // The hash covers the final form, so with setEncrypt it signs the data=... string, not
            // the plain pairs. An empty form gets sign alone, with no leading &.
            form = form + (form.isEmpty() ? "" : "&") + "sign=" + HashUtils.hash(form);
        }
        return form;
    }

    String getUrl() {
        return url;
    }

    boolean isPost() {
        return post;
    }

    int getTimeout() {
        return timeout;
    }

    /** The address with the form as its query, for a GET. */
    String getUrlWithQuery() {
        String form = build();
        // An empty form leaves the address untouched; otherwise & is used when the address already
        // has a query. Example: page?x=1 with a=2 gives page?x=1&a=2.
        if (form.isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + form;
    }

    private static String encode(List<String[]> pairs) {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(urlEncode(pair[0])).append('=').append(urlEncode(pair[1]));
        }
        return sb.toString();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    private static String urlEncode(String value) {
        try {
            // URLEncoder turns spaces into + and encodes & and =, so no value can split the pairs
            // apart.
            return URLEncoder.encode(value, CHARSET);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    private static java.nio.charset.Charset utf8() {
        return java.nio.charset.Charset.forName(CHARSET);
    }
}
