/*
 * Stand-in for the platform server (account, payment and push back end of weldefen.android.sdk), served by StandInServer.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

class PlatformBackEnd {

    static void register(HttpServer server) {
    }
}
