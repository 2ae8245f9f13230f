/*
 * Part of the API server stand-in: the endpoints of the customer home, exhibition choice, transport, one-stop, warehouse and vehicle declaration orders.
 */
package com.calrador.stub;

import com.calrador.stub.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.function.Predicate;

import static com.calrador.stub.Endpoints.filter;

final class HomeEndpoints {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private HomeEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
        store.load("/seed-home.json");
        // the venues and exhibitions of the common seed get their place, address and hall rules
        for (String collection : new String[]{"venues", "exhibitions"}) {
            for (JsonElement e : store.list(collection.replace("s", "") + "Details")) {
                JsonObject detail = e.getAsJsonObject(), record = store.find(collection, detail.get("id").getAsInt());
                if (record != null) detail.entrySet().forEach(f -> record.add(f.getKey(), f.getValue()));
            }
        }
        endpoints.put("public/getNavigationList", r -> {
            JsonObject exhibition = exhibition(store, r.integer("exhibitionId"));
            return filter(store.list("navigations"), x -> x.get("venueId").getAsInt() == exhibition.get("venueId").getAsInt());
        });
        endpoints.put("transport/getShippingTypeList", r -> {
            int type = r.integer("type", 1);
            return filter(store.list("shippingTypes"), x -> x.get("type").getAsInt() == type);
        });
        // the way a weight is sent by: the first of the type's ways whose weight limit takes it
        endpoints.put("transport/getShippingType", r -> {
            int type = r.integer("type", 1);
            double weight = number(r, "weight");
            for (JsonElement e : filter(store.list("shippingTypes"), x -> x.get("type").getAsInt() == type)) {
                if (weight <= e.getAsJsonObject().get("maxWeight").getAsDouble()) return e;
            }
            throw new ApiError(1, "没有可用的运输方式");
        });
        endpoints.put("transport/getDbPrice", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("price", price(store, r));
            return answer;
        });
        endpoints.put("transport/createOrderLogistics", r -> {
            exhibition(store, r.integer("exhibitionId"));
            JsonObject order = order(store, "transOrders", r, 1);
            order.addProperty("price", price(store, r));
            // the list row shows the order's money, number and time
            order.addProperty("orderMoney", order.get("price").getAsDouble());
            order.addProperty("orderNum", String.format("YS%08d", order.get("id").getAsInt()));
            order.addProperty("createTime", System.currentTimeMillis());
            JsonObject info = new JsonObject();
            info.addProperty("id", order.get("id").getAsInt());
            JsonObject answer = order.deepCopy();
            answer.add("info", info);
            return answer;
        });
        // the exhibition's contact: type 3 (oversize) its bulk-transport line, else its transport line
        endpoints.put("transport/getPhone", r -> {
            JsonObject exhibition = exhibition(store, r.integer("exhibitionId")), answer = new JsonObject();
            answer.add("name", exhibition.get("receiptName"));
            answer.add("phone", exhibition.get(r.integer("type") == 3 ? "bigPhone" : "phone"));
            return answer;
        });
        endpoints.put("storage/getPrice", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("money", storagePrice(store, r));
            return answer;
        });
        endpoints.put("storage/addOrder", r -> {
            JsonObject exhibition = exhibition(store, r.integer("exhibitionId"));
            if (Long.parseLong(r.string("outStockTime")) < Long.parseLong(r.string("warehousingTime")))
                throw new ApiError(1, "出库时间必须大于或等于入库时间");
            double money = storagePrice(store, r);
            boolean charged = exhibition.get("isCharge").getAsInt() == 1;
            JsonObject order = order(store, "storageOrders", r, charged ? 0 : 1);
            order.addProperty("money", money);
            // the fee the app asks the customer to pay before the goods come in, where the exhibition charges
            order.addProperty("payMoney", charged ? money : 0);
            order.addProperty("orderNum", String.format("CK%08d", order.get("id").getAsInt()));
            order.add("orderStorageChild", new JsonArray());
            order.addProperty("imgUrl", "");
            order.addProperty("exhibitionName", exhibition.get("name").getAsString());
            JsonObject shop = store.find("rooms", r.integer("venueShopId"));
            order.addProperty("venueShopName", shop == null ? "" : shop.get("name").getAsString());
            order.addProperty("warehouseNum", "CK" + (100000 + order.get("id").getAsInt()));
            order.addProperty("createTime", System.currentTimeMillis());
            return order;
        });
        // status 0 lists all, 2 the stored goods (to be picked up); searchName matches the goods name or warehouse number
        endpoints.put("storage/getOrderList", r -> {
            int userId = r.integer("userId"), exhibitionId = r.integer("exhibitionId", 0), shopId = r.integer("venueShopId", 0),
                    status = r.integer("status", 0);
            String key = r.string("searchName", "");
            return page(filter(store.list("storageOrders"), x -> x.get("userId").getAsInt() == userId
                    && (exhibitionId == 0 || x.get("exhibitionId").getAsInt() == exhibitionId)
                    && (shopId == 0 || x.get("venueShopId").getAsInt() == shopId)
                    && (status == 0 || x.get("state").getAsInt() == status)
                    && (x.get("goodsName").getAsString().contains(key) || x.get("warehouseNum").getAsString().contains(key))), r);
        });
    }

    private static JsonObject exhibition(Store store, int id) throws ApiError {
        JsonObject exhibition = store.find("exhibitions", id);
        if (exhibition == null) throw new ApiError(1, "展会不存在");
        return exhibition;
    }

    /** Stores the request's fields as a new order of the user, in the given state. */
    private static JsonObject order(Store store, String collection, ApiServer.Request r, int state) throws ApiError {
        r.integer("userId");
        JsonObject order = new JsonObject();
        r.params.forEach(order::addProperty);
        order.addProperty("userId", r.integer("userId"));
        order.addProperty("state", state);
        return store.insert(collection, order);
    }

    /** Transport price: the way's rate by weight or by volume, whichever is more, at least its minimum; half again between provinces. */
    static double price(Store store, ApiServer.Request r) throws ApiError {
        JsonObject way = store.find("shippingTypes", r.integer(r.params.containsKey("shipingType") ? "shipingType" : "shippingType", 0));
        if (way == null) throw new ApiError(1, "请选择运输方式");
        double price = Math.max(way.get("minPrice").getAsDouble(), Math.max(number(r, "weight") * way.get("perKg").getAsDouble(),
                number(r, "volume") * way.get("perCube").getAsDouble()));
        if (!r.string("mailingProvince", "").equals(r.string("receiptProvince", ""))) price *= 1.5;
        return Math.round(price * 100) / 100.0;
    }

    private static double storagePrice(Store store, ApiServer.Request r) throws ApiError {
        return storagePrice(store, r.integer("exhibitionId"), Long.parseLong(r.string("warehousingTime")), Long.parseLong(r.string("outStockTime")), number(r, "volume"));
    }

    /** Storage price: whole days from in to out (at least one) times volume times the exhibition's daily rate. */
    static double storagePrice(Store store, int exhibitionId, long in, long out, double volume) throws ApiError {
        long days = Math.max(1, (out - in + DAY - 1) / DAY);
        return Math.round(days * volume * unitPrice(store, exhibitionId) * 100) / 100.0;
    }

    private static double unitPrice(Store store, int exhibitionId) throws ApiError {
        JsonObject exhibition = exhibition(store, exhibitionId);
        return exhibition.has("storagePrice") ? exhibition.get("storagePrice").getAsDouble() : 0;
    }

    private static double number(ApiServer.Request r, String name) throws ApiError {
        try {
            return Double.parseDouble(r.string(name));
        } catch (NumberFormatException e) {
            throw new ApiError(1, "参数" + name + "格式错误");
        }
    }

    /** The page pageNum (from 1) of pageSize records. */
    private static JsonArray page(JsonArray all, ApiServer.Request r) throws ApiError {
        int size = r.integer("pageSize", 20), from = (r.integer("pageNum", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) page.add(all.get(i));
        return page;
    }
}
