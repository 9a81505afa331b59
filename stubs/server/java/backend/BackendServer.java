// Stand-in for the app's backend server, which cannot be had here: a small HTTP server on this
// machine that answers the paths the app posts to, as {code, msg, data}, computing each answer from
// the request and its in-memory state, seeded from backend-seed.json. Tests and the start command
// run it in-process.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.rong.imlib.MessageStore;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;

/**
 * Routes run one at a time under this instance's monitor (see handle), which lets them read and
 * change seed and the public collections below without locks of their own; upload, file and
 * webPage run outside that monitor.
 */
public final class BackendServer {
    /** The port: the system property "backend.port"; the app's Api.BASE_URL points at it. */
    public static final int PORT = Integer.getInteger("backend.port", 18080);

    private final Gson gson = new Gson();
    /**
     * Keyed by the path after /api/, such as "act/publish"; each function takes the parsed JSON
     * body and returns what goes under data, or throws Refused to answer with another code.
     */
    private final Map<String, Function<Map<String, Object>, Object>> routes = new HashMap<>();
    private final HttpServer http;

    /** The seed data, as loaded (occupations, html texts, users). */
    public final JsonObject seed;
    /** Remarks, keyed "userId:beUserId". */
    public final Map<String, String> remarks = new HashMap<>();
    /** Applications for an invite code: userId, channel, and the city, birthday and career given. */
    public final List<Map<String, Object>> inviteApplications = new ArrayList<>();
    /** Uploaded files by name. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Message reminder settings by user id: chat, interact, system, shake, voice (2 on, 1 off). */
    public final Map<String, Map<String, Object>> noticeSettings = new HashMap<>();
    /** The last SMS code sent to each phone; a code is used up when it is accepted. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Feedback: userId, content. */
    public final List<Map<String, Object>> feedbacks = new ArrayList<>();
    /**
     * Used only to draw SMS codes in getSmsCode.
     */
    private final Random random = new Random();
    /** Recharge orders: orderNo, userId, money (yuan), diamond, payType, state (1 unpaid, 2 paid). */
    public final List<Map<String, Object>> orders = new ArrayList<>();
    /** Reports: userId, id, type (1 a user, 2 a post), reason, content. */
    public final List<Map<String, Object>> reports = new ArrayList<>();
    /** Praises of posts, as "activeId:userId". */
    public final Set<String> praises = new HashSet<>();
    /** Comments and joins of posts: activeId, userId, content (a join's content is its photo's URL). */
    public final List<Map<String, String>> comments = new ArrayList<>();
    public final List<Map<String, String>> joins = new ArrayList<>();

    /** Private chats and albums opened, as "chat:userId:beUserId" and "photo:userId:beUserId". */
    public final java.util.Set<String> unlocks = new java.util.HashSet<>();
    /** Free chances used, by "kind:userId:day" (kind chat or photo). */
    public final Map<String, Integer> chancesUsed = new HashMap<>();
    /** Evaluations: userId, beUserId, types (the tags' types). */
    public final List<Map<String, Object>> evaluations = new ArrayList<>();

    /** A request that the backend refuses: answered with this code and message. */
    public static final class Refused extends RuntimeException {
        /**
         * Goes out as the answer's code; handle uses 0 for success, and the routes use 1 for a
         * plain refusal, 404 for an unknown path and 100001, 100002 and 100004 for the sign-up
         * steps.
         */
        final int code;
        /**
         * Sent as the answer's data even on refusal; signIn fills it so the answer says which user
         * must finish the profile.
         */
        final Object data;

        public Refused(int code, String msg) {
            this(code, msg, null);
        }

