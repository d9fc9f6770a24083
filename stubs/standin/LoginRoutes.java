/*
 * Stand-in for the SDK server's account paths and the pages the login web dialogs open, not the real passport
 * service. In memory: table "accounts" (user name -> uid, pw = the credential the client sends, token, auto_token,
 * phone, verified, weibo, sms), "sms_codes" (phone -> code, uid) and "weibo" (Weibo user -> token), all issued
 * here; table "settings", record "login", holds the server's switches (identity_type, default "0"; float_win,
 * default "1"). Passwords are kept as the client sends them: the lowercase md5 hex of the typed text.
 */
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public class LoginRoutes {
    static final String HOST = "sdk.example";
    static final String PASSPORT = "passport-sdk.example";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static StandInServer server;

    static void install(StandInServer s) {
        server = s;
        s.route(HOST, "register/fastReg", req -> StandInServer.ok(new JSONObject().put("username", freeName("g"))));
        s.route(HOST, "register/normalReg", LoginRoutes::register);
        s.route(HOST, "login/normalLogin", req -> {
            JSONObject account = accounts().get(req.param("un"));
            if (account == null) {
                return StandInServer.fail(1002, "账号不存在");
            }
            return account.getString("pw").equals(req.param("pw")) ? login(req.param("un"), false, "") : StandInServer.fail(1003, "密码错误");
        });
        s.route(HOST, "login/autoLogin", req -> {
            JSONObject account = accounts().get(req.param("un"));
            boolean valid = account != null && account.getString("auto_token").equals(req.param("at"));
            return valid ? login(req.param("un"), false, "") : StandInServer.fail(1004, "登录已失效,请重新登录");
        });
        s.route(HOST, "register/authCode", req -> {
            JSONObject account = accounts().get(req.param("un"));
            return sendCode(req.param("un"), account == null ? newUid() : account.getString("uid"));
        });
        s.route(HOST, "register/verifyCode", LoginRoutes::verifyCode);
        s.route(HOST, "register/msgFastReg", LoginRoutes::smsRegister);
        s.route(HOST, "login/thirdLogin", LoginRoutes::thirdLogin);
        s.route(HOST, "passwd/modifyPwd", LoginRoutes::changePassword);
        s.route(HOST, "passwd/mbMobileCode", req -> {
            JSONObject account = accounts().get(req.param("un"));
            if (account == null || account.optString("phone").isEmpty()) {
                return StandInServer.fail(1008, "该账号未绑定手机");
            }
            return sendCode(account.getString("phone"), account.getString("uid"));
        });
        s.route(HOST, "user/bindAuthCode", req -> {
            JSONObject account = session(req);
            return account == null ? StandInServer.fail(401, "请先登录") : sendCode(req.param("bm"), account.getString("uid"));
        });
        s.route(HOST, "user/bindVerifyCode", LoginRoutes::bindPhone);
        s.route(HOST, "account/identityInfo", req -> {
            JSONObject account = byUid(req.param("uid"));
            return account == null ? StandInServer.fail(401, "请先登录")
                    : StandInServer.ok(new JSONObject().put("auth_identity", account.optString("verified", "0")));
        });
        s.route(HOST, "wap/agreement", req -> page("用户协议", "<p>用户协议</p>"));
        s.route(HOST, "wap/privacy", req -> page("隐私政策", "<p>隐私政策</p>"));
        s.route(PASSPORT, "weibo/toWeibo", req -> weiboPage());
        s.route(PASSPORT, "user/authIdentity", LoginRoutes::identityPage);
        s.route("passport.vendor.example", "wap/accountPasswdByGet", LoginRoutes::findAccountPage);
    }

    static Map<String, JSONObject> accounts() {
        return server.table("accounts");
    }

    static JSONObject settings() {
        JSONObject login = server.table("settings").get("login");
        return login == null ? new JSONObject() : login;
    }

    private static JSONObject byUid(String uid) {
        for (JSONObject account : accounts().values()) {
            if (account.optString("uid").equals(uid)) {
                return account;
            }
        }
        return null;
    }

    /** The account whose uid, and the token login issued it, the request carries; null when it names none. */
    static JSONObject session(Request req) {
        JSONObject account = byUid(req.param("uid"));
        boolean valid = account != null && !account.optString("token").isEmpty() && account.optString("token").equals(req.param("token"));
        return valid ? account : null;
    }

    private static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static String newUid() {
        String uid;
        do {
            uid = "1" + digits(7);
        } while (byUid(uid) != null);
        return uid;
    }

    private static String freeName(String prefix) {
        String name;
        do {
            name = prefix + digits(7);
        } while (accounts().containsKey(name));
        return name;
    }

    private static JSONObject create(String name, String uid, String pw) throws Exception {
        JSONObject account = new JSONObject().put("uid", uid).put("pw", pw).put("verified", "0");
        accounts().put(name, account);
        return account;
    }

    /** Issues fresh tokens and answers with the account's login data. */
    private static Reply login(String name, boolean created, String truePassword) throws Exception {
        JSONObject account = accounts().get(name);
        account.put("token", digits(16)).put("auto_token", digits(16));
        JSONObject settings = settings();
        return StandInServer.ok(new JSONObject()
                .put("userid", account.getString("uid"))
                .put("username", name)
                .put("nickname", name)
                .put("token", account.getString("token"))
                .put("auto_token", account.getString("auto_token"))
                .put("passwd", account.getString("pw"))
                .put("true_passwd", truePassword)
                .put("is_bind_mobile", account.optString("phone").isEmpty() ? "0" : "1")
                .put("auth_identity", account.optString("verified", "0"))
                .put("identity_type", settings.optString("identity_type", "0"))
                .put("float_win", settings.optString("float_win", "1"))
                .put("new_user", created ? "1" : "0"));
    }

    static Reply register(Request req) throws Exception {
        String name = req.param("un");
        String pw = req.param("pw");
        if (name == null || name.isEmpty() || pw == null || pw.isEmpty()) {
            return StandInServer.fail(1000, "参数错误");
        }
        if (accounts().containsKey(name)) {
            return StandInServer.fail(1001, "该账号已被注册");
        }
        create(name, newUid(), pw);
        return login(name, true, "");
    }

    /** The code is texted to the phone: here it is kept where a test, playing the phone, reads it. */
    private static Reply sendCode(String phone, String uid) throws Exception {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return StandInServer.fail(1009, "手机号码格式错误");
        }
        server.table("sms_codes").put(phone, new JSONObject().put("code", digits(6)).put("uid", uid));
        return StandInServer.ok(new JSONObject().put("userid", uid));
    }

    /** The code texted to this phone, consumed; null when the request's code or user id is not the issued one. */
    private static JSONObject takeCode(String phone, String code, String uid) {
        JSONObject issued = phone == null ? null : server.table("sms_codes").get(phone);
        if (issued == null || !issued.optString("code").equals(code) || (uid != null && !issued.optString("uid").equals(uid))) {
            return null;
        }
        server.table("sms_codes").remove(phone);
        return issued;
    }

    static Reply verifyCode(Request req) throws Exception {
        String phone = req.param("un");
        if (takeCode(phone, req.param("ac"), req.param("ui")) == null) {
            return StandInServer.fail(1005, "验证码错误");
        }
        boolean created = !accounts().containsKey(phone);
        if (created) {
            create(phone, req.param("ui"), StandInServer.md5(digits(12))).put("phone", phone);
        }
        return login(phone, created, "");
    }

    /** One account per SMS text the gateway took; the same text again logs that account in. */
    static Reply smsRegister(Request req) throws Exception {
        String text = req.param("mt");
        if (text == null || text.isEmpty()) {
            return StandInServer.fail(1000, "参数错误");
        }
        for (Map.Entry<String, JSONObject> account : accounts().entrySet()) {
            if (text.equals(account.getValue().optString("sms"))) {
                return login(account.getKey(), false, "");
            }
        }
        String name = freeName("m");
        create(name, newUid(), StandInServer.md5(digits(12))).put("sms", text);
        return login(name, true, "");
    }

    static Reply thirdLogin(Request req) throws Exception {
        String weiboUser = req.param("ta");
        JSONObject issued = weiboUser == null ? null : server.table("weibo").get(weiboUser);
        if (issued == null || !issued.getString("tat").equals(req.param("tat"))) {
            return StandInServer.fail(1006, "授权失败");
        }
        for (Map.Entry<String, JSONObject> account : accounts().entrySet()) {
            if (weiboUser.equals(account.getValue().optString("weibo"))) {
                return login(account.getKey(), false, "");
            }
        }
        String name = freeName("wb");
        String password = digits(8);
        create(name, newUid(), StandInServer.md5(password)).put("weibo", weiboUser);
        return login(name, true, password);
    }

    static Reply changePassword(Request req) throws Exception {
        JSONObject account = accounts().get(req.param("un"));
        if (account == null || !account.getString("pw").equals(req.param("pw"))) {
            return StandInServer.fail(1003, "原密码错误");
        }
        String password = req.param("npw");
        if (password == null || password.length() < 6 || password.length() > 16) {
            return StandInServer.fail(1007, "密码需要输入6-16位");
        }
        account.put("pw", StandInServer.md5(password));
        return StandInServer.ok(new JSONObject().put("passwd", account.getString("pw")));
    }

    /** Binds the phone to the logged-in account the request names, with the code issued to that account. */
    static Reply bindPhone(Request req) throws Exception {
        JSONObject account = session(req);
        if (account == null) {
            return StandInServer.fail(401, "请先登录");
        }
        String phone = req.param("bm");
        if (takeCode(phone, req.param("ac"), account.getString("uid")) == null) {
            return StandInServer.fail(1005, "验证码错误");
        }
        account.put("phone", phone);
        return StandInServer.ok(new JSONObject().put("bm", phone));
    }

    private static Reply page(String title, String body) {
        return Reply.text("text/html; charset=utf-8", "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>");
    }

    /** Weibo's consent page: issues the Weibo user's token and sends the pair back, URL-safe Base64 of JSON. */
    static Reply weiboPage() throws Exception {
        String weiboUser = "wb" + digits(9);
        String token = digits(16);
        server.table("weibo").put(weiboUser, new JSONObject().put("tat", token));
        String data = Base64.getUrlEncoder().encodeToString(new JSONObject().put("ta", weiboUser).put("tat", token)
                .toString().getBytes(StandardCharsets.UTF_8));
        return page("微博授权", "<a href=\"https://" + PASSPORT + "/weibo/showData?data=" + data + "\">授权</a>");
    }

    /** The real-name form; a filled one marks the user verified and goes to the success address. */
    static Reply identityPage(Request req) throws Exception {
        JSONObject account = byUid(req.param("uid"));
        if (account == null) {
            return page("实名认证", "<p>请先登录</p>");
        }
        String name = req.param("real_name");
        String idCard = req.param("id_card");
        if (name == null || name.isEmpty() || idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return page("实名认证", "<form method=\"post\"><input type=\"hidden\" name=\"uid\" value=\"" + req.param("uid")
                    + "\"/><input name=\"real_name\"/><input name=\"id_card\"/><input type=\"submit\"/></form>");
        }
        account.put("verified", "1");
        String success = "https://" + PASSPORT + "/sdk/auth_identity_success?type=" + (account.optString("phone").isEmpty() ? "idcard" : "mobile");
        return page("实名认证", "<a href=\"" + success + "\">完成</a>");
    }

    /** Lists the accounts bound to the phone asked for, each a link that hands the name back to the app. */
    static Reply findAccountPage(Request req) {
        String phone = req.param("phone");
        StringBuilder links = new StringBuilder();
        for (Map.Entry<String, JSONObject> account : accounts().entrySet()) {
            if (phone != null && phone.equals(account.getValue().optString("phone"))) {
                links.append("<a href=\"http://file/findAccountList.html#").append(account.getKey()).append("\">")
                        .append(account.getKey()).append("</a>");
            }
        }
        return page("找回账号", "<form><input name=\"phone\"/><input type=\"submit\"/></form>" + links);
    }
}
