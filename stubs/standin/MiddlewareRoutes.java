/*
 * Stand-in server's paths of the middleware's server (mw.example), see StandInServer: the account transfer maps a
 * game-SDK user id to a middleware user id, kept in memory; the order path keeps each order the middleware places,
 * unpaid (pay state 256). Same envelope as the SDK's server.
 */
package standin;

import org.json.JSONObject;

import java.util.Map;

class MiddlewareRoutes {
    static final String HOST = "mw.example";

    static void install(StandInServer s) {
        s.route(HOST, "ixdevel/transferAccount", req -> {
            String ui = req.param("ui");
            if (ui == null || ui.isEmpty()) {
                return StandInServer.fail(400, "ui missing");
            }
            Map<String, JSONObject> users = s.table("mw_users");
            synchronized (users) {
                if (!users.containsKey(ui)) {
                    users.put(ui, new JSONObject().put("userid", "mw" + (100000 + users.size() + 1)));
                }
            }
            return StandInServer.ok(new JSONObject().put("userid", users.get(ui).getString("userid")));
        });
        s.route(HOST, "ixdevel/getOrder", req -> {
            String cpOrder = req.param("cporder");
            String price = req.param("price");
            if (cpOrder == null || cpOrder.isEmpty() || price == null || !price.matches("[1-9]\\d*")) {
                return StandInServer.fail(400, "order invalid");
            }
            Map<String, JSONObject> orders = s.table("mw_orders");
            JSONObject order = new JSONObject(req.params);
            order.put("state", 256);
            synchronized (orders) {
                order.put("orderid", "mwo" + (orders.size() + 1));
                orders.put(order.getString("orderid"), order);
            }
            return StandInServer.ok(new JSONObject().put("orderid", order.getString("orderid")));
        });
    }
}
