/*
 * Part of the API server stand-in: the endpoints of the customer spot service, equipment rental and entry licences.
 */
package com.calrador.stub;

import java.io.IOException;
import java.util.Map;

final class ServiceEndpoints {

    private ServiceEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
    }
}
