/*
 * Stand-in for the partner server of com.dorrevik, served by StandInServer under /partner.
 * Sign-in is plain: any non-empty account and password log in, and the account keeps that password
 * from then on (a later login with another one is refused). Each login issues a token that the
 * other calls check. Payment answers unpaid unless a test marked the order (its ext_info) paid
 * with StandInServer.markPaid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class PartnerBackEnd {

    private static final Map<String, String> passwords = new HashMap<String, String>();
    private static final List<String> accounts = new ArrayList<String>();
    private static final Map<String, String> tokens = new HashMap<String, String>();
    private static final Map<String, List<String>> orders = new HashMap<String, List<String>>();
    private static int lastNumber;

    static void register(HttpServer server) {
        server.createContext("/partner/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> params = StandInServer.params(exchange);
                String path = exchange.getRequestURI().getPath().substring("/partner".length());
                String answer;
                synchronized (PartnerBackEnd.class) {
                    answer = answer(path, params);
                }
                StandInServer.send(exchange, "application/json", answer);
            }
        });
    }

    private static String answer(String path, Map<String, String> params) {
        if (path.equals("/login")) {
            String account = params.get("account");
            String password = params.get("password");
            if (StandInServer.empty(account) || StandInServer.empty(password)) {
                return error(1, "account and password are required");
            }
            if (passwords.containsKey(account) && !passwords.get(account).equals(password)) {
                return error(2, "wrong account or password");
            }
            if (!passwords.containsKey(account)) {
                accounts.add(account);
                passwords.put(account, password);
            }
            String token = "t" + (++lastNumber);
            tokens.put(token, account);
            return "{\"code\":0,\"mid\":\"" + (accounts.indexOf(account) + 1) + "\",\"token\":\"" + token
                    + "\",\"nickname\":" + StandInServer.quote(account) + ",\"bind\":\"\"}";
        }
        String account = tokens.get(params.get("token"));
        if (account == null || !String.valueOf(accounts.indexOf(account) + 1).equals(params.get("mid"))) {
            return error(3, "not logged in");
        }
        if (path.equals("/logout")) {
            tokens.remove(params.get("token"));
            return "{\"code\":0}";
        }
        if (path.equals("/resetPassword")) {
            if (!passwords.get(account).equals(params.get("password")) || StandInServer.empty(params.get("new_password"))) {
                return error(2, "wrong password");
            }
            passwords.put(account, params.get("new_password"));
            return "{\"code\":0}";
        }
        if (path.equals("/pay")) {
            String orderNo = "D" + (++lastNumber);
            if (!orders.containsKey(account)) {
                orders.put(account, new ArrayList<String>());
            }
            boolean isPaid = StandInServer.isPaid(params.get("ext_info"));
            orders.get(account).add("{\"order_no\":\"" + orderNo + "\",\"goods_name\":" + StandInServer.quote(params.get("goods_name"))
                    + ",\"price\":" + StandInServer.quote(params.get("price")) + ",\"paid\":" + isPaid + "}");
            return isPaid ? "{\"code\":0,\"order_no\":\"" + orderNo + "\"}"
                    : "{\"code\":4,\"message\":\"unpaid\",\"order_no\":\"" + orderNo + "\"}";
        }
        if (path.equals("/orders")) {
            List<String> list = orders.containsKey(account) ? orders.get(account) : new ArrayList<String>();
            int from = Math.min(list.size(), (Integer.parseInt(params.get("page")) - 1) * 10);
            StringBuilder rows = new StringBuilder();
            for (String row : list.subList(from, Math.min(list.size(), from + 10))) {
                rows.append(rows.length() == 0 ? "" : ",").append(row);
            }
            return "{\"code\":0,\"list\":[" + rows + "]}";
        }
        return error(9, "unknown request " + path);
    }

    private static String error(int code, String message) {
        return "{\"code\":" + code + ",\"message\":" + StandInServer.quote(message) + "}";
    }
}
