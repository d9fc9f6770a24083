/*
 * Stand-in for the SDK server's init paths, part of the stand-in server (not the real server):
 * sdk/init answers the init config (a channel user id kept per device, a text seed for one-tap SMS
 * registration and, when one is set here, the SMS gateway number that offers it) and, when the
 * latest version kept here is newer than the version_code the app sends, its update info; update/game.apk serves that version as a
 * small package made with aapt (a manifest only).
 */
package standin;

import com.rentadex.game.zqwz.ixdevel.BuildConfig;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class InitRoutes {
    static final String HOST = "sdk.example";
    /** The SMS gateway of one-tap registration (null: not offered); a test sets it. */
    public static volatile String smsNumber;
    /** The latest game version offered (0: none); a test sets it. */
    public static volatile int latestVersion;
    public static volatile boolean forceUpdate;
    /** How many of the next package downloads fail. */
    public static volatile int failDownloads;
    private static final Map<Integer, byte[]> packages = new ConcurrentHashMap<>();

    static void install(StandInServer s) {
        s.route(HOST, "sdk/init", req -> {
            String device = req.param("device_id") == null || req.param("device_id").isEmpty() ? req.param("imei") : req.param("device_id");
            Map<String, JSONObject> users = s.table("channel_users");
            JSONObject user = users.get(String.valueOf(device));
            if (user == null) {
                user = new JSONObject().put("id", "cu" + (users.size() + 1));
                users.put(String.valueOf(device), user);
            }
            String seed = UUID.randomUUID().toString().substring(0, 8);
            s.table("sms_seeds").put(seed, new JSONObject().put("device", device));
            JSONObject data = new JSONObject()
                    .put("sms_number", smsNumber)
                    .put("sms_seed", seed)
                    .put("channel_user_id", user.getString("id"));
            int version = latestVersion;
            String current = req.param("version_code");
            if (version > 0 && (current == null || current.isEmpty() || version > Integer.parseInt(current))) {
                data.put("update", new JSONObject()
                        .put("apk_url", "http://" + HOST + "/update/game.apk?v=" + version)
                        .put("force_update", forceUpdate ? 1 : 0)
                        .put("version_state", "<p>新版本 " + version + "</p>")
                        .put("version_code", version)
                        .put("file_size", build(version).length));
            }
            return StandInServer.ok(data);
        });
        s.route(HOST, "update/game.apk", req -> {
            if (failDownloads > 0) {
                failDownloads--;
                return new StandInServer.Reply(503, "text/plain", "busy".getBytes(StandardCharsets.UTF_8));
            }
            return new StandInServer.Reply(200, "application/vnd.android.package-archive", build(Integer.parseInt(req.param("v"))));
        });
    }

    /** A package of the game at this version code: aapt packs a manifest that says so. */
    static byte[] build(int version) throws Exception {
        byte[] made = packages.get(version);
        if (made == null) {
            File dir = Files.createTempDirectory("standin-apk").toFile();
            File manifest = new File(dir, "AndroidManifest.xml");
            File apk = new File(dir, "game.apk");
            Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                    + BuildConfig.APPLICATION_ID + "\" android:versionCode=\"" + version + "\" android:versionName=\"" + version
                    + "\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
            Process p = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IllegalStateException("aapt failed");
            }
            made = Files.readAllBytes(apk.toPath());
            packages.put(version, made);
        }
        return made;
    }
}
