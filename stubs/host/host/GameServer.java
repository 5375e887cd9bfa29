// Stand-in for the maker's game servers: answers the app's requests on 127.0.0.1 from state it keeps in memory.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class GameServer {
    private static GameServer running;

    /** A request the server refuses: answered as {"code":code,"message":message}. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: its JSON body (empty object when none) and the caller's account. */
    public static class Request {
        public final JSONObject body;
        public final Account account;

        Request(JSONObject body, Account account) {
            this.body = body;
            this.account = account;
        }
    }

    interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A player as the server knows it. */
    public static class Account {
        public final String openId;
        public String accessToken;
        public String email = "";
        public int loginType = 1;
        public int logins;
        /** Bound platform accounts: login type to the platform's user id. */
        public final Map<Integer, String> thirdIds = new LinkedHashMap<>();
        /** Bound platform accounts: login type to the platform's user name. */
        public final Map<Integer, String> thirdNames = new LinkedHashMap<>();

        Account(String openId) {
            this.openId = openId;
        }
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new HashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    private int nextId = 100000;

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Orders by order id: the create-order body with open_id and pay_status, and what paid it. */
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    /** The pay modes offered, {id, sort[, params]}: Google (1), an exchange-rate mode (2), Travellet (5). */
    public final List<JSONObject> payModes = new ArrayList<>(List.of(
            new JSONObject(Map.of("id", 2, "sort", 30, "params", Map.of(
                    "usd2twd_exchange", Map.of("rate", "31.5"), "usd2hkd_exchange", Map.of("rate", "7.8")))),
            new JSONObject(Map.of("id", 1, "sort", 20)), new JSONObject(Map.of("id", 5, "sort", 10))));
    /** Every request answered, as "<path> <body>", for tests. */
    public final List<String> log = new ArrayList<>();
    /** The event log: {event, fields, open_id, device_id} of every event reported, oldest first. */
    public final List<JSONObject> events = new ArrayList<>();
    /** Channel ids handed out, by app id and package. */
    private final Map<String, Integer> channels = new HashMap<>();

    private GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        addRoutes();
        server.start();
    }

    /** Starts the server on the port of the app's server_url setting, once per process. */
    public static synchronized GameServer start(String serverUrl) throws IOException {
        if (running == null) {
            running = new GameServer(URI.create(serverUrl).getPort());
        }
        return running;
    }

    /** True while a request is being answered. */
    public boolean busy() {
        return inFlight.get() > 0;
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    synchronized Account accountByToken(String token) {
        if (token == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (token.equals(account.accessToken)) {
                return account;
            }
        }
        return null;
    }

    private void addRoutes() {
        routes.put("/v1/account/guest_login", this::guestLogin);
        routes.put("/v1/account/third_login", this::thirdLogin);
        routes.put("/v1/account/bind", this::bindAccount);
        routes.put("/v1/account/bind_email", this::bindEmail);
        routes.put("/v1/order/create", this::createOrder);
        routes.put("/v1/order/verify", this::verifyOrder);
        routes.put("/v1/order/query", this::queryOrder);
        routes.put("/v1/order/subscriptions", this::subscriptions);
        routes.put("/v1/pay/mode_config", this::payModes);
        routes.put("/v2/commonServer/pay/IntegratedPayment/travel", this::travelletPay);
        routes.put("/v1/config/abtest", this::abTest);
        routes.put("/v1/config/hot_update", this::hotUpdate);
        routes.put("/v1/config/channel", this::channelConfig);
        routes.put("/v1/event/log", this::eventLog);
        routes.put("/v1/css/faq/types", this::cssFaqTypes);
        routes.put("/v1/css/faq/search", this::cssFaqSearch);
        routes.put("/v1/css/faq/evaluate", this::cssFaqEvaluate);
        routes.put("/v1/css/ticket/create", this::cssTicketCreate);
        routes.put("/v1/css/ticket/list", this::cssTicketList);
        routes.put("/v1/css/ticket/messages", this::cssTicketMessages);
        routes.put("/v1/css/ticket/reply", this::cssTicketReply);
        routes.put("/v1/css/upload", this::cssUpload);
    }

    private void serve(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith(CSS_FILES)) {
            serveUpload(exchange);
            return;
        }
        inFlight.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject reply;
            synchronized (this) {
                log.add(path + " " + text);
                reply = answer(exchange, path, text);
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
            inFlight.decrementAndGet();
        }
    }

    private JSONObject answer(HttpExchange exchange, String path, String text) {
        try {
            Route route = routes.get(path);
            if (route == null) {
                throw new Refusal(404, "no such request: " + path);
            }
            JSONObject body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            Object data = route.handle(new Request(body, accountByToken(token)));
            return new JSONObject(Map.of("code", 0, "message", "success", "data", data == null ? JSONObject.NULL : data));
        } catch (Refusal refusal) {
            return new JSONObject(Map.of("code", refusal.code, "message", refusal.getMessage()));
        } catch (Exception e) {
            return new JSONObject(Map.of("code", 400, "message", "bad request: " + e.getMessage()));
        }
    }

    static Account requireAccount(Request request) throws Refusal {
        if (request.account == null) {
            throw new Refusal(1203, "not logged in");
        }
        return request.account;
    }

    // ---- accounts -------------------------------------------------------------------------------

    /** The login type of a guest, whose id is never bound to another player. */
    static final int GUEST = 1;

    /** The player a platform (or guest) id of this login type belongs to, or null. */
    synchronized Account byThirdId(int loginType, String id) {
        for (Account account : accounts.values()) {
            if (id.equals(account.thirdIds.get(loginType))) {
                return account;
            }
        }
        return null;
    }

    private Account newAccount(int loginType, String id) {
        Account account = new Account(newId(""));
        account.thirdIds.put(loginType, id);
        accounts.put(account.openId, account);
        return account;
    }

    /** Logs the player in with a new token: open_id, access_token, login_type, name, is_first_login. */
    private static JSONObject loggedIn(Account account, int loginType) throws Exception {
        account.loginType = loginType;
        account.accessToken = "tk" + UUID.randomUUID().toString().replace("-", "");
        return session(account).put("is_first_login", ++account.logins == 1);
    }

    /**
     * The player's session: open_id, access_token, login_type, name (the bound name of the login's
     * platform account, else empty), email and third_accounts [{login_type, name}].
     */
    private static JSONObject session(Account account) throws Exception {
        JSONObject data = new JSONObject();
        data.put("open_id", account.openId);
        data.put("access_token", account.accessToken);
        data.put("login_type", account.loginType);
        data.put("name", account.thirdNames.getOrDefault(account.loginType, ""));
        data.put("email", account.email);
        JSONArray third = new JSONArray();
        for (Map.Entry<Integer, String> id : account.thirdIds.entrySet()) {
            if (id.getKey() != GUEST) {
                third.put(new JSONObject().put("login_type", id.getKey())
                        .put("name", account.thirdNames.getOrDefault(id.getKey(), id.getValue())));
            }
        }
        return data.put("third_accounts", third);
    }

    /** {"guest_id"}: the install's guest player, made at its first login. */
    private Object guestLogin(Request request) throws Exception {
        String guestId = request.body.getString("guest_id");
        Account account = byThirdId(GUEST, guestId);
        return loggedIn(account != null ? account : newAccount(GUEST, guestId), GUEST);
    }

    /**
     * {"extra_str":"{uid, loginType, idToken}"}: the player of that platform id, new at its first
     * login. With a player's token it is a bind: the id goes to that player, unless another player
     * has it or the player has another id of that type. The id token must be the platform's for uid.
     */
    private Object thirdLogin(Request request) throws Exception {
        JSONObject extra = new JSONObject(request.body.getString("extra_str"));
        String uid = extra.getString("uid");
        int loginType = extra.getInt("loginType");
        if (uid.isEmpty() || !extra.optString("idToken").startsWith("idt." + uid + ".")) {
            throw new Refusal(1102, "id token does not belong to user " + uid);
        }
        Account account = byThirdId(loginType, uid);
        Account player = request.account;
        if (player != null && loginType != GUEST && account != player) {
            if (account != null) {
                throw new Refusal(1104, uid + " is bound to another player");
            }
            if (player.thirdIds.containsKey(loginType)) {
                throw new Refusal(1105, "the player has another account of login type " + loginType);
            }
            player.thirdIds.put(loginType, uid);
            account = player;
        }
        return loggedIn(account != null ? account : newAccount(loginType, uid), loginType);
    }

    /**
     * {"login_type", "uid", "name", "token", "change"}: binds the platform account (its token must be
     * the platform's for uid, "<platform>.<uid>") to the player and answers the session; 1104 when
     * another player has it. With change, logs in as the player who has it instead.
     */
    private Object bindAccount(Request request) throws Exception {
        Account player = requireAccount(request);
        int loginType = request.body.getInt("login_type");
        String uid = request.body.getString("uid");
        if (uid.isEmpty() || loginType == GUEST || !request.body.optString("token").endsWith("." + uid)) {
            throw new Refusal(1102, "token does not belong to user " + uid);
        }
        Account owner = byThirdId(loginType, uid);
        if (request.body.optBoolean("change")) {
            owner.thirdNames.put(loginType, request.body.optString("name", uid));
            return loggedIn(owner, loginType);
        }
        if (owner != null && owner != player) {
            throw new Refusal(1104, uid + " is bound to another player");
        }
        if (owner == null && player.thirdIds.containsKey(loginType)) {
            throw new Refusal(1105, "the player has another account of login type " + loginType);
        }
        player.thirdIds.put(loginType, uid);
        player.thirdNames.put(loginType, request.body.optString("name", uid));
        return session(player).put("is_first_login", false);
    }

    /** {"email"}: binds the address to the player, unless it is another player's or the player has one. */
    private Object bindEmail(Request request) throws Exception {
        Account player = requireAccount(request);
        String email = request.body.optString("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal(1107, "not an email address: " + email);
        }
        for (Account account : accounts.values()) {
            if (account != player && email.equalsIgnoreCase(account.email)) {
                throw new Refusal(1108, email + " is bound to another player");
            }
        }
        if (!player.email.isEmpty() && !player.email.equalsIgnoreCase(email)) {
            throw new Refusal(1109, "the player has another email");
        }
        player.email = email;
        return new JSONObject().put("email", email);
    }

    // ---- orders ---------------------------------------------------------------------------------

    /** How long a paid subscription stays active. */
    static final long SUBSCRIPTION_MILLIS = 30L * 24 * 3600 * 1000;

    /** The order body as the app sent it, less token and signature: the player's new order, not paid ("pay_status" "0"). */
    private Object createOrder(Request request) throws Exception {
        Account account = requireAccount(request);
        JSONObject order = new JSONObject(request.body.toString());
        if (order.optString("iap_id").isEmpty()) {
            throw new Refusal(1300, "no product id");
        }
        order.remove("access_token");
        order.remove("signature");
        order.put("order_id", newId("JK")).put("open_id", account.openId).put("pay_status", "0");
        orders.put(order.getString("order_id"), order);
        return new JSONObject().put("order_id", order.getString("order_id"));
    }

    /** One of the caller's orders, by "order_id". */
    private JSONObject playersOrder(Request request) throws Exception {
        Account account = requireAccount(request);
        JSONObject order = orders.get(request.body.optString("order_id"));
        if (order == null || !order.getString("open_id").equals(account.openId)) {
            throw new Refusal(1301, "no such order: " + request.body.optString("order_id"));
        }
        return order;
    }

    /**
     * A Google Play purchase (JK_PAY_TYPE 1) pays the order it names when Play's signature holds and
     * it is for that order and product; sent again it answers the same. A third-party payment (2)
     * is paid through its provider, so it only confirms an order the provider paid.
     */
    private Object verifyOrder(Request request) throws Exception {
        JSONObject order = playersOrder(request);
        if (request.body.getInt("JK_PAY_TYPE") != 1) {
            if (!"1".equals(order.getString("pay_status"))) {
                throw new Refusal(1304, "order not paid");
            }
            return order;
        }
        String data = request.body.getString("inapp_purchase_data");
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8));
        JSONObject purchase = new JSONObject(data);
        if (!Base64.getEncoder().encodeToString(digest).equals(request.body.optString("inapp_data_signature"))
                || !order.getString("order_id").equals(purchase.optString("obfuscatedAccountId"))
                || !order.getString("iap_id").equals(purchase.optString("productId"))) {
            throw new Refusal(1302, "purchase does not match order " + order.getString("order_id"));
        }
        String token = purchase.getString("purchaseToken");
        if (!order.has("purchase_token")) {
            order.put("pay_status", "1").put("purchase_token", token).put("pay_time", System.currentTimeMillis());
        } else if (!token.equals(order.getString("purchase_token"))) {
            throw new Refusal(1303, "order already paid");
        }
        return order;
    }

    /** The order as a one-entry list. */
    private Object queryOrder(Request request) throws Exception {
        return new JSONArray().put(playersOrder(request));
    }

    /** {"iap_ids":[…]}: the caller's active subscriptions among them, the latest order of each. */
    private Object subscriptions(Request request) throws Exception {
        Account account = requireAccount(request);
        List<String> ids = new ArrayList<>();
        JSONArray asked = request.body.getJSONArray("iap_ids");
        for (int i = 0; i < asked.length(); i++) {
            ids.add(asked.getString(i));
        }
        Map<String, JSONObject> active = new LinkedHashMap<>();
        for (JSONObject order : orders.values()) {
            long expires = order.optLong("pay_time") + SUBSCRIPTION_MILLIS;
            if (order.getString("open_id").equals(account.openId) && order.optInt("product_type") == 2
                    && "1".equals(order.getString("pay_status")) && expires > System.currentTimeMillis()
                    && ids.contains(order.getString("iap_id"))) {
                active.put(order.getString("iap_id"), new JSONObject().put("iap_id", order.getString("iap_id"))
                        .put("order_id", order.getString("order_id")).put("expire_time", expires));
            }
        }
        return new JSONArray(active.values());
    }

    /** {"pay_mode":[…]}: the pay modes offered to the app. */
    private Object payModes(Request request) throws Exception {
        return new JSONObject().put("pay_mode", new JSONArray(payModes));
    }

    /**
     * A Travellet payment of one of the player's unpaid orders, the player named by open_id and
     * access_token in the body, for the order's amount: the merchant order number (the order id) and
     * the provider's pay page for it. The player pays there, outside the app, and the provider then
     * marks the order paid; nothing here does that.
     */
    private Object travelletPay(Request request) throws Exception {
        Account account = accountByToken(request.body.optString("access_token"));
        if (account == null || !account.openId.equals(request.body.optString("open_id"))) {
            throw new Refusal(1203, "not logged in");
        }
        JSONObject order = playersOrder(new Request(request.body, account));
        if (!"0".equals(order.getString("pay_status"))) {
            throw new Refusal(1303, "order already paid");
        }
        int amount = request.body.optInt("real_currency_amount");
        String currency = request.body.optString("real_currency_type");
        if (amount <= 0 || amount != order.optInt("real_currency_amount")
                || !currency.equals(order.optString("real_currency_type"))) {
            throw new Refusal(1305, "amount " + amount + " " + currency + " cannot be paid for this order");
        }
        String orderId = order.getString("order_id");
        return new JSONObject().put("merOrderNo", orderId).put("pay_url",
                "https://pay.travellet.example/cashier?merOrderNo=" + orderId + "&amount=" + amount + "&currency=" + currency);
    }

    // ---- configuration and events ---------------------------------------------------------------

    /** The AB group, A or B by the hash of the logged-in player's id, else of the device id. */
    private Object abTest(Request request) throws Exception {
        String id = request.account != null ? request.account.openId : request.body.optString("device_id");
        if (id.isEmpty()) {
            throw new Refusal(400, "no player or device id");
        }
        return new JSONObject().put("ab_version", Math.floorMod(id.hashCode(), 2) == 0 ? "A" : "B").put("id", id);
    }

    /** A staged rollout: the update goes to accounts in the first half of 100 buckets by account id. */
    private Object hotUpdate(Request request) throws Exception {
        int accountId = request.body.getInt("account_id");
        int bucket = Math.floorMod(accountId, 100);
        return new JSONObject().put("account_id", accountId).put("app_version", request.body.optString("app_version"))
                .put("bucket", bucket).put("update", bucket < 50);
    }

    /** The app's platform is its distributor; each app id and package gets the next channel id. */
    private Object channelConfig(Request request) throws Exception {
        String app = request.body.getString("app_id") + "/" + request.body.getString("package");
        if (!channels.containsKey(app)) {
            channels.put(app, channels.size() + 1);
        }
        return new JSONObject().put("distributor_id", Integer.parseInt(request.body.getString("platform_id")))
                .put("channel_id", channels.get(app));
    }

    /** Keeps the event with its fields, the player and the device; answers its number in the log. */
    private Object eventLog(Request request) throws Exception {
        events.add(new JSONObject().put("event", request.body.getString("event"))
                .put("fields", request.body.getJSONArray("fields"))
                .put("open_id", request.account == null ? "" : request.account.openId)
                .put("device_id", request.body.optString("device_id")));
        return new JSONObject().put("seq", events.size());
    }

    // ---- customer service -----------------------------------------------------------------------

    /** Where uploaded images are served: this prefix and the upload's name. */
    static final String CSS_FILES = "/v1/css/file/";
    /** The help center's content: FAQ types (id = index + 1) and entries {type id, question, answer} (same ids). */
    static final String[] FAQ_TYPES = {"Account", "Payment", "Gameplay"};
    static final String[][] FAQS = {
            {"1", "How do I keep my progress on another device?", "Bind your account to Google or Facebook in the user center and log in with it there."},
            {"1", "My progress is gone after a login", "Log in with the account you bound before; a guest's progress stays on its device."},
            {"2", "I paid but did not get my gems", "Restart the game to check the purchase again; if the gems are still missing, open a payment ticket."},
            {"2", "How do I get a refund?", "Refunds are made by the store you paid in, from its order history."},
            {"3", "How do I merge animals?", "Drag an animal onto another of the same kind and level to make one of the next level."}};

    /** Each FAQ's votes: player to useful (true) or useless. */
    private final Map<Integer, Map<String, Boolean>> faqVotes = new HashMap<>();
    /** Every player's tickets, oldest first. */
    public final List<Ticket> tickets = new ArrayList<>();
    /** Uploaded images by name. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    /** A player's ticket; its messages {sender player|cs, msg_type txt|img, content, create_time} oldest first. */
    public static class Ticket {
        public final JSONObject info;
        public final String openId;
        public final List<JSONObject> messages = new ArrayList<>();

        Ticket(JSONObject info, String openId) {
            this.info = info;
            this.openId = openId;
        }
    }

    /** One page (1-based "page", "size" of the body; counted from the end when fromEnd) of a list. */
    private static JSONObject page(List<JSONObject> all, Request request, boolean fromEnd) throws Exception {
        int page = request.body.optInt("page", 1);
        int size = request.body.optInt("size", 20);
        if (page < 1 || size < 1) {
            throw new Refusal(400, "page and size start at 1");
        }
        int from = fromEnd ? Math.max(0, all.size() - page * size) : (page - 1) * size;
        int to = fromEnd ? Math.max(0, all.size() - (page - 1) * size) : Math.min(all.size(), page * size);
        return new JSONObject().put("list", new org.json.JSONArray(from < to ? all.subList(from, to) : new ArrayList<>()))
                .put("total", all.size()).put("page", page).put("size", size);
    }

    private static JSONObject message(String sender, String type, String content) throws Exception {
        return new JSONObject().put("sender", sender).put("msg_type", type).put("content", content)
                .put("create_time", System.currentTimeMillis() / 1000);
    }

    /** {list: [{id, name}]}. */
    private Object cssFaqTypes(Request request) throws Exception {
        org.json.JSONArray list = new org.json.JSONArray();
        for (int i = 0; i < FAQ_TYPES.length; i++) {
            list.put(new JSONObject().put("id", i + 1).put("name", FAQ_TYPES[i]));
        }
        return new JSONObject().put("list", list);
    }

    /** {keyword} (in the question or answer, any case) or {type_id}, paged; entries with their votes. */
    private Object cssFaqSearch(Request request) throws Exception {
        String keyword = request.body.optString("keyword").trim().toLowerCase();
        boolean byKeyword = request.body.has("keyword");
        if (byKeyword && keyword.isEmpty()) {
            throw new Refusal(400, "no keyword");
        }
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < FAQS.length; i++) {
            if (byKeyword ? (FAQS[i][1] + "\n" + FAQS[i][2]).toLowerCase().contains(keyword)
                    : FAQS[i][0].equals(String.valueOf(request.body.getInt("type_id")))) {
                found.add(votes(i + 1, new JSONObject().put("type_id", Integer.parseInt(FAQS[i][0]))
                        .put("question", FAQS[i][1]).put("answer", FAQS[i][2])));
            }
        }
        return page(found, request, false);
    }

    private JSONObject votes(int id, JSONObject faq) throws Exception {
        int useful = 0;
        Map<String, Boolean> votes = faqVotes.getOrDefault(id, new HashMap<>());
        for (boolean vote : votes.values()) {
            useful += vote ? 1 : 0;
        }
        return faq.put("id", id).put("useful", useful).put("useless", votes.size() - useful);
    }

    /** {faq_id, evaluation useful|useless}: the player's vote, which a later one replaces. */
    private Object cssFaqEvaluate(Request request) throws Exception {
        Account account = requireAccount(request);
        int id = request.body.getInt("faq_id");
        String evaluation = request.body.getString("evaluation");
        if (id < 1 || id > FAQS.length) {
            throw new Refusal(1301, "no FAQ " + id);
        }
        faqVotes.computeIfAbsent(id, k -> new HashMap<>()).put(account.openId, evaluation.equals("useful"));
        return votes(id, new JSONObject().put("evaluation", evaluation));
    }

    /**
     * {ticket_type, description, contact_type, contact, role_id, role_name, server_id}: the
     * description is the ticket's first message, the service's receipt the second.
     */
    private Object cssTicketCreate(Request request) throws Exception {
        Account account = requireAccount(request);
        String type = request.body.optString("ticket_type");
        String description = request.body.optString("description").trim();
        if (description.isEmpty()) {
            throw new Refusal(1312, "the problem is not described");
        }
        int id = Integer.parseInt(newId(""));
        JSONObject info = new JSONObject(request.body, new String[] {"ticket_type", "description", "contact_type",
                "contact", "role_id", "role_name", "server_id"}).put("ticket_id", id).put("create_time", System.currentTimeMillis() / 1000);
        Ticket ticket = new Ticket(info, account.openId);
        ticket.messages.add(message("player", "txt", description));
        ticket.messages.add(message("cs", "txt", "Ticket " + id + " (" + type.toLowerCase() + ") is open; we answer here."));
        tickets.add(ticket);
        return new JSONObject().put("ticket_id", id);
    }

    private Ticket ticketOf(Request request) throws Exception {
        Account account = requireAccount(request);
        int id = request.body.getInt("ticket_id");
        for (Ticket ticket : tickets) {
            if (ticket.info.getInt("ticket_id") == id && ticket.openId.equals(account.openId)) {
                return ticket;
            }
        }
        throw new Refusal(1313, "no ticket " + id);
    }

    /** The player's tickets, newest first, with their message count. */
    private Object cssTicketList(Request request) throws Exception {
        Account account = requireAccount(request);
        List<JSONObject> mine = new ArrayList<>();
        for (Ticket ticket : tickets) {
            if (ticket.openId.equals(account.openId)) {
                mine.add(0, new JSONObject(ticket.info.toString()).put("msg_count", ticket.messages.size()));
            }
        }
        return page(mine, request, false);
    }

    /** {ticket_id, page, size}: page 1 holds the latest messages, each page oldest first. */
    private Object cssTicketMessages(Request request) throws Exception {
        Ticket ticket = ticketOf(request);
        return page(ticket.messages, request, true).put("ticket_id", ticket.info.getInt("ticket_id"));
    }

    /** {ticket_id, content, images: [URLs of this server's uploads]}: answers the messages added. */
    private Object cssTicketReply(Request request) throws Exception {
        Ticket ticket = ticketOf(request);
        String content = request.body.optString("content").trim();
        org.json.JSONArray images = request.body.optJSONArray("images");
        List<JSONObject> added = new ArrayList<>();
        if (!content.isEmpty()) {
            added.add(message("player", "txt", content));
        }
        for (int i = 0; images != null && i < images.length(); i++) {
            added.add(message("player", "img", images.getString(i)));
        }
        if (added.isEmpty()) {
            throw new Refusal(1312, "the reply is empty");
        }
        ticket.messages.addAll(added);
        return new JSONObject().put("ticket_id", ticket.info.getInt("ticket_id")).put("list", new org.json.JSONArray(added));
    }

    /** {name, data: base64 of an image}: answers the image's URL. */
    private Object cssUpload(Request request) throws Exception {
        requireAccount(request);
        byte[] data = java.util.Base64.getDecoder().decode(request.body.getString("data"));
        if (javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(data)) == null) {
            throw new Refusal(1315, request.body.optString("name") + " is not an image");
        }
        String name = newId("img");
        uploads.put(name, data);
        return new JSONObject().put("url", "http://127.0.0.1:" + server.getAddress().getPort() + CSS_FILES + name);
    }

    /** GET of an uploaded image. */
    private void serveUpload(HttpExchange exchange) throws IOException {
        byte[] data;
        synchronized (this) {
            data = uploads.get(exchange.getRequestURI().getPath().substring(CSS_FILES.length()));
        }
        exchange.sendResponseHeaders(data == null ? 404 : 200, data == null ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (data != null) {
                out.write(data);
            }
        }
    }
}
