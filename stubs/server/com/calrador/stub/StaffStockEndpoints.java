/*
 * Part of the API server stand-in: the endpoints of the staff warehouse, certificates, venue check-in and dynamics, equipment and site orders.
 */
package com.calrador.stub;

import java.io.IOException;
import java.util.Map;

final class StaffStockEndpoints {

    private StaffStockEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
    }
}
