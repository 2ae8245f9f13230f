/*
 * Stand-in for the company's API server, which can't be had: a small HTTP server on a loopback
 * port with an in-memory store seeded from seed.json. It answers in the app's envelope
 * (code, msg, data; code 0 is success) and does the real work for each endpoint the app's jobs
 * call. Tests and the README's start command start it in-process; the app's clients reach it
 * through the setting named in BASE_URL_PROPERTY. Files posted to public/upload (multipart) are
 * kept in memory and served back under files/ of the same base address; index?type=N serves the
 * app's plain web pages.
 */
package com.calrador.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {

    /** The system property both app clients read their base address from. */
    public static final String BASE_URL_PROPERTY = "calrador.api.base";

    /** An endpoint: reads the request, works on the store, returns the envelope's data. */
    public interface Endpoint {
        JsonElement handle(Request request) throws ApiError;
    }

    /** A refused request: answered with this code (not 0) and message. */
    public static final class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The request's query and form fields, merged, and its headers; a multipart file's name is its field, its bytes in files. */
    public static final class Request {
        public final String method;
        final Map<String, String> params;
        final Map<String, String> headers;
        final Map<String, byte[]> files = new HashMap<>();

        Request(String method, Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.params = params;
            this.headers = headers;
        }

        /** The field, or a refusal naming it when absent or empty. */
        public String string(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) throw new ApiError(1, "缺少参数" + name);
            return value;
        }

        public String string(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int integer(String name) throws ApiError {
            try {
                return Integer.parseInt(string(name).trim());
            } catch (NumberFormatException e) {
                throw new ApiError(1, "参数" + name + "格式错误");
            }
        }

        public int integer(String name, int fallback) throws ApiError {
            return params.containsKey(name) && !params.get(name).isEmpty() ? integer(name) : fallback;
        }

        public String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    public final Store store;

    private ApiServer(Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api/", this::serve);
        http.createContext("/api/files/", this::serveFile);
        http.createContext("/api/index", this::servePage);
        Endpoints.register(endpoints, store);
        // the app's pictures (avatar, invoice QR code, goods photos): answered with the URL serving them back
        endpoints.put("public/upload", r -> {
            byte[] data = r.files.get("file");
            if (data == null || data.length == 0) throw new ApiError(1, "请选择文件");
            String name = r.string("file");
            String file = (uploads.size() + 1) + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
            uploads.put(file, data);
            JsonObject answer = new JsonObject();
            answer.addProperty("imgUrl", baseUrl() + "files/" + file);
            return answer;
        });
    }

    /** Starts a server on a free loopback port, seeded from seed.json, and points the app at it. */
    public static ApiServer start() throws IOException {
        ApiServer server = new ApiServer(Store.seeded());
        server.http.start();
        System.setProperty(BASE_URL_PROPERTY, server.baseUrl());
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length()).trim();
        Endpoint endpoint = endpoints.get(path);
        byte[] body;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            body = ("no endpoint " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> params = new HashMap<>();
            parseFields(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            Request request = new Request(exchange.getRequestMethod(), params, headers);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseFields(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                parseParts(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), request);
            }
            JsonObject envelope = new JsonObject();
            try {
                JsonElement data;
                synchronized (store) {
                    data = endpoint.handle(request);
                }
                envelope.addProperty("code", 0);
                envelope.addProperty("msg", "成功");
                envelope.add("data", data);
            } catch (ApiError e) {
                envelope.addProperty("code", e.code);
                envelope.addProperty("msg", e.getMessage());
            }
            body = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves an uploaded file back (GET files/<name>). */
    private void serveFile(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/api/files/".length());
        byte[] body = uploads.get(name);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        exchange.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The titles of the app's web pages by their type (index?type=N); 10 to 12 show a record of the store. */
    private static final String[] PAGE_TITLES = {null, "用户协议", "使用帮助", "积分说明", "分享", null, "关于我们", "服务协议", "收费说明",
            "订单取消说明", "车辆进馆承诺书", "车辆进馆证", "订单详情"};

    /** A plain page: its title, and for 10 the exhibition, 11 the licence, 12 the transport (or, with a second type=1, one-stop) order named. */
    private void servePage(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
        int type = pageParam(query, "type");
        String title = type > 0 && type < PAGE_TITLES.length ? PAGE_TITLES[type] : null;
        JsonObject record = null;
        synchronized (store) {
            if (type == 10) record = store.find("exhibitions", pageParam(query, "exhibitionId"));
            if (type == 11) record = store.find("accreditationOrders", pageParam(query, "id"));
            if (type == 12) record = store.find(query.matches(".*&type=1(&.*)?") ? "onestopOrders" : "transOrders", pageParam(query, "id"));
        }
        if (title == null || type >= 10 && record == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>");
        for (String field : new String[]{"name", "exhibitionName", "licensePlate", "orderNum", "goodsName"}) {
            if (record != null && record.has(field)) html.append("<p>").append(record.get(field).getAsString()).append("</p>");
        }
        byte[] body = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The first value of a whole-number query field, or 0. */
    private static int pageParam(String query, String name) {
        Matcher m = Pattern.compile("(?:^|&)" + name + "=(\\d+)").matcher(query);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern PART_FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** A multipart/form-data body: a plain part becomes a field; a file part's filename becomes its field and its bytes go to files. */
    private static void parseParts(byte[] body, String boundary, Request into) {
        // ISO-8859-1 keeps one char per byte, so a file's bytes come back unchanged
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.endsWith("\r\n")) continue;
            String head = new String(part.substring(0, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = PART_NAME.matcher(head);
            if (!name.find()) continue;
            Matcher filename = PART_FILENAME.matcher(head);
            if (filename.find()) {
                into.params.put(name.group(1), filename.group(1));
                into.files.put(name.group(1), content);
            } else {
                into.params.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseFields(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
