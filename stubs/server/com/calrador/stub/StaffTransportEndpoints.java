/*
 * Part of the API server stand-in: the endpoints of the staff return logistics, bulk and abroad transport, one-stop, copy sheets, data counts.
 * Orders are kept per kind (returnOrders, speOrders, abroadOrders, onestopOrders) for customers and staff alike: a staff
 * request (it carries the "uid" header) lists the orders of its exhibition and moves their states; where a customer
 * endpoint shares the path, the customer's request still goes to it.
 */
package com.calrador.stub;

import com.calrador.stub.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

import static com.calrador.stub.Endpoints.shared;
import static com.calrador.stub.Endpoints.staff;

final class StaffTransportEndpoints {

    private StaffTransportEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
        store.load("/seed-transport.json");

        // return logistics: state 1 waiting, 2 handled
        shared(endpoints, "transport/getOrderReturnList", r -> page(r, select(store, "returnOrders", r, 0, o ->
                (o.has("boothNumber") ? o.get("boothNumber").getAsString() : "").contains(r.string("query", "")))));
        shared(endpoints, "transport/getOrderReturnDetail", r -> read(store, "returnOrders", r));
        shared(endpoints, "transport/createOrderReturn", r -> {
            int id = r.integer("id", r.integer("orderId", 0));
            JsonObject order = id == 0 ? newOrder(store, r, "R") : order(store, "returnOrders", id);
            for (String key : new String[]{"mailingName", "mailingPhone", "mailingProvince", "mailingCity", "mailingArea",
                    "mailingAreaCode", "mailingAddress", "receiptName", "receiptPhone", "receiptProvince", "receiptCity",
                    "receiptArea", "receiptAreaCode", "receiptAddress", "cargoType"}) {
                // the sender is checked by the form, the receiver and goods type are sent as typed
                order.addProperty(key, key.startsWith("mailing") ? r.string(key) : r.string(key, ""));
            }
            ServiceEndpoints.phone(order.get("mailingPhone").getAsString());
            order.addProperty("goodsNum", (int) measure(r, "goodsNum"));
            order.addProperty("weight", measure(r, "weight"));
            order.addProperty("volume", measure(r, "volume"));
            order.addProperty("requirement", r.string("requirement", ""));
            if (!r.string("mailNo", "").isEmpty()) order.addProperty("mailNo", r.string("mailNo"));
            if (!r.string("orderMoney", "").isEmpty()) order.addProperty("orderMoney", money(r.string("orderMoney")));
            order.addProperty("state", staff(r) ? 2 : 1);
            if (id == 0) store.insert("returnOrders", order);
            return idOf(order);
        });
        endpoints.put("transport/handleOrderReturn", r -> {
            JsonObject order = order(store, "returnOrders", r.integer("orderId"));
            if (order.get("state").getAsInt() != 1) throw new ApiError(1, "订单已处理");
            order.addProperty("state", 2);
            return idOf(order);
        });
        endpoints.put("transport/updateOrderReturnL", r -> {
            JsonObject order = order(store, "returnOrders", r.integer("orderId"));
            order.addProperty("mailNo", r.string("orderNum"));
            order.addProperty("orderMoney", money(r.string("orderMoney")));
            return idOf(order);
        });