        public Refused(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    /**
     * Order matters: routes() needs the seed loaded, since acts() writes default flags into its
     * posts, and the server is bound and started last so no request meets an empty table. A
     * missing seed resource makes construction fail.
     */
    private BackendServer() throws IOException {
        seed = gson.fromJson(new InputStreamReader(BackendServer.class.getResourceAsStream("/backend-seed.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        routes();
        // Bound to the loopback address only; a backlog of 0 lets the system pick its default.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/api/", this::handle);
        // HttpServer hands a request to the context with the longest matching prefix, so
        // /api/upload reaches upload and never the JSON handler registered for /api/.
        http.createContext("/api/upload", this::upload);
        http.createContext("/files/", this::file);
        http.createContext("/pages/", this::webPage);
        http.start();
    }

    /**
     * The server is already accepting requests when this returns; pair it with stop().
     */
    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    public void stop() {
        // A delay of 0 stops at once, without waiting for exchanges in progress.
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Strips the prefix: "/api/msg/interaction" becomes "msg/interaction", the key under which
        // routes() stored that route.
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        // Gson reads every JSON number in this map as a Double, which is why text() turns whole
        // doubles back into integer text.
        Map<String, Object> request = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
        // An empty body parses to null; the empty map keeps routes working, and any key they need
        // then fails in text() with code 1.
        if (request == null) request = new HashMap<>();
        Function<Map<String, Object>, Object> route = routes.get(path);
        try {
            if (route == null) throw new Refused(404, "未知接口 " + path);
            Object data;
            // Each route runs under the server's monitor, so no route sees another one's changes
            // half made, and other code synchronising on this instance waits for it.
            synchronized (this) {
                data = route.apply(request);
            }
            answer(exchange, 0, "成功", data);
        } catch (Refused e) {
            answer(exchange, e.code, e.getMessage(), e.data);
        }
    }

    /**
     * Every /api answer is HTTP 200, a refusal too; the outcome is only in the code field. The
     * LinkedHashMap keeps code, msg and data in that order in the JSON.
     */
    private void answer(HttpExchange exchange, int code, String msg, Object data) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("data", data);
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The body is fully built first, so its exact length can be declared.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Keeps the posted file (its name in the query "name") and answers the URL it is served at. */
    private void upload(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        // getQuery() is already decoded; "name=a.jpg" gives "<millis>_a.jpg", a query without the
        // name= prefix is kept whole, and no query gives "<millis>_file". The millisecond prefix
        // keeps two uploads of one name apart unless they land in the same millisecond.
        String name = System.currentTimeMillis() + "_" + (query == null ? "file" : query.replaceFirst("^name=", ""));
        files.put(name, exchange.getRequestBody().readAllBytes());
        // The URL points back at file() on this server.
        answer(exchange, 0, "成功", "http://127.0.0.1:" + PORT + "/files/" + name);
    }

    private void file(HttpExchange exchange) throws IOException {
        // An unknown name finds null in files, which serve answers as 404.
        serve(exchange, files.get(exchange.getRequestURI().getPath().substring("/files/".length())));
    }

    /** Serves the seed's web pages ("pages", by name), such as the mine tab's activity pages. */
    private void webPage(HttpExchange exchange) throws IOException {
        // getPath() leaves out the query, so "invite.html?code=MT1005", as built by
        // newhandNInviteCode, serves the seed page named "invite.html".
        JsonElement page = seed.getAsJsonObject("pages").get(exchange.getRequestURI().getPath().substring("/pages/".length()));
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        // The Content-Type header is set even on the 404 for an unknown page.
        serve(exchange, page == null ? null : page.getAsString().getBytes(StandardCharsets.UTF_8));
    }

    /** Answers the body, or 404 when there is none. */
    private static void serve(HttpExchange exchange, byte[] body) throws IOException {
        // A length of -1 tells HttpExchange there is no body; otherwise the exact byte count is
        // declared.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    /** A required value of the request, as text ("1" for the number 1). */
    static String text(Map<String, Object> request, String key) {
        // Because Gson parses 7 as 7.0, a whole double prints as a long: 7.0 gives "7", 2.5 stays
        // "2.5", true gives "true". An absent key or a JSON null refuses with code 1, but an empty
        // string comes back as "", which several routes read as not given.
        Object value = request.get(key);
        if (value == null) throw new Refused(1, "缺少参数 " + key);
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return value.toString();
    }

    static int number(Map<String, Object> request, String key) {
        try {
            // Text such as "2.5", "abc" or a whole number past the int range, such as 3000000000,
            // fails parseInt and is refused with code 1 instead of escaping as an exception.
            return Integer.parseInt(text(request, key));
        } catch (NumberFormatException e) {
            throw new Refused(1, "参数错误 " + key);
        }
    }

    /**
     * Fills the route table; profileRoutes() and acts() add the rest, and acts() also writes
     * default flags into the seed's posts.
     */
    private void routes() {
        routes.put("getOccupationOneList", r -> {
            // Only the top level of the seed's occupations is answered; each entry's children come
            // from getOccupationTwoList.
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement one : seed.getAsJsonArray("occupations")) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", one.getAsJsonObject().get("id").getAsInt());
                row.put("name", one.getAsJsonObject().get("name").getAsString());
                list.add(row);
            }
            return list;
        });
        routes.put("getOccupationTwoList", r -> {
            int oneId = number(r, "oneId");
            // find compares as text, so oneId 3 matches a seed id stored as 3.
            JsonObject one = find("occupations", "id", String.valueOf(oneId));
            if (one == null) throw new Refused(1, "职业分类不存在");
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement two : one.getAsJsonArray("children")) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", two.getAsJsonObject().get("id").getAsInt());
                row.put("oneId", oneId);
                row.put("name", two.getAsJsonObject().get("name").getAsString());
                list.add(row);
            }
            return list;
        });
        routes.put("setRemarkOpt", r -> {
            // The remark is trimmed and must not be blank; a second one for the same pair replaces
            // the first. lookPersonalHome shows it in place of the nickname, building the same
            // userId:beUserId key from the users' ids.
            String remark = text(r, "remark").trim();
            if (remark.isEmpty()) throw new Refused(1, "备注不能为空");
            remarks.put(text(r, "userId") + ":" + text(r, "beUserId"), remark);
            return null;
        });
        routes.put("getHtmlInfo", r -> {
            // A type that is not a member of the seed's htmls object gives null here and so the
            // refusal below.
            JsonObject html = seed.getAsJsonObject("htmls").getAsJsonObject(text(r, "type"));
            if (html == null) throw new Refused(1, "内容不存在");
            return html;
        });
        routes.put("getUserBasics", r -> {
            JsonObject user = described(user(text(r, "userId")));
            // isMineVip is a boolean, true only for isVip 2, the same test isVip() makes.
            user.addProperty("isMineVip", user.has("isVip") && user.get("isVip").getAsInt() == 2);
            return user;
        });
        routes.put("giftPanel", r -> {
            Map<String, Object> panel = new LinkedHashMap<>();
            // Users created by userByPhone start with balance 0, so the panel has one for them
            // too.
            panel.put("balance", user(text(r, "userId")).get("balance").getAsInt());
            panel.put("giftList", seed.getAsJsonArray("giftTypes"));
            return panel;
        });
        routes.put("giveGift", r -> {
            JsonObject giver = user(text(r, "userId"));
            JsonObject receiver = user(text(r, "beUserId"));
            // Both users and the gift type are looked up, and the price checked, before anything
            // changes, so a refused gift leaves balances and lists as they were.
            JsonObject type = find("giftTypes", "id", text(r, "giftId"));
            if (type == null) throw new Refused(1, "礼物不存在");
            int diamond = type.get("diamond").getAsInt();
            if (giver.get("balance").getAsInt() < diamond) throw new Refused(1, "钻石不足");
            // The giver pays now; the receiver is credited only when claiming the gift through
            // giftReceive.
            giver.addProperty("balance", giver.get("balance").getAsInt() - diamond);
            JsonObject gift = new JsonObject();
            // Ids follow the count of gifts: with 3 gifts held, the new one is "T1003". Status 0
            // means unclaimed; giftReceive sets 1.
            gift.addProperty("transId", "T" + (1000 + seed.getAsJsonArray("gifts").size()));
            gift.add("userId", giver.get("id"));
            gift.add("toUserId", receiver.get("id"));
            gift.addProperty("diamond", diamond);
            gift.addProperty("status", 0);
            seed.getAsJsonArray("gifts").add(gift);
            // Writes two reward rows for msg/rewardRecord: one for the giver (type 1) naming the
            // receiver, and one for the receiver (type 2) naming the giver. When someone gives to
            // themself, giver and receiver are the same object, so both rows get type 1.
            for (JsonObject[] side : new JsonObject[][]{{giver, receiver}, {receiver, giver}}) {
                JsonObject record = new JsonObject();
                record.add("userId", side[0].get("id"));
                record.add("nickname", side[1].get("nickname"));
                record.add("giftName", type.get("name"));
                record.addProperty("diamond", diamond);
                record.addProperty("type", side[0] == giver ? 1 : 2);
                record.addProperty("addTime", System.currentTimeMillis());
                seed.getAsJsonArray("rewards").add(record);
            }
            return gift.get("transId").getAsString();
        });
        routes.put("giftReceive", r -> {
            JsonObject gift = rewardOf(text(r, "transId"));
            // Only the receiver may claim, and only once; ids compare as text, so a stored 7
            // matches a request's 7.0 read as "7".
            if (!gift.get("toUserId").getAsString().equals(text(r, "userId"))) throw new Refused(1, "无法领取他人的打赏");
            if (gift.get("status").getAsInt() == 1) throw new Refused(1, "打赏已领取");
            gift.addProperty("status", 1);
            JsonObject receiver = user(text(r, "userId"));
            // The credit is the diamond amount fixed when the gift was given, whatever the gift
            // type costs now.
            receiver.addProperty("balance", receiver.get("balance").getAsInt() + gift.get("diamond").getAsInt());
            return null;
        });
        routes.put("getSmsCode", r -> {
            // %06d pads to six digits, so 4821 becomes "004821"; a new request for the same phone
            // replaces the previous code.
            String code = String.format("%06d", random.nextInt(1_000_000));
            smsCodes.put(text(r, "phone"), code);
            // No SMS is sent; the code is only printed to stdout.
            System.out.println("SMS code for " + text(r, "phone") + ": " + code);
            return null;
        });
        routes.put("validateSms", r -> {
            // The code is used up here, so it cannot also serve a later login.
            useCode(r);
            return null;
        });
        routes.put("updatePhone", r -> {
            JsonObject user = user(text(r, "userId")), holder = find("users", "phone", text(r, "phone"));
            // Another account holding the phone refuses; rebinding the user's own number is
            // allowed. This check runs before useCode, so a refusal here leaves the code valid.
            if (holder != null && holder != user) throw new Refused(1, "该手机号已绑定其他账号");
            useCode(r);
            user.addProperty("phone", text(r, "phone"));
            return null;
        });
        routes.put("relationOpt", r -> {
            int type = number(r, "type");
            if (type != 1 && type != 2) throw new Refused(1, "参数错误 type");
            // type 1 stores under wxId / wxName, type 2 under qqId / qqName; binding again
            // overwrites, and unbinding one that is not bound is not refused.
            String platform = type == 1 ? "wx" : "qq";
            JsonObject user = user(text(r, "userId"));
            int optType = number(r, "optType");
            if (optType == 1) {
                user.addProperty(platform + "Id", text(r, "identification"));
                user.addProperty(platform + "Name", text(r, "name"));
            } else if (optType == 2) {
                user.remove(platform + "Id");
                user.remove(platform + "Name");
            } else {
                throw new Refused(1, "参数错误 optType");
            }
            return null;
        });
        routes.put("feedback", r -> {
            String content = text(r, "content").trim();
            if (content.isEmpty()) throw new Refused(1, "反馈内容不能为空");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", text(r, "userId"));
            row.put("content", content);
            feedbacks.add(row);
            return null;
        });
        routes.put("login", r -> {
            // The code is used up before signIn runs, so a login refused with 100001 or 100002
            // needs a fresh code next time.
            useCode(r);
            return signIn(userByPhone(text(r, "phone"), true));
        });
        routes.put("checkToken", r -> {
            // Any non-empty token passes; the request then goes on as getSmsCode, so it must carry
            // a phone and it replaces that phone's code.
            if (text(r, "token").isEmpty()) throw new Refused(1, "授权已失效，请重新登录");
            return routes.get("getSmsCode").apply(r);
        });
        routes.put("checkBind", r -> {
            // Three cases: a phone whose user has a sex checks the code without using it up and
            // refuses with 100004, so that code still serves login; a user without a sex uses the
            // code, gets the binding and is refused with 100002; an unknown phone uses the code,
            // gets a new user with the binding and succeeds.
            JsonObject user = userByPhone(text(r, "phone"), false);
            if (user != null && user.has("sex")) {
                checkCode(r);
                throw new Refused(100004, "该手机号已注册，请直接登录");
            }
            useCode(r);
            boolean existed = user != null;
            user = userByPhone(text(r, "phone"), true);
            // loginType 1 stores the token as wxId, any other value as qqId.
            user.addProperty(number(r, "loginType") == 1 ? "wxId" : "qqId", text(r, "token"));
            if (existed) throw new Refused(100002, "请选择性别");
            return null;
        });
        routes.put("useInviteCode", r -> {
            // The code is trimmed and must equal, as a JSON string, one held in the seed's
            // inviteCodes, which newhandNInviteCode adds to.
            if (!seed.getAsJsonArray("inviteCodes").contains(new JsonPrimitive(text(r, "inviteCode").trim()))) {
                throw new Refused(1, "邀请码无效");
            }
            user(text(r, "userId")).addProperty("invited", true);
            return null;
        });
        routes.put("setSex", r -> {
            int sex = number(r, "sex");
            if (sex != 1 && sex != 2) throw new Refused(1, "请选择性别");
            // registerInviteCode is optional: absent or blank means none, and only a non-empty
            // code is checked.
            String invite = r.get("registerInviteCode") == null ? "" : r.get("registerInviteCode").toString().trim();
            if (!invite.isEmpty() && !seed.getAsJsonArray("inviteCodes").contains(new JsonPrimitive(invite))) {
                throw new Refused(1, "邀请码无效");
            }
            // The checks above run first, so a request with a bad sex or invite code creates no
            // user; an existing phone reuses its user, whose sex can be set only once.
            JsonObject user = userByPhone(text(r, "phone"), true);
            if (user.has("sex")) throw new Refused(1, "性别已设置，不能修改");
            user.addProperty("sex", sex);
            if (!invite.isEmpty()) user.addProperty("invited", true);
            // The login token is made now, though only the user id is answered.
            tokens(user);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userId", user.get("id").getAsInt());
            return data;
        });
        routes.put("setUserData", r -> {
            JsonObject user = user(text(r, "userId"));
            // Only these keys are copied, each only when present. Gson turns request numbers into
            // doubles, stored as such; JsonPrimitive.equals still matches 110100.0 with a seed's
            // 110100, which keeps described() finding cityName.
            for (String key : new String[]{"avatar", "nickname", "provinceId", "cityId", "birthday", "constellation",
                    "occupationOneId", "occupationTwoId", "hobbyStr", "principleStr", "height", "weight", "introduction",
                    "lat", "lon", "qqAccount", "wxAccount", "isContact"}) {
                if (r.containsKey(key)) user.add(key, gson.toJsonTree(r.get(key)));
            }
            return null;
        });
        routes.put("applyInviteCode", r -> {
            // The channel must not be blank; of the optional keys, only those sent are kept, as
            // text, so cityId 110100 is stored as "110100".
            if (text(r, "channel").trim().isEmpty()) throw new Refused(1, "请填写获知渠道");
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("userId", text(r, "userId"));
            row.put("channel", text(r, "channel"));
            for (String key : new String[]{"provinceId", "cityId", "birthday", "occupationOneId", "occupationTwoId"}) {
                if (r.containsKey(key)) row.put(key, text(r, key));
            }
            inviteApplications.add(row);
            return null;
        });
        // The whole region tree, not paged.
        routes.put("getAllRegionList", r -> seed.getAsJsonArray("regions"));
        // The three message lists keep only the asker's rows, newest first (ofUser), then cut the
        // page asked for.
        routes.put("msg/interaction", r -> page(ofUser(seed.getAsJsonArray("interactions"), text(r, "userId")), r));
        routes.put("msg/rewardRecord", r -> page(ofUser(seed.getAsJsonArray("rewards"), text(r, "userId")), r));
        routes.put("msg/notices", r -> page(ofUser(seed.getAsJsonArray("notices"), text(r, "userId")), r));
        routes.put("msg/readNotice", r -> {
            JsonObject notice = find("notices", "id", text(r, "noticeId"));
            // Another user's notice is refused as if missing; reading sets isLook to 2 and answers
            // the changed notice.
            if (notice == null || !notice.get("userId").getAsString().equals(text(r, "userId"))) throw new Refused(1, "公告不存在");
            notice.addProperty("isLook", 2);
            return notice;
        });
        // The first request creates the defaults, all 2 (on).
        routes.put("msg/noticeSettings", r -> settingsOf(text(r, "userId")));
        routes.put("msg/noticeSetUp", r -> {
            Map<String, Object> settings = settingsOf(text(r, "userId"));
            String[][] keys = {{"isChat", "chat"}, {"isInteract", "interact"}, {"isSystem", "system"},
                    {"isShake", "shake"}, {"isVoice", "voice"}};
            // All five keys are required. Each value is written as soon as it is checked, so a bad
            // third value refuses after the first two have already changed.
            for (String[] key : keys) {
                int value = number(r, key[0]);
                if (value != 1 && value != 2) throw new Refused(1, "参数错误 " + key[0]);
                settings.put(key[1], value);
            }
            return null;
        });
        routes.put("rechargeOrder", r -> {
            JsonArray amounts = seed.getAsJsonArray("recharges");
            int type = number(r, "type");
            int payType = number(r, "payType");
            // type is a 1-based index into the seed's recharges: with amounts [6, 30, 98], type 2
            // gives 30 yuan and 300 diamonds.
            if (type < 1 || type > amounts.size()) throw new Refused(1, "充值档位不存在");
            if (payType != 1 && payType != 2) throw new Refused(1, "支付方式错误");
            int money = amounts.get(type - 1).getAsInt();
            Map<String, Object> order = new LinkedHashMap<>();
            // Order numbers follow the count of orders: the first is "R1000". A new order is
            // recorded with state 1.
            order.put("orderNo", "R" + (1000 + orders.size()));
            order.put("userId", user(text(r, "userId")).get("id").getAsString());
            order.put("money", money);
            order.put("diamond", money * 10);
            order.put("payType", payType);
            order.put("state", 1);
            orders.add(order);
            Map<String, Object> pay = new LinkedHashMap<>();
            if (payType == 1) {
                // payType 1 answers an order string such as
                // "out_trade_no=R1000&total_amount=30.00"; payType 2 answers fields in the shape
                // of a WeChat Pay app request, built from the order number and the current time in
                // seconds.
                pay.put("orderInfo", "out_trade_no=" + order.get("orderNo") + "&total_amount=" + money + ".00");
            } else {
                pay.put("appid", "wx-app");
                pay.put("partnerid", "mch-1");
                pay.put("prepayid", "prepay-" + order.get("orderNo"));
                pay.put("package", "Sign=WXPay");
                pay.put("noncestr", order.get("orderNo"));
                pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                pay.put("sign", "");
            }
            return pay;
        });
        routes.put("getMemberSetMeal", r -> seed.getAsJsonArray("setMeals"));
        routes.put("buyMember", r -> {
            JsonObject user = user(text(r, "userId"));
            JsonObject meal = find("setMeals", "id", text(r, "setMealId"));
            if (meal == null) throw new Refused(1, "套餐不存在");
            // The price is in diamonds taken from the balance and is checked before any change.
            int price = meal.get("buyPrice").getAsInt();
            if (user.get("balance").getAsInt() < price) throw new Refused(1, "钻石不足");
            user.addProperty("balance", user.get("balance").getAsInt() - price);
            LocalDate from = LocalDate.now();
            // A membership still running extends from its end: with 5 days left, a 30-day meal
            // ends 35 days from today. An end that is today or past, or none, counts from today,
            // since isAfter is strict.
            if (user.has("vipEndTime") && LocalDate.parse(user.get("vipEndTime").getAsString()).isAfter(from)) {
                from = LocalDate.parse(user.get("vipEndTime").getAsString());
            }
            user.addProperty("isVip", 2);
            // vipEndTime is kept as ISO text, which LocalDate.parse above reads back.
            user.addProperty("vipEndTime", from.plusDays(meal.get("days").getAsInt()).toString());
            return described(user);
        });
        // Both lists hold rows the asker made, newest first, each turned by users() into a card of
        // the other user.
        routes.put("heartBeatList", r -> page(users(ofUser(seed.getAsJsonArray("likes"), text(r, "userId")), "beUserId"), r));
        routes.put("blackList", r -> page(users(ofUser(seed.getAsJsonArray("blacks"), text(r, "userId")), "beUserId"), r));
        routes.put("visitorList", r -> {
            JsonArray visits = new JsonArray();
            for (JsonElement visit : seed.getAsJsonArray("visits")) {
                // Visits are stored viewer to viewed; each copy swaps them, userId becoming the
                // viewed user and visitorId the viewer, so ofUser picks the visits to the asker.
                // deepCopy leaves the seed rows as they are.
                JsonObject mine = visit.getAsJsonObject().deepCopy();
                mine.add("userId", mine.remove("beUserId"));
                mine.add("visitorId", visit.getAsJsonObject().get("userId"));
                visits.add(mine);
            }
            return page(users(ofUser(visits, text(r, "userId")), "visitorId"), r);
        });
        // Answers the raw album with no isCan flags; an unknown user gives an empty list rather
        // than a refusal.
        routes.put("getUserAlbum", r -> album(text(r, "beUserId")));
        routes.put("sortAlbum", r -> {
            List<JsonObject> album = album(user(text(r, "userId")).get("id").getAsString());
            String[] ids = text(r, "ids").split(",");
            // ids must name as many photos as the album holds; each position becomes its sort,
            // from 1: "12,9,15" gives 12 sort 1, 9 sort 2, 15 sort 3. An unknown id refuses after
            // earlier photos have already been renumbered.
            if (ids.length != album.size()) throw new Refused(1, "照片不全");
            for (int i = 0; i < ids.length; i++) {
                JsonObject photo = null;
                for (JsonObject one : album) if (one.get("id").getAsString().equals(ids[i])) photo = one;
                if (photo == null) throw new Refused(1, "照片不存在");
                photo.addProperty("sort", i + 1);
            }
            return null;
        });
        routes.put("getParamInfo", r -> {
            JsonArray params = new JsonArray();
            for (JsonElement param : seed.getAsJsonArray("params")) {
                // Compares as text, so type "2" matches a seed type stored as 2.
                if (param.getAsJsonObject().get("type").getAsString().equals(text(r, "type"))) params.add(param);
            }
            return params;
        });
        routes.put("report", r -> {
            int type = number(r, "type");
            // type 1 needs a live user (user() refuses otherwise), type 2 a post id in acts, a
            // deleted post included; any other type is refused.
            if (type == 1) {
                user(text(r, "id"));
            } else if (type != 2 || seed.getAsJsonArray("acts").asList().stream()
                    .noneMatch(act -> act.getAsJsonObject().get("id").getAsString().equals(text(r, "id")))) {
                throw new Refused(1, "举报对象不存在");
            }
            Map<String, Object> report = new LinkedHashMap<>();
            for (String key : new String[]{"userId", "id", "reason"}) report.put(key, text(r, key));
            report.put("type", type);
            // content is optional and kept as received, "" when absent.
            report.put("content", r.getOrDefault("content", ""));
            reports.add(report);
            return null;
        });
        routes.put("getNewVersion", r -> {
            // type names a member of the seed's appVersions; the download link is built from that
            // version under this server's /files/.
            JsonElement version = seed.getAsJsonObject("appVersions").get(text(r, "type"));
            if (version == null) throw new Refused(1, "暂无版本信息");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("versions", version.getAsString());
            data.put("linkUrl", "http://127.0.0.1:" + PORT + "/files/app-" + version.getAsString() + ".apk");
            return data;
        });
        routes.put("closeAccount", r -> {
            JsonObject user = user(text(r, "userId"));
            // The phone must match the account's, then the SMS code is used up. Once closed, find
            // skips the row: user() refuses the id and userByPhone can make a new account for the
            // phone.
            if (!text(r, "phone").equals(user.get("phone").getAsString())) throw new Refused(1, "手机号与账号不符");
            useCode(r);
            user.addProperty("closed", true);
            return null;
        });
        routes.put("newhandNInviteCode", r -> {
            JsonObject user = user(text(r, "userId"));
            // The code is made once per user from the id: id 5 gives "MT1005", and adding it to
            // inviteCodes lets useInviteCode and setSex accept it.
            if (!user.has("inviteCode")) {
                user.addProperty("inviteCode", "MT" + (1000 + user.get("id").getAsInt()));
                seed.getAsJsonArray("inviteCodes").add(user.get("inviteCode"));
            }
            String pages = "http://127.0.0.1:" + PORT + "/pages/";
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("inviteCode", user.get("inviteCode").getAsString());
            data.put("newHandUrl", pages + "newhand.html");
            data.put("inviteUrl", pages + "invite.html?code=" + user.get("inviteCode").getAsString());
            return data;
        });
        routes.put("resetOpt", r -> {
            // Clears the viewers of every burn-after-reading photo (photoType 3) of the asker, so
            // each viewer can open them again.
            for (JsonObject photo : album(user(text(r, "userId")).get("id").getAsString())) {
                if (photo.get("photoType").getAsInt() == 3) photo.remove("viewers");
            }
            return null;
        });
        // A burn-after-reading photo (photoType 3) seen by another user: closed to them until the owner's resetOpt.
        routes.put("lookPhotoOpt", r -> {
            JsonObject viewer = user(text(r, "userId"));
            JsonObject photo = find("albums", "id", text(r, "photoId"));
            if (photo == null || photo.get("photoType").getAsInt() != 3) throw new Refused(1, "照片不存在");
            // The owner viewing their own photo records nothing; another viewer is recorded once,
            // contains matching ids as JSON values.
            if (photo.get("userId").equals(viewer.get("id"))) return null;
            if (!photo.has("viewers")) photo.add("viewers", new JsonArray());
            if (!photo.getAsJsonArray("viewers").contains(viewer.get("id"))) photo.getAsJsonArray("viewers").add(viewer.get("id"));
            return null;
        });
        routes.put("yesAndNoPayOpt", r -> {
            JsonObject user = user(text(r, "userId"));
            int optType = number(r, "optType");
            if (optType == 1) {
                // Turning payment on needs isGoddess 2 and a price above 0; payMoney is what
                // unLockOneOpt and unLockThreeOpt read as the price of this user's album.
                if (!user.has("isGoddess") || user.get("isGoddess").getAsInt() != 2) throw new Refused(1, "请先通过女神认证");
                int money = number(r, "payMoney");
                if (money <= 0) throw new Refused(1, "收费金额错误");
                user.addProperty("payMoney", money);
            } else if (optType == 2) {
                user.remove("payMoney");
            } else {
                throw new Refused(1, "参数错误 optType");
            }
            // isPay follows the switch: 2 on, 1 off.
            user.addProperty("isPay", optType == 1 ? 2 : 1);
            return null;
        });
        routes.put("yesAndNoActiveOpt", r -> {
            int optType = number(r, "optType");
            if (optType != 1 && optType != 2) throw new Refused(1, "参数错误 optType");
            // optType 1 sets isActive 2, optType 2 sets 1.
            user(text(r, "userId")).addProperty("isActive", optType == 1 ? 2 : 1);
            return null;
        });
        routes.put("getUserList", this::userList);
        // Registered last; acts() also fills the posts' missing flags.
        profileRoutes();
        acts();
    }

    /**
     * The feed. A post's flags (2 yes, 1 no): isComment 2 comments closed, isOver 2 ended, isDelete 2
     * deleted; the viewer's isPraise, commented, isJoin are computed for each answer.
     */
    private void acts() {
        // Seed posts lacking isComment, isOver or isDelete get 1 (no), and joinNum 0, so the
        // routes' getAsInt reads on them find a value.
        for (JsonElement act : seed.getAsJsonArray("acts")) {
            for (String flag : new String[]{"isComment", "isOver", "isDelete"}) {
                if (!act.getAsJsonObject().has(flag)) act.getAsJsonObject().addProperty(flag, 1);
            }
            if (!act.getAsJsonObject().has("joinNum")) act.getAsJsonObject().addProperty("joinNum", 0);
        }
        routes.put("act/getUserActiveList", r -> {
            JsonArray rows = new JsonArray();
            for (JsonElement act : ofUser(seed.getAsJsonArray("acts"), text(r, "beUserId"))) {
                // Lists beUserId's posts newest first, deleted ones left out, each with the
                // asker's flags from shown().
                if (act.getAsJsonObject().get("isDelete").getAsInt() != 2) rows.add(shown(act.getAsJsonObject(), r));
            }
            return page(rows, r);
        });
        // Filters: provinceId / cityId (0 or "" all), isSex (1 all, 2 men, 3 women), isType (1 all,
        // 2 dynamics, 3 activities, of the kinds in titleTypeStr when given); isSort 1 newest, 2 by the
        // activity's day.
        routes.put("act/getActiveList", r -> {
            // optNumber reads a missing or empty value as 0, which means any place.
            int province = optNumber(r, "provinceId");
            int city = optNumber(r, "cityId");
            int sex = number(r, "isSex");
            int kind = number(r, "isType");
            String titles = r.getOrDefault("titleTypeStr", "").toString();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement one : seed.getAsJsonArray("acts")) {
                // shown() runs first because the sex tested below is the author's, copied into the
                // row there.
                JsonObject act = shown(one.getAsJsonObject(), r);
                // A post with no provinceId or cityId reads 0, so it fails any place filter. isSex
                // 2 keeps sex 1 and 3 keeps sex 2. With isType 3 and titleTypeStr "1,3", only
                // activities of titleType 1 or 3 stay; an empty titleTypeStr keeps every activity.
                if (act.get("isDelete").getAsInt() == 2
                        || province > 0 && optNumber(act, "provinceId") != province
                        || city > 0 && optNumber(act, "cityId") != city
                        || sex > 1 && act.get("sex").getAsInt() != sex - 1
                        || kind == 2 && act.get("type").getAsInt() != 2
                        || kind == 3 && (act.get("type").getAsInt() != 1 || !titles.isEmpty()
                        && !Arrays.asList(titles.split(",")).contains(String.valueOf(optNumber(act, "titleType"))))) {
                    continue;
                }
                rows.add(act);
            }
            String order = number(r, "isSort") == 2 ? "planTime" : "addTime";
            // Newest first by the chosen time; a post without it counts as 0 and comes last.
            // List.sort is stable, so ties keep seed order.
            rows.sort(Comparator.comparingLong((JsonObject act) -> act.has(order) ? act.get(order).getAsLong() : 0).reversed());
            JsonArray all = new JsonArray();
            rows.forEach(all::add);
            return page(all, r);
        });
        routes.put("act/publishAuth", r -> {
            // Answers success only when refuseOpenActivity finds no open activity of the asker;
            // act/publish makes the same check for activities.
            refuseOpenActivity(text(r, "userId"));
            return null;
        });
        routes.put("act/publish", r -> {
            JsonObject user = user(text(r, "userId"));
            int type = number(r, "type");
            if (type != 1 && type != 2) throw new Refused(1, "参数错误 type");
            if (text(r, "introduce").trim().isEmpty()) throw new Refused(1, "请输入内容");
            JsonObject act = new JsonObject();
            JsonArray acts = seed.getAsJsonArray("acts");
            // The id is one more than the highest held: ids 1, 4 and 7 give 8; no posts give 1.
            act.addProperty("id", acts.asList().stream().mapToInt(a -> a.getAsJsonObject().get("id").getAsInt()).max().orElse(0) + 1);
            act.add("userId", user.get("id"));
            act.addProperty("type", type);
            act.addProperty("introduce", text(r, "introduce"));
            act.addProperty("imageUrlStr", r.getOrDefault("imageUrlStr", "").toString());
            for (String key : new String[]{"praiseNum", "commentNum", "joinNum"}) act.addProperty(key, 0);
            for (String key : new String[]{"isComment", "isOver", "isDelete"}) act.addProperty(key, 1);
            act.addProperty("addTime", System.currentTimeMillis());
            for (String key : new String[]{"lat", "lon"}) if (r.containsKey(key)) act.add(key, gson.toJsonTree(r.get(key)));
            // Province and city come from the author's profile, not the request, so the place
            // filters in act/getActiveList follow the author.
            for (String key : new String[]{"provinceId", "cityId"}) if (user.has(key)) act.add(key, user.get(key));
            if (type == 1) {
                // The activity checks run after the post is built but before it is added, so a
                // refused activity leaves acts unchanged.
                refuseOpenActivity(text(r, "userId"));
                if (text(r, "planTime").equals("0")) throw new Refused(1, "请选择活动时间");
                if (text(r, "address").trim().isEmpty()) throw new Refused(1, "请选择活动地点");
                // planTime comes through text(), so a whole number such as 86400000, read by Gson
                // as a double, parses as a long.
                act.addProperty("planTime", Long.parseLong(text(r, "planTime")));
                act.addProperty("titleType", number(r, "titleType"));
                for (String key : new String[]{"titleTypeStr", "timeType", "address"}) act.addProperty(key, text(r, key));
            }
            acts.add(act);
            return null;
        });
        routes.put("act/priseOrNot", r -> {
            JsonObject act = act(r);
            // remove tells whether the asker had praised: true undoes it, false adds the praise
            // and tells the author through interaction (nothing for the author's own praise).
            // praiseNum moves by 1 either way.
            boolean praised = praises.remove(text(r, "activeId") + ":" + text(r, "userId"));
            if (!praised) {
                praises.add(text(r, "activeId") + ":" + text(r, "userId"));
                interaction(user(act.get("userId").getAsString()), user(text(r, "userId")), "赞了你的动态");
            }
            act.addProperty("praiseNum", act.get("praiseNum").getAsInt() + (praised ? -1 : 1));
            return shown(act, r);
        });
        routes.put("act/commentAndJoin", r -> {
            JsonObject act = act(r);
            // The author may neither comment on nor join their own post.
            if (act.get("userId").getAsString().equals(text(r, "userId"))) throw new Refused(1, "不能评论或参加自己发布的内容");
            Map<String, String> row = new LinkedHashMap<>();
            // All three keys are required for both kinds, so a join also carries content, its
            // photo's URL.
            for (String key : new String[]{"activeId", "userId", "content"}) row.put(key, text(r, key));
            int type = number(r, "type");
            if (type == 2) {
                if (act.get("isComment").getAsInt() == 2) throw new Refused(1, "评论已关闭");
                if (row.get("content").trim().isEmpty()) throw new Refused(1, "请输入评论内容");
                // One comment per user per post, checked through ofPost.
                if (ofPost(comments, r)) throw new Refused(1, "不要重复评论");
                comments.add(row);
                // The stored comment keeps its spaces; the interaction shows it trimmed.
                interaction(user(act.get("userId").getAsString()), user(text(r, "userId")), "评论了你的动态：" + row.get("content").trim());
                act.addProperty("commentNum", act.get("commentNum").getAsInt() + 1);
            } else if (type == 3) {
                // Only activities (type 1) that have not ended take joins, each user once.
                if (act.get("type").getAsInt() != 1 || act.get("isOver").getAsInt() == 2) throw new Refused(1, "活动已结束");
                if (ofPost(joins, r)) throw new Refused(1, "已经参加，请不要重复参加!");
                joins.add(row);
                act.addProperty("joinNum", act.get("joinNum").getAsInt() + 1);
            } else {
                throw new Refused(1, "参数错误 type");
            }
            return shown(act, r);
        });
        routes.put("act/moreOpt", r -> {
            JsonObject act = act(r);
            if (!act.get("userId").getAsString().equals(text(r, "userId"))) throw new Refused(1, "只能操作自己发布的内容");
            int opt = number(r, "optType");
            if (opt == 1 || opt == 2) {
                // 3 - opt maps opt 1 to isComment 2 (closed) and opt 2 to 1 (open); opt 4 ends
                // only an activity, and on a dynamic it falls through to the refusal.
                act.addProperty("isComment", 3 - opt);
            } else if (opt == 3) {
                act.addProperty("isDelete", 2);
            } else if (opt == 4 && act.get("type").getAsInt() == 1) {
                act.addProperty("isOver", 2);
            } else {
                throw new Refused(1, "参数错误 optType");
            }
            return shown(act, r);
        });
    }

