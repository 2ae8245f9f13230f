/*
 * Part of the API server stand-in: the endpoints of the staff contacts, messages, memos, booths, suppliers, equipment and feedback.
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
import static com.calrador.stub.StaffEndpoints.page;

final class StaffContactEndpoints {

    private StaffContactEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
        store.load("/seed-F2.json");
        // colleagues whose name holds the search text
        endpoints.put("staff/getStaffList", r -> {
            String searchName = r.string("searchName", "");
            JsonArray staff = new JsonArray();
            for (JsonElement e : store.list("staff")) {
                JsonObject s = e.getAsJsonObject().deepCopy();
                s.remove("password");
                if (s.get("name").getAsString().contains(searchName)) staff.add(s);
            }
            return staff;
        });
        endpoints.put("staff/updateImgUrl", r -> {
            staff(store, r.integer("staffId")).addProperty("imgUrl", r.string("imgUrl"));
            return new JsonObject();
        });
        endpoints.put("staff/updateMailbox", r -> {
            String mailbox = r.string("mailbox", "");
            if (!mailbox.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) throw new ApiError(1, "请输入正确的邮箱");
            staff(store, r.integer("staffId")).addProperty("mailbox", mailbox);
            return new JsonObject();
        });
        // a new phone (id 0) or a changed one, in the staff member's phone list
        endpoints.put("staff/addOrUpdatePhone", r -> {
            String phone = r.string("phone", "");
            if (!phone.matches("1\\d{10}")) throw new ApiError(1, "请输入正确的电话号码");
            JsonObject staff = staff(store, r.integer("staffId"));
            JsonArray phones = staff.getAsJsonArray("phoneList");
            int id = r.integer("id", 0);
            if (id == 0) {
                JsonObject added = new JsonObject();
                added.addProperty("id", nextPhoneId(store));
                added.addProperty("phone", phone);
                added.addProperty("staffId", staff.get("id").getAsInt());
                phones.add(added);
            } else {
                phone(phones, id).addProperty("phone", phone);
            }
            return new JsonObject();
        });
        endpoints.put("staff/delStaffPhone", r -> {
            int id = r.integer("id");
            for (JsonElement e : store.list("staff")) {
                JsonArray phones = e.getAsJsonObject().getAsJsonArray("phoneList");
                for (JsonElement p : phones) {
                    if (p.getAsJsonObject().get("id").getAsInt() == id) {
                        phones.remove(p);
                        return new JsonObject();
                    }
                }
            }
            throw new ApiError(1, "电话不存在");
        });
        // the staff member's memos, newest first
        endpoints.put("staff/getStaffSweedCodeOrderList", r -> {
            String staffId = String.valueOf(r.integer("staffId"));
            JsonArray memos = filter(store.list("memorandums"), o -> staffId.equals(o.get("staffId").getAsString()));
            JsonArray newestFirst = new JsonArray();
            for (int i = memos.size() - 1; i >= 0; i--) newestFirst.add(memos.get(i));
            return page(newestFirst, r);
        });
        endpoints.put("staff/addMemorandum", r -> {
            String title = r.string("title", "").trim();
            String content = r.string("content", "").trim();
            if (title.isEmpty()) throw new ApiError(1, "请输入标题");
            if (content.isEmpty()) throw new ApiError(1, "请输入内容");
            JsonObject memo = new JsonObject();
            memo.addProperty("staffId", String.valueOf(staff(store, r.integer("staffId")).get("id").getAsInt()));
            memo.addProperty("title", title);
            memo.addProperty("content", content);
            memo.addProperty("state", 1);
            memo.addProperty("createTime", System.currentTimeMillis());
            return store.insert("memorandums", memo);
        });
        endpoints.put("staff/delMemorandum", r -> remove(store, "memorandums", r.integer("id"), "备忘录不存在"));
        // a new booth number of a hall (id 0) or a changed one; a hall holds each number once
        endpoints.put("public/addExhibitionBoothnumber", r -> {
            String exhibitionId = String.valueOf(r.integer("exhibitionId"));
            int roomId = r.integer("venueShopId");
            String number = r.string("boothNumber", "").trim();
            if (number.isEmpty()) throw new ApiError(1, "请输入展位号");
            JsonObject room = store.find("rooms", roomId);
            if (room == null) throw new ApiError(1, "展馆不存在");
            int id = r.integer("id", 0);
            for (JsonElement e : store.list("boothNumbers")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("id").getAsInt() != id && exhibitionId.equals(b.get("exhibitionId").getAsString())
                        && b.get("venueShopId").getAsInt() == roomId && number.equals(b.get("boothNumber").getAsString())) {
                    throw new ApiError(1, "展位号已存在");
                }
            }
            JsonObject booth = id == 0 ? new JsonObject() : store.find("boothNumbers", id);
            if (booth == null) throw new ApiError(1, "展位不存在");
            booth.addProperty("boothNumber", number);
            if (id != 0) return booth;
            booth.addProperty("exhibitionId", exhibitionId);
            booth.addProperty("venueShopId", String.valueOf(roomId));
            booth.addProperty("venueShopName", room.get("name").getAsString());
            return store.insert("boothNumbers", booth);
        });
        // the logistics company answering for a hall's returns; a hall without one gets an empty record
        endpoints.put("staff/getExhibitionReturn", r -> {
            int exhibitionId = r.integer("exhibitionId");
            int roomId = r.integer("venueShopId");
            for (JsonElement e : store.list("exhibitionReturns")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("exhibitionId").getAsInt() == exhibitionId && s.get("venueShopId").getAsInt() == roomId) return s;
            }
            JsonObject s = new JsonObject();
            s.addProperty("exhibitionId", exhibitionId);
            s.addProperty("venueShopId", roomId);
            s.addProperty("type", 0);
            s.addProperty("logisticsName", "");
            s.addProperty("logisticsPhone", "");
            return store.insert("exhibitionReturns", s);
        });
        endpoints.put("staff/updateExhibitionReturn", r -> {
            JsonObject s = store.find("exhibitionReturns", r.integer("id"));
            if (s == null) throw new ApiError(1, "责任商不存在");
            int type = r.integer("logisticsType");
            if (type < 1 || type > 4) throw new ApiError(1, "请选择物流商");
            s.addProperty("type", type);
            s.addProperty("logisticsName", r.string("name"));
            s.addProperty("logisticsPhone", r.string("phone"));
            return s;
        });
        // the units of one kind of equipment a staff member keeps in a hall
        endpoints.put("staff/getEquipmentList", r -> {
            int exhibitionId = r.integer("exhibitionId");
            int equipmentId = r.integer("equipmentId", 0);
            int roomId = r.integer("venueShopId", 0);
            return page(filter(store.list("staffEquipments"), o -> o.get("exhibitionId").getAsInt() == exhibitionId
                    && o.get("equipmentId").getAsInt() == equipmentId && o.get("venueShopId").getAsInt() == roomId), r);
        });
        endpoints.put("staff/addEquipment", r -> {
            String number = r.string("equipmentNumber", "").trim();
            if (number.isEmpty()) throw new ApiError(1, "请输入设备编号");
            int use = r.integer("use");
            if (use != 1 && use != 2) throw new ApiError(1, "请选择用途");
            for (JsonElement e : store.list("staffEquipments")) {
                if (number.equals(e.getAsJsonObject().get("number").getAsString())) throw new ApiError(1, "设备编号已存在");
            }
            JsonObject unit = new JsonObject();
            unit.addProperty("staffId", staff(store, r.integer("staffId")).get("id").getAsInt());
            unit.addProperty("number", number);
            unit.addProperty("purpose", use);
            unit.addProperty("exhibitionId", r.integer("exhibitionId"));
            unit.addProperty("equipmentId", r.integer("equipmentId"));
            unit.addProperty("venueShopId", r.integer("venueShopId"));
            unit.addProperty("state", 1);
            return store.insert("staffEquipments", unit);
        });
        endpoints.put("staff/delEquipment", r -> remove(store, "staffEquipments", r.integer("id"), "设备不存在"));
        // feedback of a customer (userType 2) or a staff member (1)
        endpoints.put("staff/addFeedBack", r -> {
            String content = r.string("content", "").trim();
            if (content.isEmpty()) throw new ApiError(1, "请输入反馈内容");
            JsonObject feedback = new JsonObject();
            feedback.addProperty("content", content);
            feedback.addProperty("userId", r.integer("userId"));
            feedback.addProperty("userType", r.integer("userType"));
            feedback.addProperty("createTime", System.currentTimeMillis());
            return store.insert("feedbacks", feedback);
        });
        // the newest release of an app type
        if (!endpoints.containsKey("public/getVersion")) endpoints.put("public/getVersion", r -> {
            int type = r.integer("type");
            JsonObject newest = null;
            for (JsonElement e : store.list("versions")) {
                JsonObject v = e.getAsJsonObject();
                if (v.get("type").getAsInt() == type && (newest == null || v.get("createTime").getAsLong() > newest.get("createTime").getAsLong())) newest = v;
            }
            if (newest == null) throw new ApiError(1, "暂无版本信息");
            return newest;
        });
    }

    private static JsonObject staff(Store store, int staffId) throws ApiError {
        JsonObject staff = store.find("staff", staffId);
        if (staff == null) throw new ApiError(1, "员工不存在");
        return staff;
    }

    private static int nextPhoneId(Store store) {
        int id = 0;
        for (JsonElement e : store.list("staff")) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("phoneList")) id = Math.max(id, p.getAsJsonObject().get("id").getAsInt());
        }
        return id + 1;
    }

    private static JsonObject phone(JsonArray phones, int id) throws ApiError {
        for (JsonElement p : phones) if (p.getAsJsonObject().get("id").getAsInt() == id) return p.getAsJsonObject();
        throw new ApiError(1, "电话不存在");
    }

    private static JsonObject remove(Store store, String collection, int id, String missing) throws ApiError {
        JsonObject record = store.find(collection, id);
        if (record == null) throw new ApiError(1, missing);
        store.list(collection).remove(record);
        return new JsonObject();
    }
}
