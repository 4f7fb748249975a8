/*
 * Stand-in for the card service's server (the app's NetworkConstants.BASE_URL), which cannot be had
 * here: a small working server on 127.0.0.1 for the tests and the start command. Destinations and
 * plans come from card-service.json beside it; devices, orders, IMSIs and identity documents it
 * keeps and computes itself. Payments are billing: an order is paid only when a test's own call
 * says so (confirmPayment, acceptCardPayments); a card sent for payment is decrypted with the private
 * half of the CSE key it hands out.
 */
package com.torleren.gomecard.host;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CardServiceServer {
    private static final long DAY = 24L * 3600 * 1000;
    private static CardServiceServer instance;

    private final JsonObject data;
    private final Map<String, String[]> devices = new HashMap<>(); // deviceId -> imsi, token
    private final Map<Integer, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> identities = new LinkedHashMap<>(); // deviceId/type -> document
    private final ServerSocket socket;
    private final KeyPair cseKeys;
    private int nextOrderId = 1;
    private boolean acceptCardPayments;
    private JsonObject lastCard;
    private String latestVersion = "1.0.0";

    /**
     * The server of this run, on the port the setting gomecard.base_url names.
     */
    public static synchronized CardServiceServer get() throws Exception {
        if (instance == null) {
            instance = new CardServiceServer(URI.create(System.getProperty("gomecard.base_url")).getPort());
        }
        return instance;
    }

    private CardServiceServer(int port) throws Exception {
        InputStream in = CardServiceServer.class.getResourceAsStream("card-service.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        cseKeys = generator.generateKeyPair();
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "card-service");
        thread.setDaemon(true);
        thread.start();
    }

    // ---- what a test or the run may set: billing and the published version ----

    public synchronized void confirmPayment(int orderId) {
        pay(orders.get(orderId));
    }

    public synchronized void acceptCardPayments(boolean accept) {
        acceptCardPayments = accept;
    }

    public synchronized void setLatestVersion(String version) {
        latestVersion = version;
    }

    /** Moves an order's dates into the past, as time passing would. */
    public synchronized void backdate(int orderId, int days) {
        JsonObject order = orders.get(orderId);
        for (String date : new String[]{"paymentDate", "startDate"}) {
            if (order.get(date).getAsLong() > 0) {
                order.addProperty(date, order.get(date).getAsLong() - days * DAY);
            }
        }
    }

    /** A RESERVED order of the device, as the app's purchase would make it; returns its id. */
    public synchronized int placeOrder(String deviceId, int planId, int days) {
        JsonObject req = new JsonObject();
        req.addProperty("dataPlanId", planId);
        req.addProperty("count", days);
        req.addProperty("amount", price(plan(planId), days));
        return reserve(deviceId, req).get("orderId").getAsInt();
    }

    /** The billing has paid back a REFUNDING order. */
    public synchronized void refundDone(int orderId) {
        changeState(orders.get(orderId), "REFUNDED");
    }

    /** Registers a card directly, as the app's registration would; returns deviceId and token. */
    public synchronized String[] register(String imsi) {
        JsonObject answer = registerCard(imsi);
        return new String[]{answer.get("cardDeviceId").getAsString(), answer.get("token").getAsString()};
    }

    public synchronized String orderState(int orderId) {
        return orders.get(orderId).get("orderState").getAsString();
    }

    public synchronized int lastOrderId() {
        return nextOrderId - 1;
    }

    /** The card of the last card payment, as the app encrypted it. */
    public synchronized JsonObject lastCard() {
        return lastCard;
    }

    // ---- the endpoints ----

    /** Serves one connection at a time, HTTP/1.1 with Connection: close. */
    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                InputStream in = client.getInputStream();
                String[] requestLine = readLine(in).split(" ");
                Map<String, String> headers = new HashMap<>();
                for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                    headers.put(line.substring(0, line.indexOf(':')).trim().toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
                }
                byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                for (int read = 0; read < body.length; ) {
                    read += in.read(body, read, body.length - read);
                }
                respond(client.getOutputStream(), handle(requestLine[1], headers.get("content-type"), body));
            } catch (IOException e) {
                if (!socket.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** The answer's JSON, or null for an unknown path (404) or a fault of this server (500). */
    private String handle(String target, String contentType, byte[] body) {
        // the app may send a doubled slash
        String path = target.split("\\?")[0].replaceAll("/+", "/").substring(1);
        JsonObject answer;
        synchronized (this) {
            try {
                if (path.equals("identity/submit")) {
                    answer = submitIdentity(parseMultipart(contentType, body));
                } else {
                    answer = route(path, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                }
            } catch (Refused e) {
                answer = new JsonObject();
                answer.addProperty("success", false);
                answer.addProperty("errorCode", e.code);
                answer.addProperty("errorMsg", e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                return "";
            }
        }
        return answer == null ? null : new Gson().toJson(answer);
    }

    private static void respond(OutputStream out, String json) throws IOException {
        String status = json == null ? "404 Not Found" : json.isEmpty() ? "500 Internal Server Error" : "200 OK";
        byte[] body = json == null ? new byte[0] : json.getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private JsonObject route(String path, JsonObject req) {
        if (path.equals("simCard/registerCard/virtualOperator")) {
            return registerCard(string(req, "imsi"));
        }
        String deviceId = checkDevice(req);
        switch (path) {
            case "dataPlan/rtAccount/locations":
                return ok("locations", locations());
            case "dataPlan/rtAccount/byLocation": {
                JsonObject location = find(data.getAsJsonArray("locations"), number(req, "locationId"), "未找到该目的地");
                JsonObject answer = ok("location", location(location));
                answer.add("dataPlans", plansOf(location.get("id").getAsInt()));
                return answer;
            }
            case "dataPlan/rtAccount/suggests": {
                JsonArray plans = new JsonArray();
                for (JsonElement id : data.getAsJsonArray("suggests")) {
                    plans.add(plan(id.getAsInt()));
                }
                return ok("dataPlans", plans);
            }
            case "payment/purchase/prepay":
                return prepay(deviceId, req);
            case "payment/purchase/adyen/creditCard": {
                JsonObject order = reserve(deviceId, req);
                RSAPublicKey key = (RSAPublicKey) cseKeys.getPublic();
                JsonObject answer = ok("orderId", order.get("orderId"));
                answer.addProperty("cseKey", key.getPublicExponent().toString(16) + "|" + key.getModulus().toString(16));
                return answer;
            }
            case "payment/process/adyen/creditCard": {
                JsonObject order = ownOrder(deviceId, req, "RESERVED");
                lastCard = decryptCard(string(req, "cardEncryptedJson"));
                if (!acceptCardPayments) {
                    throw new Refused("PAYMENT_REFUSED", "支付被拒绝，请更换信用卡");
                }
                pay(order);
                JsonObject answer = ok("orderId", order.get("orderId"));
                answer.addProperty("status", "Authorised");
                return answer;
            }
            case "order/rtAccount/orders": {
                JsonArray list = new JsonArray();
                for (JsonObject order : orders.values()) {
                    if (order.get("deviceId").getAsString().equals(deviceId)) {
                        list.add(orderModel(order));
                    }
                }
                return ok("orders", list);
            }
            case "order/rtAccount/getIMSI":
                return imsi(ownOrder(deviceId, req, "PURCHASED", "ACTIVATED"));
            case "simCard/order/provision": {
                // an activated order is provisioned again, its days counted from the first start
                JsonObject order = ownOrder(deviceId, req, "PURCHASED", "ACTIVATED");
                if (order.get("orderState").getAsString().equals("PURCHASED")) {
                    order.addProperty("startDate", System.currentTimeMillis());
                }
                order.addProperty("orderState", "ACTIVATED");
                JsonObject answer = ok("orderStatus", order.get("orderState"));
                answer.addProperty("startTime", order.get("startDate").getAsLong());
                answer.addProperty("endTime", order.get("startDate").getAsLong() + order.get("days").getAsInt() * DAY);
                return answer;
            }
            case "order/rtAccount/refund":
                return changeState(ownOrder(deviceId, req, "PURCHASED"), "REFUNDING");
            case "order/rtAccount/delete": {
                JsonObject order = ownOrder(deviceId, req, "RESERVED");
                orders.remove(order.get("orderId").getAsInt());
                return ok("orderStatus", "DELETED");
            }
            case "app/latestVersion": {
                JsonObject answer = ok("latestVersion", latestVersion);
                answer.addProperty("downloadUrl", "http://127.0.0.1/gomecard-" + latestVersion + ".apk");
                JsonArray description = new JsonArray();
                description.add("版本 " + latestVersion);
                answer.add("description", description);
                return answer;
            }
            case "identity/status": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, JsonObject> entry : identities.entrySet()) {
                    if (entry.getKey().startsWith(deviceId + "/")) {
                        list.add(entry.getValue());
                    }
                }
                return ok("Identifications", list);
            }
            default:
                return null;
        }
    }

    private JsonObject registerCard(String imsi) {
        if (imsi == null || !imsi.matches("\\d{15}")) {
            throw new Refused("INVALID_IMSI", "无效的卡号");
        }
        String deviceId = null;
        for (Map.Entry<String, String[]> device : devices.entrySet()) {
            if (device.getValue()[0].equals(imsi)) {
                deviceId = device.getKey();
            }
        }
        if (deviceId == null) {
            deviceId = String.format("GM%08d", devices.size() + 1);
        }
        String token = UUID.randomUUID().toString();
        devices.put(deviceId, new String[]{imsi, token});
        JsonObject answer = ok("cardDeviceId", deviceId);
        answer.addProperty("uid", "U" + deviceId);
        answer.addProperty("token", token);
        return answer;
    }

    private String checkDevice(JsonObject req) {
        String deviceId = string(req, "deviceId");
        String[] device = devices.get(deviceId);
        if (device == null || !device[1].equals(string(req, "token"))) {
            throw new Refused("UNREGISTERED", "设备未注册");
        }
        return deviceId;
    }

    private JsonObject prepay(String deviceId, JsonObject req) {
        int method = number(req, "payMethod");
        if (method != 3 && method != 4) {
            throw new Refused("INVALID_PAY_METHOD", "不支持的支付方式");
        }
        JsonObject order = req.has("orderId") ? ownOrder(deviceId, req, "RESERVED") : reserve(deviceId, req);
        JsonObject answer = ok("orderId", order.get("orderId"));
        answer.add("orderNo", order.get("orderNo"));
        if (method == 3) {
            answer.addProperty("requestStr", "partner=\"gomecard\"&out_trade_no=\"" + order.get("orderNo").getAsString()
                    + "\"&total_fee=\"" + order.get("amount").getAsInt() / 100.0 + "\"");
        } else {
            answer.addProperty("appid", "wx-gomecard");
            answer.addProperty("partnerid", "gomecard");
            answer.addProperty("prepayid", "wx" + order.get("orderNo").getAsString());
            answer.addProperty("packageValue", "Sign=WXPay");
            answer.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            answer.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            answer.addProperty("sign", Integer.toHexString(answer.toString().hashCode()));
        }
        return answer;
    }

    /** A new RESERVED order when the amount is the plan's price for those days. */
    private JsonObject reserve(String deviceId, JsonObject req) {
        JsonObject plan = plan(number(req, "dataPlanId"));
        int days = number(req, "count");
        if (days < plan.get("minDays").getAsInt() || days > plan.get("maxDays").getAsInt()) {
            throw new Refused("INVALID_DAYS", "购买天数不在套餐范围内");
        }
        if (number(req, "amount") != price(plan, days)) {
            throw new Refused("INVALID_AMOUNT", "支付金额不正确");
        }
        JsonObject order = new JsonObject();
        int orderId = nextOrderId++;
        order.addProperty("orderId", orderId);
        order.addProperty("orderNo", String.format("GM%012d", orderId));
        order.addProperty("orderState", "RESERVED");
        order.addProperty("deviceId", deviceId);
        order.addProperty("planId", plan.get("id").getAsInt());
        order.addProperty("days", days);
        order.addProperty("amount", price(plan, days));
        order.addProperty("paymentDate", 0L);
        order.addProperty("startDate", 0L);
        order.addProperty("updateTime", System.currentTimeMillis());
        orders.put(orderId, order);
        return order;
    }

    /** days × price (the promo price first) less the best bulk discount that the days reach. */
    static int price(JsonObject plan, int days) {
        int perDay = plan.has("promoPrice") && plan.get("promoPrice").getAsInt() > 0
                ? plan.get("promoPrice").getAsInt() : plan.get("price").getAsInt();
        int discount = 0;
        if (plan.has("bulkDiscount")) {
            for (JsonElement d : plan.getAsJsonArray("bulkDiscount")) {
                JsonObject dm = d.getAsJsonObject();
                if (days >= dm.get("purchasedDays").getAsInt()) {
                    discount = Math.max(discount, dm.get("reducedPrice").getAsInt());
                }
            }
        }
        return days * perDay - discount;
    }

    /** The card JSON of "adyenan0_1_1$<RSA-encrypted AES key>$<iv + AES/CCM ciphertext>". */
    private JsonObject decryptCard(String encrypted) {
        try {
            String[] parts = encrypted.split("\\$");
            if (!parts[0].equals("adyenan0_1_1")) {
                throw new IllegalArgumentException(parts[0]);
            }
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, cseKeys.getPrivate());
            byte[] key = rsa.doFinal(Base64.getMimeDecoder().decode(parts[1]));
            byte[] sealed = Base64.getMimeDecoder().decode(parts[2]);
            Cipher aes = Cipher.getInstance("AES/CCM/NoPadding", new BouncyCastleProvider());
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(sealed, 0, 12));
            byte[] card = aes.doFinal(sealed, 12, sealed.length - 12);
            return JsonParser.parseString(new String(card, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new Refused("INVALID_CARD", "信用卡信息无效");
        }
    }

    private void pay(JsonObject order) {
        if (order == null || !"RESERVED".equals(order.get("orderState").getAsString())) {
            throw new IllegalStateException("only a reserved order can be paid");
        }
        order.addProperty("orderState", "PURCHASED");
        order.addProperty("paymentDate", System.currentTimeMillis());
        order.addProperty("updateTime", System.currentTimeMillis());
    }

    private JsonObject changeState(JsonObject order, String state) {
        order.addProperty("orderState", state);
        order.addProperty("updateTime", System.currentTimeMillis());
        return ok("orderStatus", state);
    }

    private JsonObject ownOrder(String deviceId, JsonObject req, String... states) {
        JsonObject order = orders.get(number(req, "orderId"));
        if (order == null || !order.get("deviceId").getAsString().equals(deviceId)) {
            throw new Refused("ORDER_NOT_FOUND", "订单不存在");
        }
        expire(order);
        for (String state : states) {
            if (state.equals(order.get("orderState").getAsString())) {
                return order;
            }
        }
        throw new Refused("INVALID_ORDER_STATE", "订单状态不允许该操作");
    }

    /** ACTIVATED past its days is EXPIRED, PURCHASED past its expiration days OBSOLETE. */
    private void expire(JsonObject order) {
        JsonObject plan = plan(order.get("planId").getAsInt());
        long now = System.currentTimeMillis();
        String state = order.get("orderState").getAsString();
        if (state.equals("ACTIVATED") && order.get("startDate").getAsLong() + order.get("days").getAsInt() * DAY < now) {
            order.addProperty("orderState", "EXPIRED");
        } else if (state.equals("PURCHASED")
                && order.get("paymentDate").getAsLong() + plan.get("expirationDays").getAsInt() * DAY < now) {
            order.addProperty("orderState", "OBSOLETE");
        }
    }

    private JsonObject orderModel(JsonObject order) {
        expire(order);
        JsonObject plan = plan(order.get("planId").getAsInt());
        for (String field : new String[]{"orderId", "days", "amount", "paymentDate", "startDate", "updateTime"}) {
            plan.add(field, order.get(field));
        }
        plan.addProperty("key", "order_" + order.get("orderId").getAsInt());
        JsonObject model = new JsonObject();
        for (String field : new String[]{"orderId", "orderNo", "orderState", "amount", "paymentDate", "startDate"}) {
            model.add(field, order.get(field));
        }
        model.addProperty("purchasedDays", order.get("days").getAsInt());
        model.add("dataPlan", plan);
        return model;
    }

    private JsonObject imsi(JsonObject order) {
        int orderId = order.get("orderId").getAsInt();
        JsonObject plan = plan(order.get("planId").getAsInt());
        JsonObject resource = new JsonObject();
        resource.addProperty("imsi", String.format("23450%010d", orderId));
        resource.addProperty("ki", hex("ki" + orderId));
        resource.addProperty("opc", hex("opc" + orderId));
        resource.addProperty("iccid", String.format("894450%014d", orderId));
        resource.addProperty("apn", "redtea");
        resource.addProperty("hplmn", "23450");
        resource.addProperty("rat", 0);
        resource.addProperty("simtype", "usim");
        resource.addProperty("encryptionMode", 0);
        JsonArray mccmnc = new JsonArray();
        JsonArray rplmn = new JsonArray();
        for (JsonElement mcc : plan.getAsJsonArray("mcc")) {
            mccmnc.add(mcc.getAsString() + "01");
            rplmn.add(mcc.getAsString() + "01");
        }
        resource.add("mccmnc", mccmnc);
        resource.add("rplmn", rplmn);
        resource.add("fplmn", new JsonArray());
        long expiration = "ACTIVATED".equals(order.get("orderState").getAsString())
                ? order.get("startDate").getAsLong() + order.get("days").getAsInt() * DAY
                : order.get("paymentDate").getAsLong() + plan.get("expirationDays").getAsInt() * DAY;
        JsonObject answer = ok("imsiResource", resource);
        answer.addProperty("expirationDate", expiration);
        answer.addProperty("purchaseDays", order.get("days").getAsInt());
        return answer;
    }

    private JsonObject submitIdentity(Map<String, String> form) {
        JsonObject req = new JsonObject();
        req.addProperty("deviceId", form.get("deviceId"));
        req.addProperty("token", form.get("token"));
        String deviceId = checkDevice(req);
        for (String field : new String[]{"firstName", "lastName", "identificationType", "identificationCode", "indetificationPicture"}) {
            if (form.get(field) == null || form.get(field).trim().isEmpty()) {
                throw new Refused("MISSING_FIELD", "缺少" + field);
            }
        }
        String code = form.get("identificationCode").trim();
        JsonObject document = new JsonObject();
        document.addProperty("identificationType", form.get("identificationType"));
        document.addProperty("status", "PROCESSING");
        document.addProperty("submittedTime", System.currentTimeMillis());
        document.addProperty("no", code.substring(Math.max(0, code.length() - 4)));
        identities.put(deviceId + "/" + form.get("identificationType"), document);
        return ok("identificationType", form.get("identificationType"));
    }

    // ---- data ----

    private JsonArray locations() {
        JsonArray list = new JsonArray();
        for (JsonElement l : data.getAsJsonArray("locations")) {
            list.add(location(l.getAsJsonObject()));
        }
        return list;
    }

    /** A destination with its figures computed from its plans. */
    private JsonObject location(JsonObject source) {
        JsonObject location = source.deepCopy();
        JsonArray plans = plansOf(location.get("id").getAsInt());
        int min = Integer.MAX_VALUE;
        int sold = 0;
        boolean promo = false;
        for (JsonElement p : plans) {
            JsonObject plan = p.getAsJsonObject();
            min = Math.min(min, price(plan, location.get("duration").getAsInt()));
            sold += plan.get("purchasedCount").getAsInt();
            promo |= plan.has("promoPrice");
        }
        location.addProperty("dataPlanMinPrice", plans.size() == 0 ? 0 : min);
        location.addProperty("dataPlanCount", plans.size());
        location.addProperty("dataPlanTotalPurchasedCount", sold);
        location.addProperty("hasPromo", promo);
        return location;
    }

    private JsonArray plansOf(int locationId) {
        JsonArray list = new JsonArray();
        for (JsonElement p : data.getAsJsonArray("plans")) {
            if (p.getAsJsonObject().get("locationId").getAsInt() == locationId) {
                list.add(plan(p.getAsJsonObject().get("id").getAsInt()));
            }
        }
        return list;
    }

    private JsonObject plan(int id) {
        JsonObject plan = find(data.getAsJsonArray("plans"), id, "套餐不存在").deepCopy();
        JsonObject location = find(data.getAsJsonArray("locations"), plan.get("locationId").getAsInt(), "未找到该目的地");
        plan.addProperty("locationName", location.get("name").getAsString());
        plan.addProperty("status", "ACTIVE");
        plan.add("location", location);
        return plan;
    }

    private static JsonObject find(JsonArray list, int id, String notFound) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new Refused("NOT_FOUND", notFound);
    }

    // ---- helpers ----

    private static JsonObject ok(String field, Object value) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.add(field, new Gson().toJsonTree(value));
        return answer;
    }

    private static String string(JsonObject req, String field) {
        return req.has(field) && !req.get(field).isJsonNull() ? req.get(field).getAsString() : null;
    }

    private static int number(JsonObject req, String field) {
        try {
            return req.get(field).getAsInt();
        } catch (RuntimeException e) {
            throw new Refused("MISSING_FIELD", "缺少" + field);
        }
    }

    private static String hex(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }

    /** Form fields by name; a file part stands as its length. */
    private static Map<String, String> parseMultipart(String contentType, byte[] body) {
        Map<String, String> form = new HashMap<>();
        if (contentType == null || !contentType.contains("boundary=")) {
            throw new Refused("INVALID_FORM", "表单格式不正确");
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            boolean file = part.substring(0, headerEnd).contains("filename=");
            form.put(name, file ? (value.isEmpty() ? "" : String.valueOf(value.length()))
                    : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
