// Stand-in for the payment gateway that the embedded payment SDK calls (app/network/api/PaymentApi's
// REST endpoints api/v1/sdk/... and app/websocket/WebSocketClient's STOMP endpoint), served by
// MockWebServer on localhost:8089 and doing the gateway's work in memory. A billing service: it never
// marks a payment paid; only a test may set a transaction's status here and then call statusChanged.
package standin;

import com.google.gson.*;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.YearMonth;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.*;
import okio.Buffer;

public final class Gateway {

    public static final int PORT = 8089;
    public static final String URL = "http://localhost:" + PORT;
    static final String API_KEY = "MK_TEST_KEY_ESCRATCH", MERCHANT = "eScratchCard";
    static final String WS_PATH = "/websocket/v1/notification/legacy/subscribe";
    /** Contract code -> the payment method it is for. */
    static final Map<String, String> CONTRACTS = Map.of("4934121686", "ACCOUNT_TRANSFER", "4934121687", "CARD");
    /** name, code, ussdTemplate. */
    static final String[][] BANKS = {
            {"Access Bank", "044", "*901*Amount*AccountNumber#"},
            {"First Bank of Nigeria", "011", "*894*Amount*AccountNumber#"},
            {"Guaranty Trust Bank", "058", "*737*1*Amount*AccountNumber#"},
            {"United Bank for Africa", "033", "*919*3*AccountNumber*Amount#"},
            {"Zenith Bank", "057", "*966*Amount*AccountNumber#"}};

    /** Every transaction by its transactionReference (test hook: a test may set status and amountPaid). */
    public static final Map<String, Transaction> TRANSACTIONS = new ConcurrentHashMap<>();

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<Sub> SUBS = new CopyOnWriteArrayList<>();
    private static final AtomicLong MESSAGE_IDS = new AtomicLong();
    private static volatile Transaction latest;
    private static MockWebServer server;
    /** The merchant's logo: a 16x16 orange PNG. */
    private static final byte[] LOGO = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAIAAACQkWg2AAAAL0lEQVR4XpXHoQ0AMAzAsB6+t8vHQ6xKJp59c9JTTz311FNPPfXUU0899dRTTz19ITpxENH8tbMAAAAASUVORK5CYII=");
    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    /** One payment; status is PENDING, PAID, FAILED or EXPIRED. */
    public static final class Transaction {
        public final String transactionReference, paymentReference, customerName, customerEmail,
                paymentDescription, currencyCode, createdOn;
        public final BigDecimal amount, fee, payable;
        public final List<String> paymentMethods;
        public volatile String status = "PENDING", paymentMethod, completedOn;
        public volatile BigDecimal amountPaid = BigDecimal.ZERO;
        String accountNumber, otp, tokenId;

        Transaction(String ref, JsonObject b, BigDecimal amount, List<String> methods) {
            transactionReference = ref;
            paymentReference = str(b, "paymentReference");
            customerName = str(b, "customerName");
            customerEmail = str(b, "customerEmail");
            paymentDescription = str(b, "paymentDescription");
            currencyCode = str(b, "currencyCode") == null ? "NGN" : str(b, "currencyCode");
            createdOn = now("yyyy-MM-dd HH:mm:ss");
            this.amount = amount;
            fee = BigDecimal.ZERO;
            payable = amount.add(fee);
            paymentMethods = methods;
            paymentMethod = methods.get(0);
        }
    }

    private record Sub(WebSocket ws, String id, String destination) {
    }

    private static final class Fail extends RuntimeException {
        Fail(String message) { super(message); }
    }

