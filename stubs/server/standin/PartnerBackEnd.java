/*
 * Stand-in for the partner server of com.dorrevik, served by StandInServer under /partner.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

class PartnerBackEnd {

    static void register(HttpServer server) {
    }
}
