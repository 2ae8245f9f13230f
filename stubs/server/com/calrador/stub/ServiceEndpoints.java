/*
 * Part of the API server stand-in: the endpoints of the customer spot service, equipment rental and entry licences.
 */
package com.calrador.stub;

import com.calrador.stub.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.function.Predicate;

import static com.calrador.stub.Endpoints.filter;
import static com.calrador.stub.Endpoints.page;

final class ServiceEndpoints {

    private ServiceEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
        store.load("/seed-service.json");

        // spot operations: the services of an exhibition, the price of one worker
        endpoints.put("sceneService/getSceneServiceList", r -> {
            int exhibitionId = exhibition(store, r.integer("exhibitionId")).get("id").getAsInt();
            return filter(store.list("spotServices"), o -> o.get("exhibitionId").getAsInt() == exhibitionId);
        });
        endpoints.put("public/getSystemPerson", r -> store.find("systemPerson", 1));
        endpoints.put("sceneService/addSceneOrder", r -> {
            int userId = user(store, r);
            JsonObject exhibition = exhibition(store, r.integer("exhibitionId"));
            JsonArray services = new JsonArray();
            double money = 0;
            for (JsonElement e : JsonParser.parseString(r.string("serviceInfo")).getAsJsonArray()) {
                JsonObject chosen = e.getAsJsonObject();
                JsonObject service = store.find("spotServices", chosen.get("id").getAsInt());
                if (service == null) throw new ApiError(1, "服务不存在");
                double amount = chosen.get(service.get("weightOrVolume").getAsInt() == 1 ? "weight" : "volume").getAsDouble();
                if (amount <= 0) throw new ApiError(1, "请填写" + service.get("name").getAsString() + "的数量");
                JsonObject line = new JsonObject();
                line.addProperty("serviceId", service.get("id").getAsInt());
                line.addProperty("sceneServiceName", service.get("name").getAsString());
                line.addProperty("weightOrVolume", service.get("weightOrVolume").getAsInt());
                line.addProperty("price", service.get("price").getAsDouble());
                line.addProperty(service.get("weightOrVolume").getAsInt() == 1 ? "weight" : "volume", amount);
                line.addProperty("money", round(amount * service.get("price").getAsDouble()));
                line.addProperty("state", 1);
                services.add(store.insert("spotOrderLines", line));
                money += line.get("money").getAsDouble();
            }
            int people = r.integer("peopleNum", 0);
            double peopleMoney = round(people * store.find("systemPerson", 1).get("money").getAsDouble());
            JsonObject order = base(store, r, userId, exhibition);
            order.addProperty("appointmentTime", Long.parseLong(r.string("appointmentTime")));
            order.addProperty("weight", Double.parseDouble(r.string("weight", "0")));
            order.addProperty("volume", Double.parseDouble(r.string("volume", "0")));
            order.addProperty("peopleNum", people);
            order.addProperty("peopleMoney", peopleMoney);
            order.addProperty("orderMoney", round(money + peopleMoney));
            order.addProperty("payMoney", round(money + peopleMoney));
            order.addProperty("state", 1);
            order.addProperty("startTime", 0);
            order.addProperty("endTime", 0);
            order.add("serverList", services);
            return store.insert("sceneOrders", order);
        });
        endpoints.put("sceneService/getSceneOrderList", r -> page(r, store.list("sceneOrders"), mine(r)));
        endpoints.put("sceneService/getSceneOrderDetail", r -> order(store, "sceneOrders", r.integer("orderId")));
        // cancels the chosen services of one order; with none left the order is cancelled
        endpoints.put("sceneService/cancleSceneOrder", r -> {
            JsonObject order = null;
            for (String id : r.string("serviceId").split(",")) {
                JsonObject line = order(store, "spotOrderLines", Integer.parseInt(id.trim()));
                for (JsonElement e : store.list("sceneOrders")) {
                    if (e.getAsJsonObject().getAsJsonArray("serverList").contains(line)) order = e.getAsJsonObject();
                }
                if (order == null || order.get("state").getAsInt() > 2 || line.get("state").getAsInt() != 1) throw new ApiError(1, "服务当前状态不可取消");
                line.addProperty("state", 3);
            }
            double money = order.get("peopleMoney").getAsDouble();
            boolean left = false;
            for (JsonElement s : order.getAsJsonArray("serverList")) {
                if (s.getAsJsonObject().get("state").getAsInt() == 3) continue;
                left = true;
                money += s.getAsJsonObject().get("money").getAsDouble();
            }
            order.addProperty("orderMoney", round(money));
            order.addProperty("payMoney", round(money));
            if (!left) order.addProperty("state", 6);
            return order;
        });

