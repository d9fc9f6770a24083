/*
 * Stand-in for the SDK server's pay paths, not the real billing service: the pay methods, orders kept in memory,
 * the WeChat H5 pay page's address, the pay state and the pay password. A request counts for the user whose uid and
 * token LoginRoutes' "accounts" table holds. Tables: "orders" (SDK order id -> uid, game_order, state, the order's
 * fields), "pay_passwords" (uid -> md5). Billing: every order stays unpaid (state 256) until a test's own call to
 * markPaid marks it paid; nothing else does.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

public class PayRoutes {
    static final String HOST = "sdk.example";
    static final int PAID = 200;
    static final int UNPAID = 256;
    private static final AtomicInteger ORDER_SEQ = new AtomicInteger(1000);
    private static StandInServer server;

    static void install(StandInServer s) {
        server = s;
        route(s, "pay/payTypes", PayRoutes::payTypes);
        route(s, "pay/createOrder", PayRoutes::createOrder);
        route(s, "pay/payState", req -> StandInServer.ok(new JSONObject().put("state", order(req).getInt("state"))));
        route(s, "pay/setPayPwd", PayRoutes::setPayPassword);
        route(s, "pay/pwdPay", PayRoutes::passwordPay);
    }

    /** A request the server refuses, answered with its code and message. */
    static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static void route(StandInServer s, String path, StandInServer.Route route) {
        s.route(HOST, path, req -> {
            try {
                return route.handle(req);
            } catch (Refused e) {
                return StandInServer.fail(e.code, e.getMessage());
            }
        });
    }

    /** The test's own call: marks the SDK orders of this game order paid and returns the last one's id. */
    public static String markPaid(String gameOrderId) throws Exception {
        String sdkOrderId = null;
        for (Map.Entry<String, JSONObject> order : server.table("orders").entrySet()) {
            if (gameOrderId.equals(order.getValue().getString("game_order"))) {
                order.getValue().put("state", PAID);
                sdkOrderId = order.getKey();
            }
        }
        return sdkOrderId;
    }

    /** WeChat H5 (1) and the wallet paid with the pay password (2), in the order pay_sort lists their types. */
    static Reply payTypes(Request req) throws Exception {
        String uid = user(req);
        final List<String> sort = Arrays.asList(String.valueOf(req.param("pay_sort")).split(","));
        List<JSONObject> methods = new ArrayList<>(Arrays.asList(
                new JSONObject().put("type", 1).put("name", "微信支付").put("des", "跳转微信完成支付"),
                new JSONObject().put("type", 2).put("name", "钱包支付").put("des", "使用支付密码")));
        methods.sort((a, b) -> rank(sort, a) - rank(sort, b));
        return StandInServer.ok(new JSONObject().put("methods", new JSONArray(methods))
                .put("pay_pwd_set", server.table("pay_passwords").containsKey(uid) ? "1" : "0"));
    }

    private static int rank(List<String> sort, JSONObject method) {
        int at = sort.indexOf(method.optString("type"));
        return at < 0 ? sort.size() : at;
    }

    static Reply createOrder(Request req) throws Exception {
        String uid = user(req);
        String gameOrder = req.param("order_id");
        if (gameOrder == null || gameOrder.isEmpty() || parse(req.param("money")) <= 0) {
            return StandInServer.fail(400, "订单参数错误");
        }
        String sdkOrderId = "SDK" + ORDER_SEQ.incrementAndGet();
        JSONObject order = new JSONObject().put("uid", uid).put("game_order", gameOrder).put("state", UNPAID);
        for (String name : new String[]{"money", "count", "product_name", "ext", "notify_url", "pay_type"}) {
            order.put(name, req.param(name));
        }
        server.table("orders").put(sdkOrderId, order);
        return StandInServer.ok(new JSONObject().put("order_id", sdkOrderId)
                .put("pay_url", "https://pay-sdk.example/h5pay/wx?order_id=" + sdkOrderId));
    }

    static Reply setPayPassword(Request req) throws Exception {
        String uid = user(req);
        String password = req.param("pay_pwd");
        if (password == null || !password.matches("\\d{6}")) {
            return StandInServer.fail(400, "支付密码须为6位数字");
        }
        server.table("pay_passwords").put(uid, new JSONObject().put("md5", StandInServer.md5(password)));
        return StandInServer.ok(null);
    }

    /** Checks the pay password; the wallet is not charged here, so the order's state is answered as it stands. */
    static Reply passwordPay(Request req) throws Exception {
        JSONObject order = order(req);
        JSONObject password = server.table("pay_passwords").get(user(req));
        if (password == null) {
            return StandInServer.fail(400, "未设置支付密码");
        }
        if (!password.getString("md5").equals(StandInServer.md5(String.valueOf(req.param("pay_pwd"))))) {
            return StandInServer.fail(400, "支付密码错误");
        }
        return StandInServer.ok(new JSONObject().put("state", order.getInt("state")));
    }

    private static JSONObject order(Request req) throws Exception {
        JSONObject order = server.table("orders").get(String.valueOf(req.param("order_id")));
        if (order == null || !order.getString("uid").equals(user(req))) {
            throw new Refused(404, "订单不存在");
        }
        return order;
    }

    /** The uid of the request, when its token is the one login issued to that account. */
    private static String user(Request req) throws Refused {
        JSONObject account = LoginRoutes.session(req);
        if (account == null) {
            throw new Refused(401, "请先登录");
        }
        return account.optString("uid");
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (Exception e) {
            return 0;
        }
    }
}