    public static synchronized void start() {
        if (server != null) return;
        try {
            QUIET.setLevel(Level.WARNING);
            MockWebServer s = new MockWebServer();
            s.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return handle(request);
                }
            });
            s.start(InetAddress.getByName("localhost"), PORT);
            server = s;
            System.out.println("[gateway] listening on " + URL);
        } catch (Exception e) {
            throw new IllegalStateException("gateway stand-in could not start on " + URL, e);
        }
    }

    public static void main(String[] args) {
        start();
    }

    /** Test hook: the transaction created last, or null. */
    public static Transaction latest() {
        return latest;
    }

    /** Test hook: the OTP sent for the transaction's last card charge, or null. */
    public static String otpFor(String transactionReference) {
        Transaction t = TRANSACTIONS.get(transactionReference);
        return t == null ? null : t.otp;
    }

    /** Test hook: pushes the transaction's current status to its STOMP subscribers. */
    public static void statusChanged(String transactionReference) {
        Transaction t = TRANSACTIONS.get(transactionReference);
        if (t == null) return;
        String body = GSON.toJson(status(t)), destination = "/transaction/" + transactionReference;
        for (Sub s : SUBS) {
            if (!destination.equals(s.destination())) continue;
            s.ws().send(frame("MESSAGE", body, "destination", destination, "subscription", s.id(),
                    "message-id", String.valueOf(MESSAGE_IDS.incrementAndGet()), "content-type", "application/json",
                    "content-length", String.valueOf(body.getBytes(StandardCharsets.UTF_8).length)));
        }
        System.out.println("[gateway] " + transactionReference + " is " + t.status);
    }

    static synchronized MockResponse handle(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String path = url.encodedPath().replaceFirst("^/+", "");
        try {
            if (("/" + path).equals(WS_PATH)) return new MockResponse().withWebSocketUpgrade(new Stomp());
            if (path.equals("logo.png"))
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(LOGO));
            if (path.startsWith("secure-3d/")) return secure3dPage(path);
            if (path.startsWith("api/v1/sdk/transactions/query/")) {
                if (!API_KEY.equals(url.pathSegments().get(url.pathSize() - 1))) throw new Fail("Invalid API key");
                Transaction t = TRANSACTIONS.get(String.valueOf(url.queryParameter("transactionReference")));
                if (t == null) throw new Fail("Transaction not found");
                return ok(status(t));
            }
            if (path.equals("api/v1/sdk/transactions/banks")) {
                List<Object> banks = new ArrayList<>();
                for (String[] b : BANKS) banks.add(map("name", b[0], "code", b[1], "ussdTemplate", b[2]));
                return ok(banks);
            }
            JsonObject b = "POST".equals(r.getMethod()) ? JsonParser.parseString(r.getBody().readUtf8()).getAsJsonObject() : null;
            switch (b == null ? "" : path) {
                case "api/v1/sdk/transactions/init-transaction": return initTransaction(b);
                case "api/v1/sdk/bank-transfer/init-payment": return initBankTransfer(b);
                case "api/v1/sdk/cards/requirements": return ok(map("requirePin", verve(digits(str(b, "pan")))));
                case "api/v1/sdk/cards/init-card-transaction": {
                    Transaction t = pending(b, "CARD");
                    return ok(map("totalAmountPayable", t.payable, "amount", t.amount, "transactionReference", t.transactionReference));
                }
                case "api/v1/sdk/cards/charge": return charge(b);
                case "api/v1/sdk/cards/otp/authorize": {
                    Transaction t = pending(b, "CARD");
                    boolean right = t.otp != null && t.otp.equals(str(b, "token"))
                            && (str(b, "tokenId") == null || str(b, "tokenId").equals(t.tokenId));
                    return right ? card(t, "PENDING", "Awaiting settlement", null, null) : card(t, "FAILED", "Invalid OTP", null, null);
                }
                case "api/v1/sdk/cards/secure-3d/authorize":
                    return card(pending(b, "CARD"), "PENDING", "Awaiting settlement", null, null);
                default:
                    return json(404, map("requestSuccessful", false, "responseMessage", "Not found", "responseCode", "99"));
            }
        } catch (Fail e) {
            return error(e.getMessage());
        } catch (RuntimeException e) {
            return error("Bad request: " + e.getMessage());
        }
    }

    private static MockResponse initTransaction(JsonObject b) {
        if (!API_KEY.equals(str(b, "apiKey"))) throw new Fail("Invalid API key");
        String method = CONTRACTS.get(str(b, "contractCode"));
        if (method == null) throw new Fail("Invalid contract code");
        BigDecimal amount = str(b, "amount") == null ? null : new BigDecimal(str(b, "amount"));
        if (amount == null || amount.signum() <= 0) throw new Fail("Invalid amount");
        String paymentReference = str(b, "paymentReference");
        if (paymentReference == null || paymentReference.isEmpty()) throw new Fail("Payment reference is required");
        for (Transaction t : TRANSACTIONS.values())
            if (t.paymentReference.equals(paymentReference)) throw new Fail("Duplicate payment reference");
        List<String> methods = new ArrayList<>();
        if (b.has("paymentMethods") && b.get("paymentMethods").isJsonArray())
            for (JsonElement e : b.getAsJsonArray("paymentMethods")) methods.add(e.getAsString());
        if (methods.isEmpty()) methods.add(method);
        String ref = "MNFY|" + now("yyyyMMddHHmmss") + "|" + random(6);
        Transaction t = new Transaction(ref, b, amount, methods);
        TRANSACTIONS.put(ref, t);
        latest = t;
        System.out.println("[gateway] init-transaction " + ref + " " + amount + " " + paymentReference);
        return ok(map("transactionReference", ref, "merchantName", MERCHANT,
                "merchantLogoUrl", URL + "/logo.png", "enabledPaymentMethod", methods));
    }

    private static MockResponse initBankTransfer(JsonObject b) {
        Transaction t = pending(b, "ACCOUNT_TRANSFER");
        String code = str(b, "bankCode"), template = null;
        for (String[] bank : BANKS) if (bank[1].equals(code)) template = bank[2];
        if (code != null && !code.isEmpty() && template == null) throw new Fail("Unknown bank code");
        if (t.accountNumber == null) t.accountNumber = "9" + random(9);
        String ussd = template == null ? null : template.replace("Amount", t.payable.stripTrailingZeros().toPlainString())
                .replace("AccountNumber", t.accountNumber);
        return ok(map("accountNumber", t.accountNumber, "accountName", "ESC/" + t.customerName, "bankName", "Wema Bank",
                "accountDurationSeconds", 1800, "ussdPayment", ussd, "requestTime", now("yyyy-MM-dd HH:mm:ss"),
                "transactionReference", t.transactionReference, "paymentReference", t.paymentReference,
                "amount", t.amount, "fee", t.fee, "totalPayable", t.payable));
    }

    private static MockResponse charge(JsonObject b) {
        Transaction t = pending(b, "CARD");
        JsonObject c = b.has("card") && b.get("card").isJsonObject() ? b.getAsJsonObject("card") : null;
        if (c == null) throw new Fail("Card details are required");
        String number = digits(str(c, "number")), cvv = str(c, "cvv"), pin = str(c, "pin");
        if (number.length() < 12 || number.length() > 19 || !luhn(number)) throw new Fail("Invalid card number");
        int month = str(c, "expiryMonth") == null ? 0 : Integer.parseInt(str(c, "expiryMonth"));
        int year = str(c, "expiryYear") == null ? 0 : Integer.parseInt(str(c, "expiryYear"));
        if (month < 1 || month > 12 || year <= 0) throw new Fail("Invalid expiry date");
        if (YearMonth.of(year < 100 ? 2000 + year : year, month).isBefore(YearMonth.now())) throw new Fail("Card has expired");
        if (cvv == null || !cvv.matches("\\d{3}")) throw new Fail("Invalid CVV");
        if (verve(number) && (pin == null || !pin.matches("\\d{4}"))) throw new Fail("Invalid PIN");
        if (number.startsWith("4")) {
            String id = random(12);
            return card(t, "BANK_AUTHORIZATION_REQUIRED", "Bank authorization required", null,
                    map("id", id, "redirectUrl", URL + "/secure-3d/" + id, "callbackUrl", URL + "/secure-3d/" + id + "/complete"));
        }
        t.tokenId = random(12);
        t.otp = random(6);
        System.out.println("[gateway] OTP for " + t.transactionReference + ": " + t.otp);
        return card(t, "OTP_AUTHORIZATION_REQUIRED", "OTP authorization required",
                map("id", t.tokenId, "message", "Enter the OTP sent to your phone"), null);
    }

    /** The transaction named by the body, with the right apiKey, still PENDING and open to this method. */
    private static Transaction pending(JsonObject b, String method) {
        if (!API_KEY.equals(str(b, "apiKey"))) throw new Fail("Invalid API key");
        Transaction t = TRANSACTIONS.get(String.valueOf(str(b, "transactionReference")));
        if (t == null) throw new Fail("Transaction not found");
        if (!t.paymentMethods.contains(method)) throw new Fail("Payment method not enabled for this transaction");
        if (!"PENDING".equals(t.status)) throw new Fail("Transaction is " + t.status);
        t.paymentMethod = method;
        return t;
    }

    private static MockResponse card(Transaction t, String status, String message, Object otpData, Object secure3dData) {
        return ok(map("status", status, "message", message, "cardToken", null, "otpData", otpData,
                "secure3dData", secure3dData, "paymentReference", t.paymentReference, "responseDescription", message,
                "authorizedAmount", t.payable, "transactionReference", t.transactionReference));
    }

    /** The TransactionStatusResponse of a transaction (query's responseBody and the STOMP message body). */
    static Map<String, Object> status(Transaction t) {
        boolean done = !"PENDING".equals(t.status);
        if (done && t.completedOn == null) t.completedOn = now("yyyy-MM-dd HH:mm:ss");
        return map("paymentMethod", t.paymentMethod, "createdOn", t.createdOn, "amount", t.amount, "fee", t.fee,
                "currencyCode", t.currencyCode, "completedOn", t.completedOn, "customerName", t.customerName,
                "customerEmail", t.customerEmail, "paymentDescription", t.paymentDescription, "paymentStatus", t.status,
                "transactionReference", t.transactionReference, "paymentReference", t.paymentReference,
                "payableAmount", t.payable, "amountPaid", t.amountPaid, "completed", done);
    }

    private static MockResponse secure3dPage(String path) {
        String html = path.endsWith("/complete") ? "<p id=\"done\">Authorization complete.</p>"
                : "<p>Confirm this payment with your bank.</p><form action=\"" + URL + "/" + path
                + "/complete\"><button id=\"authorize\">Authorize</button></form>";
        return new MockResponse().setHeader("Content-Type", "text/html").setBody("<html><body>" + html + "</body></html>");
    }

    /** STOMP 1.2: CONNECT/STOMP, SUBSCRIBE, UNSUBSCRIBE, DISCONNECT, receipts; heart-beats ignored. */
    private static final class Stomp extends WebSocketListener {
        @Override
        public void onMessage(WebSocket ws, String text) {
            // Frames are split on NUL bytes, so a content-length header is not used to find a
            // frame's end, and header values are taken raw. STOMP 1.2 lets a body hold NUL bytes
            // when content-length is given, and requires header values to have their escapes (\c,
            // \n, \r, \\) decoded.
            for (String raw : text.split("\0")) {
                String f = raw.replaceFirst("^[\r\n]+", "");
                if (f.isEmpty()) continue;
                String[] lines = f.split("\r?\n", -1);
                Map<String, String> h = new HashMap<>();
                for (int i = 1; i < lines.length && !lines[i].isEmpty(); i++) {
                    int colon = lines[i].indexOf(':');
                    if (colon > 0) h.putIfAbsent(lines[i].substring(0, colon), lines[i].substring(colon + 1));
                }
                // Unknown commands are passed over silently, and SUBSCRIBE is accepted without an
                // id or destination header. A STOMP 1.2 server instead answers a frame it cannot
                // process with an ERROR frame and then closes the connection.
                switch (lines[0]) {
                    case "CONNECT":
                    case "STOMP":
                        // CONNECTED always names version 1.2 and turns heart-beats off. The
                        // client's accept-version and heart-beat headers are never read, whereas
                        // STOMP 1.2 has the server pick a version from accept-version and answer
                        // with an ERROR frame when none is supported.
                        ws.send(frame("CONNECTED", "", "version", "1.2", "heart-beat", "0,0"));
                        break;
                    case "SUBSCRIBE":
                        SUBS.add(new Sub(ws, h.get("id"), h.get("destination")));
                        break;
                    case "UNSUBSCRIBE":
                        SUBS.removeIf(s -> s.ws() == ws && Objects.equals(s.id(), h.get("id")));
                        break;
                    case "DISCONNECT":
                        SUBS.removeIf(s -> s.ws() == ws);
                        break;
                }
                if (h.containsKey("receipt")) ws.send(frame("RECEIPT", "", "receipt-id", h.get("receipt")));
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            SUBS.removeIf(s -> s.ws() == ws);
            ws.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, okhttp3.Response response) {
            SUBS.removeIf(s -> s.ws() == ws);
        }
    }

    private static String frame(String command, String body, String... headers) {
        StringBuilder sb = new StringBuilder(command).append('\n');
        for (int i = 0; i < headers.length; i += 2) sb.append(headers[i]).append(':').append(headers[i + 1]).append('\n');
        return sb.append('\n').append(body).append('\0').toString();
    }

    private static MockResponse ok(Object body) {
        return json(200, map("requestSuccessful", true, "responseMessage", "success", "responseCode", "0", "responseBody", body));
    }

    private static MockResponse error(String message) {
        return json(400, map("requestSuccessful", false, "responseMessage", message, "responseCode", "99"));
    }

    private static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(GSON.toJson(body));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    /** Verve cards: prefixes 506099 to 506198. */
    private static boolean verve(String pan) {
        if (pan.length() < 6) return false;
        int prefix = Integer.parseInt(pan.substring(0, 6));
        return prefix >= 506099 && prefix <= 506198;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1 && (d *= 2) > 9) d -= 9;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String random(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }
}
