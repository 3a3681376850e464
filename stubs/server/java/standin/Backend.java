// Stand-in for the app's own backend (the eScratchCard API behind R.string.baseUrl and the full-URL
// settings version_check, sendUrl, payStackAPI, monToken, monReservedUrl): an HTTPS server on
// 127.0.0.1:443 (key stubs/localhost.p12) that does the backend's work in memory, with the routes,
// fields, envelopes and error codes that the app's code sends and reads. Seed data: stubs/server/seed.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    public static final String TOKEN_ERROR = "Invalid Token: token expired";
    private static final Backend INSTANCE = new Backend();
    private static final SimpleDateFormat STAMP = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

    public static final class Member {
        public int id;
        public String mobile, password, fname, lname, gender, location, email, firebaseId, cdNumber;
        public String status = "active", banEnds, banReason, resetToken;
        public long wallet, resetExpires;
    }

    public static final class Pin {
        public final String serialNo, pinNo;
        Pin(String serialNo, String pinNo) { this.serialNo = serialNo; this.pinNo = pinNo; }
    }

    public static final class Order {
        public String id, service, cardType, payMethod, status, deliveryEmail, problemReason = "", createdAt;
        public String recharge, txRef, bRef, bankSent;
        public long amount;
        public int quantity, memberId;
        public final List<Pin> pins = new ArrayList<>();
    }

    /** A card payment initialised through payStackAPI (amount in kobo). */
    public static final class PayTx {
        public String reference, accessCode, email, description;
        public long amount;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<Member> members = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, String> deviceStokens = new HashMap<>();
    private final Map<String, Integer> utokens = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final List<Map<String, String>> messages = new ArrayList<>();
    private final Map<String, PayTx> payTxs = new HashMap<>();
    private final Map<String, Long> monTokens = new HashMap<>();
    private final Map<String, Map<String, Object>> reserved = new HashMap<>();
    private JsonObject seed;
    private String latestVersion;
    private String sendReply = "success";
    private HttpsServer server;
    private int nextOrder = 1001;

    public static Backend get() { return INSTANCE; }

    // ---- test API ------------------------------------------------------------------------------

    public synchronized Member member(String mobile) {
        for (Member m : members) if (m.mobile.equals(mobile)) return m;
        return null;
    }

    /** Bans the member until ends ("yyyy-MM-dd HH:mm:ss"). */
    public synchronized void ban(String mobile, String reason, String ends) {
        Member m = member(mobile);
        m.status = "banned";
        m.banReason = reason;
        m.banEnds = ends;
    }

    public synchronized void credit(String mobile, long amount) { member(mobile).wallet += amount; }

    public synchronized Order order(String id) { return orders.get(id); }

    public synchronized List<Order> orders(String mobile) {
        Member m = member(mobile);
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) if (m != null && o.memberId == m.id) list.add(0, o);
        return list;
    }

    /** As the admin does: a payment confirmed (Delivered) issues the PINs or credits the wallet. */
    public synchronized void setOrderStatus(String id, String status, String problemReason) {
        Order o = orders.get(id);
        if (status.equalsIgnoreCase("Delivered") && !o.status.equalsIgnoreCase("Delivered")) deliver(o);
        o.status = status;
        o.problemReason = problemReason == null ? "" : problemReason;
    }

    /** The last SMS sent to this mobile (the reset token message), or null. */
    public synchronized String lastSms(String mobile) { return sms.get(mobile); }

    /** The messages posted to sendUrl (subject, fromvalue, msgbody), oldest first. */
    public synchronized List<Map<String, String>> messages() { return new ArrayList<>(messages); }

    public synchronized PayTx payTx(String referenceOrAccessCode) { return payTxs.get(referenceOrAccessCode); }

    public synchronized void setLatestVersion(String version) { latestVersion = version; }

    /** The response_desc that sendUrl answers ("success"); null leaves it out of the reply. */
    public synchronized void setSendReply(String desc) { sendReply = desc; }

    // ---- server --------------------------------------------------------------------------------

    public synchronized void start() {
        if (server != null) return;
        try {
            loadSeed();
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "stubs/localhost.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ctx));
            s.createContext("/", this::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            log("listening on https://localhost/ (127.0.0.1:443)");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private void loadSeed() throws IOException {
        try (InputStreamReader r = new InputStreamReader(new FileInputStream(
                System.getProperty("standin.seed", "stubs/server/seed.json")), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        if (latestVersion == null) latestVersion = seed.get("latestVersion").getAsString();
    }

    private static final class Fail extends RuntimeException {
        final int code;
        final Object body;
        Fail(int code, Object body) { super(null, null, false, false); this.code = code; this.body = body; }
    }

    private static Fail fail(int code, String message) { return new Fail(code, map("message", message)); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Object ok(Object object) { return map("ack", "success", "object", object); }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object body;
        try {
            String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) q.putAll(params(raw));
            synchronized (this) {
                body = route(ex, ex.getRequestURI().getPath(), q, raw);
            }
        } catch (Fail f) {
            code = f.code;
            body = f.body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = map("message", "server error");
        }
        byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
        log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + code);
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private Object route(HttpExchange ex, String path, Map<String, String> q, String raw) {
        if (path.startsWith("/api/mon/reserved")) return monReserved(ex, path, raw);
        switch (path) {
            case "/api/handshake": {
                String device = q.getOrDefault("token", "");
                String stoken = deviceStokens.computeIfAbsent(device, d -> hex(16));
                return ok(map("stoken", stoken, "hash", sha256(stoken + device).substring(0, stoken.length())));
            }
            case "/api/register": return register(ex, q);
            case "/api/login": {
                stoken(ex);
                Member m = member(q.get("l2"));
                if (m == null || !m.password.equals(q.get("l1"))) throw fail(401, "Invalid mobile or password");
                if (banned(m)) return ok(map("status", "banned", "ends", m.banEnds, "ban_reason", m.banReason));
                String utoken = hex(20);
                utokens.put(utoken, m.id);
                return ok(map("status", "active", "utoken", utoken));
            }
            case "/api/member": {
                user(ex);
                Member m = found(member(q.get("mobile")));
                return ok(map("id", m.id, "fname", m.fname, "lname", m.lname, "cd_number", m.cdNumber,
                        "email", m.email, "mobile", m.mobile));
            }
            case "/api/reset": {
                stoken(ex);
                Member m = found(member(q.get("mobile")));
                m.resetToken = digits(6);
                m.resetExpires = System.currentTimeMillis() + 30 * 60_000L;
                String text = "SMS to " + m.mobile + ": your eScratchCard reset token is " + m.resetToken;
                sms.put(m.mobile, text);
                System.out.println(text);
                return ok(map("message", "reset token sent"));
            }
            case "/api/reset/check": {
                stoken(ex);
                Member m = resettable(found(member(q.get("mobile"))));
                return ok(map("user_id", String.valueOf(m.id)));
            }
            case "/api/reset/confirm": {
                stoken(ex);
                Member m = resettable(found(byId(q.get("user_id"))));
                if (!m.resetToken.equals(q.get("rtoken"))) throw fail(401, "Reset token not found");
                if (q.getOrDefault("npwd", "").isEmpty()) throw fail(401, "Invalid password");
                m.password = q.get("npwd");
                m.resetToken = null;
                return ok(map("message", "password updated"));
            }
            case "/api/member/all": {
                user(ex);
                Member m = found(byId(q.get("user_id")));
                return ok(map("mobile", m.mobile, "fname", m.fname, "lname", m.lname, "gender", m.gender,
                        "location", m.location, "email", m.email));
            }
            case "/api/member/edit": {
                user(ex);
                Member m = found(byId(q.get("user_id")));
                Member other = member(q.get("mobile"));
                if (other != null && other != m) throw fail(401, "mobile already registered");
                m.fname = q.getOrDefault("fname", m.fname);
                m.lname = q.getOrDefault("lname", m.lname);
                m.gender = q.getOrDefault("gender", m.gender);
                m.location = q.getOrDefault("location", m.location);
                if (!q.getOrDefault("mobile", "").isEmpty()) m.mobile = q.get("mobile");
                utokens.values().removeIf(id -> id == m.id);
                String utoken = hex(20);
                utokens.put(utoken, m.id);
                return ok(map("new_utoken", utoken));
            }
            case "/api/ban": {
                stoken(ex);
                Member m = found(byId(q.get("user_id")));
                if (!banned(m)) return ok(map("status", "active"));
                return ok(map("status", "banned", "ends", m.banEnds, "ban_reason", m.banReason));
            }
            case "/api/wallet": {
                Member m = byMobileOrToken(q, user(ex));
                if (banned(m)) throw fail(406, "Account banned till " + m.banEnds);
                return ok(map("wallet_balance", m.wallet));
            }
            case "/api/firebase": {
                Member m = byMobileOrToken(q, user(ex));
                m.firebaseId = q.get("firebase_id");
                return ok(map("message", "updated"));
            }
            case "/api/news": {
                user(ex);
                List<JsonElement> news = new ArrayList<>();
                seed.getAsJsonArray("news").forEach(news::add);
                news.sort((a, b) -> b.getAsJsonObject().get("id").getAsInt() - a.getAsJsonObject().get("id").getAsInt());
                return ok(news);
            }
            case "/api/testimonials": user(ex); return ok(seed.getAsJsonArray("testimonials"));
            case "/api/bundles/waec": user(ex); return ok(bundles("waec"));
            case "/api/bundles/neco": user(ex); return ok(bundles("neco"));
            case "/api/bundles/nabteb": user(ex); return ok(bundles("nabteb"));
            case "/api/order/wallet": return createOrder(byMobileOrToken(q, user(ex)), q, true);
            case "/api/order/create": return createOrder(byMobileOrToken(q, user(ex)), q, false);
            case "/api/orders": {
                Member m = byMobileOrToken(q, user(ex));
                List<Object> list = new ArrayList<>();
                for (Order o : orders(m.mobile)) list.add(json(o));
                return ok(list);
            }
            case "/api/order/pins": return ok(owned(user(ex), q).pins);
            case "/api/order/cancel": {
                Order o = owned(user(ex), q);
                if (!o.status.equalsIgnoreCase("Pending") && !o.status.equalsIgnoreCase("PROBLEM"))
                    throw fail(401, "order cannot be canceled");
                o.status = "Canceled";
                return ok(map("message", "Your order has been canceled"));
            }
            case "/api/order/hold": {
                Order o = owned(user(ex), q);
                boolean review = o.payMethod.equalsIgnoreCase("eWallet") || o.payMethod.contains("Verve");
                if (!review || (!o.status.equalsIgnoreCase("Pending") && !o.status.equalsIgnoreCase("PROBLEM")))
                    throw fail(401, "order cannot be canceled");
                o.status = "ON HOLD";
                return ok(map("message", "Your cancel request has been sent for review"));
            }
            case "/api/version": return List.of(map("latestVersion", latestVersion));
            case "/api/send": {
                Map<String, String> msg = new LinkedHashMap<>();
                for (String k : new String[] {"subject", "fromvalue", "msgbody"}) msg.put(k, q.getOrDefault(k, ""));
                messages.add(msg);
                log("message " + msg);
                return map("response_desc", sendReply);
            }
            case "/api/paystack/initialize": return paystack(q.get("postParam"));
            case "/api/mon/token": {
                // Any caller gets a token here, even with no credentials. Monnify's login differs:
                // it requires the merchant's API key and secret as Basic authentication, and it
                // refuses the request without them.
                String token = hex(24);
                monTokens.put(token, System.currentTimeMillis() + 3600_000L);
                return map("requestSuccessful", true, "responseMessage", "success", "responseCode", "0",
                        "responseBody", map("accessToken", token, "expiresIn", 3600));
            }
            default: throw fail(404, "not found");
        }
    }

    // ---- members -------------------------------------------------------------------------------

    private Object register(HttpExchange ex, Map<String, String> q) {
        stoken(ex);
        String mobile = q.getOrDefault("l2", ""), password = q.getOrDefault("l1", "");
        if (mobile.isEmpty() || password.isEmpty()) throw fail(401, "mobile and password are required");
        if (member(mobile) != null) throw fail(401, "mobile already registered");
        Member m = new Member();
        m.id = members.size() + 1;
        m.mobile = mobile;
        m.password = password;
        m.fname = q.get("fname");
        m.lname = q.get("lname");
        m.gender = q.get("gender");
        m.location = q.get("location");
        m.email = q.get("email");
        m.firebaseId = q.get("firebaseId");
        do m.cdNumber = "EC" + digits(6); while (byCd(m.cdNumber));
        members.add(m);
        log("registered " + mobile + " as " + m.cdNumber);
        return ok(map("message", "registration successful", "cd_number", m.cdNumber));
    }

    private boolean byCd(String cd) {
        for (Member m : members) if (m.cdNumber.equals(cd)) return true;
        return false;
    }

    private Member byId(String id) {
        for (Member m : members) if (String.valueOf(m.id).equals(id)) return m;
        return null;
    }

    private Member byMobileOrToken(Map<String, String> q, Member token) {
        Member m = member(q.get("mobile"));
        return m != null ? m : token;
    }

    private static Member found(Member m) {
        if (m == null) throw fail(401, "Account not found");
        return m;
    }

    private static Member resettable(Member m) {
        if (m.resetToken == null) throw fail(401, "No RTOKEN for this account");
        if (System.currentTimeMillis() > m.resetExpires) throw fail(401, "Reset token expired");
        return m;
    }

    private boolean banned(Member m) {
        if (!"banned".equals(m.status)) return false;
        try {
            if (STAMP.parse(m.banEnds).after(new Date())) return true;
        } catch (Exception e) {
            return true;
        }
        m.status = "active";
        return false;
    }

    private void stoken(HttpExchange ex) {
        String s = ex.getRequestHeaders().getFirst("stoken");
        if (s == null || !deviceStokens.containsValue(s)) throw fail(406, TOKEN_ERROR);
    }

    private Member user(HttpExchange ex) {
        stoken(ex);
        Integer id = utokens.get(String.valueOf(ex.getRequestHeaders().getFirst("utoken")));
        if (id == null) throw fail(406, TOKEN_ERROR);
        return byId(String.valueOf(id));
    }

    // ---- orders --------------------------------------------------------------------------------

    private JsonArray bundles(String exam) { return seed.getAsJsonObject("bundles").getAsJsonArray(exam); }

    private Object createOrder(Member m, Map<String, String> q, boolean wallet) {
        String txRef = q.getOrDefault("txRef", "Nil");
        boolean paid = !txRef.isEmpty() && !txRef.equalsIgnoreCase("Nil");
        if (paid) for (Order o : orders.values()) if (txRef.equals(o.txRef)) return ok(map("order_id", o.id));
        int quantity;
        long amount;
        try {
            quantity = Integer.parseInt(q.getOrDefault("quantity", "").trim());
            amount = new BigDecimal(q.getOrDefault("amount", "").trim()).setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (RuntimeException e) {
            throw fail(401, "Invalid amount or quantity");
        }
        String cardType = String.valueOf(q.get("card_type")), service = String.valueOf(q.get("service"));
        if (cardType.matches("(?i)WAEC|NECO|NABTEB")) {
            for (JsonElement b : bundles(cardType.toLowerCase(Locale.ROOT))) {
                JsonObject row = b.getAsJsonObject();
                if (row.get("bundle").getAsString().equals(service))
                    amount = row.get("amount").getAsLong() * quantity;
            }
        }
        if (quantity < 1 || amount < 1) throw fail(401, "Invalid amount or quantity");
        if (wallet && m.wallet < amount) throw fail(401, "Insufficient balance");
        Order o = new Order();
        o.id = String.valueOf(nextOrder++);
        o.memberId = m.id;
        o.service = service;
        o.cardType = cardType;
        o.payMethod = String.valueOf(q.get("pay_method"));
        o.deliveryEmail = String.valueOf(q.get("delivery_email"));
        o.quantity = quantity;
        o.amount = amount;
        o.recharge = q.get("recharge");
        o.txRef = txRef;
        o.bRef = q.get("bRef");
        o.bankSent = q.get("bankSent");
        o.createdAt = STAMP.format(new Date());
        o.status = "Pending";
        if (wallet) m.wallet -= amount;
        if (wallet || paid) {
            deliver(o);
            o.status = "Delivered";
        }
        orders.put(o.id, o);
        log("order " + o.id + " " + o.cardType + " " + o.service + " x" + quantity + " " + amount + " " + o.payMethod + " " + o.status);
        return ok(map("order_id", o.id, "message", "order received"));
    }

    private void deliver(Order o) {
        if (o.cardType.equalsIgnoreCase("Fund Wallet")) {
            byId(String.valueOf(o.memberId)).wallet += o.amount;
            return;
        }
        String prefix = o.cardType.equalsIgnoreCase("WAEC") ? "WRN" : o.cardType.equalsIgnoreCase("NECO") ? "NRN" : "NBT";
        for (int i = 0; i < o.quantity; i++) o.pins.add(new Pin(prefix + digits(9), digits(12)));
    }

    private Order owned(Member m, Map<String, String> q) {
        Order o = orders.get(q.get("order_id"));
        if (o == null || o.memberId != m.id) throw fail(401, "order not found");
        return o;
    }

    private static Object json(Order o) {
        return map("id", o.id, "service", o.service, "card_type", o.cardType, "pay_method", o.payMethod,
                "status", o.status, "amount", String.valueOf(o.amount), "delivery_email", o.deliveryEmail,
                "quantity", String.valueOf(o.quantity), "problem_reason", o.problemReason, "created_at", o.createdAt);
    }

    // ---- payments (full URLs) --------------------------------------------------------------------

    private Object paystack(String postParam) {
        PayTx t = new PayTx();
        try {
            JsonObject p = JsonParser.parseString(postParam).getAsJsonObject();
            t.amount = p.get("amount").getAsLong();
            t.email = p.get("email").getAsString();
            for (JsonElement f : p.getAsJsonObject("metadata").getAsJsonArray("custom_fields"))
                if ("Description".equals(f.getAsJsonObject().get("variable_name").getAsString()))
                    t.description = f.getAsJsonObject().get("value").getAsString();
        } catch (RuntimeException e) {
            throw new Fail(400, map("status", false, "message", "Invalid postParam"));
        }
        if (t.amount < 1 || t.email.isEmpty()) throw new Fail(400, map("status", false, "message", "Invalid amount or email"));
        t.reference = "T" + digits(15);
        t.accessCode = hex(8);
        payTxs.put(t.reference, t);
        payTxs.put(t.accessCode, t);
        return map("status", true, "message", "Authorization URL created", "data", map(
                "authorization_url", "https://localhost/api/paystack/checkout/" + t.accessCode,
                "access_code", t.accessCode, "reference", t.reference));
    }

    private Object monReserved(HttpExchange ex, String path, String raw) {
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        Long expires = monTokens.get(auth.replaceFirst("^Bearer ", ""));
        if (expires == null || expires < System.currentTimeMillis())
            throw new Fail(401, map("requestSuccessful", false, "responseMessage", "Invalid or expired token"));
        Map<String, Object> account;
        if ("POST".equals(ex.getRequestMethod())) {
            JsonObject b;
            try {
                b = JsonParser.parseString(raw).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, map("requestSuccessful", false, "responseMessage", "Invalid request body"));
            }
            String ref = b.has("accountReference") ? b.get("accountReference").getAsString() : "";
            if (ref.isEmpty()) throw new Fail(400, map("requestSuccessful", false, "responseMessage", "accountReference is required"));
            account = reserved.get(ref);
            if (account == null) {
                // The account is created from accountReference alone, and accountName and
                // customerEmail fall back to empty text. Monnify differs: its reserved-account
                // request also requires fields such as contractCode and currencyCode, and it is
                // rejected when they are missing.
                account = map("accountReference", ref, "accountName", text(b, "accountName"), "accountNumber", digits(10),
                        "bankName", "Providus Bank", "bankCode", "101", "customerEmail", text(b, "customerEmail"), "status", "ACTIVE");
                reserved.put(ref, account);
            }
        } else {
            account = reserved.get(path.substring(path.lastIndexOf('/') + 1));
            if (account == null)
                throw new Fail(404, map("requestSuccessful", false, "responseMessage", "Cannot find reserved account", "responseCode", "99"));
        }
        return map("requestSuccessful", true, "responseMessage", "success", "responseCode", "0", "responseBody", account);
    }

    private static String text(JsonObject o, String key) { return o.has(key) ? o.get(key).getAsString() : ""; }

    // ---- helpers -------------------------------------------------------------------------------

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String sha256(String text) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String line) { System.out.println("[backend] " + line); }
}
