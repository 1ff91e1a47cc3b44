/*
 * Stand-in for the channel pay server of com.ixraro.mgp.sdk.mbi, served by StandInServer under /channel:
 * goods list, create order, verify order ("unpaid" unless a test has called StandInServer.markPaid) and charge records.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelPayBackEnd {

    private static final String[][] GOODS = {
            {"g60", "reg.g60", "60", "6.00", "60 Gems"},
            {"g300", "reg.g300", "300", "30.00", "300 Gems"},
            {"g680", "reg.g680", "680", "68.00", "680 Gems"}};

    private static final List<Map<String, String>> orders = new CopyOnWriteArrayList<Map<String, String>>();
    private static final AtomicInteger nextOrder = new AtomicInteger(1);

    /** Test hook: the id of the order created last, or null. */
    public static String lastOrderId() {
        return orders.isEmpty() ? null : orders.get(orders.size() - 1).get("order_id");
    }

    static void register(HttpServer server) {
        server.createContext("/channel/goods/list", handler(new Answer() {
            public Object answer(Map<String, String> p) throws Exception {
                JSONArray data = new JSONArray();
                for (String[] g : GOODS) {
                    data.put(new JSONObject().put("goods_id", g[0]).put("goods_register_id", g[1])
                            .put("goods_number", g[2]).put("goods_price", g[3]).put("goods_name", g[4]));
                }
                return new JSONObject().put("message", "success").put("data", data);
            }
        }));
        server.createContext("/channel/order/create", handler(new Answer() {
            public Object answer(Map<String, String> p) throws Exception {
                String name = p.get("goods_id");
                for (String[] g : GOODS) {
                    if (g[0].equals(p.get("goods_id"))) {
                        name = g[4];
                    }
                }
                p.put("order_id", "CY" + System.currentTimeMillis() + "-" + nextOrder.getAndIncrement());
                p.put("goods_name", name);
                p.put("create_time", String.valueOf(System.currentTimeMillis()));
                orders.add(p);
                return new JSONObject().put("message", "success").put("order_id", p.get("order_id"));
            }
        }));
        server.createContext("/channel/order/verify", handler(new Answer() {
            public Object answer(Map<String, String> p) throws Exception {
                JSONObject receipt = new JSONObject(new String(Base64.getDecoder().decode(p.get("receipt")), "UTF-8"));
                return new JSONObject().put("message", StandInServer.isPaid(receipt.getString("orderId")) ? "success" : "unpaid");
            }
        }));
        server.createContext("/channel/order/records", handler(new Answer() {
            public Object answer(Map<String, String> p) throws Exception {
                List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
                for (Map<String, String> o : orders) {
                    if (o.get("user_id").equals(p.get("user_id"))) {
                        mine.add(0, o);
                    }
                }
                JSONArray data = new JSONArray();
                for (Map<String, String> o : mine) {
                    data.put(new JSONObject().put("order_id", o.get("order_id")).put("goods_name", o.get("goods_name"))
                            .put("goods_price", o.get("goods_price")).put("create_time", Long.parseLong(o.get("create_time")))
                            .put("status", StandInServer.isPaid(o.get("order_id")) ? 1 : 0));
                }
                return new JSONObject().put("message", "success").put("data", data);
            }
        }));
    }

    interface Answer {
        Object answer(Map<String, String> params) throws Exception;
    }

    private static HttpHandler handler(final Answer answer) {
        return new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    StandInServer.send(exchange, "application/json", answer.answer(StandInServer.params(exchange)).toString());
                } catch (Exception e) {
                    exchange.sendResponseHeaders(400, -1);
                    exchange.close();
                }
            }
        };
    }
}
