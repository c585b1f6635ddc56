// Stand-in for the game's server, not the real one: a plain program on 127.0.0.1 that answers the
// app's socket.io events (netty-socketio) and its REST API (JDK HttpServer, under /api/) from a
// small in-memory state seeded from /gameserver/seed.json. Tests start it with start(..); main(..)
// runs it by hand. Replies are java.util.Map / List, which the client receives as JSONObject /
// JSONArray; unset values are sent as JSON null.
package gameserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.protocol.JacksonJsonSupport;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class GameServer {

    // ---- state, as read from seed.json (public fields: tests read them through the accessors) ----
    public static final class User {
        public int id;
        public String mobile;
        public int wallet, coin;
        public String user_name, referral_code, referrer_code, api_token, name, national_code, sheba;
        public int user_points, user_total_point;
        public List<Card> cards = new ArrayList<>();
        public List<Integer> hints = new ArrayList<>();
        public List<Integer> teams = new ArrayList<>();
        public List<Transaction> transactions = new ArrayList<>();
        public List<String> devices = new ArrayList<>();
    }
    public static final class Card { public int item_id, status; }
    public static final class Transaction {
        public int amount;
        public String status;
        Transaction(int amount, String status) { this.amount = amount; this.status = status; }
    }
    static final class Tag { int id; String title, text; }
    static final class Team { int id, league_id; String title, tag, image, color; }
    static final class Group { String title; List<Integer> teams = new ArrayList<>(); }
    static final class Sport { int id; String title, image; List<Group> groups = new ArrayList<>(); }
    static final class Item { int id, price, reward; String title, hint; List<Tag> tags = new ArrayList<>(); transient Event event; }
    static final class Event { int event_id, host, guest, starts_in_hours, ends_in_hours; transient long start, end; List<Item> items = new ArrayList<>(); }
    static final class Campaign { int id, price; String title, image; List<Integer> events = new ArrayList<>(); }
    static final class StoreItem { int id, price, reward; String image; }
    static final class Notif { String title, body, created_at; }
    static final class Daily { int dailyReward, invite_price, hint_price; }
    static final class Version { int version, is_force; }
    static final class Seed {
        Daily daily; Version latest_version;
        List<User> users; List<Team> teams; List<Sport> sports; List<Event> events;
        List<Campaign> campaigns; List<StoreItem> store; List<Notif> notifications;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    static final Map<String, Object> INVALID_TOKEN = map("status", "failed", "message", "api token is invalid");

    private Seed s;
    private final SocketIOServer io;
    private final HttpServer http;
    private final int socketPort, httpPort;
    /** The user last signed in or identified on each connection. */
    private final Map<UUID, Integer> clientUser = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new HashMap<>(), lastCodes = new HashMap<>();
    private final Random random = new Random();

    private GameServer(int socketPort, int httpPort) throws IOException {
        this.socketPort = socketPort;
        this.httpPort = httpPort;
        reset();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(socketPort);
        config.getSocketConfig().setReuseAddress(true);
        config.setJsonSupport(new JacksonJsonSupport() {
            @Override
            protected void init(ObjectMapper mapper) {
                super.init(mapper);
                // netty-socketio leaves null values out; the app needs them sent as JSON null
                mapper.setSerializationInclusion(JsonInclude.Include.ALWAYS);
            }
        });
        io = new SocketIOServer(config);
        io.addDisconnectListener(client -> clientUser.remove(client.getSessionId()));
        registerEvents();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/api/", this::rest);
    }

    /** Back to the seed data (event times counted from now); pending verify codes are dropped. */
    public synchronized void reset() {
        try (InputStream in = GameServer.class.getResourceAsStream("/gameserver/seed.json")) {
            s = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long now = System.currentTimeMillis();
        for (Event e : s.events) {
            e.start = now + e.starts_in_hours * 3600000L;
            e.end = now + e.ends_in_hours * 3600000L;
            for (Item i : e.items) i.event = e;
        }
        codes.clear();
        lastCodes.clear();
    }

    public static GameServer start(int socketPort, int httpPort) {
        try {
            GameServer g = new GameServer(socketPort, httpPort);
            g.io.start();
            g.http.start();
            return g;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        io.stop();
    }

    public static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) {
        int socketPort = args.length > 0 ? Integer.parseInt(args[0]) : 3000;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 3001;
        GameServer g = start(socketPort, httpPort);
        Runtime.getRuntime().addShutdownHook(new Thread(g::stop));
        System.out.println("game server stand-in: socket.io on http://127.0.0.1:" + socketPort
                + ", REST on http://127.0.0.1:" + httpPort + "/api/");
    }

    // ---- accessors for tests ----
    public int getSocketPort() { return socketPort; }
    public int getHttpPort() { return httpPort; }
    public synchronized User user(int id) { for (User u : s.users) if (u.id == id) return u; return null; }
    public synchronized User userByMobile(String mobile) { for (User u : s.users) if (u.mobile.equals(mobile)) return u; return null; }
    public synchronized int coins(int userId) { return user(userId).coin; }
    public synchronized int wallet(int userId) { return user(userId).wallet; }
    public synchronized List<Card> cards(int userId) { return new ArrayList<>(user(userId).cards); }
    /** The status of the user's card for that item (1, 0, -1), or null when the user has none. */
    public synchronized Integer cardStatus(int userId, int itemId) { Card c = card(user(userId), itemId); return c == null ? null : c.status; }
    public synchronized List<Transaction> transactions(int userId) { return new ArrayList<>(user(userId).transactions); }
    public synchronized List<Integer> selectedTeams(int userId) { return new ArrayList<>(user(userId).teams); }
    public synchronized boolean hasHint(int userId, int itemId) { return user(userId).hints.contains(itemId); }
    /** The last verify code printed for that mobile number, or null. */
    public synchronized String lastCode(String mobile) { return lastCodes.get(mobile); }
    public synchronized void setLatestVersion(int version, boolean force) { s.latest_version.version = version; s.latest_version.is_force = force ? 1 : 0; }
    public synchronized void setDailyReward(int dailyReward) { s.daily.dailyReward = dailyReward; }
    /** No campaigns any more (pushNewCampaign adds them again). */
    public synchronized void clearCampaigns() { s.campaigns.clear(); }

    // ---- pushes ----
    public synchronized void pushNewCampaign(int id, String title, String image, int price) {
        Campaign c = new Campaign();
        c.id = id; c.title = title; c.image = image; c.price = price;
        s.campaigns.add(0, c);
        io.getBroadcastOperations().sendEvent("apiClientNotifyNewCampaign", campaignJson(c));
    }
    public void approveItem(int userId, int itemId) { judge(userId, itemId, 1, "apiClientNotifyItemApproved"); }
    public void disapproveItem(int userId, int itemId) { judge(userId, itemId, -1, "apiClientNotifyItemDisapproved"); }

    private synchronized void judge(int userId, int itemId, int status, String event) {
        User u = user(userId);
        Card c = card(u, itemId);
        if (c == null) throw new IllegalArgumentException("user " + userId + " has no card " + itemId);
        if (status == 1 && c.status != 1) {
            int reward = item(itemId).reward;
            u.user_points += reward;
            u.user_total_point += reward;
        }
        c.status = status;
        for (SocketIOClient client : io.getAllClients())
            if (Integer.valueOf(userId).equals(clientUser.get(client.getSessionId())))
                client.sendEvent(event, map("id", itemId, "status", status));
    }

    // ---- socket.io events ----
    interface Handler { Object on(Req r); }
    interface UserHandler { Object on(Req r, User u); }

    private void on(String event, String reply, Handler h) {
        io.addEventListener(event, Object.class, (client, data, ack) -> {
            Object out;
            synchronized (GameServer.this) { out = h.on(new Req(client, data)); }
            if (reply != null && out != null) client.sendEvent(reply, out);
        });
    }

    /** Events that need the user: an unknown user_id/token pair answers INVALID_TOKEN. */
    private void onUser(String event, String reply, UserHandler h) {
        on(event, reply, r -> { User u = r.user(); return u == null ? INVALID_TOKEN : h.on(r, u); });
    }

    private void registerEvents() {
        on("apiClientGetVersion", "apiClientSendVersion", r ->
                map("status", "ok", "version", s.latest_version.version, "is_force", s.latest_version.is_force));
        on("apiClientLogin", "apiClientVerifyCodeSent", r -> {
            String mobile = r.str("mobile");
            if (mobile == null || mobile.isEmpty()) return map("status", "failed", "message", "mobile is invalid");
            String code = String.format("%05d", random.nextInt(100000));
            codes.put(mobile, code);
            lastCodes.put(mobile, code);
            System.out.println("game server stand-in: verify code for " + mobile + " is " + code);
            return map("status", "ok", "message", "verify code sent");
        });
        on("apiClientFinalLogin", "apiClientFinalLoginResponse", r -> {
            String mobile = r.str("mobile"), verify = r.str("verify");
            if (mobile == null || verify == null || !verify.equals(codes.get(mobile)))
                return map("status", "failed", "message", "verify code is invalid");
            codes.remove(mobile);
            User u = userByMobile(mobile);
            if (u == null) u = newUser(mobile);
            clientUser.put(r.client.getSessionId(), u.id);
            return map("status", "ok", "message", list(userJson(u)));
        });
        onUser("apiClientFinalLogin2", "apiClientFinalLogin2", (r, u) -> {
            String name = r.str("user_name"), referrer = r.str("referrer_code");
            if (name == null || name.trim().isEmpty()) return failed("user name cannot be empty");
            if (nameTaken(name, u)) return failed("user name had already taken");
            User ref = null;
            if (referrer != null && !referrer.isEmpty()) {
                for (User o : s.users) if (o != u && referrer.equals(o.referral_code)) ref = o;
                if (ref == null) return failed("referrer code is invalid");
            }
            boolean reward = ref != null && u.user_name == null;
            u.user_name = name;
            if (!reward) return map("status", "ok", "message", "user name successfully selected");
            u.referrer_code = referrer;
            u.coin += s.daily.invite_price;
            ref.coin += s.daily.invite_price;
            return map("status", "ok", "message", "user name successfully selected & reward added to both refferal and refferer user");
        });
        onUser("apiClientUpdateUserName", "apiClientUpdateUserName", (r, u) -> {
            String name = r.str("user_name");
            if (name == null || name.trim().isEmpty()) return failed("user name cannot be empty");
            if (nameTaken(name, u)) return failed("user name already selected");
            u.user_name = name;
            return map("status", "ok", "message", "user name successfully selected");
        });
        onUser("apiClientGetUserData", "apiClientSendUserData", (r, u) -> list(userJson(u)));
        onUser("apiClientGetDailyStatus", "apiClientSendDailyStatus", (r, u) -> {
            int total = 0;
            for (User o : s.users) total += o.user_points;
            return map("user_points", u.user_points, "user_total_point", u.user_total_point, "total_points", total,
                    "dailyReward", s.daily.dailyReward, "invite_price", s.daily.invite_price, "hint_price", s.daily.hint_price);
        });
        onUser("apiClientGetUserItem", "apiClientSendUserItem", (r, u) -> {
            List<Object> out = new ArrayList<>();
            for (Card c : u.cards) {
                Item i = item(c.item_id);
                Map<String, Object> q = map("id", i.id, "title", i.title, "price", i.price, "reward", i.reward,
                        "item_end", iso(i.event.end), "status", c.status, "hint", i.hint != null ? 1 : 0);
                List<Object> tags = new ArrayList<>();
                for (Tag t : i.tags) tags.add(map("id", t.id, "title", t.title, "text", t.text));
                q.put("tags", tags);
                q.put("teams", list(teamJson(team(i.event.host)), teamJson(team(i.event.guest))));
                out.add(q);
            }
            return out;
        });
        on("apiClientGetCampaigns", "apiClientSendCampaigns", r -> {
            List<Object> out = new ArrayList<>();
            for (Campaign c : s.campaigns) out.add(campaignJson(c));
            return out;
        });
        onUser("apiClientGetUserTeam", "apiClientSendUserTeam", (r, u) -> {
            List<Object> out = new ArrayList<>();
            for (int id : u.teams) out.add(teamJson(team(id)));
            return out;
        });
        onUser("apiClientAddDevice", null, (r, u) -> {
            String fcm = r.str("fcmtoken");
            if (fcm != null && !u.devices.contains(fcm)) u.devices.add(fcm);
            return null;
        });
        onUser("apiClientSelectItem", "apiClientSelectItem", (r, u) -> {
            Item i = item(r.num("item_id"));
            if (i == null) return failed("item not found");
            if (card(u, i.id) != null) return failed("card already selected");
            if (i.event.end <= System.currentTimeMillis()) return failed("item has expired");
            if (u.coin < i.price) return failed("not enough coins");
            u.coin -= i.price;
            Card c = new Card();
            c.item_id = i.id;
            u.cards.add(c);
            return map("status", "ok", "message", "card added to the user profile");
        });
        onUser("apiClientCheckHint", "apiClientCheckHint", (r, u) -> {
            Item i = item(r.num("item_id"));
            if (i == null || i.hint == null) return failed("item has no hint");
            if (u.hints.contains(i.id)) return map("status", "already purchased", "message", i.hint);
            return map("status", "not purchased", "price", s.daily.hint_price);
        });
        onUser("apiClientSelectHint", "apiClientSelectHint", (r, u) -> {
            Item i = item(r.num("item_id"));
            if (i == null || i.hint == null) return failed("item has no hint");
            if (u.hints.contains(i.id)) return map("status", "already purchased", "message", i.hint);
            if (u.coin < s.daily.hint_price) return failed("not enough coins");
            u.coin -= s.daily.hint_price;
            u.hints.add(i.id);
            return map("status", "ok", "message", i.hint);
        });
        onUser("apiClientSelectTeam", null, (r, u) -> {
            int id = r.num("team_id");
            if (team(id) == null) return null;
            boolean selected = r.m.containsKey("selected") ? r.bool("selected") : !u.teams.contains(id);
            u.teams.remove(Integer.valueOf(id));
            if (selected) u.teams.add(id);
            return null;
        });
        on("apiClientGetNotifs", "apiClientSendNotifs", r -> {
            List<Object> out = new ArrayList<>();
            for (Notif n : s.notifications) out.add(map("title", n.title, "body", n.body, "created_at", n.created_at));
            return out;
        });
        onUser("apiClientGetTotalLeaderBoard", "apiClientSendTotalLeaderBoard", (r, u) -> {
            List<User> ranked = new ArrayList<>();
            for (User o : s.users) if (o.user_name != null) ranked.add(o);
            ranked.sort((a, b) -> b.user_total_point - a.user_total_point);
            List<Object> out = new ArrayList<>();
            for (int k = 0; k < ranked.size(); k++) {
                User o = ranked.get(k);
                out.add(map("name", o.user_name, "me", o == u ? 1 : 0, "rank", k + 1, "total", o.user_total_point));
            }
            return out;
        });
        onUser("apiClientGetStat", "apiClientSendStat", (r, u) -> {
            int win = 0, loose = 0;
            for (Card c : u.cards) if (c.status == 1) win++; else if (c.status == -1) loose++;
            return map("all", u.cards.size(), "win", win, "loose", loose);
        });
        onUser("apiClientGetStoreItems", "apiClientSendStoreItems", (r, u) -> {
            List<Object> out = new ArrayList<>();
            for (StoreItem i : s.store) out.add(map("id", i.id, "price", i.price, "reward", i.reward, "image", i.image));
            return out;
        });
        onUser("apiClientGetStoreItemWithWallet", "apiClientGetStoreItemWithWalletResponse", (r, u) -> {
            StoreItem item = null;
            for (StoreItem i : s.store) if (i.id == r.num("store_item_id")) item = i;
            if (item == null) return failed("store item not found");
            if (u.wallet < item.price) return failed("not enough wallet balance");
            u.wallet -= item.price;
            u.coin += item.reward;
            u.transactions.add(0, new Transaction(-item.price, "done"));
            return map("status", "ok", "message", "coins added");
        });
        on("apiClientGetSports", "apiClientSendSports", r -> {
            List<Object> out = new ArrayList<>();
            for (Sport sp : s.sports) out.add(map("id", sp.id, "title", sp.title, "image", sp.image));
            return out;
        });
        onUser("apiClientGetTeams", "apiClientSendTeams", (r, u) -> {
            List<Object> out = new ArrayList<>();
            for (Sport sp : s.sports) {
                if (sp.id != r.num("sport_id")) continue;
                for (Group g : sp.groups) {
                    List<Object> teams = new ArrayList<>();
                    for (int id : g.teams) {
                        Team t = team(id);
                        teams.add(map("id", t.id, "title", t.title, "image", t.image, "selected", u.teams.contains(id)));
                    }
                    out.add(map("title", g.title, "teams", teams));
                }
            }
            return out;
        });
        onUser("apiClientGetTransactions", "apiClientSendTransactions", (r, u) -> {
            List<Object> out = new ArrayList<>();
            for (Transaction t : u.transactions) out.add(map("amount", t.amount, "status", t.status));
            return out;
        });
        onUser("apiClientSendCashRequest", "apiClientSendCashRequest", (r, u) -> {
            int amount = r.num("amount");
            if (amount <= 0) return failed("amount is invalid");
            if (amount > u.wallet) return failed("not enough wallet balance");
            u.wallet -= amount;
            u.name = r.str("name");
            u.national_code = r.str("national_code");
            u.sheba = r.str("sheba");
            u.transactions.add(0, new Transaction(-amount, "pending"));
            return map("status", "ok", "message", "cash request registered");
        });
    }

    /** One event's argument: the app's JSON string parsed into a Map, and the connection it came on. */
    final class Req {
        final SocketIOClient client;
        final Map<String, Object> m;

        @SuppressWarnings("unchecked")
        Req(SocketIOClient client, Object data) {
            this.client = client;
            Map<String, Object> parsed = null;
            if (data instanceof String && !((String) data).isEmpty()) parsed = GSON.fromJson((String) data, Map.class);
            else if (data instanceof Map) parsed = (Map<String, Object>) data;
            m = parsed != null ? parsed : new HashMap<>();
        }

        String str(String key) {
            Object v = m.get(key);
            if (v instanceof Number && ((Number) v).doubleValue() == Math.rint(((Number) v).doubleValue()))
                return Long.toString(((Number) v).longValue());
            return v == null ? null : v.toString();
        }

        int num(String key) {
            Object v = m.get(key);
            if (v instanceof Number) return ((Number) v).intValue();
            try { return v == null ? -1 : Integer.parseInt(v.toString().trim()); } catch (NumberFormatException e) { return -1; }
        }

        boolean bool(String key) {
            Object v = m.get(key);
            return v instanceof Boolean ? (Boolean) v : "true".equals(String.valueOf(v)) || "1".equals(str(key));
        }

        /** By token (and user_id when sent); with neither, the user last identified on this connection. */
        User user() {
            String token = str("token");
            User u = null;
            if (token == null && !m.containsKey("user_id")) {
                Integer id = clientUser.get(client.getSessionId());
                u = id == null ? null : GameServer.this.user(id);
            } else if (token != null) {
                for (User o : s.users) if (token.equals(o.api_token)) u = o;
                if (u != null && m.containsKey("user_id") && num("user_id") != u.id) u = null;
            }
            if (u != null) clientUser.put(client.getSessionId(), u.id);
            return u;
        }
    }

    // ---- REST, under /api/ ----
    private void rest(HttpExchange ex) throws IOException {
        Object out;
        int code = 200;
        synchronized (this) {
            String path = ex.getRequestURI().getPath().substring("/api/".length());
            boolean post = "POST".equals(ex.getRequestMethod());
            Map<?, ?> body = null;
            try { body = post ? GSON.fromJson(readBody(ex), Map.class) : null; } catch (RuntimeException e) { body = null; }
            User u = null;
            int id = -1;
            if (body != null) {
                for (User o : s.users) if (o.api_token.equals(body.get("token"))) u = o;
                if (body.get("id") instanceof Number) id = ((Number) body.get("id")).intValue();
            }
            if (path.equals("getLatestVersion") && !post) {
                out = map("status", "ok", "message", "latest version",
                        "data", map("version", s.latest_version.version, "is_force", s.latest_version.is_force));
            } else if (path.equals("getEvent") && !post) {
                List<Object> list = new ArrayList<>();
                for (Event e : openEvents()) {
                    Map<String, Object> m = eventJson(e);
                    int sum = 0;
                    for (Item i : e.items) sum += i.reward;
                    m.put("sum_rewards", sum);
                    m.put("count_items", e.items.size());
                    list.add(m);
                }
                out = list;
            } else if ((path.equals("getEventItems") || path.equals("getEventItemsByTeam")) && post) {
                if (u == null) {
                    code = 401;
                    out = map("error", true, "message", "api token is invalid");
                } else if (path.equals("getEventItems")) {
                    Event e = null;
                    for (Event o : s.events) if (o.event_id == id) e = o;
                    if (e == null) {
                        code = 404;
                        out = map("error", true, "message", "event not found");
                    } else out = eventItemsJson(e, u);
                } else {
                    Campaign camp = null;
                    for (Campaign c : s.campaigns) if (c.id == id) camp = c;
                    List<Object> list = new ArrayList<>();
                    for (Event e : openEvents())
                        if (e.host == id || e.guest == id || (camp != null && camp.events.contains(e.event_id)))
                            list.add(eventItemsJson(e, u));
                    out = list;
                }
            } else {
                code = 404;
                out = map("error", true, "message", "not found");
            }
        }
        byte[] bytes = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Events that have not ended yet, soonest end first. */
    private List<Event> openEvents() {
        List<Event> out = new ArrayList<>();
        for (Event e : s.events) if (e.end > System.currentTimeMillis()) out.add(e);
        out.sort((a, b) -> Long.compare(a.end, b.end));
        return out;
    }

    private Map<String, Object> eventJson(Event e) {
        Team host = team(e.host), guest = team(e.guest);
        return map("event_id", e.event_id, "event_start", iso(e.start), "event_end", iso(e.end),
                "team_host_title", host.title, "team_host_image", host.image, "team_host_league_id", host.league_id,
                "team_host_color", host.color, "team_guest_title", guest.title, "team_guest_image", guest.image,
                "team_guest_league_id", guest.league_id, "team_guest_color", guest.color);
    }

    private Map<String, Object> eventItemsJson(Event e, User u) {
        Map<String, Object> m = eventJson(e);
        List<Object> items = new ArrayList<>();
        for (Item i : e.items) {
            Card c = card(u, i.id);
            items.add(map("id", i.id, "title", i.title, "price", i.price, "reward", i.reward,
                    "status", c == null ? 0 : c.status, "hint", i.hint != null ? 1 : 0, "is_selected", c == null ? 0 : 1));
        }
        m.put("items", items);
        return m;
    }

    // ---- helpers ----
    private User newUser(String mobile) {
        User u = new User();
        for (User o : s.users) u.id = Math.max(u.id, o.id + 1);
        u.mobile = mobile;
        u.api_token = "token-" + UUID.randomUUID();
        u.referral_code = "WK" + (1000 + u.id);
        s.users.add(u);
        return u;
    }

    private boolean nameTaken(String name, User self) {
        for (User o : s.users) if (o != self && name.equalsIgnoreCase(o.user_name)) return true;
        return false;
    }

    private Item item(int id) {
        for (Event e : s.events) for (Item i : e.items) if (i.id == id) return i;
        return null;
    }

    private Team team(int id) { for (Team t : s.teams) if (t.id == id) return t; return null; }

    private static Card card(User u, int itemId) { for (Card c : u.cards) if (c.item_id == itemId) return c; return null; }

    private static Map<String, Object> userJson(User u) {
        return map("id", u.id, "mobile", u.mobile, "wallet", u.wallet, "coin", u.coin, "user_name", u.user_name,
                "referral_code", u.referral_code, "referrer_code", u.referrer_code, "api_token", u.api_token,
                "name", u.name, "national_code", u.national_code, "sheba", u.sheba);
    }

    private static Map<String, Object> teamJson(Team t) {
        return map("id", t.id, "title", t.title, "tag", t.tag, "image", t.image, "color", t.color);
    }

    private static Map<String, Object> campaignJson(Campaign c) {
        return map("id", c.id, "title", c.title, "image", c.image, "price", c.price);
    }

    private static Map<String, Object> failed(String message) { return map("status", "failed", "message", message); }

    /** Dates as the app parses them: yyyy-MM-dd'T'HH:mm:ss.SSS'Z', in UTC. */
    static String iso(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int k = 0; k < kv.length; k += 2) m.put((String) kv[k], kv[k + 1]);
        return m;
    }

    static List<Object> list(Object... items) { return new ArrayList<>(Arrays.asList(items)); }
}