        // bulk transport: state 1 waiting, 2 valid, 3 invalid
        shared(endpoints, "transport/getOrderSpeList", r -> page(r, select(store, "speOrders", r, r.integer("state", 0), o -> true)));
        shared(endpoints, "transport/getOrderSpeDetail", r -> read(store, "speOrders", r));
        shared(endpoints, "transport/createOrderSpe", r -> {
            JsonObject order = newOrder(store, r, "D");
            String[][] fields = {{"mailingName", "contact"}, {"mailingPhone", "contactPhone"}, {"mailingProvince", "startProvince"},
                    {"mailingCity", "startCity"}, {"mailingArea", "startDistrict"}, {"mailingAreaCode", "startCode"},
                    {"mailingAddress", "startAddress"}, {"receiptProvince", "endProvince"}, {"receiptCity", "endCity"},
                    {"receiptArea", "endDistrict"}, {"receiptAreaCode", "endCode"}, {"receiptAddress", "endAddress"},
                    {"goodsName", "cargoName"}, {"vehicleType", "carType"}};
            for (String[] f : fields) order.addProperty(f[0], staff(r) ? r.string(f[1])
                    : f[0].equals("vehicleType") ? r.string(f[0], "") : r.string(f[0]));
            ServiceEndpoints.phone(order.get("mailingPhone").getAsString());
            order.addProperty("goodsNum", (int) measure(r, staff(r) ? "cargoCount" : "goodsNum"));
            order.addProperty("volume", measure(r, staff(r) ? "cargoVolume" : "volume"));
            order.addProperty("weight", money(r.string(staff(r) ? "cargoWeight" : "weight", "0")));
            order.addProperty("goodsValue", money(r.string(staff(r) ? "cargoMoney" : "goodsValue")));
            order.addProperty("isIrregularCargo", r.integer("isIrregularCargo", 0));
            order.addProperty("isBeforeExhibition", r.integer("isBeforeExhibition", 1));
            order.addProperty("requirement", r.string("requirement", ""));
            order.addProperty("state", staff(r) ? handled(r) : 1);
            order.addProperty("remark", r.string("handleRemark", ""));
            JsonObject exhibition = store.find("exhibitions", order.get("exhibitionId").getAsInt());
            order.addProperty("exhibitionName", exhibition == null ? "" : exhibition.get("name").getAsString());
            store.insert("speOrders", order);
            return idOf(order);
        });
        endpoints.put("transport/handleOrderSpe", r -> handle(store, "speOrders", r));

        // abroad transport: the same states
        shared(endpoints, "abroad/getOrderList", r -> page(r, select(store, "abroadOrders", r, r.integer("state", 0), o -> true)));
        shared(endpoints, "abroad/getOrderDetail", r -> read(store, "abroadOrders", r));
        shared(endpoints, "abroad/addOrder", r -> {
            JsonObject order = newOrder(store, r, "A");
            String[][] fields = {{"mailingAddress", "startAddress"}, {"receiptAddress", "endAddress"}, {"goodsName", "cargoName"},
                    {"hsCode", "hsNumber"}, {"contacts", "contact"}, {"phone", "contactPhone"}, {"mailbox", "contactEmail"},
                    {"customsDeclarationMethod", "baoguanType"}};
            for (String[] f : fields) order.addProperty(f[0], staff(r) ? r.string(f[1])
                    : f[0].equals("hsCode") ? r.string(f[0], "") : r.string(f[0]));
            ServiceEndpoints.phone(order.get("phone").getAsString());
            order.addProperty("state", staff(r) ? handled(r) : 1);
            order.addProperty("remark", r.string("handleRemark", ""));
            store.insert("abroadOrders", order);
            return idOf(order);
        });
        endpoints.put("abroad/handleOrder", r -> handle(store, "abroadOrders", r));