    /** The post of the request's activeId (not deleted). */
    private JsonObject act(Map<String, Object> r) {
        // A deleted post is answered as missing, like an unknown id.
        JsonObject act = find("acts", "id", text(r, "activeId"));
        if (act == null || act.get("isDelete").getAsInt() == 2) throw new Refused(1, "内容不存在");
        return act;
    }

    /** The post as the request's user sees it: with its author, that user's flags and the distance (km). */
    private JsonObject shown(JsonObject act, Map<String, Object> r) {
        // Works on a copy, so the flags and distance never reach the seed post; author fields are
        // copied only when the author has them.
        JsonObject row = act.deepCopy();
        JsonObject author = user(act.get("userId").getAsString());
        for (String key : new String[]{"nickname", "avatar", "sex", "isVip", "authType", "isGoddess"}) {
            if (author.has(key)) row.add(key, author.get(key));
        }
        String key = act.get("id").getAsString() + ":" + text(r, "userId");
        Map<String, Object> mine = Map.of("activeId", act.get("id").getAsString(), "userId", text(r, "userId"));
        // Flags follow the 2-yes / 1-no rule; the map built above lets ofPost test the asker's
        // rows on this post as it would for a request.
        row.addProperty("isPraise", praises.contains(key) ? 2 : 1);
        row.addProperty("commented", ofPost(comments, mine) ? 2 : 1);
        row.addProperty("isJoin", ofPost(joins, mine) ? 2 : 1);
        // A distance is given only when the post has a lat other than -1 and the request's lat is
        // a number of 0 or more; it is rounded to two decimals, so 3.14159 km gives 3.14.
        if (act.has("lat") && act.get("lat").getAsDouble() != -1 && r.get("lat") instanceof Double && (Double) r.get("lat") >= 0) {
            double km = kilometres(act.get("lat").getAsDouble(), act.get("lon").getAsDouble(), (Double) r.get("lat"), (Double) r.get("lon"));
            row.addProperty("distance", Math.round(km * 100) / 100.0);
        }
        return row;
    }

