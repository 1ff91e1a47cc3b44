/*
 * Stand-in for the WeChat token and prepay services that the channel pay screen calls, served by
 * StandInServer under /channel/weixin. A token is issued only to the app that the manifest
 * configures (WEIXIN_APP_ID and WEIXIN_APP_SECRET). The prepay service checks the token and the
 * order's signatures (made with WEIXIN_APP_KEY) and answers unpaid, without a prepay id, unless a
 * test's own call has marked the order paid (StandInServer.markPaid).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.codehaus.jackson.map.ObjectMapper;

public class WeixinBackEnd {

    private static final String APP_ID = "wx_demo_app";
    private static final String APP_KEY = "wx_demo_key";
    private static final String APP_SECRET = "wx_demo_secret";

    private static final Set<String> TOKENS = new HashSet<String>();
    private static final Set<String> ASKED = new HashSet<String>();

    /** Only tests call this: whether a prepay request with a valid token and signatures came for the order. */
    public static synchronized boolean prepayAsked(String orderId) {
        return ASKED.contains(orderId);
    }

    static void register(HttpServer server) {
        // Tokens issued here never lapse, although the answer says expires_in 7200; WeChat's token
        // service lets an access token expire after that many seconds.
        server.createContext("/channel/weixin/token", exchange -> {
            Map<String, String> params = StandInServer.params(exchange);
            String answer = "{\"errcode\":40013,\"errmsg\":\"invalid appid\"}";
            if (APP_ID.equals(params.get("appid")) && APP_SECRET.equals(params.get("secret"))) {
                String token = UUID.randomUUID().toString();
                synchronized (WeixinBackEnd.class) {
                    TOKENS.add(token);
                }
                answer = "{\"access_token\":\"" + token + "\",\"expires_in\":7200}";
            }
            StandInServer.send(exchange, "application/json", answer);
        });
        server.createContext("/channel/weixin/genprepay", exchange -> {
            try {
                StandInServer.send(exchange, "application/json", prepay(exchange));
            } catch (Exception e) {
                StandInServer.send(exchange, "application/json", "{\"errcode\":-1,\"errmsg\":\"bad request\"}");
            }
        });
    }

    private static String prepay(HttpExchange exchange) throws Exception {
        String query = exchange.getRequestURI().getQuery();
        String token = query == null ? "" : query.replaceFirst(".*access_token=([^&]*).*", "$1");
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<?, ?> order = new ObjectMapper().readValue(body.toByteArray(), Map.class);
        String pkg = String.valueOf(order.get("package"));
        String appSignature = digest("SHA-1", "appid=" + order.get("appid") + "&appkey=" + APP_KEY
                + "&noncestr=" + order.get("noncestr") + "&package=" + pkg
                + "&timestamp=" + order.get("timestamp") + "&traceid=" + order.get("traceid"));
        StringBuilder plain = new StringBuilder();
        String orderId = null;
        String sign = null;
        for (String field : pkg.split("&")) {
            String[] nameValue = field.split("=", 2);
            String value = URLDecoder.decode(nameValue[1], "UTF-8");
            if (nameValue[0].equals("sign")) {
                sign = value;
            } else {
                plain.append(nameValue[0]).append('=').append(value).append('&');
            }
            if (nameValue[0].equals("out_trade_no")) {
                orderId = value;
            }
        }
        String packageSign = digest("MD5", plain + "key=" + APP_KEY).toUpperCase();
        synchronized (WeixinBackEnd.class) {
            if (!TOKENS.contains(token) || !APP_ID.equals(order.get("appid"))) {
                return "{\"errcode\":40001,\"errmsg\":\"invalid access_token\"}";
            }
            if (!appSignature.equals(order.get("app_signature")) || !packageSign.equals(sign)) {
                return "{\"errcode\":49001,\"errmsg\":\"invalid signature\"}";
            }
            ASKED.add(orderId);
        }
        // WeChat's prepay service gives a prepay id for a valid, signed order before it is paid,
        // because the payment starts from that id; this stub instead refuses with 49004 until a
        // test has marked the order paid.
        if (!StandInServer.isPaid(orderId)) {
            return "{\"errcode\":49004,\"errmsg\":\"order not paid\"}";
        }
        return "{\"prepayid\":\"" + UUID.randomUUID() + "\",\"errcode\":0,\"errmsg\":\"Success\"}";
    }

    private static String digest(String algorithm, String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
