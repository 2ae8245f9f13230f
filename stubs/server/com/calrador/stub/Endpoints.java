/*
 * Part of the API server stand-in: the endpoints the app's jobs call, by path under /api/.
 */
package com.calrador.stub;

import com.calrador.stub.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.function.Predicate;

final class Endpoints {

    private Endpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
        // the customer home: notices and banners
        endpoints.put("firstPageInfo/getFirstPageInfo", r -> {
            JsonObject home = new JsonObject();
            home.add("noticeList", store.list("notices"));
            home.add("bannerList", store.list("banners"));
            return home;
        });
        // an exhibition's details, refused for an exhibition the store does not hold
        endpoints.put("transport/getExhibitionInfo", r -> {
            JsonObject exhibition = store.find("exhibitions", r.integer("exhibitionId"));
            if (exhibition == null) throw new ApiError(1, "展会不存在");
            return exhibition;
        });
        // the vehicle types a transport order offers
        endpoints.put("transport/getVehicleTypeList", r -> store.list("carTypes"));
        AccountEndpoints.register(endpoints, store);
        HomeEndpoints.register(endpoints, store);
        MineEndpoints.register(endpoints, store);
        ServiceEndpoints.register(endpoints, store);
        StaffEndpoints.register(endpoints, store);
        StaffStockEndpoints.register(endpoints, store);
        StaffTransportEndpoints.register(endpoints, store);
        StaffContactEndpoints.register(endpoints, store);
    }

    /** The records the condition keeps, in their order. */
    static JsonArray filter(JsonArray all, Predicate<JsonObject> keep) {
        JsonArray kept = new JsonArray();
        for (JsonElement e : all) if (keep.test(e.getAsJsonObject())) kept.add(e);
        return kept;
    }

    /** The records matching, newest first, one page (pageNum from 1, pageSize). */
    static JsonArray page(ApiServer.Request r, JsonArray all, Predicate<JsonObject> keep) throws ApiError {
        JsonArray matching = filter(all, keep);
        int pageNum = r.integer("pageNum", 1), size = r.integer("pageSize", 10);
        JsonArray out = new JsonArray();
        for (int i = matching.size() - 1 - (pageNum - 1) * size; i >= 0 && i > matching.size() - 1 - pageNum * size; i--) out.add(matching.get(i));
        return out;
    }

    /** A staff request: the staff client sends the staff id as the "uid" header. */
    static boolean staff(ApiServer.Request r) {
        return r.header("uid") != null;
    }

    /** A path the customer part serves too: a staff request (it carries the "uid" header) goes to the staff endpoint, the customer's keeps going to the customer endpoint. */
    static void shared(Map<String, ApiServer.Endpoint> endpoints, String path, ApiServer.Endpoint staffEndpoint) {
        ApiServer.Endpoint customer = endpoints.get(path);
        endpoints.put(path, customer == null ? staffEndpoint : r -> (staff(r) ? staffEndpoint : customer).handle(r));
    }
}