    /** Whether the request's user has a row (comment or join) on the request's post. */
    private static boolean ofPost(List<Map<String, String>> rows, Map<String, Object> r) {
        // activeId and userId are read from r for each row, so both must be present once the list
        // has rows.
        return rows.stream().anyMatch(row -> row.get("activeId").equals(text(r, "activeId")) && row.get("userId").equals(text(r, "userId")));
    }

    /** One activity at a time: refused while the user has one that is neither ended nor deleted. */
    private void refuseOpenActivity(String userId) {
        // user() refuses an unknown asker first; the user's posts are then scanned for an activity
        // (type 1) neither ended (isOver 2) nor deleted (isDelete 2).
        for (JsonElement act : ofUser(seed.getAsJsonArray("acts"), user(userId).get("id").getAsString())) {
            JsonObject one = act.getAsJsonObject();
            if (one.get("type").getAsInt() == 1 && one.get("isOver").getAsInt() != 2 && one.get("isDelete").getAsInt() != 2) {
                throw new Refused(1, "您还有未结束的活动，请结束后再发布");
            }
        }
    }

    /** A number of the request that may be missing or empty (0 then). */
    private static int optNumber(Map<String, Object> request, String key) {
        Object value = request.get(key);
        // Empty text gives 0 like a missing key; any other text goes through number() and is
        // refused if not an int.
        return value == null || value.toString().isEmpty() ? 0 : number(request, key);
    }

