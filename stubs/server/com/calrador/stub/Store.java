/*
 * Part of the API server stand-in: the in-memory store, one list of JSON records per collection,
 * seeded from seed.json. Records keep the field names the app's entities read.
 */
package com.calrador.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Store {

    private final Map<String, JsonArray> collections = new HashMap<>();

    static Store seeded() throws IOException {
        Store store = new Store();
        store.load("/seed.json");
        return store;
    }

    /** Adds the collections of a seed file (a JSON object of arrays) on the class path. */
    void load(String resource) throws IOException {
        try (InputStream in = Store.class.getResourceAsStream(resource)) {
            if (in == null) throw new IOException(resource + " is not on the class path");
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : seed.entrySet()) {
                list(entry.getKey()).addAll(entry.getValue().getAsJsonArray());
            }
        }
    }

    /** The collection's records (live: changes show in later answers). */
    public JsonArray list(String collection) {
        return collections.computeIfAbsent(collection, k -> new JsonArray());
    }

    /** The record whose id is given, or null. */
    public JsonObject find(String collection, int id) {
        for (JsonElement e : list(collection)) {
            JsonObject record = e.getAsJsonObject();
            if (record.has("id") && record.get("id").getAsInt() == id) return record;
        }
        return null;
    }

    /** Stores the record under the next free id and returns it. */
    public JsonObject insert(String collection, JsonObject record) {
        int id = 0;
        for (JsonElement e : list(collection)) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        record.addProperty("id", id + 1);
        list(collection).add(record);
        return record;
    }
}
