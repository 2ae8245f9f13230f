/*
 * Part of the API server stand-in: the endpoints of the staff warehouse, certificates, venue check-in and dynamics, equipment and site orders.
 * Storage orders (storageOrders) move 1 awaiting goods-in, 2 in stock, 3 leaving in batches, 4 out, 5 cancelled (0 awaiting payment).
 * Staff-collected payments wait in staffPayments (state 0) until the pay service marks them paid (state 1); cash and other ways are paid at once.
 */
package com.calrador.stub;

import com.calrador.stub.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static com.calrador.stub.Endpoints.filter;
import static com.calrador.stub.Endpoints.shared;
import static com.calrador.stub.Endpoints.staff;

final class StaffStockEndpoints {

    /** The order collection of each staff payment type (2 equipment, 3 site service, 4 storage). */
    private static final String[] PAY_ORDERS = {null, null, "equipmentOrders", "sceneOrders", "storageOrders"};

    private StaffStockEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
        store.load("/seed-stock.json");
        registerStorage(endpoints, store);
        registerPay(endpoints, store);
        registerAccreditation(endpoints, store);
        registerScene(endpoints, store);
    }

    // ---- warehouse ----

    private static void registerStorage(Map<String, ApiServer.Endpoint> endpoints, Store store) {
        endpoints.put("storage/staffAddOrder", r -> {
            JsonObject room = store.find("rooms", r.integer("venueShopId"));
            if (room == null) throw new ApiError(1, "展馆不存在");
            JsonObject order = new JsonObject();
            for (String key : new String[]{"merchantName", "goodsName", "cargoType", "merchantPhone", "logisticsName",
                    "logisticsNumber", "requirement", "boothNumber", "warehouseNum", "imgUrl", "remark"}) {
                order.addProperty(key, r.string(key, ""));
            }
            if (order.get("goodsName").getAsString().isEmpty()) throw new ApiError(1, "请填写货物名称");
            int goodsNum = r.integer("goodsNum");
            if (goodsNum <= 0) throw new ApiError(1, "请填写货物数量");
            order.addProperty("goodsNum", goodsNum);
            order.addProperty("volume", number(r, "volume"));
            order.addProperty("weight", number(r, "weight"));
            order.addProperty("exhibitionId", room.get("exhibitionId").getAsInt());
            JsonObject exhibition = store.find("exhibitions", room.get("exhibitionId").getAsInt());
            order.addProperty("exhibitionName", exhibition == null ? "" : exhibition.get("name").getAsString());
            order.addProperty("venueShopId", room.get("id").getAsInt());
            order.addProperty("venueShopName", room.get("name").getAsString());
            order.addProperty("staffId", r.integer("staffId", 0));
            order.addProperty("userType", 2);
            order.addProperty("state", 1);
            order.addProperty("createTime", System.currentTimeMillis());
            order.addProperty("warehousingTime", 0);
            order.addProperty("outStockTime", 0);
            order.addProperty("earnestMoney", 0.0);
            order.addProperty("repairMoney", 0.0);
            order.addProperty("payMoney", 0.0);
            order.addProperty("returnMoey", 0.0);
            order.addProperty("isRead", 1);
            order.add("orderStorageChild", new JsonArray());
            storageFee(store, order);
            store.insert("storageOrders", order);
            order.addProperty("orderNum", String.format("CK%08d", order.get("id").getAsInt()));
            JsonObject answer = new JsonObject();
            answer.addProperty("id", order.get("id").getAsInt());
            return answer;
        });
        endpoints.put("storage/staffGetOrderList", r -> {
            int roomId = r.integer("venueShopId", 0);
            int exhibitionId = r.integer("exhibitionId", 0);
            int state = r.integer("state", 0);
            int type = r.integer("type", 0);
            String query = r.string("query", "");
            return page(filter(store.list("storageOrders"), o ->
                    (roomId == 0 || o.get("venueShopId").getAsInt() == roomId)
                            && (exhibitionId == 0 || o.get("exhibitionId").getAsInt() == exhibitionId)
                            && (state == 0 || o.get("state").getAsInt() == state)
                            // type: the tab's state (0 all); 3: the orders that can go out (in stock or leaving)
                            && (type == 0 || o.get("state").getAsInt() == type || type == 3 && o.get("state").getAsInt() == 2)
                            && (query.isEmpty() || holds(o, query, "goodsName", "orderNum", "merchantName", "merchantPhone", "logisticsNumber", "warehouseNum"))), r);
        });
        endpoints.put("storage/getOrderDetail", r -> {
            JsonObject order = storage(store, r.integer("orderId"));
            if (staff(r)) order.addProperty("isRead", 1);
            return order;
        });
        endpoints.put("storage/getOrderDetailByMailNo", r -> {
            String mailNo = r.string("mailNo");
            for (JsonElement e : store.list("storageOrders")) {
                if (mailNo.equals(e.getAsJsonObject().get("logisticsNumber").getAsString())) return e;
            }
            throw new ApiError(1, "未找到该物流单号的订单");
        });
        endpoints.put("storage/warehousing", r -> {
            JsonObject order = storage(store, r.integer("orderId"));
            if (order.get("state").getAsInt() != 1) throw new ApiError(1, "该订单不是待入库状态");
            int count = (int) number(r, "cargoCount");
            double volume = number(r, "cargoVolume");
            double weight = number(r, "cargoWeight");
            if (count <= 0 || volume <= 0 || weight <= 0) throw new ApiError(1, "请输入货物件数、体积和重量");
            order.addProperty("goodsNum", count);
            order.addProperty("volume", volume);
            order.addProperty("weight", weight);
            order.addProperty("warehouseNum", r.string("warehouseNum"));
            order.addProperty("remark", r.string("remark", ""));
            String imgUrl = r.string("imgUrl", "");
            if (!imgUrl.isEmpty()) {
                String old = order.get("imgUrl").getAsString();
                order.addProperty("imgUrl", old.isEmpty() ? imgUrl : old + "," + imgUrl);
            }
            // priced for the booked days, as the customer was quoted, on what was measured
            storageFee(store, order);
            order.addProperty("state", 2);
            order.addProperty("warehousingTime", System.currentTimeMillis());
            return new JsonObject();
        });
        // state 2 and the fee still due when goods are to be taken out unpaid; else state 1
        endpoints.put("storage/takeGoods", r -> {
            JsonObject order = storage(store, r.integer("orderId"));
            int state = order.get("state").getAsInt();
            if (state != 2 && state != 3) throw new ApiError(1, "该订单不能出库");
            JsonObject exhibition = store.find("exhibitions", order.get("exhibitionId").getAsInt());
            double due = exhibition != null && exhibition.get("isCharge").getAsInt() == 1 ? due(order) : 0;
            // with nothing due the goods are on their way out (3), as both parts then show them
            if (due == 0) order.addProperty("state", 3);
            JsonObject answer = new JsonObject();
            answer.addProperty("state", due > 0 ? 2 : 1);
            answer.addProperty("money", due);
            return answer;
        });
        endpoints.put("storage/outStock", r -> {
            JsonObject order = storage(store, r.integer("orderId"));
            outStock(store, order);
            return new JsonObject();
        });
        endpoints.put("storage/outStockAll", r -> {
            String[] ids = r.string("orderId").split(",");
            for (String id : ids) {
                JsonObject order = storage(store, Integer.parseInt(id.trim()));
                int state = order.get("state").getAsInt();
                if (state != 2 && state != 3) throw new ApiError(1, "订单" + order.get("orderNum").getAsString() + "不能出库");
            }
            for (String id : ids) outStock(store, storage(store, Integer.parseInt(id.trim())));
            return new JsonObject();
        });
        // one batch out: what goes out may not exceed what is left in stock
        endpoints.put("storage/outStock2", r -> {
            JsonObject order = storage(store, r.integer("orderId"));
            int state = order.get("state").getAsInt();
            if (state != 2 && state != 3) throw new ApiError(1, "该订单不能出库");
            int count = (int) number(r, "count");
            double volume = number(r, "volume");
            double weight = number(r, "weight");
            if (count <= 0) throw new ApiError(1, "请输入货物数量");
            int out = 0;
            for (JsonElement e : order.getAsJsonArray("orderStorageChild")) out += e.getAsJsonObject().get("outGoodsNum").getAsInt();
            if (out + count > order.get("goodsNum").getAsInt()) throw new ApiError(1, "出库数量超过库存数量");
            JsonObject batch = new JsonObject();
            batch.addProperty("state", 1);
            batch.addProperty("outGoodsNum", count);
            batch.addProperty("outVolume", volume);
            batch.addProperty("outWeight", weight);
            batch.addProperty("remark", r.string("remark"));
            order.getAsJsonArray("orderStorageChild").add(batch);
            // what has gone out in all, as the order's detail shows it
            order.addProperty("outGoodsNum", out + count);
            order.addProperty("outVolume", (order.has("outVolume") ? order.get("outVolume").getAsDouble() : 0) + volume);
            order.addProperty("outWeight", (order.has("outWeight") ? order.get("outWeight").getAsDouble() : 0) + weight);
            order.addProperty("state", 3);
            return new JsonObject();
        });
        endpoints.put("storage/cancleOrder", r -> {
            JsonObject order = storage(store, r.integer("orderId"));
            int state = order.get("state").getAsInt();
            if (state != 0 && state != 1) throw new ApiError(1, "该订单不能取消");
            order.addProperty("state", 5);
            return new JsonObject();
        });
    }

    private static JsonObject storage(Store store, int id) throws ApiError {
        return ServiceEndpoints.order(store, "storageOrders", id);
    }

    /**
     * The fee from the stored volume, priced as the customer's storage/getPrice prices it; what was paid of the old fee
     * counts against it, the rest is due (payMoney), nothing where the exhibition charges nothing.
     */
    private static void storageFee(Store store, JsonObject order) throws ApiError {
        JsonObject exhibition = store.find("exhibitions", order.get("exhibitionId").getAsInt());
        double fee = HomeEndpoints.storagePrice(store, order.get("exhibitionId").getAsInt(), order.get("warehousingTime").getAsLong(),
                order.get("outStockTime").getAsLong(), order.get("volume").getAsDouble());
        double paid = order.has("money") ? order.get("money").getAsDouble() - order.get("payMoney").getAsDouble() : 0;
        order.addProperty("money", fee);
        order.addProperty("payMoney", exhibition.get("isCharge").getAsInt() == 1 ? Math.max(0, Math.round((fee - paid) * 100) / 100.0) : 0.0);
    }

    private static double due(JsonObject order) {
        return order.get("payMoney").getAsDouble();
    }

    /** Goods leave: refused while the exhibition charges and the fee is unpaid. */
    private static void outStock(Store store, JsonObject order) throws ApiError {
        int state = order.get("state").getAsInt();
        if (state != 2 && state != 3) throw new ApiError(1, "该订单不能出库");
        JsonObject exhibition = store.find("exhibitions", order.get("exhibitionId").getAsInt());
        if (exhibition != null && exhibition.get("isCharge").getAsInt() == 1 && due(order) > 0) {
            throw new ApiError(1, "该货物还有费用未支付");
        }
        for (JsonElement e : order.getAsJsonArray("orderStorageChild")) e.getAsJsonObject().addProperty("state", 2);
        order.addProperty("state", 4);
        order.addProperty("outStockTime", System.currentTimeMillis());
    }

    // ---- collecting payment ----

    private static void registerPay(Map<String, ApiServer.Endpoint> endpoints, Store store) {
        // a code for the customer's pay app; the payment stays unpaid until the pay service marks it
        endpoints.put("app/payInfo/staffGetPayInfo", r -> {
            int type = r.integer("type");
            JsonObject order = payOrder(store, type, r.integer("orderId"));
            JsonObject payment = new JsonObject();
            payment.addProperty("orderId", order.get("id").getAsInt());
            payment.addProperty("type", type);
            payment.addProperty("payType", r.integer("payType"));
            payment.addProperty("money", payDue(order, type));
            payment.addProperty("state", 0);
            int id = store.insert("staffPayments", payment).get("id").getAsInt();
            JsonObject answer = new JsonObject();
            answer.addProperty("QrCode", "http://127.0.0.1/pay?out_trade_no=" + id);
            answer.addProperty("money", payment.get("money").getAsDouble());
            return answer;
        });
        // code 1 once the order's latest payment is paid, else 0
        endpoints.put("app/payInfo/staffGetOrderState", r -> {
            int type = r.integer("type");
            JsonObject order = payOrder(store, type, r.integer("orderId"));
            JsonObject latest = null;
            for (JsonElement e : store.list("staffPayments")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("type").getAsInt() == type && p.get("orderId").getAsInt() == order.get("id").getAsInt()) latest = p;
            }
            boolean paid = latest != null && latest.get("state").getAsInt() == 1;
            if (paid && !latest.has("settled")) {
                markPaid(order, type, latest.get("payType").getAsInt(), latest.get("money").getAsDouble());
                latest.addProperty("settled", true);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("code", paid ? 1 : 0);
            return answer;
        });
        // cash, bank transfer, POS or paid on the customer's behalf: the staff member collected it
        endpoints.put("app/payInfo/otherPay", r -> {
            int type = r.integer("type");
            JsonObject order = payOrder(store, type, r.integer("orderId"));
            JsonObject payment = new JsonObject();
            payment.addProperty("orderId", order.get("id").getAsInt());
            payment.addProperty("type", type);
            payment.addProperty("payType", r.integer("payType"));
            payment.addProperty("money", payDue(order, type));
            payment.addProperty("content", r.string("content"));
            payment.addProperty("staffId", r.integer("staffId", 0));
            payment.addProperty("state", 1);
            payment.addProperty("settled", true);
            store.insert("staffPayments", payment);
            markPaid(order, type, payment.get("payType").getAsInt(), payment.get("money").getAsDouble());
            return new JsonObject();
        });
    }

    private static JsonObject payOrder(Store store, int type, int orderId) throws ApiError {
        if (type < 2 || type >= PAY_ORDERS.length) throw new ApiError(1, "订单类型错误");
        JsonObject order = store.find(PAY_ORDERS[type], orderId);
        if (order == null) throw new ApiError(1, "订单不存在");
        if (payDue(order, type) <= 0) throw new ApiError(1, "该订单无需支付");
        return order;
    }

    /** Orders keep what is due now in payMoney, as the customer part reads it. */
    private static double payDue(JsonObject order, int type) {
        return order.get("payMoney").getAsDouble();
    }

    /** An order paid, collected by staff or paid by the customer (MineEndpoints). */
    static void markPaid(JsonObject order, int type, int payType, double money) {
        order.addProperty("payMoney", 0.0);
        order.addProperty("payState", 1);
        order.addProperty("payType", payType);
        int state = order.get("state").getAsInt();
        if (type == 4 && state == 0) order.addProperty("state", 1);
        // equipment: awaiting payment (1, 2) → awaiting service, a difference (9) paid → back where it was; site: awaiting payment (2, 8) → awaiting service
        if (type == 2 && (state == 1 || state == 2)) order.addProperty("state", 3);
        if (type == 2 && state == 9) order.addProperty("state", order.get("endTime").getAsLong() > 0 ? 6 : 4);
        if (type == 3 && (state == 2 || state == 8)) order.addProperty("state", 3);
    }

    // ---- certificates, venue check-in and dynamics ----

    private static void registerAccreditation(Map<String, ApiServer.Endpoint> endpoints, Store store) {
        // the certificate tabs: 5 declared, 0 all made, 1 not printed, 2 printed, 3 in the venue, 4 left
        endpoints.put("accreditation/getStaffOrderList", r -> page(certificates(store, r, r.integer("type", 0)), r));
        // the tabs' counts for the hall and dates: all made, printed, not printed
        endpoints.put("accreditation/quantitativeStatistics", r -> {
            JsonObject counts = new JsonObject();
            counts.addProperty("totalNum", certificates(store, r, 0).size());
            counts.addProperty("alreadyPrintedNum", certificates(store, r, 2).size());
            counts.addProperty("notPrintedNum", certificates(store, r, 1).size());
            return counts;
        });
        shared(endpoints, "accreditation/getOrderDetail", r -> {
            JsonObject order = vehicle(store, r.integer("orderId"));
            order.addProperty("isRead", 1);
            return order;
        });
        // isCanPrinting 1 means printing is stopped (the app then offers to open it), 2 that it is open
        endpoints.put("accreditation/openPrinting", r -> printing(store, r, 2));
        endpoints.put("accreditation/stopPrinting", r -> printing(store, r, 1));
        // open (1) or close (2, until the given time) printing for several vehicles
        endpoints.put("accreditation/openPrintingV2", r -> {
            int type = r.integer("type");
            String ids = r.string("orderIds");
            for (String id : ids.split(",")) {
                JsonObject order = vehicle(store, Integer.parseInt(id.trim()));
                order.addProperty("isCanPrinting", type == 1 ? 2 : 1);
                order.addProperty("stopPrintingTime", type == 1 ? 0 : Long.parseLong(r.string("time", "0")));
            }
            return new JsonObject();
        });
        // check-in lists: 1 awaiting entry, 2 in the venue, 3 scanned today, 4 scanned this month
        endpoints.put("accreditation/getStaffSweedCodeOrderList", r -> {
            int type = r.integer("type");
            String query = r.string("query", "");
            return page(filter(vehicles(store, r), o -> scanned(o, type) && (query.isEmpty() || holds(o, query, "licensePlate"))), r);
        });
        endpoints.put("accreditation/getOrderQuantitativeStatistics", r -> {
            JsonObject counts = new JsonObject();
            for (int type = 1; type <= 4; type++) {
                int n = type;
                counts.addProperty("number" + type, filter(vehicles(store, r), o -> scanned(o, n)).size());
            }
            return counts;
        });
        endpoints.put("accreditation/admission", r -> {
            JsonObject order = vehicle(store, r.integer("orderId"));
            if (order.get("state").getAsInt() != 3) throw new ApiError(1, "该车辆不是待入场状态");
            order.addProperty("admissionMouth", r.string("enterEntrance"));
            order.addProperty("admissionStaffId", r.integer("staffId", 0));
            order.addProperty("admissionTime", System.currentTimeMillis());
            order.addProperty("state", 4);
            return new JsonObject();
        });
        endpoints.put("accreditation/departure", r -> {
            JsonObject order = vehicle(store, r.integer("orderId"));
            if (order.get("state").getAsInt() != 4) throw new ApiError(1, "该车辆未入馆");
            order.addProperty("isDumpTruck", r.integer("isDumpTruck", 0));
            order.addProperty("departureStaffId", r.integer("staffId", 0));
            order.addProperty("departureTime", System.currentTimeMillis());
            order.addProperty("state", 5);
            return new JsonObject();
        });
        endpoints.put("accreditation/getVenueDynamicsStatic", r -> {
            JsonArray hall = vehicles(store, r);
            JsonObject counts = new JsonObject();
            counts.addProperty("inMuseumNum", filter(hall, o -> o.get("state").getAsInt() == 4).size());
            counts.addProperty("alreadyPrintedNum", filter(hall, o -> o.get("state").getAsInt() == 3).size());
            counts.addProperty("notPrintedNum", filter(hall, o -> o.get("state").getAsInt() == 2).size());
            counts.addProperty("declareNum", filter(hall, o -> o.get("state").getAsInt() == 1).size());
            return counts;
        });
        // vehicles by type: 4 in the venue, 3 not entered, 5 declared
        endpoints.put("accreditation/getStaffSweedOrderList", r -> {
            int type = r.integer("type");
            int state = type == 5 ? 1 : type;
            String query = r.string("query", "");
            return page(filter(vehicles(store, r), o -> o.get("state").getAsInt() == state
                    && (query.isEmpty() || holds(o, query, "licensePlate"))), r);
        });
        // the hall's vehicles grouped by booth, a page of booths: of one state (4, 3 or 2), or (V2, unpaged) the licences whose printing can be opened or closed: made, not yet in the venue
        endpoints.put("accreditation/getVenueDynamicsList", r -> page(byBooth(store, r, r.integer("state", 0)), r));
        endpoints.put("accreditation/getVenueDynamicsListV2", r -> byBooth(store, r, -1));
        // a discount of hours of parking for a vehicle in the venue
        endpoints.put("accreditation/addCoupon", r -> {
            JsonObject order = vehicle(store, r.integer("orderId"));
            if (order.get("state").getAsInt() != 4) throw new ApiError(1, "该车辆不在场内");
            double hours = number(r, "couponMoney");
            if (hours <= 0) throw new ApiError(1, "请输入优惠时间");
            order.addProperty("couponTime", (order.has("couponTime") ? order.get("couponTime").getAsDouble() : 0) + hours);
            order.addProperty("surplusTime", order.get("surplusTime").getAsDouble() + hours);
            order.addProperty("couponRemark", r.string("remark", ""));
            return new JsonObject();
        });
    }

    /** A certificate tab's vehicles (by type, as the tabs above), of the hall, made between the dates, matching the query. */
    private static JsonArray certificates(Store store, ApiServer.Request r, int type) throws ApiError {
        int roomId = r.integer("venueShopId", 0);
        long start = day(r.string("startTime", ""), 0);
        long end = day(r.string("endTime", ""), 1);
        String query = r.string("query", "");
        return filter(vehicles(store, r), o -> {
            int state = o.get("state").getAsInt();
            boolean inTab = type == 5 ? state == 1 : type == 0 ? state >= 2 && state <= 5 : state == type + 1;
            long created = o.get("createTime").getAsLong();
            return inTab && (roomId == 0 || o.get("venueShopId").getAsInt() == roomId)
                    && (start == 0 || created >= start) && (end == 0 || created < end)
                    && (query.isEmpty() || holds(o, query, "licensePlate"));
        });
    }

    private static JsonObject vehicle(Store store, int id) throws ApiError {
        return ServiceEndpoints.order(store, "accreditationOrders", id);
    }

    /** The exhibition's (and, when given, the hall's) vehicles: the customers' declarations no licence was made from yet (state 1), and the paid licences. */
    private static JsonArray vehicles(Store store, ApiServer.Request r) throws ApiError {
        int exhibitionId = r.integer("exhibitionId", 0);
        int roomId = r.integer("venueShopId", 0);
        JsonArray all = filter(store.list("accreditationOrders"), o -> o.get("state").getAsInt() != 1);
        for (JsonElement e : store.list("declarations")) if (!e.getAsJsonObject().has("licenseId")) all.add(e);
        return filter(all, o -> (exhibitionId == 0 || o.get("exhibitionId").getAsInt() == exhibitionId)
                && (roomId == 0 || o.get("venueShopId").getAsInt() == roomId));
    }

    private static boolean scanned(JsonObject o, int type) {
        int state = o.get("state").getAsInt();
        long since = type == 3 ? day(0) : type == 4 ? month() : 0;
        switch (type) {
            case 1: return state == 3;
            case 2: return state == 4;
            default: return o.get("admissionTime").getAsLong() >= since || o.get("departureTime").getAsLong() >= since;
        }
    }

    private static JsonElement printing(Store store, ApiServer.Request r, int flag) throws ApiError {
        if (r.string("orderId", "").isEmpty()) {
            // no vehicle: stop printing for all the exhibition's vehicles awaiting print
            for (JsonElement e : filter(vehicles(store, r), o -> o.get("state").getAsInt() == 2)) {
                e.getAsJsonObject().addProperty("isCanPrinting", flag);
            }
        } else {
            JsonObject order = vehicle(store, r.integer("orderId"));
            if (order.get("state").getAsInt() != 2) throw new ApiError(1, "该证件不是待打印状态");
            order.addProperty("isCanPrinting", flag);
        }
        return new JsonObject();
    }

    private static JsonArray byBooth(Store store, ApiServer.Request r, int state) throws ApiError {
        String search = r.string("searchName", "");
        Map<String, JsonObject> booths = new java.util.LinkedHashMap<>();
        String[] lists = {null, "orderDeclareList", "notPrintedList", "alreadyPrintedList", "inMuseumList"};
        for (JsonElement e : vehicles(store, r)) {
            JsonObject o = e.getAsJsonObject();
            int s = o.get("state").getAsInt();
            if (s < 1 || s > 4 || (state > 0 && s != state) || (state < 0 && (s == 1 || s == 4))) continue;
            if (!search.isEmpty() && !holds(o, search, "licensePlate", "boothNumber")) continue;
            String booth = o.get("boothNumber").getAsString();
            JsonObject group = booths.computeIfAbsent(booth, b -> {
                JsonObject g = new JsonObject();
                g.addProperty("boothNumber", b);
                for (int i = 1; i < lists.length; i++) g.add(lists[i], new JsonArray());
                return g;
            });
            group.getAsJsonArray(lists[s]).add(o);
        }
        JsonArray answer = new JsonArray();
        booths.values().forEach(answer::add);
        return answer;
    }

    private static long day(int plus) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        c.add(java.util.Calendar.DATE, plus);
        return c.getTimeInMillis();
    }

    private static long month() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(day(0));
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    /** A yyyy-MM-dd date's start (plus days), or 0 when none is given. */
    private static long day(String date, int plus) throws ApiError {
        if (date.isEmpty()) return 0;
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date).getTime() + plus * 86_400_000L;
        } catch (ParseException e) {
            throw new ApiError(1, "日期格式错误");
        }
    }

    // ---- equipment and site service ----

    private static void registerScene(Map<String, ApiServer.Endpoint> endpoints, Store store) {
        // the equipment, its kinds and its detail are served as the customer part has them; the price of hours of use at price per times minutes
        shared(endpoints, "sceneService/calculatedPrice", r -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("price", ServiceEndpoints.price(number(r, "price"), (int) number(r, "times"), r.integer("useTime")));
            return answer;
        });
        shared(endpoints, "sceneService/addEquipmentOrder", r -> {
            JsonObject equipment = equipment(store, r.integer("equipmentId"));
            JsonObject room = store.find("rooms", r.integer("venueShopId"));
            JsonObject exhibition = store.find("exhibitions", r.integer("exhibitionId"));
            if (room == null || exhibition == null) throw new ApiError(1, "请选择展会和展馆");
            String user = r.string("useUser");
            String phone = r.string("contactPhone");
            if (!phone.matches("1\\d{10}")) throw new ApiError(1, "请输入正确的电话号码");
            boolean heavy = equipment.get("type").getAsInt() == 2;
            int useTime = r.integer("useTime", 0);
            long startTime = Long.parseLong(r.string("startTime", "0"));
            if (heavy && (useTime <= 0 || startTime <= 0)) throw new ApiError(1, "请选择开始时间和使用时长");
            JsonObject order = new JsonObject();
            order.addProperty("equipmentId", equipment.get("id").getAsInt());
            order.addProperty("equipmentName", equipment.get("name").getAsString());
            order.addProperty("imgUrl", equipment.get("imgUrl").getAsString());
            order.addProperty("price", equipment.get("price").getAsDouble());
            order.addProperty("times", equipment.get("times").getAsDouble());
            order.addProperty("orderType", equipment.get("type").getAsInt());
            order.addProperty("exhibitionId", exhibition.get("id").getAsInt());
            order.addProperty("exhibitionName", exhibition.get("name").getAsString());
            order.addProperty("venueShopId", room.get("id").getAsInt());
            order.addProperty("venueShopName", room.get("name").getAsString());
            order.addProperty("contacts", user);
            order.addProperty("companyName", user);
            order.addProperty("contactNumber", phone);
            order.addProperty("appointmentTime", startTime);
            order.addProperty("useTimes", useTime);
            order.addProperty("orderMoney", heavy ? ServiceEndpoints.price(equipment.get("price").getAsDouble(), equipment.get("times").getAsInt(), useTime)
                    : equipment.get("price").getAsDouble());
            order.addProperty("payMoney", exhibition.get("isCharge").getAsInt() == 1 ? order.get("orderMoney").getAsDouble() : 0.0);
            order.addProperty("repairMoney", 0.0);
            order.addProperty("costMoney", 0.0);
            order.addProperty("returnMoey", 0.0);
            order.addProperty("startTime", 0);
            order.addProperty("endTime", 0);
            order.addProperty("state", exhibition.get("isCharge").getAsInt() == 1 ? 2 : 3);
            return placed(store, "equipmentOrders", "SB", order);
        });
        // the tabs: 0 all, 1 awaiting service, 2 in service, 3 done, 4 cancelled, 5 awaiting payment, 6 awaiting confirmation
        shared(endpoints, "sceneService/getEquipmentOrderList", r -> {
            int tab = r.integer("state", 0);
            int exhibitionId = r.integer("exhibitionId", 0);
            int[][] states = {{}, {3}, {4, 5}, {6}, {7, 8, 10}, {2, 9}, {1}};
            return page(filter(store.list("equipmentOrders"), o -> (exhibitionId == 0 || o.get("exhibitionId").getAsInt() == exhibitionId)
                    && (tab == 0 || java.util.Arrays.stream(states[tab]).anyMatch(st -> st == o.get("state").getAsInt()))), r);
        });
        // the order with the units of its equipment that are free to use
        shared(endpoints, "sceneService/getEquipmentOrderDetail", r -> {
            JsonObject order = equipmentOrder(store, r.integer("orderId"));
            order.addProperty("isRead", 1);
            int equipmentId = order.get("equipmentId").getAsInt();
            order.add("equipmentList", filter(store.list("staffEquipments"), u -> u.get("equipmentId").getAsInt() == equipmentId && u.get("state").getAsInt() == 1));
            return order;
        });
        shared(endpoints, "sceneService/addEquipmentOrderDuration", r -> {
            JsonObject order = equipmentOrder(store, r.integer("orderId"));
            int hours = r.integer("useTimes");
            int state = order.get("state").getAsInt();
            if (hours <= 0 || state > 5) throw new ApiError(1, "该订单不能增加时长");
            double extra = ServiceEndpoints.price(order.get("price").getAsDouble(), order.get("times").getAsInt(), hours);
            order.addProperty("useTimes", order.get("useTimes").getAsDouble() + hours);
            order.addProperty("orderMoney", order.get("orderMoney").getAsDouble() + extra);
            if (state >= 3 && order.has("payState")) {
                order.addProperty("repairMoney", extra);
                order.addProperty("payMoney", extra);
                order.addProperty("state", 9);
            }
            return new JsonObject();
        });
        endpoints.put("sceneService/staffCancleEquipmentOrder", r -> {
            JsonObject order = equipmentOrder(store, r.integer("orderId"));
            if (order.get("state").getAsInt() > 3) throw new ApiError(1, "该订单不能取消");
            order.addProperty("state", 10);
            return new JsonObject();
        });
        endpoints.put("sceneService/startService", r -> {
            JsonObject order = equipmentOrder(store, r.integer("orderId"));
            if (order.get("state").getAsInt() != 3) throw new ApiError(1, "该订单不是待服务状态");
            // a light order's unit is the one the staff chose; heavy equipment is its own unit
            order.addProperty("equipmentNum", r.string("equipmentNumber", equipment(store, order.get("equipmentId").getAsInt()).get("equipmentNum").getAsString()));
            order.addProperty("startTime", Long.parseLong(r.string("startTime")));
            order.addProperty("state", 4);
            return new JsonObject();
        });
        // ends the use; hours beyond those paid are charged (state 9) before the order is done
        endpoints.put("sceneService/endService", r -> {
            JsonObject order = equipmentOrder(store, r.integer("orderId"));
            int state = order.get("state").getAsInt();
            if (state != 4 && state != 5) throw new ApiError(1, "该订单不在服务中");
            long endTime = Long.parseLong(r.string("endTime"));
            long startTime = order.get("startTime").getAsLong();
            if (endTime < startTime) throw new ApiError(1, "结束时间不能早于开始时间");
            order.addProperty("endTime", endTime);
            double used = Math.ceil((endTime - startTime) / 3_600_000.0);
            double over = order.get("orderType").getAsInt() == 2 ? used - order.get("useTimes").getAsDouble() : 0;
            double coupon = order.has("couponTime") ? order.get("couponTime").getAsDouble() : 0;
            if (over - coupon > 0) {
                double extra = ServiceEndpoints.price(order.get("price").getAsDouble(), order.get("times").getAsInt(), (int) (over - coupon));
                order.addProperty("repairMoney", extra);
                order.addProperty("payMoney", extra);
                order.addProperty("orderMoney", order.get("orderMoney").getAsDouble() + extra);
                order.addProperty("state", 9);
            } else {
                order.addProperty("state", 6);
            }
            order.addProperty("costMoney", order.get("orderMoney").getAsDouble());
            return new JsonObject();
        });
        endpoints.put("sceneService/addCoupon", r -> {
            JsonObject order = equipmentOrder(store, r.integer("orderId"));
            double hours = Double.parseDouble(r.string("preferentialTime", "0"));
            double money = Double.parseDouble(r.string("couponMoney", "0"));
            if (hours <= 0 && money <= 0) throw new ApiError(1, "请输入优惠时间或金额");
            order.addProperty("couponTime", hours);
            order.addProperty("couponMoney", money);
            double cut = Math.min(money, order.get("payMoney").getAsDouble());
            order.addProperty("payMoney", order.get("payMoney").getAsDouble() - cut);
            order.addProperty("orderMoney", order.get("orderMoney").getAsDouble() - cut);
            if (order.get("state").getAsInt() == 9) order.addProperty("repairMoney", order.get("payMoney").getAsDouble());
            order.addProperty("couponRemark", r.string("remark", ""));
            return new JsonObject();
        });

        // the manpower price and the services are served as the customer part has them
        shared(endpoints, "sceneService/addSceneOrder", r -> {
            JsonObject room = store.find("rooms", r.integer("venueShopId"));
            JsonObject exhibition = store.find("exhibitions", r.integer("exhibitionId"));
            if (room == null || exhibition == null) throw new ApiError(1, "请选择展会和展馆");
            if (!r.string("contactPhone").matches("1\\d{10}")) throw new ApiError(1, "请输入正确的联系电话");
            JsonArray services = new JsonArray();
            for (JsonElement e : JsonParser.parseString(r.string("serviceInfo")).getAsJsonArray()) {
                JsonObject info = e.getAsJsonObject();
                JsonObject service = store.find("spotServices", info.get("id").getAsInt());
                if (service == null) throw new ApiError(1, "服务不存在");
                JsonObject child = new JsonObject();
                child.addProperty("id", services.size() + 1);
                child.addProperty("serviceId", service.get("id").getAsInt());
                child.addProperty("sceneServiceName", service.get("name").getAsString());
                child.addProperty("weightOrVolume", service.get("weightOrVolume").getAsInt());
                child.addProperty("price", service.get("price").getAsDouble());
                child.addProperty("weight", info.has("weight") ? info.get("weight").getAsDouble() : 0);
                child.addProperty("volume", info.has("volume") ? info.get("volume").getAsDouble() : 0);
                child.addProperty("state", 1);
                services.add(child);
            }
            if (services.size() == 0) throw new ApiError(1, "请选择服务");
            JsonObject order = new JsonObject();
            order.addProperty("exhibitionId", exhibition.get("id").getAsInt());
            order.addProperty("exhibitionName", exhibition.get("name").getAsString());
            order.addProperty("venueShopId", room.get("id").getAsInt());
            order.addProperty("venueShopName", room.get("name").getAsString());
            order.addProperty("contacts", r.string("contactPerson"));
            order.addProperty("contactNumber", r.string("contactPhone"));
            order.addProperty("companyName", r.string("companyName", ""));
            order.addProperty("appointmentTime", Long.parseLong(r.string("appointmentTime", "0")));
            order.addProperty("weight", number(r, "cargoWeight"));
            order.addProperty("volume", number(r, "cargoVolume"));
            order.addProperty("peopleNum", 0);
            order.addProperty("peopleMoney", 0.0);
            order.addProperty("startTime", 0);
            order.addProperty("endTime", 0);
            order.add("serverList", services);
            order.addProperty("couponMoney", 0.0);
            order.addProperty("state", exhibition.get("isCharge").getAsInt() == 1 ? 2 : 3);
            sceneMoney(order);
            order.addProperty("payMoney", order.get("state").getAsInt() == 2 ? order.get("orderMoney").getAsDouble() : 0.0);
            return placed(store, "sceneOrders", "XC", order);
        });
        shared(endpoints, "sceneService/getSceneOrderList", r -> {
            int exhibitionId = r.integer("exhibitionId", 0);
            int roomId = r.integer("venueShopId", 0);
            return page(filter(store.list("sceneOrders"), o -> (exhibitionId == 0 || o.get("exhibitionId").getAsInt() == exhibitionId)
                    && (roomId == 0 || o.get("venueShopId").getAsInt() == roomId)), r);
        });
        shared(endpoints, "sceneService/getSceneOrderDetail", r -> {
            JsonObject order = sceneOrder(store, r.integer("orderId"));
            order.addProperty("isRead", 1);
            return order;
        });
        // new weights or volumes of the services, while the order awaits confirmation
        endpoints.put("sceneService/updateOrderServerInfo", r -> {
            JsonObject order = sceneOrder(store, r.integer("orderId"));
            if (order.get("state").getAsInt() != 1) throw new ApiError(1, "该订单不能修改");
            for (JsonElement e : JsonParser.parseString(r.string("serviceInfo")).getAsJsonArray()) {
                JsonObject info = e.getAsJsonObject();
                for (JsonElement c : order.getAsJsonArray("serverList")) {
                    JsonObject child = c.getAsJsonObject();
                    if (child.get("id").getAsInt() == info.get("id").getAsInt()) {
                        if (info.has("weight")) child.addProperty("weight", info.get("weight").getAsDouble());
                        if (info.has("volume")) child.addProperty("volume", info.get("volume").getAsDouble());
                    }
                }
            }
            sceneMoney(order);
            return new JsonObject();
        });
        endpoints.put("sceneService/confirmOrderScene", r -> sceneMove(store, r, 1, 2));
        endpoints.put("sceneService/startOrderScene", r -> {
            sceneMove(store, r, 3, 4);
            sceneOrder(store, r.integer("orderId")).addProperty("startTime", System.currentTimeMillis());
            return new JsonObject();
        });
        // services done; the order is done with the last
        endpoints.put("sceneService/completeOrderScene", r -> {
            JsonObject order = sceneOrder(store, r.integer("orderId"));
            if (order.get("state").getAsInt() != 4) throw new ApiError(1, "该订单不在服务中");
            String ids = "," + r.string("serviceIds") + ",";
            boolean all = true;
            for (JsonElement c : order.getAsJsonArray("serverList")) {
                JsonObject child = c.getAsJsonObject();
                if (ids.contains("," + child.get("id").getAsInt() + ",")) child.addProperty("state", 2);
                all &= child.get("state").getAsInt() == 2;
            }
            if (all) {
                order.addProperty("state", 5);
                order.addProperty("endTime", System.currentTimeMillis());
            }
            return new JsonObject();
        });
    }

    /** A new staff order (userType 2), made now, stored under a number of its prefix; the answer is its id and price. */
    private static JsonObject placed(Store store, String collection, String prefix, JsonObject order) {
        order.addProperty("userType", 2);
        order.addProperty("isRead", 1);
        order.addProperty("createTime", System.currentTimeMillis());
        store.insert(collection, order);
        order.addProperty("orderNum", String.format(prefix + "%08d", order.get("id").getAsInt()));
        JsonObject answer = new JsonObject();
        answer.addProperty("id", order.get("id").getAsInt());
        answer.addProperty("price", order.get("orderMoney").getAsDouble());
        return answer;
    }

    private static JsonObject equipment(Store store, int id) throws ApiError {
        JsonObject equipment = store.find("equipment", id);
        if (equipment == null) throw new ApiError(1, "设备不存在");
        return equipment;
    }

    private static JsonObject equipmentOrder(Store store, int id) throws ApiError {
        return ServiceEndpoints.order(store, "equipmentOrders", id);
    }

    private static JsonObject sceneOrder(Store store, int id) throws ApiError {
        return ServiceEndpoints.order(store, "sceneOrders", id);
    }

    private static JsonElement sceneMove(Store store, ApiServer.Request r, int from, int to) throws ApiError {
        JsonObject order = sceneOrder(store, r.integer("orderId"));
        if (order.get("state").getAsInt() != from) throw new ApiError(1, "订单状态已变化");
        order.addProperty("state", to);
        return new JsonObject();
    }

    /** Each service at its price per tonne or cubic metre; the order is their sum with its workers, all due. */
    private static void sceneMoney(JsonObject order) {
        double sum = order.get("peopleMoney").getAsDouble();
        for (JsonElement c : order.getAsJsonArray("serverList")) {
            JsonObject child = c.getAsJsonObject();
            double amount = child.get("weightOrVolume").getAsInt() == 1 ? child.get("weight").getAsDouble() : child.get("volume").getAsDouble();
            child.addProperty("money", Math.round(child.get("price").getAsDouble() * amount * 100) / 100.0);
            sum += child.get("money").getAsDouble();
        }
        order.addProperty("orderMoney", Math.round(sum * 100) / 100.0);
        order.addProperty("payMoney", order.get("orderMoney").getAsDouble());
    }

    // ---- helpers ----

    private static double number(ApiServer.Request r, String name) throws ApiError {
        try {
            return Double.parseDouble(r.string(name).trim());
        } catch (NumberFormatException e) {
            throw new ApiError(1, "参数" + name + "格式错误");
        }
    }

    private static boolean holds(JsonObject record, String query, String... keys) {
        for (String key : keys) {
            if (record.has(key) && !record.get(key).isJsonNull() && record.get(key).getAsString().contains(query)) return true;
        }
        return false;
    }

    /** Newest first, one page (pageNum from 1, pageSize default 10). */
    private static JsonArray page(JsonArray records, ApiServer.Request r) throws ApiError {
        return Endpoints.page(r, records, o -> true);
    }
}
