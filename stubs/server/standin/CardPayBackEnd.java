/*
 * Stand-in for the card, Alipay and Tenpay payment pages of the channel pay server, served by
 * StandInServer under /channel. Every payment answers unpaid unless a test's own call has marked
 * the order paid (StandInServer.markPaid).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

class CardPayBackEnd {

    /** The DES key that the SDK's DesUtil shares with the server. */
    private static final String DES_KEY = "mgp#card";
    /** Where the Alipay page sends the player back (SDK_ALI_WAP_PAY in mgp_alipay.properties). */
    private static final String ALIPAY_CALLBACK = "http://billing.example/service/sdkAlipayPayList";
    private static final String ALIPAY_CANCEL = "http://cancel.pay.example/";

    static void register(HttpServer server) {
        // one-card pay (the channel's own card): password DES-encrypted
        server.createContext("/channel/pay/onecard", card("transactionId", "password"));
        // JUN pay (other game cards): card_data is "number,password,amount"
        server.createContext("/channel/pay/juncard", card("bill_id", null));
        // YEE pay (phone cards): password DES-encrypted
        server.createContext("/channel/pay/yeepay", card("orderNum", "cardPwd"));
        server.createContext("/channel/pay/alipay", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StandInServer.params(ex);
                String order = p.get("WIDout_trade_no");
                String result = StandInServer.isPaid(order) ? "success" : "fail";
                StandInServer.send(ex, "text/html", page("Alipay", order, p.get("WIDsubject"),
                        p.get("WIDtotal_fee") + " yuan", ALIPAY_CALLBACK + "?out_trade_no=" + order
                                + "&result=" + result, ALIPAY_CANCEL));
            }
        });
        server.createContext("/channel/pay/tenpay", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StandInServer.params(ex);
                String order = p.get("sp_billno");
                String result = StandInServer.isPaid(order) ? "0" : "1";
                StandInServer.send(ex, "text/html", page("Tenpay", order, p.get("desc"),
                        p.get("total_fee") + " fen", p.get("callback_url") + "?sp_billno=" + order
                                + "&pay_result=" + result, null));
            }
        });
    }

    private static HttpHandler card(final String orderKey, final String desKey) {
        return new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> p = StandInServer.params(ex);
                String order = p.get(orderKey);
                if (desKey != null && decrypt(p.get(desKey)) == null) {
                    answer(ex, 400, "{\"client_message\":\"card password unreadable\"}");
                } else if (StandInServer.isPaid(order)) {
                    answer(ex, 200, "{\"message\":\"success\"}");
                } else {
                    answer(ex, 400, "{\"message\":\"fail\",\"client_message\":\"order " + order
                            + " is unpaid\"}");
                }
            }
        };
    }

    private static String decrypt(String hex) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String page(String title, String order, String goods, String fee, String pay,
            String cancel) {
        return "<html><body><h3>" + title + "</h3><p>order " + order + ": " + goods + ", " + fee
                + "</p><a href=\"" + pay + "\">pay</a>"
                + (cancel == null ? "" : " <a href=\"" + cancel + "\">cancel</a>") + "</body></html>";
    }

    private static void answer(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