    private static int optNumber(JsonObject row, String key) {
        // The post-side reading: a missing member is 0.
        return row.has(key) ? row.get(key).getAsInt() : 0;
    }

    /** A user's profile page and what a viewer does there; the viewed user's id comes under the key "". */
    private void profileRoutes() {
        routes.put("lookPersonalHome", r -> {
            JsonObject viewer = user(text(r, "userId"));
            JsonObject user = user(text(r, ""));
            String pair = viewer.get("id").getAsString() + ":" + user.get("id").getAsString();
            boolean own = viewer == user;
            // Viewing one's own page records no visit; another viewer's visit is recorded through
            // visit().
            if (!own) visit(viewer, user);
            JsonObject detail = described(user);
            // The viewer's own remark for this user replaces the nickname shown to them.
            if (remarks.containsKey(pair)) detail.addProperty("nickname", remarks.get(pair));
            detail.remove("phone");
            detail.remove("balance");
            // Flags absent from the stored user default to 1 (no).
            for (String flag : new String[]{"isVip", "isPay", "isMachine", "isContact", "state"}) {
                if (!detail.has(flag)) detail.addProperty(flag, 1);
            }
            detail.addProperty("isBeckoning", has("likes", pair) ? 2 : 1);
            // isOneBlack: the viewed user has blacklisted the viewer; isTwoBlack: the viewer has
            // blacklisted the viewed user. Both pairs are matched by has().
            detail.addProperty("isOneBlack", has("blacks", user.get("id").getAsString() + ":" + viewer.get("id").getAsString()) ? 2 : 1);
            detail.addProperty("isTwoBlack", has("blacks", pair) ? 2 : 1);
            // isChat / isPhoto become 2 once chatTwoOpt / chatThreeOpt or unLockTwoOpt /
            // unLockThreeOpt unlocked this pair.
            detail.addProperty("isChat", unlocks.contains("chat:" + pair) ? 2 : 1);
            detail.addProperty("isPhoto", unlocks.contains("photo:" + pair) ? 2 : 1);
            detail.addProperty("isEvaluate", evaluations.stream().anyMatch(e -> pair.equals(e.get("userId") + ":" + e.get("beUserId"))) ? 2 : 1);
            // Coordinates absent from the request become -1, which distance() answers as 0 km.
            double lat = r.containsKey("nowLat") ? ((Number) r.get("nowLat")).doubleValue() : -1;
            double lon = r.containsKey("nowLon") ? ((Number) r.get("nowLon")).doubleValue() : -1;
            detail.addProperty("distance", distance(lat, lon, user));
            if (detail.has("cityName")) detail.add("address", detail.get("cityName"));
            JsonArray photos = new JsonArray();
            int restricted = 0;
            for (JsonObject photo : album(user.get("id").getAsString())) {
                JsonObject row = photo.deepCopy();
                boolean vipOnly = photo.get("photoType").getAsInt() == 2;
                boolean seen = photo.has("viewers") && photo.getAsJsonArray("viewers").contains(viewer.get("id"));
                // The owner sees every photo; any other viewer needs VIP for photoType 2 and loses
                // a photo once listed among its viewers, which only lookPhotoOpt does, for
                // photoType 3. So a non-VIP viewer gets 1 on a type 2 photo and 2 on a type 0 one.
                row.addProperty("isCan", own || (!vipOnly || isVip(viewer)) && !seen ? 2 : 1);
                // redPhotoNum counts every photo whose type is not 0.
                if (photo.get("photoType").getAsInt() != 0) restricted++;
                photos.add(row);
            }
            detail.addProperty("allPhotoNum", photos.size());
            detail.addProperty("redPhotoNum", restricted);
            // TreeMap orders the tags by type. Counts sum over all evaluations of the viewed user:
            // [1, 3] and [3] give type 1 num "1" and type 3 num "2", num sent as text.
            Map<Integer, Integer> counts = new TreeMap<>();
            for (Map<String, Object> evaluation : evaluations) {
                if (!evaluation.get("beUserId").equals(user.get("id").getAsString())) continue;
                for (Object type : (List<?>) evaluation.get("types")) counts.merge((Integer) type, 1, Integer::sum);
            }
            List<Map<String, Object>> evaluated = new ArrayList<>();
            counts.forEach((type, num) -> evaluated.add(Map.<String, Object>of("type", type, "num", String.valueOf(num))));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userDetailVo", detail);
            data.put("userAlbumList", photos);
            data.put("userEvaluateList", evaluated);
            return data;
        });
        routes.put("yesAndNoLikeOpt", r -> {
            // optType 1 adds the like; any other value removes it.
            toggle("likes", r, number(r, "optType") == 1);
            return null;
        });
        routes.put("addAndRemoveBlackList", r -> {
            toggle("blacks", r, number(r, "optType") == 1);
            return null;
        });
        routes.put("evaluateOpt", r -> {
            String userId = user(text(r, "userId")).get("id").getAsString();
            String beUserId = user(text(r, "")).get("id").getAsString();
            // One evaluation per pair; a second try is refused.
            if (evaluations.stream().anyMatch(e -> e.get("userId").equals(userId) && e.get("beUserId").equals(beUserId))) {
                throw new Refused(1, "已评价过TA");
            }
            List<Integer> types = new ArrayList<>();
            // type is a comma list: "1, 3" gives [1, 3]; any part that is not a number, an empty
            // type included, refuses.
            for (String type : text(r, "type").split(",")) {
                try {
                    types.add(Integer.parseInt(type.trim()));
                } catch (NumberFormatException e) {
                    throw new Refused(1, "请选择评价");
                }
            }
            Map<String, Object> evaluation = new LinkedHashMap<>();
            evaluation.put("userId", userId);
            evaluation.put("beUserId", beUserId);
            evaluation.put("types", types);
            evaluations.add(evaluation);
            // Tells the evaluated user through interaction, which stays silent when they evaluated
            // themself.
            interaction(user(beUserId), user(userId), "评价了你");
            return null;
        });
        // Each kind has three steps: One answers the free chances left and the price without
        // spending anything, Two spends a free chance, Three pays. Chat is priced by the seed's
        // chatPrice, an album by the viewed user's payMoney.
        routes.put("chatOneOpt", r -> chances("chat", r, seed.get("chatPrice").getAsInt()));
        routes.put("chatTwoOpt", r -> unlockFree("chat", r));
        routes.put("chatThreeOpt", r -> unlockPaid("chat", r, seed.get("chatPrice").getAsInt()));
        routes.put("unLockOneOpt", r -> chances("photo", r, user(text(r, "")).get("payMoney").getAsInt()));
        routes.put("unLockTwoOpt", r -> unlockFree("photo", r));
        routes.put("unLockThreeOpt", r -> unlockPaid("photo", r, user(text(r, "")).get("payMoney").getAsInt()));
    }

