/*
 * Part of the API server stand-in: the endpoints of the customer mine: profile, wallet, payment, bank cards, score, coupons, invoices, messages, orders.
 */
package com.calrador.stub;

import java.io.IOException;
import java.util.Map;

final class MineEndpoints {

    private MineEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
    }
}
