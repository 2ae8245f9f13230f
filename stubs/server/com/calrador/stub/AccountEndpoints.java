/*
 * Part of the API server stand-in: the endpoints of the customer account: login, register, passwords, third-party login, user info.
 */
package com.calrador.stub;

import java.io.IOException;
import java.util.Map;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
    }
}