    private static boolean isVip(JsonObject user) {
        return user.has("isVip") && user.get("isVip").getAsInt() == 2;
    }

    /** Whether the seed list has a row from userId to beUserId ("userId:beUserId"). */
    private boolean has(String list, String pair) {
        for (JsonElement row : seed.getAsJsonArray(list)) {
            JsonObject one = row.getAsJsonObject();
            // Ids compare as text, so rows written as numbers by toggle still match ids held as
            // strings.
            if (pair.equals(one.get("userId").getAsString() + ":" + one.get("beUserId").getAsString())) return true;
        }
        return false;
    }

    /** Adds (on) or removes the row from the asker to the viewed user in the seed list. */
    private void toggle(String list, Map<String, Object> r, boolean on) {
        // Both users must exist; their ids come from the stored users, so "7" and 7.0 in a request
        // alike become "7".
        String userId = user(text(r, "userId")).get("id").getAsString();
        String beUserId = user(text(r, "")).get("id").getAsString();
        // Adding a row that is there, or removing one that is not, refuses.
        if (has(list, userId + ":" + beUserId) == on) throw new Refused(1, on ? "已添加" : "未添加");
        JsonArray rows = seed.getAsJsonArray(list);
        if (on) {
            JsonObject row = new JsonObject();
            // New rows hold the ids as numbers, like the seed's.
            row.addProperty("userId", Integer.parseInt(userId));
            row.addProperty("beUserId", Integer.parseInt(beUserId));
            row.addProperty("addTime", System.currentTimeMillis());
            rows.add(row);
        } else {
            // asList is a live view of the JsonArray, so removeIf deletes from the seed list
            // itself.
            rows.asList().removeIf(row -> (row.getAsJsonObject().get("userId").getAsString() + ":"
                    + row.getAsJsonObject().get("beUserId").getAsString()).equals(userId + ":" + beUserId));
        }
    }

