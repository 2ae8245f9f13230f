/*
 * Part of the API server stand-in: the endpoints of the staff login, workbench, shared pickers and the me tab.
 */
package com.calrador.stub;

import com.calrador.stub.ApiServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

final class StaffEndpoints {

    /** The unread-count key of each staff order kind and the collection holding those orders. */
    static final String[][] UNREAD_ORDERS = {
            {"accreditationNum", "accreditationOrders"}, {"heavyNum", "equipmentOrders"},
            {"sceneNum", "sceneOrders"}, {"storageNum", "storageOrders"}, {"returnNum", "returnOrders"},
            {"onestopNum", "onestopOrders"}, {"abroadNum", "abroadOrders"}, {"speNum", "speOrders"}};

    private StaffEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
        store.load("/seed-F1.json");
        // staff login: the account's password is stored as the MD5 the app sends
        endpoints.put("staff/login", r -> {
            String account = r.string("account");
            String password = r.string("password");
            JsonObject staff = first(store.list("staff"), "account", account);
            if (staff == null) throw new ApiError(1, "账号不存在");
            if (!password.equals(staff.get("password").getAsString())) throw new ApiError(1, "密码错误");
            staff.addProperty("token", UUID.randomUUID().toString());
            return withoutPassword(staff);
        });
        endpoints.put("staff/updatePass", r -> {
            JsonObject staff = staff(store, r.integer("staffId"));
            staff.addProperty("password", r.string("password"));
            staff.addProperty("isFristLogin", 1);
            return new JsonObject();
        });
        endpoints.put("staff/getStaffInfo", r -> withoutPassword(staff(store, r.integer("staffId"))));
        // the staff member's rights in one exhibition; none held means every flag is 2 (no right)
        endpoints.put("staff/getStaffJurisdictionV2", r -> {
            int staffId = staff(store, r.integer("staffId")).get("id").getAsInt();
            int exhibitionId = r.integer("exhibitionId");
            if (store.find("exhibitions", exhibitionId) == null) throw new ApiError(1, "展会不存在");
            for (JsonElement e : store.list("staffPosts")) {
                JsonObject post = e.getAsJsonObject();
                if (post.get("staffId").getAsInt() == staffId && post.get("exhibitionId").getAsInt() == exhibitionId) {
                    return post;
                }
            }
            JsonObject none = new JsonObject();
            none.addProperty("staffId", staffId);
            none.addProperty("exhibitionId", String.valueOf(exhibitionId));
            return none;
        });
        // orders of the exhibition the staff have not opened yet (isRead other than 1), per kind
        endpoints.put("staff/getOrderNotReadNum", r -> {
            staff(store, r.integer("staffId"));
            int exhibitionId = r.integer("exhibitionId", 0);
            JsonObject counts = new JsonObject();
            for (String[] kind : UNREAD_ORDERS) {
                int count = 0;
                for (JsonElement e : store.list(kind[1])) {
                    JsonObject order = e.getAsJsonObject();
                    boolean read = order.has("isRead") && order.get("isRead").getAsInt() == 1;
                    if (!read && order.has("exhibitionId") && order.get("exhibitionId").getAsInt() == exhibitionId) count++;
                }
                counts.addProperty(kind[0], count);
            }
            return counts;
        });
        // cities with their venues; a search keeps the venues whose name holds it
        endpoints.put("public/getVenueCityList", r -> {
            String content = r.string("content", "");
            JsonArray cities = new JsonArray();
            for (JsonElement e : store.list("cities")) {
                JsonObject city = e.getAsJsonObject().deepCopy();
                JsonArray venues = new JsonArray();
                for (JsonElement v : store.list("venues")) {
                    JsonObject venue = v.getAsJsonObject();
                    if (venue.get("cityId").getAsInt() == city.get("id").getAsInt()
                            && (venue.get("name").getAsString().contains(content) || city.get("name").getAsString().contains(content))) {
                        venues.add(venue);
                    }
                }
                city.add("venueList", venues);
                if (venues.size() > 0) cities.add(city);
            }
            return page(cities, r);
        });
        endpoints.put("public/getExhibitionList", r -> {
            int venueId = r.integer("venueId", 0);
            String content = r.string("content", "");
            JsonArray exhibitions = new JsonArray();
            for (JsonElement e : store.list("exhibitions")) {
                JsonObject exhibition = e.getAsJsonObject();
                if ((venueId == 0 || exhibition.get("venueId").getAsInt() == venueId)
                        && exhibition.get("name").getAsString().contains(content)) {
                    exhibitions.add(exhibition);
                }
            }
            return page(exhibitions, r);
        });
        // an exhibition's halls, after the "all halls" entry (id 0) the staff lists filter by
        endpoints.put("public/getVenueShopList", r -> {
            int exhibitionId = r.integer("exhibitionId");
            if (store.find("exhibitions", exhibitionId) == null) throw new ApiError(1, "展会不存在");
            JsonArray rooms = new JsonArray();
            JsonObject all = new JsonObject();
            all.addProperty("id", 0);
            all.addProperty("name", "全部展馆");
            rooms.add(all);
            for (JsonElement e : store.list("rooms")) {
                if (e.getAsJsonObject().get("exhibitionId").getAsInt() == exhibitionId) rooms.add(e);
            }
            return rooms;
        });
        endpoints.put("public/getExhibitionBoothnumberList", r -> {
            String exhibitionId = String.valueOf(r.integer("exhibitionId"));
            int roomId = r.integer("venueShopId", 0);
            JsonArray booths = new JsonArray();
            for (JsonElement e : store.list("boothNumbers")) {
                JsonObject booth = e.getAsJsonObject();
                if (exhibitionId.equals(booth.get("exhibitionId").getAsString())
                        && (roomId == 0 || booth.get("venueShopId").getAsInt() == roomId)) {
                    booths.add(booth);
                }
            }
            return booths;
        });
        endpoints.put("transport/getCargoTypeList", r -> {
            String type = String.valueOf(r.integer("type"));
            JsonArray types = new JsonArray();
            for (JsonElement e : store.list("cargoTypes")) {
                if (type.equals(e.getAsJsonObject().get("type").getAsString())) types.add(e);
            }
            return types;
        });
        endpoints.put("region/getListByPid", r -> {
            int pid = r.integer("pid");
            JsonArray regions = new JsonArray();
            for (JsonElement e : store.list("regions")) {
                if (e.getAsJsonObject().get("parentId").getAsInt() == pid) regions.add(e);
            }
            return regions;
        });
    }

    static JsonObject staff(Store store, int staffId) throws ApiError {
        JsonObject staff = store.find("staff", staffId);
        if (staff == null) throw new ApiError(1, "员工不存在");
        return staff;
    }

    private static JsonObject withoutPassword(JsonObject staff) {
        JsonObject copy = staff.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static JsonObject first(JsonArray records, String field, String value) {
        for (JsonElement e : records) {
            JsonObject record = e.getAsJsonObject();
            if (record.has(field) && value.equals(record.get(field).getAsString())) return record;
        }
        return null;
    }

    /** One page (pageNum from 1, pageSize records) of the list. */
    static JsonArray page(JsonArray all, ApiServer.Request r) throws ApiError {
        int pageNum = r.integer("pageNum", 1);
        int pageSize = r.integer("pageSize", 10);
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < all.size() && i < pageNum * pageSize; i++) page.add(all.get(i));
        return page;
    }
}
