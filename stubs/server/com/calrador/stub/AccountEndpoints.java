/*
 * Part of the API server stand-in: the endpoints of the customer account: login, register, passwords, third-party login, user info.
 */
package com.calrador.stub;

import com.calrador.stub.ApiServer.ApiError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;

final class AccountEndpoints {

    /** SMS code types (public/sendSms "type"): 1 login, 2 register, 3 reset or change the password. */
    private static final int SMS_LOGIN = 1, SMS_REGISTER = 2, SMS_PASSWORD = 3;
    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountEndpoints() {
    }

    static void register(Map<String, ApiServer.Endpoint> endpoints, Store store) throws IOException {
        store.load("/seed-account.json");
        // a six-digit code per phone and type, kept (expiry-free) until used or replaced
        endpoints.put("public/sendSms", r -> {
            String phone = phone(r);
            int type = r.integer("type");
            if (type < SMS_LOGIN || type > SMS_PASSWORD) throw new ApiError(1, "验证码类型错误");
            JsonObject user = userByPhone(store, phone);
            if (type == SMS_REGISTER && user != null) throw new ApiError(1, "该手机号已注册");
            if ((type == SMS_LOGIN || type == SMS_PASSWORD) && user == null) throw new ApiError(1, "该手机号未注册");
            JsonObject sms = codeRecord(store, phone, type);
            if (sms == null) {
                sms = new JsonObject();
                sms.addProperty("phone", phone);
                sms.addProperty("type", type);
                store.insert("smsCodes", sms);
            }
            sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1_000_000)));
            return null;
        });
        // type 1: phone and password (md5, as the app sends it); type 2: phone and the login code as password
        endpoints.put("user/login", r -> {
            String phone = phone(r);
            String password = r.string("password");
            JsonObject user = userByPhone(store, phone);
            if (user == null) throw new ApiError(1, "该手机号未注册");
            if (r.integer("type") == 2) {
                useCode(store, phone, SMS_LOGIN, password);
            } else if (!password.equals(user.get("password").getAsString())) {
                throw new ApiError(1, "密码错误");
            }
            return view(user);
        });
        endpoints.put("user/regist", r -> {
            String phone = phone(r);
            String password = r.string("password");
            if (userByPhone(store, phone) != null) throw new ApiError(1, "该手机号已注册");
            useCode(store, phone, SMS_REGISTER, r.string("verificationCode"));
            JsonObject user = newUser(phone, "用户" + phone.substring(7), "");
            user.addProperty("password", password);
            return view(store.insert("users", user));
        });
        endpoints.put("user/forgetPass", r -> {
            String phone = phone(r);
            String password = r.string("password");
            JsonObject user = userByPhone(store, phone);
            if (user == null) throw new ApiError(1, "该手机号未注册");
            useCode(store, phone, SMS_PASSWORD, r.string("verificationCode"));
            user.addProperty("password", password);
            return view(user);
        });
        endpoints.put("user/updatePass", r -> {
            JsonObject user = user(store, r.integer("userId"));
            String password = r.string("password");
            useCode(store, user.get("phone").getAsString(), SMS_PASSWORD, r.string("verificationCode"));
            user.addProperty("password", password);
            return view(user);
        });
        // WeChat (2), Alipay (3) or QQ (4): the account tied to the platform's id, made at the first sign-in
        endpoints.put("user/thirdPartyLogin", r -> {
            int loginType = r.integer("loginType");
            String openId = r.string("openId", r.string("authCode", ""));
            if (openId.isEmpty()) throw new ApiError(1, "授权失败");
            for (JsonElement e : store.list("users")) {
                JsonObject user = e.getAsJsonObject();
                if (user.has("openId") && openId.equals(user.get("openId").getAsString())
                        && user.get("loginType").getAsInt() == loginType) {
                    return view(user);
                }
            }
            JsonObject user = newUser("", r.string("nickName", "用户"), r.string("imgUrl", ""));
            user.addProperty("openId", openId);
            user.addProperty("loginType", loginType);
            return view(store.insert("users", user));
        });
        endpoints.put("personalCenter/getUserInfo", r -> view(user(store, r.integer("userId"))));
    }

    private static String phone(ApiServer.Request r) throws ApiError {
        String phone = r.string("phone");
        if (!phone.matches("1\\d{10}")) throw new ApiError(1, "手机号格式错误");
        return phone;
    }

    static JsonObject user(Store store, int id) throws ApiError {
        JsonObject user = store.find("users", id);
        if (user == null) throw new ApiError(1, "用户不存在");
        return user;
    }

    private static JsonObject userByPhone(Store store, String phone) {
        for (JsonElement e : store.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (phone.equals(user.get("phone").getAsString())) return user;
        }
        return null;
    }

    private static JsonObject codeRecord(Store store, String phone, int type) {
        for (JsonElement e : store.list("smsCodes")) {
            JsonObject sms = e.getAsJsonObject();
            if (phone.equals(sms.get("phone").getAsString()) && sms.get("type").getAsInt() == type) return sms;
        }
        return null;
    }

    /** Checks the code issued for the phone and type, then spends it. */
    private static void useCode(Store store, String phone, int type, String code) throws ApiError {
        JsonObject sms = codeRecord(store, phone, type);
        if (sms == null || !sms.has("code") || !code.equals(sms.get("code").getAsString())) {
            throw new ApiError(1, "验证码错误");
        }
        sms.remove("code");
    }

    private static JsonObject newUser(String phone, String nickName, String imgUrl) {
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("account", phone);
        user.addProperty("nickName", nickName);
        user.addProperty("imgUrl", imgUrl);
        user.addProperty("address", "");
        user.addProperty("balance", 0.0);
        user.addProperty("integral", 0);
        user.addProperty("status", 1);
        return user;
    }

    /** The user as the app sees it: without the password. */
    private static JsonObject view(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }
}