    /** A visit by another user replaces the viewer's earlier one; a first visit is an interaction of the viewed user. */
    private void visit(JsonObject viewer, JsonObject user) {
        JsonArray visits = seed.getAsJsonArray("visits");
        // removeIf reports whether an earlier visit by this viewer existed; removing it and adding
        // a new row moves the visit to now.
        boolean again = visits.asList().removeIf(visit -> visit.getAsJsonObject().get("userId").equals(viewer.get("id"))
                && visit.getAsJsonObject().get("beUserId").equals(user.get("id")));
        JsonObject row = new JsonObject();
        row.add("userId", viewer.get("id"));
        row.add("beUserId", user.get("id"));
        row.addProperty("addTime", System.currentTimeMillis());
        visits.add(row);
        if (!again) interaction(user, viewer, "看过你");
    }

    /** A row of the user's interactions (msg/interaction): the actor's nickname and what they did, now; none for the user's own doing. */
    private void interaction(JsonObject user, JsonObject actor, String content) {
        // Identity is enough because user() answers the seed object itself, one per id.
        if (user == actor) return;
        JsonArray rows = seed.getAsJsonArray("interactions");
        JsonObject row = new JsonObject();
        // Ids follow the count: with 4 rows held, the new one is 5.
        row.addProperty("id", rows.size() + 1);
        row.add("userId", user.get("id"));
        row.add("nickname", actor.get("nickname"));
        row.addProperty("content", content);
        row.addProperty("addTime", System.currentTimeMillis());
        rows.add(row);
    }

    /** The asker's free chances of that kind left today: a VIP's "vip" a day, others' "normal" (seed "freeChances"). */
    private int chancesLeft(String kind, JsonObject user) {
        // Used chances are counted per kind, user and day (the server's date), so a new day starts
        // at 0. With normal 3 and 2 used today, 1 is left.
        int perDay = seed.getAsJsonObject("freeChances").getAsJsonObject(kind).get(isVip(user) ? "vip" : "normal").getAsInt();
        return perDay - chancesUsed.getOrDefault(kind + ":" + user.get("id").getAsString() + ":" + LocalDate.now(), 0);
    }

    private Map<String, Object> chances(String kind, Map<String, Object> r, int money) {
        JsonObject user = user(text(r, "userId"));
        Map<String, Object> data = new LinkedHashMap<>();
        // Only reports: canNum, whether the asker is VIP (2) and the price; nothing is spent.
        data.put("canNum", chancesLeft(kind, user));
        data.put("isVip", isVip(user) ? 2 : 1);
        data.put("money", money);
        return data;
    }

    private Object unlockFree(String kind, Map<String, Object> r) {
        JsonObject user = user(text(r, "userId"));
        // The day's chance is counted before the unlock is stored.
        if (chancesLeft(kind, user) < 1) throw new Refused(1, "今日免费次数已用完");
        chancesUsed.merge(kind + ":" + user.get("id").getAsString() + ":" + LocalDate.now(), 1, Integer::sum);
        unlocks.add(kind + ":" + user.get("id").getAsString() + ":" + user(text(r, "")).get("id").getAsString());
        return null;
    }

    private Object unlockPaid(String kind, Map<String, Object> r, int price) {
        JsonObject user = user(text(r, "userId"));
        // The balance is checked before anything changes.
        if (user.get("balance").getAsInt() < price) throw new Refused(1, "钻石不足");
        user.addProperty("balance", user.get("balance").getAsInt() - price);
        unlocks.add(kind + ":" + user.get("id").getAsString() + ":" + user(text(r, "")).get("id").getAsString());
        return null;
    }

    /**
     * Haversine great-circle distance on a sphere of radius 6371 km; two points one degree of
     * latitude apart give about 111.2 km.
     */
    private static double kilometres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The km (two decimals) from lat / lon to where the user is stored; 0 when either is unknown (-1, or none stored). */
    private static double distance(double lat, double lon, JsonObject user) {
        // Only the latitudes are tested against -1; a known pair is rounded to two decimals.
        return lat == -1 || !user.has("lat") || value(user, "lat") == -1 ? 0
                : Math.round(kilometres(lat, lon, value(user, "lat"), value(user, "lon")) * 100) / 100.0;
    }

    /** Rows that name another user under key: each becomes that user's card, with the row's time. */
    private JsonArray users(JsonArray rows, String key) {
        JsonArray cards = new JsonArray();
        for (JsonElement row : rows) {
            // The referenced user must exist, or user() refuses the whole list; a field the user
            // lacks goes into the card as JSON null.
            JsonObject user = described(user(row.getAsJsonObject().get(key).getAsString()));
            JsonObject card = new JsonObject();
            card.addProperty("userId", user.get("id").getAsInt());
            for (String field : new String[]{"nickname", "sex", "ageStr", "occupationTwoName"}) card.add(field, user.get(field));
            card.add("addTime", row.getAsJsonObject().get("addTime"));
            cards.add(card);
        }
        return cards;
    }

