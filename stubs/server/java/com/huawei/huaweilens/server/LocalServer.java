/*
 * Stand-in for the servers the app talks to and that can't be had here: the app's own server
 * (PublicManager/HttpServer: garbage sorting, scan rules, identify inquiry, uploads, agreement pages,
 * AR models and orders, AR scan courses/banners/tips, epidemic places), the AR promotion server
 * (ar/arscansdk/http) and the ML cloud (translation, speech synthesis). One small HTTP server on
 * 127.0.0.1:18765, where src/main/assets/service.properties points every address. It answers from
 * the data files in stubs/server/data/localserver and from the request.
 */
package com.huawei.huaweilens.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The local server. {@link #start()} is idempotent; the start (LaunchApp) and tests call it.
 */
public final class LocalServer {
    /** The fixed port that service.properties names. */
    public static final int PORT = 18765;

    /** Base address of every endpoint, as service.properties gives it. */
    public static final String BASE = "http://127.0.0.1:" + PORT + "/";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Colour distance under which a picture counts as showing a known target. */
    private static final double COLOR_MATCH = 90;

    /** Sample rate of the PCM the speech synthesis client plays. */
    private static final int TTS_RATE = 16000;

    /**
     * Robolectric may load this class once per sandbox class loader; the running server and the
     * uploads are kept in the JVM's system properties under these keys, so all of them share one.
     */
    private static final String RUNNING = LocalServer.class.getName() + ".running";

    @SuppressWarnings("unchecked")
    private static final Map<String, byte[]> UPLOADS = (Map<String, byte[]>) System.getProperties()
            .computeIfAbsent(LocalServer.class.getName() + ".uploads", k -> new ConcurrentHashMap<String, byte[]>());

    private static HttpServer server;

    private static final Map<String, Long> UPLOAD_SIZES = new ConcurrentHashMap<>();
    private static final Set<String> APP_TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, List<Order>> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, JsonObject> DATA = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    private LocalServer() {
    }

    /**
     * Starts the server once per JVM. When the port is still held by a server that is going down,
     * it retries for a while before giving up.
     */
    public static synchronized void start() {
        if (server != null || System.getProperties().get(RUNNING) != null) {
            return;
        }
        for (int attempt = 0; ; attempt++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                break;
            } catch (BindException e) {
                if (attempt >= 60) {
                    throw new IllegalStateException("port " + PORT + " stays in use", e);
                }
                sleep(500);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.createContext("/", LocalServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        System.getProperties().put(RUNNING, server);
    }

    /** The images PUT to the upload URLs, by the flag that the upload info handed out. */
    public static Map<String, byte[]> uploads() {
        return Collections.unmodifiableMap(UPLOADS);
    }

    /** One order of a signed-in account. */
    private static final class Order {
        String orderId;
        JsonObject product;
        long createTime;
        boolean paid;
        boolean deleted;
    }

    /** One request as the routes read it. */
    private static final class Req {
        HttpExchange ex;
        String method;
        String path;
        Map<String, String> query;
        byte[] body;

        String q(String name) {
            String value = query.get(name);
            return value == null ? "" : value;
        }

        int qInt(String name, int fallback) {
            try {
                return Integer.parseInt(q(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String header(String name) {
            String value = ex.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        JsonObject json() {
            try {
                JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** The signed-in account's token from "Authorization: Bearer ...", or null. */
        String bearer() {
            String token = header("Authorization").replaceFirst("^Bearer", "").trim();
            return token.isEmpty() || "null".equals(token) ? null : token;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.ex = ex;
            r.method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            // A path starting with "//" (a base address ending in "/" joined with "/") parses as
            // an authority; it is taken back into the path.
            String authority = uri.getScheme() == null && uri.getAuthority() != null ? "/" + uri.getAuthority() : "";
            r.path = (authority + uri.getPath()).replaceAll("/+", "/").replaceFirst("^/", "");
            r.query = parseForm(ex.getRequestURI().getRawQuery());
            r.body = readAll(ex.getRequestBody());
            route(r);
        } catch (RuntimeException e) {
            sendJson(ex, 500, obj("retCode", "500", "retMsg", String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static void route(Req r) throws IOException {
        String p = r.path;
        switch (p) {
            case "lens/v1/config": config(r); return;
            case "lens/v1/policy": policy(r); return;
            case "lens/v1/tags": tags(r); return;
            case "scan/v1/rule": rule(r); return;
            case "lens/v1/upload/info": uploadInfo(r); return;
            case "lens/v1/info": sendJson(r.ex, 200, GSON.toJsonTree("ok")); return;
            case "lens/v1/inquiry": inquiry(r); return;
            case "lens/v1/privacy/url": privacyUrl(r); return;
            case "order/v1/catalogs": catalogs(r); return;
            case "order/v1/products": products(r); return;
            case "order/v1/model/free": freeModelUrl(r); return;
            case "order/v1/model/url": modelUrl(r); return;
            case "order/v1/order/create": createOrder(r); return;
            case "order/v1/balance/refresh": refreshBalance(r); return;
            case "order/v1/purchases": purchases(r); return;
            case "order/v1/history": history(r); return;
            case "order/v1/history/update": updateHistory(r); return;
            case "ncp/v1/switch":
                sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "config", data("ncp.json").get("switch")));
                return;
            case "ncp/v1/places": ncpPlaces(r); return;
            case "ncp/v1/place/detail": ncpDetail(r); return;
            case "oauth/v1/token": appToken(r); return;
            case "arscan/v1/identify2d": identify2d(r); return;
            case "arscan/v1/courses": poiList(r, "courses"); return;
            case "arscan/v1/banners": poiList(r, "banners"); return;
            case "arscan/v1/toast":
            case "lens/v1/business/toast": toast(r); return;
            case "lens/v1/business/image/db": imageDb(r); return;
            case "lens/v1/business/files/imagedb.bin": imageDbFile(r); return;
            case "lens/v1/business/resource/mapping/info": mapping(r); return;
            case "v1/translation/language/translate": translate(r); return;
            case "v1/tts/text2audio": speak(r); return;
            default: break;
        }
        if (p.startsWith("upload/") && "PUT".equals(r.method)) {
            upload(r);
        } else if (p.startsWith("pages/policy/")) {
            policyPage(r);
        } else if (p.startsWith("pages/")) {
            JsonObject page = data("pages.json").getAsJsonObject(stem(p));
            sendPage(r, page == null ? null : str(page, "title"), page == null ? null : page.getAsJsonArray("text"));
        } else if (p.startsWith("arpages/")) {
            arPage(r);
        } else if (p.startsWith("models/")) {
            modelFile(r);
        } else if (p.startsWith("icons/") || p.startsWith("pano/")) {
            send(r.ex, 200, "image/png", png(stem(p)));
        } else if (p.startsWith("search/")) {
            search(r);
        } else {
            sendJson(r.ex, 404, obj("retCode", "404", "retMsg", "no such endpoint: " + p));
        }
    }

    // ---- garbage sorting: cities, each city's policy, similar tags

    private static void config(Req r) throws IOException {
        JsonArray cities = new JsonArray();
        for (JsonElement e : data("garbage.json").getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject().deepCopy();
            String page = "pages/policy/" + str(city, "item") + ".html";
            city.addProperty("extraParam", GSON.toJson(obj("url", page)));
            cities.add(city);
        }
        int start = r.qInt("startIndex", 0);
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok",
                "configList", page(cities, start, r.qInt("pageSize", 200)),
                "startIndex", next(cities, start, r.qInt("pageSize", 200))));
    }

    /** The city whose item or description is given, or null. */
    private static JsonObject city(String name) {
        for (JsonElement e : data("garbage.json").getAsJsonArray("cities")) {
            JsonObject city = e.getAsJsonObject();
            if (name.equalsIgnoreCase(str(city, "item")) || name.equals(str(city, "itemDesc"))) {
                return city;
            }
        }
        return null;
    }

    /** Every sorted item with the bin type that the city's policy gives it. */
    private static JsonArray policyList(JsonObject city) {
        JsonObject garbage = data("garbage.json");
        JsonArray list = new JsonArray();
        for (JsonElement e : garbage.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            String typeEn = str(item.getAsJsonObject("type"), str(city, "item"));
            if (typeEn.isEmpty()) {
                continue;
            }
            list.add(obj("tagName", str(item, "tagName"), "tagDesc", str(item, "tagDesc"), "typeEn", typeEn,
                    "type", str(garbage.getAsJsonObject("types"), typeEn), "iconLocation", "icons/" + typeEn + ".png"));
        }
        return list;
    }

    private static void policy(Req r) throws IOException {
        JsonObject city = city(r.q("location"));
        JsonArray list = city == null ? new JsonArray() : policyList(city);
        int start = r.qInt("startIndex", 0);
        int size = r.qInt("pageSize", 200);
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "policyList", page(list, start, size),
                "startIndex", next(list, start, size)));
    }

    private static void tags(Req r) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : data("garbage.json").getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            JsonArray similar = new JsonArray();
            for (JsonElement name : item.getAsJsonArray("similar")) {
                similar.add(obj("tagName", name));
            }
            list.add(obj("tagName", str(item, "tagName"), "count", similar.size(), "similarTag", similar));
        }
        int start = r.qInt("startIndex", 0);
        int size = r.qInt("pageSize", 200);
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "tagList", page(list, start, size),
                "startIndex", next(list, start, size)));
    }

    private static void policyPage(Req r) throws IOException {
        JsonObject city = city(stem(r.path));
        JsonArray lines = new JsonArray();
        if (city != null) {
            for (JsonElement e : policyList(city)) {
                JsonObject item = e.getAsJsonObject();
                lines.add(str(item, "tagDesc") + " (" + str(item, "tagName") + "): " + str(item, "type"));
            }
        }
        sendPage(r, city == null ? null : str(city, "itemDesc") + " / " + str(city, "item"), lines);
    }

    // ---- scan rules, identify inquiry, uploads, agreement pages, web searches

    /** The intents of the first rule that the scanned text matches: URL, app link or keyword. */
    private static void rule(Req r) throws IOException {
        JsonObject body = r.json();
        String code = str(body, "codeValue");
        JsonObject rules = data("scan_rules.json");
        JsonArray intents = new JsonArray();
        for (JsonElement e : rules.getAsJsonArray("rules")) {
            JsonObject rule = e.getAsJsonObject();
            if (ruleMatches(rule, code)) {
                intents = rule.getAsJsonArray("intentInfo");
                break;
            }
        }
        sendJson(r.ex, 200, obj("transactionID", str(body, "transactionID"), "resultCode", "0",
                "resultMessage", "success", "globalInfo", rules.get("globalInfo"), "intentInfo", intents,
                "cacheVersion", 1));
    }

    private static boolean ruleMatches(JsonObject rule, String code) {
        int matchType = rule.get("matchType").getAsInt();
        if (matchType == 1) {
            return code.matches(str(rule, "matchedStr"));
        }
        if (matchType == 2) {
            return code.contains(str(rule, "matchedStr"));
        }
        URI uri;
        try {
            uri = new URI(code.trim());
        } catch (Exception e) {
            return false;
        }
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath() == null ? "" : uri.getPath();
        return str(rule, "schema").equalsIgnoreCase(uri.getScheme())
                && (str(rule, "host").isEmpty() || host.equalsIgnoreCase(str(rule, "host")))
                && path.startsWith(str(rule, "path"));
    }

    /**
     * Answers the entry of the asked category whose key fits what was sent: the code of a scanned
     * bar code, the words of a message, or the colours of a picture.
     */
    private static void inquiry(Req r) throws IOException {
        JsonObject inquire = r.json().getAsJsonObject("inquire");
        JsonObject intent = inquire == null ? new JsonObject() : first(inquire.getAsJsonArray("intents"));
        String category = str(intent, "intentCategoryId");
        JsonObject slots = first(intent.getAsJsonArray("intentAbilities")).getAsJsonObject("slots");
        String code = slotValue(slots, "barCode");
        String message = slotValue(slots, "message");
        String image = slotValue(slots, "image");
        // A car picture comes in the message slot.
        int[] color = meanColor(image.isEmpty() ? message : image);
        JsonObject found = null;
        double best = COLOR_MATCH;
        for (JsonElement e : data("inquiry.json").getAsJsonArray("entries")) {
            JsonObject entry = e.getAsJsonObject();
            if (!entry.getAsJsonArray("categories").contains(GSON.toJsonTree(category))) {
                continue;
            }
            if (!code.isEmpty() && code.trim().equals(str(entry, "code"))
                    || !message.isEmpty() && !str(entry, "message").isEmpty()
                    && message.toLowerCase(Locale.ROOT).contains(str(entry, "message"))) {
                found = entry;
                break;
            }
            if (color != null && entry.has("color") && distance(color, entry.getAsJsonArray("color")) < best) {
                best = distance(color, entry.getAsJsonArray("color"));
                found = entry;
            }
        }
        JsonArray abilities = new JsonArray();
        if (found != null) {
            // A product answer lists its products among the items too, as the app counts a result by them.
            JsonObject content = obj("items", orEmpty(found.getAsJsonArray(found.has("items") ? "items" : "shopping")),
                    "shoppingInfo", obj("items", orEmpty(found.getAsJsonArray("shopping"))));
            JsonObject command = obj("body", obj("templateType", "list", "templateContent", content));
            abilities.add(obj("abilityId", "lens-" + category, "commands", array(command)));
        }
        JsonObject resultIntent = obj("intentSN", str(intent, "intentSN"), "intentCategoryId", category,
                "abilities", abilities);
        sendJson(r.ex, 200, obj("code", "0", "resultIntents", array(resultIntent)));
    }

    private static String slotValue(JsonObject slots, String name) {
        if (slots == null || !slots.has(name) || !slots.get(name).isJsonObject()) {
            return "";
        }
        return str(first(slots.getAsJsonObject(name).getAsJsonArray("values")), "real");
    }

    /** Hands out an upload URL on this server for an image announced by its hashes and size. */
    private static void uploadInfo(Req r) throws IOException {
        JsonObject body = r.json();
        if (str(body, "fileMd5").isEmpty() || str(body, "fileSha256").isEmpty()) {
            sendJson(r.ex, 200, obj("retCode", "1", "retMsg", "fileMd5 and fileSha256 are required"));
            return;
        }
        String flag = "img" + IDS.incrementAndGet();
        try {
            UPLOAD_SIZES.put(flag, Long.parseLong(str(body, "fileSize").trim()));
        } catch (NumberFormatException e) {
            UPLOAD_SIZES.put(flag, -1L);
        }
        JsonObject requestData = obj("url", BASE + "upload/" + flag + ".jpg", "headers", obj("x-img-flag", flag));
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "imgUniqueFlag", flag,
                "requestData", GSON.toJson(requestData)));
    }

    /** Keeps the bytes PUT to an upload URL that was handed out, if their size is the one announced. */
    private static void upload(Req r) throws IOException {
        String flag = stem(r.path);
        Long size = UPLOAD_SIZES.get(flag);
        if (size == null) {
            sendJson(r.ex, 404, obj("retCode", "404", "retMsg", "unknown upload " + flag));
        } else if (size >= 0 && size != r.body.length) {
            sendJson(r.ex, 400, obj("retCode", "400", "retMsg", "size " + r.body.length + " is not " + size));
        } else {
            UPLOADS.put(flag, r.body);
            sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok"));
        }
    }

    /** The page URL of an agreement; the scene names the agreement and its language. */
    private static void privacyUrl(Req r) throws IOException {
        String name = r.header("scene");
        JsonArray list = new JsonArray();
        if (data("pages.json").has(name)) {
            list.add(obj("contentUrl", BASE + "pages/" + name + ".html"));
        }
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "toastList", list));
    }

    private static void search(Req r) throws IOException {
        String term = r.q("q").trim().toLowerCase(Locale.ROOT);
        JsonArray lines = new JsonArray();
        for (JsonElement e : data("inquiry.json").getAsJsonArray("entries")) {
            for (JsonElement item : orEmpty(e.getAsJsonObject().getAsJsonArray("items"))) {
                String name = str(item.getAsJsonObject(), "name");
                if (!term.isEmpty() && name.toLowerCase(Locale.ROOT).contains(term)) {
                    lines.add(name + ": " + str(item.getAsJsonObject(), "brief"));
                }
            }
        }
        if (lines.size() == 0) {
            lines.add("Nothing found for \"" + r.q("q") + "\".");
        }
        sendPage(r, stem(r.path) + ": " + r.q("q"), lines);
    }

    // ---- AR models: catalogs, products, model files, orders per signed-in account

    private static JsonObject product(String key) {
        for (JsonElement e : data("fun.json").getAsJsonArray("products")) {
            JsonObject product = e.getAsJsonObject();
            if (key.equals(str(product, "productId")) || key.equals(str(product, "resourceId"))) {
                return product;
            }
        }
        return null;
    }

    private static boolean isFree(JsonObject product) {
        return "1".equals(str(product, "consumeType"));
    }

    /** A product as the product list gives it. */
    private static JsonObject productJson(JsonObject p) {
        JsonObject resource = obj("resourceId", str(p, "resourceId"), "updateTime", str(p, "updateTime"));
        JsonObject material = obj("materialName", str(p, "materialName"), "modelResourceInfo", resource);
        return obj("productId", str(p, "productId"), "productName", str(p, "productName"),
                "modelName", str(p, "productName"), "consumeType", str(p, "consumeType"),
                "productType", p.get("productType"), "productPrice", price(p),
                "properties", obj("iconUrl", str(p, "iconUrl"), "properties", array(material)));
    }

    private static JsonObject price(JsonObject product) {
        JsonObject fun = data("fun.json");
        return obj("price", product.get("price"), "countryCode", str(fun, "countryCode"),
                "currencyCode", str(fun, "currencyCode"));
    }

    private static void catalogs(Req r) throws IOException {
        JsonArray all = data("fun.json").getAsJsonArray("catalogs");
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "catalogs", page(all, 0, r.qInt("pageSize", 10))));
    }

    private static void products(Req r) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : data("fun.json").getAsJsonArray("products")) {
            if (r.q("catalog").equals(str(e.getAsJsonObject(), "catalog"))) {
                list.add(productJson(e.getAsJsonObject()));
            }
        }
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "products", page(list, 0, r.qInt("pageSize", 200))));
    }

    /** The orders of the signed-in account, or null (and a 401 answer) without one. */
    private static List<Order> orders(Req r) throws IOException {
        String token = r.bearer();
        if (token == null) {
            sendJson(r.ex, 401, obj("retCode", "401", "retMsg", "not signed in"));
            return null;
        }
        return ORDERS.computeIfAbsent(token, t -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static Order paidOrder(List<Order> orders, String productId) {
        synchronized (orders) {
            for (Order order : orders) {
                if (order.paid && productId.equals(str(order.product, "productId"))) {
                    return order;
                }
            }
        }
        return null;
    }

    private static void createOrder(Req r) throws IOException {
        List<Order> orders = orders(r);
        if (orders == null) {
            return;
        }
        JsonObject body = r.json();
        JsonObject product = product(body.has("modelId") ? str(body, "modelId") : str(body, "productId"));
        if (product == null || isFree(product)) {
            sendJson(r.ex, 200, obj("retCode", "1", "retMsg", product == null ? "no such product" : "free product"));
            return;
        }
        Order order = new Order();
        order.orderId = "order" + IDS.incrementAndGet();
        order.product = product;
        order.createTime = System.currentTimeMillis();
        orders.add(order);
        JsonObject info = obj("productId", str(product, "productId"), "productName", str(product, "productName"),
                "productType", product.get("productType"), "consumeType", Integer.parseInt(str(product, "consumeType")),
                "productPrice", price(product));
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "productInfo", info));
    }

    /**
     * Books a payment: the account must hold an unpaid order of the product, and the payment must
     * come with its purchase token. The answer's retCode "0" means paid.
     */
    private static void refreshBalance(Req r) throws IOException {
        List<Order> orders = orders(r);
        if (orders == null) {
            return;
        }
        JsonObject body = r.json();
        Order pending = null;
        synchronized (orders) {
            for (Order order : orders) {
                if (!order.paid && str(body, "productId").equals(str(order.product, "productId"))) {
                    pending = order;
                }
            }
        }
        if (pending == null || str(body, "purchaseToken").isEmpty()) {
            sendJson(r.ex, 200, obj("retCode", "1", "retMsg", "no unpaid order with a purchase for this product"));
            return;
        }
        pending.paid = true;
        if (!str(body, "orderId").isEmpty()) {
            pending.orderId = str(body, "orderId");
        }
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok"));
    }

    private static void purchases(Req r) throws IOException {
        List<Order> orders = orders(r);
        if (orders == null) {
            return;
        }
        JsonArray list = new JsonArray();
        synchronized (orders) {
            for (Order order : orders) {
                if (order.paid) {
                    JsonObject p = order.product;
                    list.add(obj("productId", str(p, "productId"), "productName", str(p, "productName"),
                            "productType", p.get("productType"), "consumeType", Integer.parseInt(str(p, "consumeType")),
                            "price", price(p), "properties", obj("pictureUrl", str(p, "iconUrl"))));
                }
            }
        }
        sendJson(r.ex, 200, obj("retcode", "0", "retmsg", "ok",
                "productInfos", page(list, 0, intOf(r.json(), "pageSize", 100))));
    }

    /** Paid, not deleted orders, newest first; the continuation token is the next index. */
    private static void history(Req r) throws IOException {
        List<Order> orders = orders(r);
        if (orders == null) {
            return;
        }
        JsonObject body = r.json();
        JsonArray list = new JsonArray();
        synchronized (orders) {
            for (int i = orders.size() - 1; i >= 0; i--) {
                Order order = orders.get(i);
                if (order.paid && !order.deleted) {
                    list.add(obj("orderId", order.orderId, "productName", str(order.product, "productName"),
                            "price", order.product.get("price"), "createTime", order.createTime));
                }
            }
        }
        int start;
        try {
            start = Integer.parseInt(str(body, "continuationToken"));
        } catch (NumberFormatException e) {
            start = 0;
        }
        int size = intOf(body, "pageSize", 10);
        int next = next(list, start, size);
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "rechargeList", page(list, start, size),
                "continuationToken", next > 0 ? String.valueOf(next) : JsonNull.INSTANCE));
    }

    /** Order status 4 deletes the order from the history. */
    private static void updateHistory(Req r) throws IOException {
        List<Order> orders = orders(r);
        if (orders == null) {
            return;
        }
        JsonObject body = r.json();
        synchronized (orders) {
            for (Order order : orders) {
                if (order.paid && order.orderId.equals(str(body, "orderId"))) {
                    order.deleted = order.deleted || intOf(body, "orderStatus", 0) == 4;
                    sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok"));
                    return;
                }
            }
        }
        sendJson(r.ex, 200, obj("retCode", "1", "retMsg", "no such order"));
    }

    private static void freeModelUrl(Req r) throws IOException {
        JsonObject product = product(r.q("resourceId"));
        if (product == null || !isFree(product)) {
            sendJson(r.ex, 200, obj("retCode", "1", "retMsg", product == null ? "no such model" : "not free"));
            return;
        }
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "isProtect", false, "backUpUrls", new JsonArray(),
                "downloadUrl", BASE + "models/" + str(product, "resourceId") + ".zip"));
    }

    /** A paid model's file URL, only for an account that paid for it; the URL carries the account. */
    private static void modelUrl(Req r) throws IOException {
        List<Order> orders = orders(r);
        if (orders == null) {
            return;
        }
        JsonObject body = r.json();
        JsonObject product = product(body.has("modelId") ? str(body, "modelId") : str(body, "resourceId"));
        if (product == null || !isFree(product) && paidOrder(orders, str(product, "productId")) == null) {
            sendJson(r.ex, 200, obj("retCode", "1", "retMsg", product == null ? "no such model" : "not purchased"));
            return;
        }
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "isProtect", true, "backUpUrls", new JsonArray(),
                "downloadUrl", BASE + "models/" + str(product, "resourceId") + ".zip?token=" + encode(r.bearer())));
    }

    /** The model zip: the model asset and its placement (tan, scale) as the AR fun screen reads them. */
    private static void modelFile(Req r) throws IOException {
        JsonObject product = product(stem(r.path));
        List<Order> orders = ORDERS.get(r.q("token"));
        if (product == null || !isFree(product)
                && (orders == null || paidOrder(orders, str(product, "productId")) == null)) {
            sendJson(r.ex, product == null ? 404 : 403, obj("retCode", "1", "retMsg", "not available"));
            return;
        }
        String name = str(product, "materialName");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name + ".unity3d"));
            zip.write(("model " + str(product, "productName") + " (" + str(product, "resourceId") + ")")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry(name + ".txt"));
            zip.write(GSON.toJson(obj("tan", product.get("tan"), "scale", product.get("scale")))
                    .getBytes(StandardCharsets.UTF_8));
        }
        send(r.ex, 200, "application/zip", bytes.toByteArray());
    }

    // ---- epidemic places around a point

    private static void ncpPlaces(Req r) throws IOException {
        double lng = parseDouble(r.q("lng"));
        double lat = parseDouble(r.q("lat"));
        double radius = parseDouble(r.q("radius"));
        JsonArray list = new JsonArray();
        for (JsonElement e : data("ncp.json").getAsJsonArray("places")) {
            JsonObject place = e.getAsJsonObject();
            if (metres(lng, lat, place) <= radius) {
                JsonObject item = place.deepCopy();
                item.remove("detail");
                item.add("geometry", obj("type", "Point", "coordinates", array(place.get("lng"), place.get("lat"))));
                list.add(item);
            }
        }
        sendJson(r.ex, 200, list);
    }

    /** The risk of the nearest place within 5 km, or no risk. */
    private static void ncpDetail(Req r) throws IOException {
        double lng = parseDouble(r.q("lng"));
        double lat = parseDouble(r.q("lat"));
        JsonObject nearest = null;
        double best = 5000;
        for (JsonElement e : data("ncp.json").getAsJsonArray("places")) {
            double d = metres(lng, lat, e.getAsJsonObject());
            if (d <= best) {
                best = d;
                nearest = e.getAsJsonObject();
            }
        }
        sendJson(r.ex, 200, nearest != null ? nearest.get("detail")
                : obj("risk_type_name", "", "risk_items", new JsonArray(), "riskFilterItems", new JsonArray()));
    }

    private static double metres(double lng, double lat, JsonObject place) {
        double lat2 = place.get("lat").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(place.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    // ---- AR scan: app token, cloud 2D identify, courses, banners, tips; AR promotion server

    /** OAuth client credentials: any client id gets a fresh token. */
    private static void appToken(Req r) throws IOException {
        Map<String, String> form = parseForm(new String(r.body, StandardCharsets.UTF_8));
        // No client secret or other client authentication is checked, unlike an OAuth 2.0 token
        // endpoint, which must authenticate a client asking for the client_credentials grant. Here
        // only the grant type and a non-empty client_id are needed, and any other form gets 400
        // with "invalid_request".
        if (!"client_credentials".equals(form.get("grant_type")) || form.getOrDefault("client_id", "").isEmpty()) {
            sendJson(r.ex, 400, obj("error", "invalid_request"));
            return;
        }
        String token = "at-" + UUID.randomUUID();
        // The token stays in APP_TOKENS for as long as this class stays loaded, so identify2d
        // still accepts it after the 3600 seconds sent as expires_in. Under OAuth 2.0, expires_in
        // gives the access token's lifetime.
        APP_TOKENS.add(token);
        sendJson(r.ex, 200, obj("access_token", token, "accessToken", token, "token_type", "Bearer",
                "expires_in", 3600));
    }

    /** Finds the AR target whose colours the picture shows; an unknown token gets "1004". */
    private static void identify2d(Req r) throws IOException {
        JsonObject body = r.json();
        if (!APP_TOKENS.contains(str(body, "token"))) {
            sendJson(r.ex, 200, obj("resultCode", "1004", "resultMsg", "token expired"));
            return;
        }
        JsonObject detect = body.getAsJsonObject("targetDetect");
        int[] color = meanColor(detect == null ? "" : str(detect, "image"));
        JsonObject target = nearestTarget(color);
        if (target == null) {
            sendJson(r.ex, 200, obj("resultCode", "1", "resultMsg", "no target"));
            return;
        }
        String meta = BASE + "arpages/" + str(target, "materialName") + ".html?displayMode="
                + str(target, "displayMode");
        sendJson(r.ex, 200, obj("resultCode", "0", "resultMsg", "ok", "targetDetectResult",
                obj("name", str(target, "name"), "scale", 1.0, "meta", meta, "metaType", 0, "imageType", 2,
                        "lastModifyTime", data("arscan.json").getAsJsonObject("imageDb").get("updateTime"),
                        "trackingImage", "")));
    }

    private static JsonObject nearestTarget(int[] color) {
        JsonObject found = null;
        double best = COLOR_MATCH;
        for (JsonElement e : data("arscan.json").getAsJsonArray("targets")) {
            double d = color == null ? Double.MAX_VALUE : distance(color, e.getAsJsonObject().getAsJsonArray("color"));
            if (d < best) {
                best = d;
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    /** Banners or courses, paged when the request body asks for a page. */
    private static void poiList(Req r, String kind) throws IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : data("arscan.json").getAsJsonArray(kind)) {
            JsonObject item = e.getAsJsonObject();
            JsonArray images = new JsonArray();
            for (String name : new String[] {"thumbImage", "previewImage", "backGroundImage", "arIdentifyImage"}) {
                JsonObject file = obj("downloadURL", BASE + "icons/" + str(item, "image") + "-" + name + ".png");
                images.add(obj("name", name, "originalImageFile", file, "previewImageFile", file,
                        "thumbImageFiles", array(file)));
            }
            JsonObject content = obj("title", str(item, "title"), "description", str(item, "description"),
                    "imageList", images, "richText", obj("data", str(item, "richText")));
            list.add(obj("poiContent", content));
        }
        JsonObject body = r.json();
        int size = intOf(body, "pageSize", list.size());
        int start = (Math.max(intOf(body, "pageNum", 1), 1) - 1) * size;
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "poiList", page(list, start, size)));
    }

    /** Tips, by 1-based page. */
    private static void toast(Req r) throws IOException {
        JsonArray all = data("arscan.json").getAsJsonArray("toasts");
        int size = r.qInt("pageSize", 100);
        int start = (Math.max(r.qInt("pageNum", 1), 1) - 1) * size;
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "total", all.size(),
                "toastList", page(all, start, size)));
    }

    private static void imageDb(Req r) throws IOException {
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok",
                "downloadUrl", BASE + "lens/v1/business/files/imagedb.bin", "backupUrls", new JsonArray(),
                "updateTime", data("arscan.json").getAsJsonObject("imageDb").get("updateTime")));
    }

    /** The image database: one target a line, "index TAB name TAB r,g,b". */
    private static void imageDbFile(Req r) throws IOException {
        StringBuilder db = new StringBuilder();
        for (JsonElement e : data("arscan.json").getAsJsonArray("targets")) {
            JsonObject target = e.getAsJsonObject();
            JsonArray c = target.getAsJsonArray("color");
            db.append(str(target, "materialName")).append('\t').append(str(target, "name")).append('\t')
                    .append(c.get(0)).append(',').append(c.get(1)).append(',').append(c.get(2)).append('\n');
        }
        send(r.ex, 200, "application/octet-stream", db.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The resource shown for a recognised image, by its material name (the index in the database). */
    private static void mapping(Req r) throws IOException {
        for (JsonElement e : data("arscan.json").getAsJsonArray("targets")) {
            JsonObject target = e.getAsJsonObject();
            if (str(target, "materialName").equals(r.q("materialName"))) {
                sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "ok", "resourceType", target.get("resourceType"),
                        "displayMode", target.get("displayMode"), "backupUrls", new JsonArray(),
                        "downloadUrl", BASE + "arpages/" + str(target, "materialName") + ".html",
                        "updateTime", data("arscan.json").getAsJsonObject("imageDb").get("updateTime")));
                return;
            }
        }
        sendJson(r.ex, 200, obj("retCode", "1", "retMsg", "no mapping for " + r.q("materialName")));
    }

    /** The page of an AR target (by material name) or of a tip (by tip id). */
    private static void arPage(Req r) throws IOException {
        String name = stem(r.path);
        JsonObject arscan = data("arscan.json");
        for (JsonElement e : arscan.getAsJsonArray("targets")) {
            JsonObject target = e.getAsJsonObject();
            if (str(target, "materialName").equals(name)) {
                sendPage(r, str(target, "title"), array(str(target, "text")));
                return;
            }
        }
        for (JsonElement e : arscan.getAsJsonArray("toasts")) {
            if (("toast-" + str(e.getAsJsonObject(), "toastId")).equals(name)) {
                sendPage(r, str(e.getAsJsonObject(), "toastWords"), array(str(e.getAsJsonObject(), "toastWords")));
                return;
            }
        }
        sendPage(r, null, null);
    }

    // ---- ML cloud: translation from the word list, speech synthesis by espeak-ng

    private static void translate(Req r) throws IOException {
        if (r.bearer() == null) {
            sendJson(r.ex, 401, obj("retCode", "2001", "retMsg", "Identity authentication required"));
            return;
        }
        JsonObject body = r.json();
        JsonArray texts = orEmpty(body.getAsJsonArray("sourceTexts"));
        String target = str(body, "targetLanguage").toLowerCase(Locale.ROOT);
        JsonArray results = new JsonArray();
        for (JsonElement e : texts) {
            String text = e.getAsString();
            String source = str(body, "sourceLanguage").toLowerCase(Locale.ROOT);
            if (source.isEmpty()) {
                source = text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)
                        ? "zh" : "en";
            }
            String translated = Translator.translate(text, source, target);
            if (translated == null) {
                sendJson(r.ex, 200, obj("retCode", "2002",
                        "retMsg", "unsupported languages " + source + "->" + target));
                return;
            }
            results.add(obj("sourceLanguage", source, "targetLanguage", target, "text", translated));
        }
        sendJson(r.ex, 200, obj("retCode", "0", "retMsg", "success", "data", obj("translatedResults", results)));
    }

    /**
     * Speaks the text with espeak-ng and sends 16 kHz 16-bit mono PCM in the client's framing:
     * segments, each an 8-byte header (status and reply type 4 bits each, audio length 22 bits,
     * more flag 2 bits, text start 16 bits, text length 16 bits) and then the audio.
     */
    private static void speak(Req r) throws IOException {
        JsonObject body = r.json();
        JsonObject textData = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
        String text = str(textData, "text");
        if (text.trim().isEmpty() || text.length() > 500) {
            sendJson(r.ex, 400, obj("code", "11301", "message", "The text is empty or longer than 500 characters."));
            return;
        }
        JsonObject config = body.has("config") && body.get("config").isJsonObject() ? body.getAsJsonObject("config")
                : new JsonObject();
        String language = (str(textData, "language") + str(config, "voice")).toLowerCase(Locale.ROOT);
        byte[] pcm;
        try {
            pcm = espeak(text, language.contains("zh") ? "cmn" : "en-us", doubleOf(config, "speed"),
                    doubleOf(config, "pitch"), doubleOf(config, "volume"));
        } catch (IOException | InterruptedException e) {
            sendJson(r.ex, 500, obj("code", "11304", "message", "speech synthesis failed: " + e.getMessage()));
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int segment = TTS_RATE * 2;
        int textLength = Math.min(text.length(), 0xFFFF);
        for (int offset = 0; offset < pcm.length || offset == 0; offset += segment) {
            int length = Math.min(segment, pcm.length - offset);
            int more = offset + segment < pcm.length ? 1 : 0;
            out.write(0);
            out.write(length >> 14 & 0xFF);
            out.write(length >> 6 & 0xFF);
            out.write((length & 0x3F) << 2 | more);
            out.write(0);
            out.write(0);
            out.write(textLength >> 8 & 0xFF);
            out.write(textLength & 0xFF);
            out.write(pcm, offset, length);
        }
        send(r.ex, 200, "application/octet-stream", out.toByteArray());
    }

    /** Runs espeak-ng on the text and returns its speech as 16 kHz 16-bit mono PCM. */
    private static byte[] espeak(String text, String voice, double speed, double pitch, double volume)
            throws IOException, InterruptedException {
        // The client scales speed, pitch and volume so that 5.0 is normal.
        int wpm = (int) Math.max(80, Math.min(450, 175 * (speed > 0 ? speed : 5) / 5));
        int espeakPitch = (int) Math.max(0, Math.min(99, 50 * (pitch > 0 ? pitch : 5) / 5));
        int amplitude = (int) Math.max(0, Math.min(200, 100 * (volume > 0 ? volume : 5) / 5));
        Process process = new ProcessBuilder("espeak-ng", "-v", voice, "-s", String.valueOf(wpm),
                "-p", String.valueOf(espeakPitch), "-a", String.valueOf(amplitude), "--stdout")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try (OutputStream in = process.getOutputStream()) {
            in.write(text.getBytes(StandardCharsets.UTF_8));
        }
        byte[] wav = readAll(process.getInputStream());
        if (process.waitFor() != 0 || wav.length < 44) {
            throw new IOException("espeak-ng ended with " + process.exitValue());
        }
        // A RIFF header with "fmt " (sample rate at 24) and then the "data" chunk.
        int rate = le32(wav, 24);
        int pos = 12;
        while (pos + 8 <= wav.length && !new String(wav, pos, 4, StandardCharsets.US_ASCII).equals("data")) {
            pos += 8 + le32(wav, pos + 4);
        }
        pos += 8;
        int samples = Math.max(0, (wav.length - pos) / 2);
        int outSamples = (int) ((long) samples * TTS_RATE / rate);
        byte[] pcm = new byte[outSamples * 2];
        for (int i = 0; i < outSamples; i++) {
            double at = (double) i * rate / TTS_RATE;
            int k = (int) at;
            double f = at - k;
            int a = sample(wav, pos, k, samples);
            int b = sample(wav, pos, k + 1, samples);
            int v = (int) Math.round(a + (b - a) * f);
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        return pcm;
    }

    private static int sample(byte[] wav, int pos, int index, int samples) {
        int i = pos + 2 * Math.min(index, samples - 1);
        return (short) ((wav[i] & 0xFF) | wav[i + 1] << 8);
    }

    private static int le32(byte[] b, int i) {
        return (b[i] & 0xFF) | (b[i + 1] & 0xFF) << 8 | (b[i + 2] & 0xFF) << 16 | (b[i + 3] & 0xFF) << 24;
    }

    /** Word-list translation between English and Chinese, longest phrase first. */
    private static final class Translator {
        private static Map<String, String> enZh;
        private static Map<String, String> zhEn;
        private static int longestZh;

        private static synchronized void load() throws IOException {
            if (enZh != null) {
                return;
            }
            Map<String, String> en = new HashMap<>();
            Map<String, String> zh = new HashMap<>();
            for (String line : resource("words.txt").split("\n")) {
                String[] pair = line.split("\t");
                if (line.startsWith("#") || pair.length != 2) {
                    continue;
                }
                en.putIfAbsent(pair[0].trim().toLowerCase(Locale.ROOT), pair[1].trim());
                zh.putIfAbsent(pair[1].trim(), pair[0].trim());
                longestZh = Math.max(longestZh, pair[1].trim().length());
            }
            enZh = en;
            zhEn = zh;
        }

        /** The translation, or null for a language pair the word list does not cover. */
        static String translate(String text, String source, String target) throws IOException {
            load();
            if (source.equals(target)) {
                return text;
            }
            if (text.contains("\n")) {
                // each line on its own, so the lines of a recognised page stay lines
                List<String> lines = new ArrayList<>();
                for (String line : text.split("\n", -1)) {
                    String translated = translate(line, source, target);
                    if (translated == null) {
                        return null;
                    }
                    lines.add(translated);
                }
                return String.join("\n", lines);
            }
            if (source.startsWith("en") && target.startsWith("zh")) {
                StringBuilder out = new StringBuilder();
                String[] words = text.trim().split("\\s+");
                for (int i = 0; i < words.length; ) {
                    int taken = 0;
                    for (int n = Math.min(3, words.length - i); n > 0 && taken == 0; n--) {
                        String phrase = String.join(" ", java.util.Arrays.copyOfRange(words, i, i + n));
                        String bare = phrase.toLowerCase(Locale.ROOT).replaceAll("[\\p{Punct}]+$", "");
                        if (enZh.containsKey(bare)) {
                            out.append(enZh.get(bare)).append(phrase.substring(Math.min(phrase.length(),
                                    phrase.replaceAll("[\\p{Punct}]+$", "").length())));
                            taken = n;
                        }
                    }
                    if (taken == 0) {
                        out.append(out.length() > 0 ? " " : "").append(words[i]);
                        taken = 1;
                    }
                    i += taken;
                }
                return out.toString();
            }
            if (source.startsWith("zh") && target.startsWith("en")) {
                List<String> words = new ArrayList<>();
                for (int i = 0; i < text.length(); ) {
                    int taken = 0;
                    for (int n = Math.min(longestZh, text.length() - i); n > 0 && taken == 0; n--) {
                        if (zhEn.containsKey(text.substring(i, i + n))) {
                            words.add(zhEn.get(text.substring(i, i + n)));
                            taken = n;
                        }
                    }
                    if (taken == 0) {
                        String rest = text.substring(i, i + 1);
                        if (!rest.trim().isEmpty()) {
                            words.add(rest);
                        }
                        taken = 1;
                    }
                    i += taken;
                }
                return String.join(" ", words);
            }
            return null;
        }
    }

    // ---- pictures

    /** The mean colour of a Base64 picture, or null when it is no picture. */
    private static int[] meanColor(String base64) {
        if (base64.isEmpty()) {
            return null;
        }
        try {
            String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(data)));
            if (image == null) {
                return null;
            }
            long[] sum = new long[3];
            int count = 0;
            int step = Math.max(1, Math.min(image.getWidth(), image.getHeight()) / 64);
            for (int y = 0; y < image.getHeight(); y += step) {
                for (int x = 0; x < image.getWidth(); x += step) {
                    int rgb = image.getRGB(x, y);
                    sum[0] += rgb >> 16 & 0xFF;
                    sum[1] += rgb >> 8 & 0xFF;
                    sum[2] += rgb & 0xFF;
                    count++;
                }
            }
            return new int[] {(int) (sum[0] / count), (int) (sum[1] / count), (int) (sum[2] / count)};
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static double distance(int[] color, JsonArray other) {
        double d = 0;
        for (int i = 0; i < 3; i++) {
            d += Math.pow(color[i] - other.get(i).getAsInt(), 2);
        }
        return Math.sqrt(d);
    }

    /** A small solid picture whose colour follows from its name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0x7F7F7F | 0x404040;
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- helpers

    private static JsonObject data(String name) {
        return DATA.computeIfAbsent(name, n -> {
            try {
                return JsonParser.parseString(resource(n)).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** A data file's text, with "{base}" replaced by this server's address. */
    private static String resource(String name) throws IOException {
        try (InputStream in = LocalServer.class.getClassLoader().getResourceAsStream("localserver/" + name)) {
            if (in == null) {
                throw new IOException("missing data file localserver/" + name);
            }
            return new String(readAll(in), StandardCharsets.UTF_8).replace("{base}", BASE);
        }
    }

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    private static JsonArray array(Object... values) {
        JsonArray a = new JsonArray();
        for (Object value : values) {
            a.add(GSON.toJsonTree(value));
        }
        return a;
    }

    private static JsonArray orEmpty(JsonArray a) {
        return a == null ? new JsonArray() : a;
    }

    private static JsonObject first(JsonArray a) {
        return a == null || a.size() == 0 || !a.get(0).isJsonObject() ? new JsonObject() : a.get(0).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() || !o.get(key).isJsonPrimitive()
                ? "" : o.get(key).getAsString();
    }

    private static int intOf(JsonObject o, String key, int fallback) {
        try {
            return str(o, key).isEmpty() ? fallback : Integer.parseInt(str(o, key));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double doubleOf(JsonObject o, String key) {
        return parseDouble(str(o, key));
    }

    private static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The entries from start, at most size of them. */
    private static JsonArray page(JsonArray all, int start, int size) {
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i < all.size() && i < start + size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /** The start of the next page, or 0 after the last. */
    private static int next(JsonArray all, int start, int size) {
        return size > 0 && start + size < all.size() ? start + size : 0;
    }

    /** The last path segment without its extension. */
    private static String stem(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.trim().split("&")) {
            int eq = pair.indexOf('=');
            map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void sendPage(Req r, String title, JsonArray lines) throws IOException {
        if (title == null) {
            sendJson(r.ex, 404, obj("retCode", "404", "retMsg", "no such page: " + r.path));
            return;
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(title)).append("</title></head><body><h1>").append(escape(title)).append("</h1>");
        for (JsonElement line : orEmpty(lines)) {
            html.append("<p>").append(escape(line.getAsString())).append("</p>");
        }
        send(r.ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString()
                .getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
