/*
 * Stand-in for the game's config host (cfg.example), part of the stand-in server: net_cfg.json, over https only, in
 * both of its forms (a start URL, or the local game.html with its scripts), the game page and its script (base.js is
 * served from the app's game_local_assets).
 */
package standin;

import com.rentadex.game.zqwz.ixdevel.BuildConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class ConfigRoutes {
    static final String HOST = "cfg.example";
    /** true: net_cfg.json names the local game.html and its scripts; false: a start URL. */
    public static volatile boolean localHtml;
    /** How many of the next net_cfg.json fetches fail as a broken network would. */
    public static volatile int failFetches;
    /** How many of the next net_cfg.json fetches answer an error status with an HTML page. */
    public static volatile int errorFetches;
    /** The package that localHtml's own entry names. */
    public static volatile String localHtmlPackage = BuildConfig.APPLICATION_ID;

    static void install(StandInServer s) {
        s.route(HOST, "static/h5/net_cfg.json", req -> {
            if (!req.secure) {
                return new StandInServer.Reply(403, "text/plain", "https only".getBytes(StandardCharsets.UTF_8));
            }
            if (failFetches > 0) {
                failFetches--;
                return StandInServer.ABORT;
            }
            if (errorFetches > 0) {
                errorFetches--;
                return new StandInServer.Reply(502, "text/html", "<html>Bad Gateway</html>".getBytes(StandardCharsets.UTF_8));
            }
            JSONObject cfg = new JSONObject().put(BuildConfig.APPLICATION_ID, "http://" + HOST + "/game/index.html");
            if (localHtml) {
                cfg.put("localHtml", new JSONObject()
                        .put("js", new JSONArray().put("http://" + HOST + "/game/base.js"))
                        .put(localHtmlPackage, new JSONObject()
                                .put("js", new JSONArray().put("http://" + HOST + "/game/zqwz.js"))
                                .put("cfg", "?server=1")));
            }
            return StandInServer.Reply.json(cfg);
        });
        s.route(HOST, "game/index.html", req -> StandInServer.Reply.text("text/html; charset=utf-8",
                "<html><body><script src=\"base.js\"></script><script src=\"zqwz.js\"></script></body></html>"));
        s.route(HOST, "game/zqwz.js", req -> StandInServer.Reply.text("application/javascript",
                "BindingJs.callWithBack('createClass','meng52.Tools');BindingJs.callWithBack('initSDK','zqwz');"));
    }
}