        // one-stop orders: state 1 unpaid, 2 in service, 3 completed, 4 cancelled
        shared(endpoints, "transport/getOrderOnestopList", r -> page(r, select(store, "onestopOrders", r, r.integer("state", 0), o -> true)));
        shared(endpoints, "transport/getOrderOnestopDetail", r -> read(store, "onestopOrders", r));
        shared(endpoints, "transport/canleOrderOnestop", r -> serviceEnds(store, r, 4));
        endpoints.put("transport/endOrderOnestop", r -> serviceEnds(store, r, 3));
        // a customer's order, unpaid, or its "id" re-filled: its transport (type 1, always kept) priced as a transport
        // order, and the exhibition's spot services (optional), each its price times the goods' weight or volume
        endpoints.put("transport/createOrderOnestop", r -> {
            int id = r.integer("id", 0), type = r.integer("type", 0);
            JsonObject order = id == 0 ? newOrder(store, r, "O") : order(store, "onestopOrders", id);
            if (order.has("state") && order.get("state").getAsInt() != 1) throw new ApiError(1, "订单当前状态不可修改");
            JsonObject exhibition = store.find("exhibitions", r.integer("exhibitionId")), way = store.find("shippingTypes", r.integer("shipingType", 0));
            if (exhibition == null) throw new ApiError(1, "展会不存在");
            if (type < 1 || type > 4) throw new ApiError(1, "请选择物流商");
            if (way == null || way.get("type").getAsInt() != type) throw new ApiError(1, "请选择运输方式");
            for (String key : new String[]{"mailingName", "mailingPhone", "mailingProvince", "mailingCity", "mailingArea", "mailingAreaCode",
                    "mailingAddress", "cargoType", "receiptName", "receiptPhone", "receiptProvince", "receiptCity", "receiptArea",
                    "receiptAreaCode", "receiptAddress", "goodsName", "requirement", "packagingType", "companyName", "receiptNameReturn",
                    "receiptPhoneReturn", "receiptProvinceReturn", "receiptCityReturn", "receiptAreaReturn", "receiptAreaCodeReturn",
                    "receiptAddressReturn"}) {
                order.addProperty(key, r.string(key, ""));
            }
            double weight = measure(r, "weight"), volume = measure(r, "volume");
            order.addProperty("goodsNum", (int) measure(r, "goodsNum"));
            order.addProperty("weight", weight);
            order.addProperty("volume", volume);
            order.addProperty("valueInsured", money(r.string("valueInsured", "0")));
            order.addProperty("sendStartTime", Long.parseLong(r.string("sendStartTimes")));
            order.addProperty("sendEndTime", Long.parseLong(r.string("sendEndTimes")));
            order.addProperty("type", type);
            order.addProperty("shipingType", way.get("id").getAsInt());
            order.addProperty("shipingTypeName", way.get("name").getAsString());
            order.addProperty("exhibitionName", exhibition.get("name").getAsString());
            JsonArray services = new JsonArray();
            double transport = HomeEndpoints.price(store, r);
            services.add(service(services, 1, "运输费", transport, transport));
            for (JsonElement e : store.list("spotServices")) {
                JsonObject spot = e.getAsJsonObject();
                if (spot.get("exhibitionId").getAsInt() != exhibition.get("id").getAsInt() || spot.get("status").getAsInt() != 1) continue;
                double price = spot.get("price").getAsDouble();
                services.add(service(services, 2, spot.get("name").getAsString(), price,
                        Math.round(price * (spot.get("weightOrVolume").getAsInt() == 1 ? weight : volume) * 100) / 100.0));
            }
            double sum = 0;
            for (JsonElement e : services) sum += e.getAsJsonObject().get("money").getAsDouble();
            order.add("childList", services);
            order.addProperty("orderMoney", Math.round(sum * 100) / 100.0);
            order.addProperty("state", 1);
            return id == 0 ? store.insert("onestopOrders", order) : order;
        });

        // copy sheets of a hall
        endpoints.put("transport/getOrderCopysheetList", r -> page(r, filter(store.list("copySheets"), o ->
                o.get("exhibitionId").getAsInt() == r.integer("exhibitionId")
                        && o.get("venueShopId").getAsInt() == r.integer("venueShopId"))));
        endpoints.put("transport/getOrderCopysheetDetail", r -> order(store, "copySheets", r.integer("orderId")));
        endpoints.put("transport/addOrderCopy", r -> {
            int type = r.integer("logisticsType");
            if (type < 1 || type > 4) throw new ApiError(1, "请选择物流商");
            JsonObject exhibition = store.find("exhibitions", r.integer("exhibitionId"));
            if (exhibition == null) throw new ApiError(1, "展会不存在");
            JsonObject sheet = newOrder(store, r, "C");
            sheet.addProperty("type", type);
            sheet.addProperty("goodsNum", (int) measure(r, "cargoCount"));
            sheet.addProperty("weight", measure(r, "cargoWeight"));
            sheet.addProperty("volume", measure(r, "cargoVolume"));
            sheet.addProperty("cargoType", r.string("cargoType"));
            sheet.addProperty("mailNo", r.string("orderNum"));
            sheet.addProperty("startAddress", r.string("startAddress"));
            sheet.addProperty("endAddress", r.string("endAddress"));
            sheet.addProperty("orderMoney", money(r.string("orderMoney")));
            sheet.addProperty("exhibitionName", exhibition.get("name").getAsString());
            int hall = r.integer("venueShopId");
            sheet.addProperty("venueShopId", hall);
            JsonObject room = store.find("rooms", hall);
            if (room != null) sheet.addProperty("venueShopName", room.get("name").getAsString());
            return idOf(store.insert("copySheets", sheet));
        });

