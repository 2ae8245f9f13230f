/*
 * Part of the API server stand-in: the endpoints of the customer home, exhibition choice, transport, one-stop, warehouse and vehicle declaration orders.
 */
package com.calrador.stub;

import java.io.IOException;
import java.util.Map;

final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
    }
}
