/*
 * Part of the API server stand-in: the endpoints of the staff login, workbench, shared pickers and the me tab.
 */
package com.calrador.stub;

import java.io.IOException;
import java.util.Map;

final class StaffEndpoints {

    private StaffEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
    }
}
