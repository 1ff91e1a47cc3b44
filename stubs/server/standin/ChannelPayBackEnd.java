/*
 * Stand-in for the channel pay server of com.ixraro.mgp.sdk.mbi, served by StandInServer under /channel.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

class ChannelPayBackEnd {

    static void register(HttpServer server) {
    }
}
