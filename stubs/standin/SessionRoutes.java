/*
 * Stand-in for the SDK server's game-session paths, not the real game service. In memory: table "roles" (role id ->
 * uid, server_id, level, name, session_id; a test may add "refused" with the text the server refuses that role with),
 * "heartbeats" (uid -> count), "pushes" ("<uid>/<type>" -> text, image_url, click_url, duration: a push an operator
 * queued, handed out once). Table "settings", record "session": is_push (default "0"), pay_sort (default "1,2"),
 * pay_identity_type (default "0"). A token refresh stores a new random token on the account it names. push/pic.png is
 * a small generated picture.
 */
package standin;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

class SessionRoutes {
    static final String HOST = "sdk.example";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static StandInServer server;

    static void install(StandInServer s) {
        server = s;
        s.route(HOST, "game/enterGame", SessionRoutes::enterGame);
        s.route(HOST, "game/roleLevel", req -> {
            JSONObject role = empty(req.param("role_id")) ? null : server.table("roles").get(req.param("role_id"));
            if (role == null) {
                return StandInServer.fail(404, "角色未进入游戏");
            }
            role.put("level", req.param("role_level")).put("name", req.param("role_name"));
            return StandInServer.ok(null);
        });
        s.route(HOST, "stat/gameHeart", req -> {
            JSONObject count = server.table("heartbeats").computeIfAbsent(String.valueOf(req.param("uid")), k -> new JSONObject());
            count.put("count", count.optInt("count") + 1);
            return StandInServer.ok(null);
        });
        s.route(HOST, "sdk/refreshToken", SessionRoutes::refreshToken);
        s.route(HOST, "pop/isPush", req -> StandInServer.ok(new JSONObject().put("is_push", settings().optString("is_push", "0"))));
        s.route(HOST, "push/getPush", req -> {
            JSONObject push = server.table("pushes").remove(req.param("uid") + "/" + req.param("type"));
            return StandInServer.ok(push);
        });
        s.route(HOST, "push/pic.png", req -> new Reply(200, "image/png", png(4, 3)));
    }

    static JSONObject settings() {
        JSONObject session = server.table("settings").get("session");
        return session == null ? new JSONObject() : session;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    /** A logged-in user's role enters its server; the role's first entry creates it. */
    static Reply enterGame(Request req) throws Exception {
        String uid = req.param("uid");
        String roleId = req.param("role_id");
        String serverId = req.param("server_id");
        if (empty(uid)) {
            return StandInServer.fail(401, "请先登录");
        }
        if (empty(roleId) || empty(serverId)) {
            return StandInServer.fail(400, "角色信息错误");
        }
        JSONObject role = server.table("roles").get(roleId);
        if (role != null && role.has("refused")) {
            return StandInServer.fail(403, role.getString("refused"));
        }
        boolean created = role == null;
        if (created) {
            role = new JSONObject().put("uid", uid);
            server.table("roles").put(roleId, role);
        } else if (!uid.equals(role.optString("uid"))) {
            return StandInServer.fail(403, "角色不属于该账号");
        }
        String sessionId = Long.toString(Math.abs(RANDOM.nextLong()));
        role.put("server_id", serverId).put("level", req.param("role_level")).put("session_id", sessionId);
        JSONObject settings = settings();
        return StandInServer.ok(new JSONObject()
                .put("server_id", serverId)
                .put("role_id", roleId)
                .put("session_id", sessionId)
                .put("pay_sort", settings.optString("pay_sort", "1,2"))
                .put("pay_identity_type", settings.optString("pay_identity_type", "0"))
                .put("is_create_role", created ? "1" : "0"));
    }

    /** The logged-in account the request names (its uid and token) gets a new token. */
    static Reply refreshToken(Request req) throws Exception {
        JSONObject account = LoginRoutes.session(req);
        if (account == null) {
            return StandInServer.fail(1004, "登录已失效,请重新登录");
        }
        account.put("token", Long.toHexString(RANDOM.nextLong()));
        return StandInServer.ok(new JSONObject().put("token", account.getString("token")));
    }

    /** A small solid-colour PNG. */
    static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, 0x3399FF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