        // equipment: heavy types, the equipment of a kind, its detail and price
        endpoints.put("sceneService/getSceneEquipmentTypeList", r -> store.list("equipmentTypes"));
        endpoints.put("sceneService/getSceneEquipmentList", r -> {
            int type = r.integer("type"), typeId = r.integer("typeId", r.integer("equipmentType", 0));
            return filter(store.list("equipment"), o -> o.get("type").getAsInt() == type && (type == 1 || typeId == 0 || o.get("typeId").getAsInt() == typeId));
        });
        endpoints.put("sceneService/getSceneEquipmentDetail", r -> order(store, "equipment", r.integer("id")));
        endpoints.put("sceneService/calculatedPrice", r -> {
            JsonObject price = new JsonObject();
            price.addProperty("price", price(Double.parseDouble(r.string("price")), r.integer("times"), r.integer("useTimes")));
            return price;
        });
        endpoints.put("sceneService/addEquipmentOrder", r -> {
            int userId = user(store, r);
            JsonObject equipment = order(store, "equipment", r.integer("equipmentId"));
            JsonObject exhibition = exhibition(store, r.integer("exhibitionId"));
            JsonObject order = base(store, r, userId, exhibition);
            boolean light = equipment.get("type").getAsInt() == 1, charged = exhibition.get("isCharge").getAsInt() == 1;
            double money = equipment.get("deposit").getAsDouble();
            if (!light) {
                if (r.integer("useTimes", 0) <= 0) throw new ApiError(1, "请选择使用时长");
                if (Long.parseLong(r.string("appointmentTime", "0")) <= 0) throw new ApiError(1, "请选择预约时间");
                money = price(equipment.get("price").getAsDouble(), equipment.get("times").getAsInt(), r.integer("useTimes"));
            }
            order.addProperty("equipmentId", equipment.get("id").getAsInt());
            order.addProperty("equipmentName", equipment.get("name").getAsString());
            // the unit is the one the staff hands out when starting the order
            order.addProperty("equipmentNum", "");
            order.addProperty("imgUrl", equipment.get("imgUrl").getAsString());
            order.addProperty("price", equipment.get("price").getAsDouble());
            order.addProperty("times", equipment.get("times").getAsInt());
            order.addProperty("orderType", light ? 1 : 2);
            order.addProperty("useTimes", light ? 0 : r.integer("useTimes"));
            order.addProperty("appointmentTime", Long.parseLong(r.string("appointmentTime", "0")));
            order.addProperty("orderMoney", money);
            order.addProperty("payMoney", charged ? money : 0.0);
            order.addProperty("startTime", 0);
            order.addProperty("endTime", 0);
            order.addProperty("state", charged ? 2 : 3);
            store.insert("equipmentOrders", order);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", order.get("id").getAsInt());
            answer.addProperty("price", money);
            return answer;
        });
        endpoints.put("sceneService/getEquipmentOrderList", r -> page(r, store.list("equipmentOrders"), mine(r)));
        endpoints.put("sceneService/getEquipmentOrderDetail", r -> order(store, "equipmentOrders", r.integer("orderId")));
        endpoints.put("sceneService/cancleEquipmentOrder", r -> move(order(store, "equipmentOrders", r.integer("orderId")), 7, 1, 2, 3));
        endpoints.put("sceneService/returnEquipment", r -> move(order(store, "equipmentOrders", r.integer("orderId")), 5, 4));
        // an extension in use: the hours are added and the difference waits for payment
        endpoints.put("sceneService/addEquipmentOrderDuration", r -> {
            JsonObject order = order(store, "equipmentOrders", r.integer("orderId"));
            if (order.get("state").getAsInt() != 4 || order.get("orderType").getAsInt() != 2) throw new ApiError(1, "订单当前状态不可延时");
            double more = price(order.get("price").getAsDouble(), order.get("times").getAsInt(), r.integer("useTimes"));
            order.addProperty("useTimes", order.get("useTimes").getAsInt() + r.integer("useTimes"));
            order.addProperty("orderMoney", round(order.get("orderMoney").getAsDouble() + more));
            order.addProperty("payMoney", more);
            order.addProperty("state", 9);
            return order;
        });

