/*
 * Stand-in for the platform server (account, payment and push back end of weldefen.android.sdk), served by StandInServer.
 * Root paths /user/..., /pay/..., /game/...; form parameters in, a JSON object out whose code 0 means done
 * (else msg says why). Sign-in is plain: any non-empty account and password log in, tokens are issued
 * here and checked afterwards. Billing is unpaid: a balance stays 0 and every balance payment fails
 * unless a test's own call (topUp) has put money on it; promote codes are valid once, and only those a
 * test or run has given (addPromoteCode). Each login answer holds the user, the site config, the
 * version info (setVersion) and the game's price list. A game's push list holds only the entries that
 * a test or run has added for its game code (addPush).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class PlatformBackEnd {

    /** productId, name, amount, discount, price type, gems. */
    private static final Object[][] PRICES = {
            {"gem60", "60 Gems", 6.0, 0.0, "STEP", 60},
            {"gem300", "300 Gems", 30.0, 0.1, "NORMAL", 300}};

    private static final Map<String, Long> users = new ConcurrentHashMap<String, Long>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private static final Map<String, Double> balances = new ConcurrentHashMap<String, Double>();
    private static final Map<String, String> promoteCodes = new ConcurrentHashMap<String, String>();
    private static final Map<String, List<String>> pushes = new ConcurrentHashMap<String, List<String>>();
    private static final AtomicLong ids = new AtomicLong(1000);
    private static volatile int versionCode = 1;
    private static volatile boolean forceUpdate;

    /** Tests and runs only: puts money on an account's balance. */
    public static void topUp(String account, double amount) {
        balances.merge(account, amount, Double::sum);
    }

    /** Tests and runs only: makes a promote code valid once, with the text its use answers. */
    public static void addPromoteCode(String code, String result) {
        promoteCodes.put(code, result);
    }

    /** Tests and runs only: the version the login answers offer. */
    public static void setVersion(int code, boolean force) {
        versionCode = code;
        forceUpdate = force;
    }

    /** Tests and runs only: adds a push entry for a game, answered after the ones added before it. */
    public static void addPush(String gameCode, String pushTime, String pushTitle, String pushContent) {
        pushes.computeIfAbsent(gameCode, g -> new CopyOnWriteArrayList<String>()).add("{\"pushTime\":" + StandInServer.quote(pushTime)
                + ",\"pushTitle\":" + StandInServer.quote(pushTitle) + ",\"pushContent\":" + StandInServer.quote(pushContent) + "}");
    }

    interface Call {
        String answer(Map<String, String> p, String account);
    }

    static void register(HttpServer server) {
        handle(server, "/user/login", false, (p, a) -> {
            String account = p.get("account"), password = p.get("password");
            return StandInServer.empty(account) || StandInServer.empty(password) ? error("Account and password are required") : login(account, null, p);
        });
        handle(server, "/user/loginWithToken", true, (p, a) -> login(a, p.get("accessToken"), p));
        handle(server, "/user/autoLogin", false, (p, a) -> {
            String data = p.get("data");
            if (StandInServer.empty(data)) return error("Channel login data is required");
            String uid = data.replaceAll("(?s).*\"uid\"\\s*:\\s*\"?([^\",}]+).*", "$1");
            return login("ch_" + uid, null, p);
        });
        handle(server, "/user/exitGame", true, (p, a) -> {
            tokens.remove(p.get("accessToken"));
            return "{\"code\":0}";
        });
        handle(server, "/pay/balance", true, (p, a) -> "{\"code\":0,\"balance\":" + balance(a) + "}");
        handle(server, "/pay/chargeOrder", true, (p, a) -> {
            Object[] price = price(p.get("productId"));
            if (price == null) return error("Unknown product");
            long id = ids.incrementAndGet();
            return "{\"code\":0,\"orderId\":\"C" + id + "\",\"orderNO\":\"NO" + id + "\",\"amount\":" + amount(price) + "}";
        });
        handle(server, "/pay/balancePay", true, (p, a) -> {
            Object[] price = price(p.get("productId"));
            if (price == null) return error("Unknown product");
            synchronized (balances) {
                if (balance(a) < amount(price)) return error("Balance not enough, order unpaid");
                balances.put(a, balance(a) - amount(price));
            }
            long id = ids.incrementAndGet();
            return "{\"code\":0,\"orderId\":\"B" + id + "\",\"orderNO\":\"NO" + id + "\",\"balance\":" + balance(a) + "}";
        });
        handle(server, "/game/promoteCode", true, (p, a) -> {
            String result = promoteCodes.remove(String.valueOf(p.get("code")));
            return result == null ? error("Promote code is unknown or used") : "{\"code\":0,\"msg\":" + StandInServer.quote(result) + "}";
        });
        server.createContext("/game/getPushInfo", exchange -> {
            Map<String, String> p = StandInServer.params(exchange);
            List<String> entries = pushes.get(String.valueOf(p.get("gameCode")));
            boolean known = tokens.containsKey(String.valueOf(p.get("accessToken")));
            StandInServer.send(exchange, "application/json", known && entries != null ? "[" + String.join(",", entries) + "]" : "[]");
        });
    }

    /** Registers a path; with needToken the call is refused unless accessToken is a live token. */
    private static void handle(HttpServer server, String path, final boolean needToken, final Call call) {
        server.createContext(path, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> p = StandInServer.params(exchange);
                String account = tokens.get(String.valueOf(p.get("accessToken")));
                StandInServer.send(exchange, "application/json",
                        needToken && account == null ? error("Token invalid, please sign in") : call.answer(p, account));
            }
        });
    }

    /** The login answer: user, site config, version info and price list; a new token unless one is given. */
    private static String login(String account, String token, Map<String, String> p) {
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.put(token, account);
        }
        long id = users.computeIfAbsent(account, a -> ids.incrementAndGet());
        StringBuilder prices = new StringBuilder();
        for (Object[] price : PRICES) {
            prices.append(prices.length() == 0 ? "" : ",").append(String.format(java.util.Locale.ROOT,
                    "{\"productId\":\"%s\",\"productName\":\"%s\",\"amount\":%s,\"discount\":%s,\"priceType\":\"%s\","
                            + "\"productGems\":%s,\"activityAwardGems\":0,\"currency\":\"CNY\",\"relatedProductId\":\"%1$s\",\"priceDesc\":\"%2$s\"}",
                    price));
        }
        String type = StandInServer.empty(p.get("authValueType")) ? "0" : p.get("authValueType");
        return "{\"code\":0,\"userId\":" + id + ",\"userName\":" + StandInServer.quote(account) + ",\"accessToken\":\"" + token
                + "\",\"authValueType\":" + Integer.parseInt(type) + ",\"authValue\":" + StandInServer.quote(account)
                + ",\"roleId\":\"r" + id + "\",\"areaId\":1,\"sdkUserId\":\"" + id + "\",\"sdkAccessToken\":\"" + token
                + "\",\"sdkUsername\":" + StandInServer.quote(account) + ",\"siteConfig\":{\"supportBalance\":false}"
                + ",\"versionInfo\":{\"versionCode\":" + versionCode + ",\"versionName\":\"1.0." + (versionCode - 1)
                + "\",\"force\":" + forceUpdate + ",\"url\":\"https://127.0.0.1:" + StandInServer.PORT + "/download\"}"
                + ",\"prices\":[" + prices + "]}";
    }

    private static Object[] price(String productId) {
        for (Object[] price : PRICES) if (price[0].equals(productId)) return price;
        return null;
    }

    private static double amount(Object[] price) {
        return (Double) price[2] * (1 - (Double) price[3]);
    }

    private static double balance(String account) {
        return balances.getOrDefault(account, 0.0);
    }

    private static String error(String msg) {
        return "{\"code\":1,\"msg\":" + StandInServer.quote(msg) + "}";
    }
}
