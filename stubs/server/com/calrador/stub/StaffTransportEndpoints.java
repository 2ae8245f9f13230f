/*
 * Part of the API server stand-in: the endpoints of the staff return logistics, bulk and abroad transport, one-stop, copy sheets, data counts.
 */
package com.calrador.stub;

import java.io.IOException;
import java.util.Map;

final class StaffTransportEndpoints {

    private StaffTransportEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
    }
}