        // entry licences and the vehicle declarations they come from
        endpoints.put("public/getAdmissionNotice", r -> store.find("admissionNotice", 1));
        endpoints.put("accreditation/getCarTypeList", r -> store.list("licenseCarTypes"));
        endpoints.put("accreditation/getCarLongList", r -> store.list("carLongs"));
        endpoints.put("declare/addOrder", r -> {
            int userId = user(store, r);
            JsonObject declaration = base(store, r, userId, exhibition(store, r.integer("exhibitionId")));
            for (String field : new String[]{"boothNumber", "carType", "carLong", "carColor", "vehicleOwner", "driverName"}) {
                declaration.addProperty(field, r.string(field, ""));
            }
            declaration.addProperty("licensePlate", r.string("licensePlate"));
            declaration.addProperty("driverPhone", phone(r.string("driverPhone")));
            declaration.addProperty("attendanceTime", Long.parseLong(r.string("attendanceTime")));
            declaration.addProperty("orderType", 2);
            // staff list a declared vehicle (state 1) with the licences until a licence is made from it
            declaration.addProperty("state", 1);
            vehicle(declaration);
            return store.insert("declarations", declaration);
        });
        endpoints.put("declare/getOrderList", r -> {
            JsonArray records = page(r, store.list("declarations"), mine(r));
            JsonObject list = new JsonObject();
            list.addProperty("current", r.integer("pageNum", 1));
            list.addProperty("total", filter(store.list("declarations"), mine(r)).size());
            list.add("records", records);
            return list;
        });
        endpoints.put("declare/getOrderDeclareDetail", r -> order(store, "declarations", r.integer("orderId")));
        // a new licence, or a change to one still waiting for payment (orderId not 0)
        endpoints.put("accreditation/addOrder", r -> {
            int userId = user(store, r);
            JsonObject exhibition = exhibition(store, r.integer("exhibitionId"));
            JsonObject license = r.integer("orderId", 0) == 0 ? base(store, r, userId, exhibition) : order(store, "accreditationOrders", r.integer("orderId"));
            if (license.has("state") && license.get("state").getAsInt() != 1) throw new ApiError(1, "订单当前状态不可修改");
            if (license.has("userId") && license.get("userId").getAsInt() != userId) throw new ApiError(1, "订单不存在");
            for (String field : new String[]{"boothNumber", "carType", "carTypes", "carLong", "carColor", "vehicleOwner", "driverName", "companyName"}) {
                license.addProperty(field, r.string(field, ""));
            }
            license.addProperty("licensePlate", r.string("licensePlate"));
            license.addProperty("driverPhone", phone(r.string("driverPhone")));
            license.addProperty("attendanceTime", Long.parseLong(r.string("attendanceTime")));
            license.addProperty("estimatedAdmissionTime", Long.parseLong(r.string("attendanceTime")));
            license.addProperty("venueShopId", r.integer("venueShopId", 0));
            int charge = exhibition.get("isCharge").getAsInt();
            double deposit = 0, maintenance = 0;
            for (JsonElement e : store.list("carLongs")) {
                if (charge == 1 && e.getAsJsonObject().get("name").getAsString().equals(r.string("carLong", ""))) {
                    deposit = e.getAsJsonObject().get("deposit").getAsDouble();
                    maintenance = e.getAsJsonObject().get("orderMaintenancePrice").getAsDouble();
                }
            }
            license.addProperty("isCharge", charge);
            license.addProperty("deposit", deposit);
            license.addProperty("orderMaintenancePrice", maintenance);
            license.addProperty("payMoney", round(deposit + maintenance));
            license.addProperty("orderType", 1);
            license.addProperty("state", charge == 1 ? 1 : 2);
            license.addProperty("trafficGuide", store.find("admissionNotice", 1).get("trafficGuide").getAsString());
            vehicle(license);
            license.addProperty("isCanPrinting", 2);
            JsonObject venue = store.find("venues", exhibition.get("venueId").getAsInt());
            license.addProperty("lat", venue.get("lat").getAsDouble());
            license.addProperty("lon", venue.get("lon").getAsDouble());
            if (!license.has("id")) {
                int declareId = r.integer("orderDeclareId", 0);
                if (declareId != 0) {
                    JsonObject declaration = order(store, "declarations", declareId);
                    if (declaration.get("userId").getAsInt() != userId) throw new ApiError(1, "申报不存在");
                    license.addProperty("orderDeclareId", declareId);
                    store.insert("accreditationOrders", license);
                    declaration.addProperty("licenseId", license.get("id").getAsInt());
                } else {
                    store.insert("accreditationOrders", license);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("id", license.get("id").getAsInt());
            answer.addProperty("isCharge", charge);
            return answer;
        });
        // the tabs: 0 declared, 1 to pay (also overtime), 2..5 one state each; -1 every licence
        endpoints.put("accreditation/getSceneOrderList", r -> {
            int state = r.integer("state");
            if (state == 0) return page(r, store.list("declarations"), mine(r));
            Predicate<JsonObject> mine = mine(r);
            return page(r, store.list("accreditationOrders"), o -> mine.test(o) && (state == -1 || o.get("state").getAsInt() == state
                    || state == 1 && o.get("state").getAsInt() == 6));
        });
        endpoints.put("accreditation/getOrderDetail", r -> order(store, "accreditationOrders", r.integer("orderId")));
        endpoints.put("accreditation/cancleOrder", r -> {
            JsonArray cancelled = new JsonArray();
            for (String id : r.string("orderId").split(",")) {
                cancelled.add(move(order(store, "accreditationOrders", Integer.parseInt(id.trim())), 7, 1));
            }
            JsonObject answer = new JsonObject();
            answer.add("orders", cancelled);
            return answer;
        });
    }

    /** The order's fields common to every kind: who, where, when, a number. */
    private static JsonObject base(Store store, ApiServer.Request r, int userId, JsonObject exhibition) throws ApiError {
        JsonObject order = new JsonObject();
        order.addProperty("userId", userId);
        order.addProperty("userType", r.integer("userType", 1));
        order.addProperty("exhibitionId", exhibition.get("id").getAsInt());
        order.addProperty("exhibitionName", exhibition.get("name").getAsString());
        int hall = r.integer("venueShopId", 0);
        JsonObject room = store.find("rooms", hall);
        order.addProperty("venueShopId", hall);
        order.addProperty("venueShopName", room == null ? "" : room.get("name").getAsString());
        order.addProperty("companyName", r.string("companyName"));
        if (r.string("contacts", null) != null) order.addProperty("contacts", r.string("contacts"));
        if (r.string("contactNumber", null) != null) order.addProperty("contactNumber", phone(r.string("contactNumber")));
        long now = System.currentTimeMillis();
        order.addProperty("createTime", now);
        order.addProperty("orderNum", String.valueOf(now) + (store.list("sceneOrders").size() + store.list("equipmentOrders").size() + store.list("accreditationOrders").size()));
        return order;
    }

    /** What the staff venue screens read of a vehicle not yet in the venue: no entry, exit, printing or parking time, printing closed. */
    private static void vehicle(JsonObject order) {
        for (String field : new String[]{"admissionTime", "departureTime", "printingTime", "surplusTime"}) order.addProperty(field, 0);
        order.addProperty("isCanPrinting", 1);
    }

    private static int user(Store store, ApiServer.Request r) throws ApiError {
        int userId = r.integer("userId");
        if (store.find("users", userId) == null) throw new ApiError(1, "请先登录");
        return userId;
    }

    private static JsonObject exhibition(Store store, int id) throws ApiError {
        JsonObject exhibition = store.find("exhibitions", id);
        if (exhibition == null) throw new ApiError(1, "请选择展会");
        return exhibition;
    }

    static JsonObject order(Store store, String collection, int id) throws ApiError {
        JsonObject order = store.find(collection, id);
        if (order == null) throw new ApiError(1, "订单不存在");
        return order;
    }

    /** A mobile or a landline number (area code, extension), as the app's forms accept them. */
    static String phone(String phone) throws ApiError {
        if (!phone.matches("1\\d{10}|(0\\d{2,3}-?)?\\d{7,8}(-\\d{1,6})?")) throw new ApiError(1, "手机号格式错误");
        return phone;
    }

    /** Moves the order to state `to` when it stands in one of `from`, else refuses. */
    private static JsonObject move(JsonObject order, int to, int... from) throws ApiError {
        for (int state : from) {
            if (order.get("state").getAsInt() == state) {
                order.addProperty("state", to);
                return order;
            }
        }
        throw new ApiError(1, "订单当前状态不可操作");
    }

    /** The price of `hours` hours for equipment charged `price` per `times` minutes, whole units. */
    static double price(double price, int times, int hours) throws ApiError {
        if (times <= 0 || hours <= 0) throw new ApiError(1, "使用时长有误");
        return round(Math.ceil(hours * 60.0 / times) * price);
    }

    private static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }

    private static Predicate<JsonObject> mine(ApiServer.Request r) throws ApiError {
        int userId = r.integer("userId");
        return o -> o.has("userId") && o.get("userId").getAsInt() == userId;
    }
}