    /**
     * The users of the home list and the search: of the sex asked (else the opposite of the user's),
     * whose nickname or career holds the condition, in the province and city asked ("" for any), of
     * the types whose state is 2 (one: goddess, two: certified, three: member), in the age range
     * ("min-max", "null" for an open side, "" for any); each with its distance in km from the
     * request's nowLat / nowLon (0 when unknown), nearest first when isNearby is 1.
     */
    private JsonArray userList(Map<String, Object> r) {
        double sex = number(r, "sex");
        // sex 1 or 2 is taken as asked; any other value looks for the asker's opposite sex, 3 - 1
        // = 2. An asker with no sex reads 0, so 3 is sought and nobody matches.
        if (sex != 1 && sex != 2) sex = 3 - value(user(text(r, "userId")), "sex");
        // An absent condition is "", which every nickname contains.
        String condition = String.valueOf(r.getOrDefault("condition", ""));
        // "20-30" bounds both sides, "null-30" only the top, and "" neither. provinceId and cityId
        // must be present, empty for any place.
        String[] ages = text(r, "ageRange").isEmpty() ? new String[]{"null", "null"} : text(r, "ageRange").split("-");
        // nowLat and nowLon are required; -1 means unknown and gives distance 0.
        double lat = Double.parseDouble(text(r, "nowLat")), lon = Double.parseDouble(text(r, "nowLon"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : seed.getAsJsonArray("users")) {
            // Each candidate is described() first, so age and occupationTwoName exist for the
            // tests below; a user without a birthday has age 0.
            JsonObject user = described(row.getAsJsonObject());
            double age = value(user, "age");
            if (value(user, "sex") != sex || !(name(user, "nickname").contains(condition) || name(user, "occupationTwoName").contains(condition))
                    || !text(r, "provinceId").isEmpty() && number(r, "provinceId") != value(user, "provinceId")
                    || !text(r, "cityId").isEmpty() && number(r, "cityId") != value(user, "cityId")
                    || number(r, "typeOneState") == 2 && value(user, "isGoddess") != 2
                    || number(r, "typeTwoState") == 2 && value(user, "isComplete") != 2
                    || number(r, "typeThreeState") == 2 && value(user, "isVip") != 2
                    || !ages[0].equals("null") && age < Integer.parseInt(ages[0])
                    || !ages[1].equals("null") && age > Integer.parseInt(ages[1])) continue;
            JsonObject card = user.deepCopy();
            // The card drops phone and balance, as lookPersonalHome does.
            card.remove("phone");
            card.remove("balance");
            card.addProperty("distance", distance(lat, lon, user));
            found.add(card);
        }
        // isNearby 1 sorts by distance, unknown distances (0) first; otherwise seed order is kept.
        if (number(r, "isNearby") == 1) found.sort((x, y) -> Double.compare(value(x, "distance"), value(y, "distance")));
        JsonArray rows = new JsonArray();
        found.forEach(rows::add);
        return page(rows, r);
    }

    /**
     * A copy of the user with what the screens read derived from what is held: age and ageStr from
     * the birth year alone (the profile form also counts a birthday still to come),
     * occupationTwoName from the career, cityName from the city.
     */
    private JsonObject described(JsonObject user) {
        // The seed user stays unchanged; everything derived goes on the copy.
        JsonObject copy = user.deepCopy();
        if (user.has("birthday")) {
            int age = LocalDate.now().getYear() - LocalDate.parse(user.get("birthday").getAsString()).getYear();
            copy.addProperty("age", age);
            copy.addProperty("ageStr", age + "岁");
        }
        for (String[] names : new String[][]{{"occupations", "children", "occupationTwoId", "occupationTwoName"},
                {"regions", "appRegionList", "cityId", "cityName"}}) {
            for (JsonElement group : seed.getAsJsonArray(names[0])) {
                for (JsonElement one : group.getAsJsonObject().getAsJsonArray(names[1])) {
                    // JsonPrimitive.equals matches numbers by value, so a cityId of 110100.0 set
                    // through setUserData still finds region 110100; a user without the id key
                    // gets no name.
                    if (one.getAsJsonObject().get("id").equals(user.get(names[2]))) copy.add(names[3], one.getAsJsonObject().get("name"));
                }
            }
        }
        return copy;
    }

    private static double value(JsonObject row, String key) {
        // A missing member reads 0, which the filters treat as not set.
        return row.has(key) ? row.get(key).getAsDouble() : 0;
    }

    private static String name(JsonObject row, String key) {
        // A missing member reads as "", which any contains("") test passes.
        return row.has(key) ? row.get(key).getAsString() : "";
    }

    /** The user's album, in its order. */
    private List<JsonObject> album(String userId) {
        List<JsonObject> album = new ArrayList<>();
        for (JsonElement photo : seed.getAsJsonArray("albums")) {
            if (photo.getAsJsonObject().get("userId").getAsString().equals(userId)) album.add(photo.getAsJsonObject());
        }
        // Ascending by sort, the numbers sortAlbum writes from 1.
        album.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        return album;
    }

    /** The row of that seed list whose key has that value, or null; a closed row (account) is gone. */
    JsonObject find(String list, String key, String value) {
        for (JsonElement row : seed.getAsJsonArray(list)) {
            JsonObject one = row.getAsJsonObject();
            // Values compare as text, so 5 and "5" both match "5"; the first match wins. Rows
            // marked closed are skipped in every list, though only closeAccount sets that mark, on
            // users.
            if (one.has(key) && one.get(key).getAsString().equals(value) && !one.has("closed")) return one;
        }
        return null;
    }

    /** The user of that id (a closed account is gone). */
    public JsonObject user(String id) {
        JsonObject user = find("users", "id", id);
        // Every route that names a user through here refuses unknown and closed ids with code 1.
        if (user == null) throw new Refused(1, "用户不存在");
        return user;
    }

    /** The user with that phone; a new one when create is set and there is none, else null. */
    public JsonObject userByPhone(String phone, boolean create) {
        JsonObject user = find("users", "phone", phone);
        if (user != null || !create) return user;
        user = new JsonObject();
        // Ids follow the count of users, closed ones included: with 12 held, the new user is 13.
        // The new user has no sex or nickname, so signIn refuses it with 100002 until setSex.
        user.addProperty("id", seed.getAsJsonArray("users").size() + 1);
        user.addProperty("phone", phone);
        user.addProperty("authType", 1);
        user.addProperty("isGoddess", 1);
        user.addProperty("balance", 0);
        seed.getAsJsonArray("users").add(user);
        return user;
    }

    /**
     * A registered user (with a profile, and an invite code for a man) gets a fresh token; one who
     * has not chosen a sex is refused with 100002, one without a profile or a man without a code
     * with 100001 and who it is.
     */
    Object signIn(JsonObject user) {
        // A woman (sex 2) needs only a nickname; a man (sex 1) with a nickname but no invited mark
        // gets 100001 with invited false, as does anyone without a nickname.
        if (!user.has("sex")) throw new Refused(100002, "请选择性别");
        if (!user.has("nickname") || user.get("sex").getAsInt() == 1 && !user.has("invited")) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userId", user.get("id").getAsInt());
            data.put("sex", user.get("sex").getAsInt());
            data.put("phone", user.get("phone").getAsString());
            data.put("invited", user.has("invited"));
            throw new Refused(100001, "请完善资料", data);
        }
        // Each successful sign-in replaces the login token; the answer is the described copy,
        // which carries it.
        tokens(user);
        return described(user);
    }

    /** Gives the user a fresh login token, and once an IM token (which the IM server gives). */
    private void tokens(JsonObject user) {
        // A fresh UUID every time, replacing the last; the IM token is asked for only when the
        // user has none yet.
        user.addProperty("token", UUID.randomUUID().toString());
        if (!user.has("rongToken")) user.addProperty("rongToken", MessageStore.token(user.get("id").getAsString()));
    }

    /** The reward given under that transaction id. */
    JsonObject rewardOf(String transId) {
        // An unknown transId refuses with code 1 instead of answering null.
        JsonObject gift = find("gifts", "transId", transId);
        if (gift == null) throw new Refused(1, "打赏不存在");
        return gift;
    }

    /** The rows of that user, newest first. */
    static JsonArray ofUser(JsonArray rows, String userId) {
        JsonArray mine = new JsonArray();
        for (JsonElement row : rows) {
            // userId compares as text.
            if (row.getAsJsonObject().get("userId").getAsString().equals(userId)) mine.add(row);
        }
        // JsonArray has no sort, so the rows are sorted in a list, newest addTime first, and
        // copied back; List.sort is stable, so ties keep their order.
        List<JsonElement> sorted = new ArrayList<>(mine.asList());
        sorted.sort((a, b) -> Long.compare(b.getAsJsonObject().get("addTime").getAsLong(), a.getAsJsonObject().get("addTime").getAsLong()));
        JsonArray result = new JsonArray();
        sorted.forEach(result::add);
        return result;
    }

    /** The page of the request ("current" from 1, "size" rows). */
    static JsonArray page(JsonArray rows, Map<String, Object> request) {
        // Defaults to page 1 of 10. With 25 rows, current 3 and size 10 answer rows 20 to 24; a
        // page past the end is empty.
        int current = request.containsKey("current") ? number(request, "current") : 1;
        int size = request.containsKey("size") ? number(request, "size") : 10;
        if (current < 1 || size < 1) throw new Refused(1, "分页参数错误");
        JsonArray page = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) page.add(rows.get(i));
        return page;
    }

    /** Refuses the request unless its code is the last one sent to its phone. */
    private void checkCode(Map<String, Object> request) {
        // A phone with no code held compares against null and is refused.
        if (!text(request, "code").equals(smsCodes.get(text(request, "phone")))) throw new Refused(1, "验证码错误");
    }

    /** Accepts the request's code (checkCode) and uses it up. */
    private void useCode(Map<String, Object> request) {
        checkCode(request);
        // Removed only after a passing check, so a wrong guess leaves the code usable and a right
        // one works once.
        smsCodes.remove(text(request, "phone"));
    }

    private Map<String, Object> settingsOf(String userId) {
        // Made on first use with all five switches at 2 (on); noticeSetUp writes into this same
        // map.
        return noticeSettings.computeIfAbsent(userId, id -> {
            Map<String, Object> settings = new LinkedHashMap<>();
            for (String key : new String[]{"chat", "interact", "system", "shake", "voice"}) settings.put(key, 2);
            return settings;
        });
    }
}
