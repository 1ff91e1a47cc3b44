/*
 * Stand-in for the card, Alipay and Tenpay payment pages of the channel pay server, served by
 * StandInServer under /channel.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

class CardPayBackEnd {

    static void register(HttpServer server) {
    }
}
