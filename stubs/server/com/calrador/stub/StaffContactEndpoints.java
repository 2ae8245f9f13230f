/*
 * Part of the API server stand-in: the endpoints of the staff contacts, messages, memos, booths, suppliers, equipment and feedback.
 */
package com.calrador.stub;

import java.io.IOException;
import java.util.Map;

final class StaffContactEndpoints {

    private StaffContactEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
    }
}
