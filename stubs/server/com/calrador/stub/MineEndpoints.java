/*
 * Part of the API server stand-in: the endpoints of the customer mine: profile, wallet, payment, bank cards, score, coupons, invoices, messages, orders.
 * The wallet balance and score live on the user record ("balance", "integral"); each move is kept in walletRecords
 * (type 1 money, 2 score; state 1 in, 2 out). A payment started with Alipay or WeChat waits in "payments" until the
 * pay service's notice (app/payInfo/aliNotify) marks it paid.
 */
package com.calrador.stub;

import com.calrador.stub.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.function.Predicate;

import static com.calrador.stub.Endpoints.page;

final class MineEndpoints {

    /** The collection holding each orderType's orders, as getPayInfo and balancePay name them. */
    static final String[] ORDER_COLLECTIONS = {null, "transOrders", "equipmentOrders", "sceneOrders", "storageOrders", "accreditationOrders", null, "onestopOrders", "accreditationOrders"};

    private MineEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
        store.load("/seed-mine.json");
        orders(endpoints, store);
        if (!endpoints.containsKey("personalCenter/getUserInfo")) endpoints.put("personalCenter/getUserInfo", r -> {
            JsonObject info = user(store, r).deepCopy();
            info.remove("password");
            if (!info.has("balance")) info.addProperty("balance", 0.0);
            return info;
        });
        endpoints.put("user/updateUserInfo", r -> {
            JsonObject user = user(store, r);
            if (!r.string("phone", "").isEmpty() && !r.string("phone").matches("1\\d{10}")) throw new ApiError(1, "手机号格式错误");
            for (String field : new String[]{"nickName", "imgUrl", "carTypeName", "licensePlate", "phone", "idCards", "address"}) {
                if (r.params.containsKey(field) && !r.string(field, "").isEmpty()) user.addProperty(field, r.string(field));
            }
            return new JsonObject();
        });
        endpoints.put("personalCenter/getUserTransactionList", r -> {
            int userId = user(store, r).get("id").getAsInt();
            int type = r.integer("type"), state = r.integer("state", 0);
            return page(r, store.list("walletRecords"), o -> o.get("userId").getAsInt() == userId && o.get("type").getAsInt() == type
                    && (state == 0 || o.get("state").getAsInt() == state));
        });
        // Recharging: a payment waiting for the pay service's notice; the balance grows only then.
        endpoints.put("app/payInfo/getRechargPayInfo", r -> {
            int userId = user(store, r).get("id").getAsInt();
            double money = Double.parseDouble(r.string("rechargeMoney"));
            if (money <= 0) throw new ApiError(1, "充值金额有误");
            return payInfo(store, r, userId, money, 0, "", r.integer("type"));
        });
        endpoints.put("app/payInfo/getPayInfo", r -> {
            int orderType = r.integer("orderType");
            java.util.List<JsonObject> orders = orders(store, r);
            double money = 0;
            for (JsonObject order : orders) money += price(store, order, orders.size() == 1 ? r.integer("couponId", 0) : 0, r.string("sceneId", ""));
            StringBuilder ids = new StringBuilder();
            for (JsonObject order : orders) ids.append(ids.length() == 0 ? "" : ",").append(order.get("id").getAsInt());
            JsonObject info = payInfo(store, r, orders.get(0).get("userId").getAsInt(), money, orderType, ids.toString(), r.integer("type"));
            store.find("payments", info.get("paymentId").getAsInt()).addProperty("couponId", r.integer("couponId", 0));
            store.find("payments", info.get("paymentId").getAsInt()).addProperty("sceneId", r.string("sceneId", ""));
            return info;
        });
        endpoints.put("app/payInfo/aliNotify", r -> {
            JsonObject payment = store.find("payments", r.integer("out_trade_no"));
            if (payment == null) throw new ApiError(1, "支付单不存在");
            if (payment.get("state").getAsInt() == 0) {
                payment.addProperty("state", 1);
                int userId = payment.get("userId").getAsInt();
                double money = payment.get("money").getAsDouble();
                if (payment.get("orderType").getAsInt() == 0) {
                    move(store, userId, money, "充值");
                } else {
                    for (String id : payment.get("orderIds").getAsString().split(","))
                        markPaid(store.find(ORDER_COLLECTIONS[payment.get("orderType").getAsInt()], Integer.parseInt(id)), payment.get("orderType").getAsInt(), payment.get("payType").getAsInt(), payment.get("sceneId").getAsString());
                    useCoupon(store, payment.get("couponId").getAsInt());
                }
            }
            return new JsonObject();
        });
        endpoints.put("app/payInfo/balancePay", r -> {
            java.util.List<JsonObject> orders = orders(store, r);
            double money = 0;
            for (JsonObject order : orders) money += price(store, order, orders.size() == 1 ? r.integer("couponId", 0) : 0, r.string("sceneId", ""));
            move(store, orders.get(0).get("userId").getAsInt(), -money, "订单支付");
            for (JsonObject order : orders) markPaid(order, r.integer("orderType"), 3, r.string("sceneId", ""));
            useCoupon(store, r.integer("couponId", 0));
            return new JsonObject();
        });
        endpoints.put("personalCenter/getUserBankList", r -> {
            int userId = user(store, r).get("id").getAsInt();
            return page(r, store.list("bankCards"), o -> o.get("userId").getAsInt() == userId);
        });
        endpoints.put("personalCenter/addUserBank", r -> {
            JsonObject card = new JsonObject();
            card.addProperty("userId", user(store, r).get("id").getAsInt());
            for (String f : new String[]{"name", "bankName", "bankNum", "idCards"}) card.addProperty(f, r.string(f));
            if (!r.string("bankNum").matches("\\d{12,19}")) throw new ApiError(1, "银行卡号格式错误");
            return store.insert("bankCards", card);
        });
        endpoints.put("personalCenter/deletUserBank", r -> {
            JsonObject card = store.find("bankCards", r.integer("bankId"));
            if (card == null) throw new ApiError(1, "银行卡不存在");
            store.list("bankCards").remove(card);
            return new JsonObject();
        });
        endpoints.put("personalCenter/addUserWithdrawal", r -> {
            int userId = user(store, r).get("id").getAsInt();
            JsonObject card = store.find("bankCards", r.integer("bankId"));
            if (card == null || card.get("userId").getAsInt() != userId) throw new ApiError(1, "请选择银行卡");
            double money = Double.parseDouble(r.string("money"));
            if (money <= 0) throw new ApiError(1, "提现金额有误");
            move(store, userId, -money, "提现到" + card.get("bankName").getAsString());
            return new JsonObject();
        });
        // Score: coupons on offer, exchanged for their integral price.
        endpoints.put("personalCenter/getCouponList", r -> page(r, store.list("coupons"), o -> true));
        endpoints.put("personalCenter/exchangeCoupon", r -> {
            JsonObject user = user(store, r);
            JsonObject coupon = store.find("coupons", r.integer("couponId"));
            if (coupon == null) throw new ApiError(1, "优惠券不存在");
            int score = user.has("integral") ? user.get("integral").getAsInt() : 0;
            int price = coupon.get("integral").getAsInt();
            if (score < price) throw new ApiError(1, "积分不足");
            user.addProperty("integral", score - price);
            record(store, user.get("id").getAsInt(), 2, price, 2, "兑换" + coupon.get("money").getAsDouble() + "元优惠券");
            JsonObject mine = coupon.deepCopy();
            mine.remove("id");
            mine.addProperty("userId", user.get("id").getAsInt());
            mine.addProperty("state", 1);
            mine.addProperty("expiryTime", System.currentTimeMillis() + coupon.get("days").getAsLong() * 86_400_000L);
            return store.insert("userCoupons", mine);
        });
        // My coupons by state (1 unused, 2 used, 3 expired); with money given, only those that apply to it.
        endpoints.put("public/getUserCouponList", r -> {
            int userId = user(store, r).get("id").getAsInt();
            int state = r.integer("state");
            int useType = r.integer("useType", 0);
            double money = Double.parseDouble(r.string("money", "-1"));
            long now = System.currentTimeMillis();
            return page(r, store.list("userCoupons"), o -> {
                int s = o.get("state").getAsInt() == 1 && o.get("expiryTime").getAsLong() < now ? 3 : o.get("state").getAsInt();
                return o.get("userId").getAsInt() == userId && s == state && (useType == 0 || o.get("useType").getAsInt() == useType)
                        && (money < 0 || o.get("fullMoney").getAsDouble() <= money);
            });
        });
        endpoints.put("personalCenter/deletCoupon", r -> {
            JsonObject coupon = store.find("userCoupons", r.integer("couponId"));
            if (coupon == null) throw new ApiError(1, "优惠券不存在");
            store.list("userCoupons").remove(coupon);
            return new JsonObject();
        });
        // Invoices: the user's paid, not yet invoiced orders of an exhibition, by kind; an invoice over some of them.
        String[][] invoiceable = {{"personalCenter/getOrderList", "transOrders"}, {"personalCenter/getEquipmentOrderList", "equipmentOrders"},
                {"personalCenter/getSceneOrderList", "sceneOrders"}, {"personalCenter/getAccreditationOrderList", "accreditationOrders"}};
        for (String[] kind : invoiceable) endpoints.put(kind[0], r -> {
            int userId = r.integer("userId"), exhibitionId = r.integer("exhibitionId");
            JsonArray page = page(r, store.list(kind[1]), o -> o.has("userId") && o.get("userId").getAsInt() == userId && o.has("payState") && o.get("payState").getAsInt() == 1
                    && !o.has("invoiceId") && (!o.has("exhibitionId") || o.get("exhibitionId").getAsInt() == exhibitionId));
            JsonArray out = new JsonArray();
            for (JsonElement e : page) {
                JsonObject order = e.getAsJsonObject().deepCopy();
                order.addProperty("invoiceMoney", invoiceMoney(order));
                out.add(order);
            }
            return out;
        });
        endpoints.put("personalCenter/addInvoice", r -> {
            int userId = user(store, r).get("id").getAsInt();
            int orderType = r.integer("orderType");
            String collection = orderType == 1 ? "transOrders" : orderType == 2 ? "equipmentOrders" : orderType == 3 ? "sceneOrders" : "accreditationOrders";
            java.util.List<JsonObject> orders = new java.util.ArrayList<>();
            double money = 0;
            for (String id : r.string("orderId").split(",")) {
                JsonObject order = id.trim().matches("\\d+") ? store.find(collection, Integer.parseInt(id.trim())) : null;
                if (order == null || !order.has("userId") || order.get("userId").getAsInt() != userId || order.has("invoiceId")) throw new ApiError(1, "订单不可开票");
                money += invoiceMoney(order);
                orders.add(order);
            }
            if (r.string("invoiceRise", "").isEmpty()) throw new ApiError(1, "请输入发票抬头");
            JsonObject invoice = new JsonObject();
            for (Map.Entry<String, String> field : r.params.entrySet()) invoice.addProperty(field.getKey(), field.getValue());
            invoice.addProperty("userId", userId);
            invoice.addProperty("orderType", orderType);
            invoice.addProperty("invoiceType", r.integer("invoiceType", 1));
            invoice.addProperty("invoiceTypes", r.integer("invoiceTypes", 2));
            invoice.addProperty("receivingMode", r.integer("receivingMode", 1));
            invoice.addProperty("exhibitionId", r.integer("exhibitionId", 0));
            invoice.addProperty("money", Math.round(money * 100) / 100.0);
            invoice.addProperty("state", 1);
            invoice.addProperty("createTime", System.currentTimeMillis());
            int id = store.insert("invoices", invoice).get("id").getAsInt();
            for (JsonObject order : orders) order.addProperty("invoiceId", id);
            return invoice;
        });
        endpoints.put("personalCenter/getInvoiceList", r -> {
            int userId = r.integer("userId");
            return page(r, store.list("invoices"), o -> o.get("userId").getAsInt() == userId);
        });
        endpoints.put("personalCenter/getInvoiceDetail", r -> found(store.find("invoices", r.integer("orderId"))));
        // Messages of a customer (userType 1) or a staff member (2).
        endpoints.put("public/getUserMessList", r -> page(r, store.list("messages"), mine(r)));
        // the unread mark: how many of the user's messages are unread
        endpoints.put("public/messNotRead", r -> {
            JsonObject unread = new JsonObject();
            unread.addProperty("num", Endpoints.filter(store.list("messages"), mine(r).and(o -> !o.has("isRead") || o.get("isRead").getAsInt() == 0)).size());
            return unread;
        });
        endpoints.put("public/messIsReadAll", r -> {
            Predicate<JsonObject> mine = mine(r);
            for (JsonElement e : store.list("messages")) if (mine.test(e.getAsJsonObject())) e.getAsJsonObject().addProperty("isRead", 1);
            return new JsonObject();
        });
        endpoints.put("public/deleteMess", r -> {
            JsonObject msg = store.find("messages", r.integer("id"));
            if (msg == null) throw new ApiError(1, "消息不存在");
            store.list("messages").remove(msg);
            return new JsonObject();
        });
    }

    /** The customer's orders of each kind, newest first, by page, and their details (unless the ordering area serves them). */
    private static void orders(Map<String, ApiServer.Endpoint> endpoints, Store store) {
        String[][] lists = {{"transport/getOrderList", "transOrders"}, {"transport/getOrderSpeList", "speOrders"}, {"transport/getOrderReturnList", "returnOrders"},
                {"abroad/getOrderList", "abroadOrders"}, {"transport/getOrderOnestopList", "onestopOrders"}};
        for (String[] list : lists) endpoints.putIfAbsent(list[0], r -> {
            int userId = r.integer("userId");
            return page(r, store.list(list[1]), o -> o.get("userId").getAsInt() == userId);
        });
        String[][] details = {{"transport/getOrderSpeDetail", "speOrders"}, {"transport/getOrderOnestopDetail", "onestopOrders"}};
        for (String[] detail : details) endpoints.putIfAbsent(detail[0], r -> found(store.find(detail[1], r.integer("orderId"))));
        endpoints.putIfAbsent("transport/getOrderDetail", r -> {
            JsonObject answer = new JsonObject();
            answer.add("orderInfo", found(store.find("transOrders", r.integer("orderId"))));
            answer.add("logisticsInfo", new JsonArray());
            return answer;
        });
        // Only an order not yet paid (state 1) can be cancelled; it moves to state 5.
        endpoints.putIfAbsent("transport/cancleOrder", r -> {
            JsonObject order = found(store.find("transOrders", r.integer("orderId")));
            if (order.get("state").getAsInt() != 1) throw new ApiError(1, "订单不能取消");
            order.addProperty("state", 5);
            return new JsonObject();
        });
    }

    private static Predicate<JsonObject> mine(ApiServer.Request r) throws ApiError {
        int userId = r.integer("userId"), userType = r.integer("userType", 1);
        return o -> o.has("userId") && o.get("userId").getAsInt() == userId && (o.has("userType") ? o.get("userType").getAsInt() : 1) == userType;
    }

    private static JsonObject found(JsonObject order) throws ApiError {
        if (order == null) throw new ApiError(1, "订单不存在");
        return order;
    }

    private static JsonObject user(Store store, ApiServer.Request r) throws ApiError {
        JsonObject user = store.find("users", r.integer("userId"));
        if (user == null) throw new ApiError(1, "用户不存在");
        return user;
    }

    /** The unpaid orders a payment is for: "id", or the comma-separated "orderId" list, of the orderType's kind. */
    private static java.util.List<JsonObject> orders(Store store, ApiServer.Request r) throws ApiError {
        int orderType = r.integer("orderType");
        String collection = orderType > 0 && orderType < ORDER_COLLECTIONS.length ? ORDER_COLLECTIONS[orderType] : null;
        java.util.List<JsonObject> orders = new java.util.ArrayList<>();
        for (String id : (r.string("orderId", "").isEmpty() ? r.string("id") : r.string("orderId")).split(",")) {
            JsonObject order = collection == null || !id.trim().matches("\\d+") ? null : store.find(collection, Integer.parseInt(id.trim()));
            if (order == null) throw new ApiError(1, "订单不存在");
            // equipment, site and storage orders may fall due again (payMoney) after they were paid, a one-stop order in its top-up state (5)
            boolean dueAgain = orderType >= 2 && orderType <= 4 && order.get("payMoney").getAsDouble() > 0 || topUp(order);
            if (order.has("payState") && order.get("payState").getAsInt() == 1 && !dueAgain) throw new ApiError(1, "订单已支付");
            orders.add(order);
        }
        return orders;
    }

    /**
     * The order's price less the chosen coupon, which must be the payer's, unused and reached by the price. A one-stop
     * order's price is the sum of its services but the optional ones named in sceneIds; in its top-up state, what its
     * sum (orderMoney) exceeds what was paid (payMoney).
     */
    private static double price(Store store, JsonObject order, int couponId, String sceneIds) throws ApiError {
        double money = topUp(order) ? Math.round((order.get("orderMoney").getAsDouble() - order.get("payMoney").getAsDouble()) * 100) / 100.0
                : order.has("childList") ? services(order, sceneIds, false)
                : order.has("payMoney") ? order.get("payMoney").getAsDouble() : order.get("price").getAsDouble();
        if (couponId <= 0) return money;
        JsonObject coupon = store.find("userCoupons", couponId);
        if (coupon == null || coupon.get("userId").getAsInt() != order.get("userId").getAsInt() || coupon.get("state").getAsInt() != 1
                || coupon.get("fullMoney").getAsDouble() > money) throw new ApiError(1, "优惠券不可用");
        return Math.max(0, money - coupon.get("money").getAsDouble());
    }

    private static JsonObject payInfo(Store store, ApiServer.Request r, int userId, double money, int orderType, String orderIds, int payType) throws ApiError {
        if (payType != 1 && payType != 2) throw new ApiError(1, "支付方式有误");
        JsonObject payment = new JsonObject();
        payment.addProperty("userId", userId);
        payment.addProperty("money", money);
        payment.addProperty("orderType", orderType);
        payment.addProperty("orderIds", orderIds);
        payment.addProperty("payType", payType);
        payment.addProperty("state", 0);
        int id = store.insert("payments", payment).get("id").getAsInt();
        String notify = "http://" + r.header("Host") + "/api/app/payInfo/aliNotify";
        JsonObject info = new JsonObject();
        info.addProperty("paymentId", id);
        info.addProperty("orderInfo", String.format("out_trade_no=%d&total_amount=%.2f&notify_url=%s", id, money, notify));
        info.addProperty("appid", "wx-stand-in");
        info.addProperty("partnerid", "1");
        info.addProperty("prepayid", "prepay-" + id);
        info.addProperty("package", "Sign=WXPay");
        info.addProperty("noncestr", Integer.toHexString(id * 7919));
        info.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        info.addProperty("sign", Integer.toHexString(("prepay-" + id + money).hashCode()));
        return info;
    }

    private static void useCoupon(Store store, int couponId) {
        JsonObject coupon = couponId > 0 ? store.find("userCoupons", couponId) : null;
        if (coupon != null) coupon.addProperty("state", 2);
    }

    /** A one-stop order's services but the optional ones (type not 1) named in the comma-separated ids, summed; paying keeps only those. */
    private static double services(JsonObject order, String sceneIds, boolean pay) throws ApiError {
        java.util.List<String> dropped = java.util.Arrays.asList(sceneIds.split(","));
        JsonArray kept = new JsonArray();
        double money = 0;
        for (JsonElement e : order.getAsJsonArray("childList")) {
            JsonObject service = e.getAsJsonObject();
            if (!dropped.contains(service.get("id").getAsString())) {
                kept.add(service);
                money += service.get("money").getAsDouble();
            } else if (service.get("type").getAsInt() == 1) throw new ApiError(1, service.get("sceneServiceName").getAsString() + "不可取消");
        }
        money = Math.round(money * 100) / 100.0;
        if (pay) {
            order.add("childList", kept);
            order.addProperty("orderMoney", money);
            order.addProperty("payMoney", money);
        }
        return money;
    }

    /** Equipment (2), site (3) and storage (4) orders move as the staff part moves them; the others become paid (2). */
    private static void markPaid(JsonObject order, int orderType, int payType, String sceneIds) throws ApiError {
        if (orderType >= 2 && orderType <= 4) {
            StaffStockEndpoints.markPaid(order, orderType, payType, 0);
            return;
        }
        if (topUp(order)) order.add("payMoney", order.get("orderMoney"));
        else if (order.has("childList")) services(order, sceneIds, true);
        order.addProperty("payState", 1);
        order.addProperty("payType", payType);
        order.addProperty("state", 2);
    }

    /** A one-stop order whose sum grew after it was paid: state 5 until the difference is paid. */
    private static boolean topUp(JsonObject order) {
        return order.has("childList") && order.get("state").getAsInt() == 5;
    }

    /** Moves money in (positive) or out of the user's wallet, refusing when the balance is short. */
    private static void move(Store store, int userId, double money, String remark) throws ApiError {
        JsonObject user = store.find("users", userId);
        if (user == null) throw new ApiError(1, "用户不存在");
        double balance = user.has("balance") ? user.get("balance").getAsDouble() : 0;
        if (balance + money < 0) throw new ApiError(1, "余额不足");
        user.addProperty("balance", Math.round((balance + money) * 100) / 100.0);
        record(store, userId, 1, Math.abs(money), money > 0 ? 1 : 2, remark);
    }

    /** An order's whole sum: equipment and site orders keep it in orderMoney, licences in payMoney, transport in price. */
    private static double invoiceMoney(JsonObject order) {
        return order.get(order.has("orderMoney") ? "orderMoney" : order.has("payMoney") ? "payMoney" : "price").getAsDouble();
    }

    private static void record(Store store, int userId, int type, double money, int state, String remark) {
        JsonObject record = new JsonObject();
        record.addProperty("userId", userId);
        record.addProperty("type", type);
        record.addProperty("money", money);
        record.addProperty("state", state);
        record.addProperty("remark", remark);
        record.addProperty("createTime", System.currentTimeMillis());
        store.insert("walletRecords", record);
    }
}
