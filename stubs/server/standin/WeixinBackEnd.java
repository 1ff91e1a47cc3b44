/*
 * Stand-in for the WeChat token and prepay services that the channel pay screen calls, served by
 * StandInServer under /channel/weixin.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

class WeixinBackEnd {

    static void register(HttpServer server) {
    }
}