        // data counts: each company's orders and money, in all and per month of this year
        endpoints.put("staff/getDataStatic", r -> {
            JsonArray companies = new JsonArray();
            for (JsonElement e : store.list("companies")) {
                JsonObject company = e.getAsJsonObject().deepCopy();
                double[] sum = count(store, company.get("name").getAsString(), 0);
                company.addProperty("orderNum", (int) sum[0]);
                company.addProperty("money", sum[1]);
                companies.add(company);
            }
            return page(r, companies);
        });
        endpoints.put("staff/getEveryMonth", r -> {
            JsonObject company = order(store, "companies", r.integer("companyId"));
            JsonArray months = new JsonArray();
            for (int month = 1; month <= 12; month++) {
                double[] sum = count(store, company.get("name").getAsString(), month);
                JsonObject m = new JsonObject();
                m.addProperty("month", month);
                m.addProperty("orderNum", (int) sum[0]);
                m.addProperty("money", sum[1]);
                months.add(m);
            }
            return months;
        });

        // the cargo types of a carrier (1-4) or of return logistics (5), unless the customer part serves them
        endpoints.putIfAbsent("transport/getCargoTypeList", r -> filter(store.list("cargoTypes"), o ->
                o.get("type").getAsString().equals(r.string("type"))));
    }

    private interface Test {
        boolean test(JsonObject o) throws ApiError;
    }

    /** Staff: the orders of the exhibition, in the given state (0 all); customer: the user's own. */
    private static JsonArray select(Store store, String kind, ApiServer.Request r, int state, Test test) throws ApiError {
        return filter(store.list(kind), o -> (staff(r)
                ? o.get("exhibitionId").getAsInt() == r.integer("exhibitionId", 0)
                : o.get("userType").getAsInt() == 1 && o.get("userId").getAsInt() == r.integer("userId"))
                && (state == 0 || o.get("state").getAsInt() == state) && test.test(o));
    }

    private static JsonArray filter(JsonArray all, Test test) throws ApiError {
        JsonArray out = new JsonArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (test.test(all.get(i).getAsJsonObject())) out.add(all.get(i));
        }
        return out;
    }

    private static JsonArray page(ApiServer.Request r, JsonArray all) throws ApiError {
        int size = r.integer("pageSize", 10);
        int from = (r.integer("pageNum", 1) - 1) * size;
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < all.size() && i < from + size; i++) out.add(all.get(i));
        return out;
    }

    private static JsonObject order(Store store, String kind, int id) throws ApiError {
        JsonObject order = store.find(kind, id);
        if (order == null) throw new ApiError(1, "订单不存在");
        return order;
    }

    /** The order; a staff member reading it marks it read. */
    private static JsonObject read(Store store, String kind, ApiServer.Request r) throws ApiError {
        JsonObject order = order(store, kind, r.integer("orderId"));
        if (staff(r)) order.addProperty("isRead", 1);
        return order;
    }

    /** A new order of the requesting staff member (userType 2) or customer (1), unread by staff. */
    private static JsonObject newOrder(Store store, ApiServer.Request r, String prefix) throws ApiError {
        JsonObject order = new JsonObject();
        long now = System.currentTimeMillis();
        order.addProperty("createTime", now);
        order.addProperty("orderNum", prefix + now);
        order.addProperty("userId", staff(r) ? r.integer("staffId") : r.integer("userId"));
        order.addProperty("userType", staff(r) ? 2 : 1);
        order.addProperty("exhibitionId", r.integer("exhibitionId", 0));
        order.addProperty("venueShopId", r.integer("venueShopId", 0));
        order.addProperty("isRead", staff(r) ? 1 : 0);
        order.addProperty("platDel", 0);
        order.addProperty("companyName", r.string("companyName", ""));
        order.addProperty("boothNumber", r.string("boothNumber", r.string("exhibitNum", "")));
        return order;
    }

    private static JsonObject idOf(JsonObject order) {
        JsonObject id = new JsonObject();
        id.addProperty("id", order.get("id").getAsInt());
        return id;
    }

    /** A handling result: the state it moves the order to, 2 valid or 3 invalid. */
    private static int handled(ApiServer.Request r) throws ApiError {
        int type = r.integer("handleType", 0);
        if (type != 2 && type != 3) throw new ApiError(1, "请选择处理结果");
        return type;
    }

    private static JsonObject handle(Store store, String kind, ApiServer.Request r) throws ApiError {
        JsonObject order = order(store, kind, r.integer("orderId"));
        if (order.get("state").getAsInt() != 1) throw new ApiError(1, "订单已处理");
        order.addProperty("state", handled(r));
        order.addProperty("remark", r.string("handleRemark", ""));
        return idOf(order);
    }

    /** Completes (3) or cancels (4) a one-stop order: staff one in service, a customer their unpaid one. */
    private static JsonObject serviceEnds(Store store, ApiServer.Request r, int state) throws ApiError {
        JsonObject order = order(store, "onestopOrders", r.integer("orderId"));
        if (order.get("state").getAsInt() != (staff(r) ? 2 : 1)) throw new ApiError(1, "订单当前状态不可操作");
        order.addProperty("state", state);
        return idOf(order);
    }

    /** A one-stop order's service, numbered within the order: type 1 always kept, 2 optional. */
    private static JsonObject service(JsonArray services, int type, String name, double price, double money) {
        JsonObject service = new JsonObject();
        service.addProperty("id", services.size() + 1);
        service.addProperty("type", type);
        service.addProperty("state", 1);
        service.addProperty("sceneServiceName", name);
        service.addProperty("price", price);
        service.addProperty("money", money);
        return service;
    }


    /** A count or measure; the forms send 0 for one left empty, so only a negative one is refused. */
    private static double measure(ApiServer.Request r, String name) throws ApiError {
        double value = money(r.string(name, "0"));
        if (value < 0) throw new ApiError(1, "参数" + name + "不能小于0");
        return value;
    }

    private static double money(String text) throws ApiError {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(1, "金额格式错误");
        }
    }

    /** A company's orders (all kinds, by company name) and their money, in one month of this year or in all (0). */
    private static double[] count(Store store, String company, int month) {
        double[] sum = new double[2];
        Calendar time = Calendar.getInstance();
        int year = time.get(Calendar.YEAR);
        for (String kind : new String[]{"returnOrders", "speOrders", "abroadOrders", "onestopOrders"}) {
            for (JsonElement e : store.list(kind)) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("companyName") || !company.equals(o.get("companyName").getAsString())) continue;
                time.setTimeInMillis(o.get("createTime").getAsJsonPrimitive().isNumber() ? o.get("createTime").getAsLong() : 0);
                if (month != 0 && (time.get(Calendar.YEAR) != year || time.get(Calendar.MONTH) + 1 != month)) continue;
                sum[0]++;
                if (o.has("orderMoney") && !o.get("orderMoney").isJsonNull()) sum[1] += o.get("orderMoney").getAsDouble();
            }
        }
        return sum;
    }
}
