/*
 * Online service: requests for help that a user posts and pays for, sign-ups of those who would
 * take one, the taker the poster picks, and the order's end (stopped with a reason, completed and
 * evaluated, or complained about), with each taker's scores and evaluations.
 *
 * online_state as the app reads it: 0 unpaid, 1 open (waiting for takers), 2 taken, 3 completed,
 * 4 stopped, 5 closed by the poster (sold out), 7 complained. A request is on sale at PayRoutes
 * ("online_id") from its creation; it opens once the poster has a paid order for it
 * (server.pay.paid), and from then it is in the home tab's public list (server.home.services)
 * while it is open. Picking a taker opens a chat channel between the two (server.messages).
 * Levels and stop reasons come from seed.json ("dans", "stopReasons"). Requests of seed.json's
 * home list are adopted on first use (their poster is a seed user with no account).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.StubServer.error;
import static stubserver.StubServer.number;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.text;

public class OnlineRoutes {
    public static final int PAGE_SIZE = 10;
    private static final String V1 = "/v1/User/";

    public static class Service {
        public String id;
        public String owner;
        /** The public row (the home list's), kept up to date with the state. */
        public JsonObject row;
        public final List<JsonObject> media = new ArrayList<>();
        /** Sign-ups: uuid -> leaving message, in order. */
        public final Map<String, String> signUps = new LinkedHashMap<>();
        public String taker = "";
        public String channel = "";
        public boolean evaluated;
        public boolean ownerDeleted;
        public boolean takerDeleted;
        public int stopReason;
        public String complaint = "";

        public int state() {
            return row.get("online_state").getAsInt();
        }
    }

    /** A taker's totals: sums of the stars given, completed orders and good (degree 3) evaluations. */
    public static class Score {
        public int fraction;
        public int attitude;
        public int level;
        public int orders;
        public int good;
        public final List<JsonObject> evaluations = new CopyOnWriteArrayList<>();
    }

    private final StubServer server;
    public final Map<String, Service> services = new ConcurrentHashMap<>();
    public final Map<String, Score> scores = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    public OnlineRoutes(StubServer server) {
        this.server = server;
        server.online = this;
        // The home list (HomeRoutes) shows the requests paid for since the last look.
        StubServer.Route homeList = server.routeOf(V1 + "SearchOnline");
        server.route(body -> {
            services.keySet().forEach(id -> find(idBody(id)));
            return homeList.handle(body);
        }, V1 + "SearchOnline");
        server.route(body -> server.user(body, a -> ok(server.seed.get("dans"))), "/api/v1/Service/User/GetDan");
        server.route(body -> server.user(body, a -> create(a, body)), V1 + "CreatOnline");
        server.route(body -> server.user(body, a -> ok(relationship(a, find(body)))), V1 + "JudgeMy");
        server.route(body -> server.user(body, a -> info(a, body)), V1 + "GetOnlineInfo");
        server.route(body -> server.user(body, a -> channel(a, find(body))), V1 + "GetChanel");
        server.route(body -> server.user(body, a -> signUp(a, find(body), text(body, "leaving_message"))), V1 + "SignUpOnline");
        server.route(body -> server.user(body, a -> signUps(find(body), number(body))), V1 + "GeneralIntroduction");
        server.route(body -> server.user(body, a -> busy(text(body, "id_v2")) ? error("此人有未完成的订单") : ok("")),
                V1 + "UnfinishedOrder");
        server.route(body -> server.user(body, a -> pick(a, find(body), text(body, "id_v2"))), "/v2/User/Receipt");
        server.route(body -> server.user(body, a -> ok(server.seed.get("stopReasons"))), V1 + "GetReasonsFailure");
        server.route(body -> server.user(body, a -> stop(a, find(body), text(body, "id"))), V1 + "OnlineNo");
        server.route(body -> server.user(body, a -> complete(a, find(body))), V1 + "OnlineOk");
        server.route(body -> server.user(body, a -> complain(a, find(body), text(body, "content"))), V1 + "OnlineComplaint");
        server.route(body -> server.user(body, a -> evaluate(a, find(body), body)), "/v2/User/OnlineEvaluate");
        server.route(body -> server.user(body, a -> fraction(text(body, "id_v2"))), V1 + "GetGaoShou");
        server.route(body -> server.user(body, a -> evaluations(text(body, "id_v2"), text(body, "degree"), number(body))),
                V1 + "AllEvaluation");
        server.route(body -> server.user(body, a -> page(mine(a, false), number(body))), V1 + "MyOnline");
        server.route(body -> server.user(body, a -> page(mine(a, true), number(body))), V1 + "GetMyOnline");
        server.route(body -> server.user(body, a -> delete(a, find(body), false)), V1 + "DeleteOnline");
        server.route(body -> server.user(body, a -> delete(a, find(body), true)), V1 + "DeleteMyOnline");
        server.route(body -> server.user(body, a -> close(a, find(body))), V1 + "CloseOnline");
    }

    private JsonObject userInfo(String uuid) {
        Accounts.Account account = server.accounts.byUuid(uuid);
        JsonObject info = new JsonObject();
        info.addProperty("id_v2", uuid);
        info.addProperty("name", account == null ? "" : account.name);
        info.addProperty("portrait", "");
        return info;
    }

    /** The request the body's online_id (or im_channel) names, its state brought up to date. */
    public Service find(JsonObject body) {
        Service service = null;
        String id = text(body, "online_id");
        if (!id.isEmpty()) {
            service = services.get(id);
            if (service == null) {
                service = adopt(id);
            }
        } else {
            for (Service each : services.values()) {
                if (!each.channel.isEmpty() && each.channel.equals(text(body, "im_channel"))) {
                    service = each;
                }
            }
        }
        if (service != null && service.state() == 0 && server.pay.paid(service.owner, "online_id", service.id)) {
            setState(service, 1);
        }
        return service;
    }

    /** A request of the home list's seed rows. */
    private Service adopt(String id) {
        synchronized (server.home.services) {
            for (JsonElement element : server.home.services) {
                JsonObject row = element.getAsJsonObject();
                if (id.equals(text(row, "online_id"))) {
                    Service service = new Service();
                    service.id = id;
                    service.row = row;
                    service.owner = text(row.getAsJsonObject("user_info"), "id_v2");
                    services.put(id, service);
                    return service;
                }
            }
        }
        return null;
    }

    private void setState(Service service, int state) {
        service.row.addProperty("online_state", state);
        service.row.addProperty("update_date", now());
        synchronized (server.home.services) {
            server.home.services.remove(service.row);
            if (state == 1) {
                server.home.add(server.home.services, service.row);
            }
        }
    }

    /** A new unpaid request; payment more than 0 with two decimals at most, a video or a picture. */
    private JsonObject create(Accounts.Account account, JsonObject body) {
        BigDecimal payment = new BigDecimal(text(body, "payment").isEmpty() ? "0" : text(body, "payment"));
        JsonArray img = body.has("img") && body.get("img").isJsonArray() ? body.getAsJsonArray("img") : new JsonArray();
        if (text(body, "title").trim().isEmpty() || text(body, "intro").trim().isEmpty()) {
            return error("请填写标题和描述");
        }
        if (body.get("brand_id").getAsInt() == 0 || body.get("module_id").getAsInt() == 0) {
            return error("请选择车系和模块");
        }
        if (payment.signum() <= 0 || payment.stripTrailingZeros().scale() > 2) {
            return error("价格必须大于0,最多两位小数");
        }
        if (text(body, "video").isEmpty() && img.size() == 0) {
            return error("视频和图片至少上传一种");
        }
        Service service = new Service();
        service.id = "s" + ids.incrementAndGet();
        service.owner = account.uuid;
        JsonObject row = new JsonObject();
        row.addProperty("online_id", service.id);
        for (String key : new String[]{"title", "intro", "vehicle", "dan"}) {
            row.addProperty(key, text(body, key));
        }
        for (String key : new String[]{"brand_id", "series_id", "sub_series_id", "car_id", "module_id", "dan_id"}) {
            row.addProperty(key, body.has(key) ? body.get(key).getAsInt() : 0);
        }
        row.addProperty("payment", payment.doubleValue());
        row.addProperty("online_state", 0);
        row.addProperty("creat_date", now());
        row.addProperty("update_date", now());
        row.add("user_info", userInfo(account.uuid));
        service.row = row;
        if (!text(body, "video").isEmpty()) {
            service.media.add(media(service, "video", text(body, "video")));
        }
        for (JsonElement url : img) {
            service.media.add(media(service, "img", url.getAsString()));
        }
        services.put(service.id, service);
        server.pay.sell("online_id", service.id, "", text(body, "title"), "", payment.doubleValue());
        JsonObject msg = new JsonObject();
        msg.addProperty("Id", ids.get());
        msg.addProperty("OnlineId", service.id);
        msg.addProperty("Title", text(row, "title"));
        msg.addProperty("Intro", text(row, "intro"));
        msg.addProperty("Payment", payment.doubleValue());
        msg.addProperty("BrandId", row.get("brand_id").getAsInt());
        msg.addProperty("ModuleId", row.get("module_id").getAsInt());
        msg.addProperty("DanId", row.get("dan_id").getAsInt());
        msg.addProperty("OnlineState", 0);
        msg.addProperty("CreatDate", text(row, "creat_date"));
        msg.addProperty("UpdateDate", text(row, "creat_date"));
        return ok(msg);
    }

    private JsonObject media(Service service, String type, String url) {
        JsonObject media = new JsonObject();
        media.addProperty("Id", service.media.size() + 1);
        media.addProperty("OnlineId", service.id);
        media.addProperty("Type", type);
        media.addProperty("Url", url);
        media.addProperty("CreatDate", now());
        return media;
    }

    /** 1 poster, 2 taker (or signed up while it is open), 0 anyone else. */
    private int relationship(Accounts.Account account, Service service) {
        if (service == null) {
            return 0;
        }
        if (service.owner.equals(account.uuid)) {
            return 1;
        }
        if (service.taker.equals(account.uuid) || (service.state() == 1 && service.signUps.containsKey(account.uuid))) {
            return 2;
        }
        return 0;
    }

    private JsonObject row(Accounts.Account account, Service service) {
        JsonObject row = service.row.deepCopy();
        JsonArray media = new JsonArray();
        service.media.forEach(media::add);
        row.add("online_video", media);
        row.addProperty("im_channel", service.channel);
        row.addProperty("evaluate", service.evaluated ? 1 : 0);
        // The taker's row reads state 2 once the order was stopped.
        row.addProperty("state", service.state() == 4 ? 2 : 1);
        row.addProperty("relationship", relationship(account, service));
        return row;
    }

    private JsonObject info(Accounts.Account account, JsonObject body) {
        Service service = find(body);
        if (service == null || (service.state() == 0 && relationship(account, service) != 1)) {
            return error("服务不存在");
        }
        return ok(row(account, service));
    }

    /** The peer's card for the poster or the taker of a taken order. */
    private JsonObject channel(Accounts.Account account, Service service) {
        int relationship = relationship(account, service);
        if (relationship == 0 || service.taker.isEmpty()) {
            return error("暂无聊天频道");
        }
        String peer = relationship == 1 ? service.taker : service.owner;
        JsonObject peerInfo = userInfo(peer);
        JsonObject msg = new JsonObject();
        msg.addProperty("OnlineId", service.id);
        msg.addProperty("ImChannel", service.channel);
        msg.addProperty("Title", text(service.row, "title"));
        msg.addProperty("Img", text(peerInfo, "portrait"));
        msg.addProperty("Name", text(peerInfo, "name"));
        msg.add("GaoShou", level(service.taker));
        msg.add("GeneralIntroduction", introduction(service.taker, service.signUps.getOrDefault(service.taker, "")));
        return ok(msg);
    }

    private Score score(String uuid) {
        return scores.computeIfAbsent(uuid, key -> new Score());
    }

    /** The title of the level (a seed "dans" row) whose score range holds the taker's total stars. */
    private JsonObject level(String uuid) {
        int total = score(uuid).fraction;
        JsonObject found = new JsonObject();
        for (JsonElement element : server.seed.getAsJsonArray("dans")) {
            JsonObject dan = element.getAsJsonObject();
            if (total >= dan.get("MinScore").getAsInt()) {
                found.addProperty("title", text(dan, "Title"));
            }
        }
        return found;
    }

    private JsonObject introduction(String uuid, String message) {
        Score score = score(uuid);
        JsonObject info = userInfo(uuid);
        JsonObject row = new JsonObject();
        row.addProperty("IdV2", uuid);
        row.addProperty("name", text(info, "name"));
        row.addProperty("portrait", text(info, "portrait"));
        row.addProperty("leaving_message", message);
        row.addProperty("fraction", score.fraction);
        row.addProperty("attitude", score.attitude);
        row.addProperty("level", score.level);
        row.addProperty("order_quantity", score.orders);
        row.addProperty("degree_quantity", score.good);
        return row;
    }

    private JsonObject signUp(Accounts.Account account, Service service, String message) {
        if (service == null || service.state() != 1) {
            return error("该服务不在抢单中");
        }
        if (service.owner.equals(account.uuid)) {
            return error("不能抢自己发布的服务");
        }
        if (message.trim().isEmpty()) {
            return error("请填写留言");
        }
        synchronized (service) {
            if (service.signUps.containsKey(account.uuid)) {
                return error("您已抢过此单");
            }
            service.signUps.put(account.uuid, message);
        }
        return ok("抢单成功");
    }

    private JsonObject signUps(Service service, int page) {
        if (service == null) {
            return error("服务不存在");
        }
        JsonArray rows = new JsonArray();
        synchronized (service) {
            service.signUps.forEach((uuid, message) -> rows.add(introduction(uuid, message)));
        }
        JsonObject paged = StubServer.page(rows, page, PAGE_SIZE);
        JsonObject msg = new JsonObject();
        msg.addProperty("enrolment_number", rows.size());
        msg.add("general_introduction", paged.get("msg"));
        paged.add("msg", msg);
        return paged;
    }

    /** True while the user is the taker of an order in progress. */
    public boolean busy(String uuid) {
        for (Service service : services.values()) {
            if (service.taker.equals(uuid) && service.state() == 2) {
                return true;
            }
        }
        return false;
    }

    private JsonObject pick(Accounts.Account account, Service service, String taker) {
        if (service == null || !service.owner.equals(account.uuid)) {
            return error("您没有权限执行此操作");
        }
        synchronized (service) {
            if (service.state() != 1) {
                return error("该服务不在抢单中");
            }
            if (!service.signUps.containsKey(taker)) {
                return error("此人未抢单");
            }
            service.taker = taker;
            service.channel = server.messages.openChannel(service.owner, taker, text(service.row, "title"));
            setState(service, 2);
        }
        PayRoutes.Goods goods = server.pay.goods.get("online_id:" + service.id);
        if (goods != null) {
            goods.seller = taker;
        }
        server.messages.notice(taker, "2", "您已被选为服务者: " + text(service.row, "title"), service.id);
        return ok("选定成功");
    }

    private boolean party(Accounts.Account account, Service service) {
        return service != null && (service.owner.equals(account.uuid) || service.taker.equals(account.uuid));
    }

    private JsonObject stop(Accounts.Account account, Service service, String reason) {
        if (!party(account, service) || service.state() != 2) {
            return error("当前状态不能终止服务");
        }
        for (JsonElement element : server.seed.getAsJsonArray("stopReasons")) {
            if (text(element.getAsJsonObject(), "Id").equals(reason)) {
                service.stopReason = Integer.parseInt(reason);
                setState(service, 4);
                server.messages.closeChannel(service.channel);
                String peer = service.owner.equals(account.uuid) ? service.taker : service.owner;
                server.messages.notice(peer, "2", "服务已终止: " + text(service.row, "title"), service.id);
                return ok("服务已终止");
            }
        }
        return error("请选择终止原因");
    }

    private JsonObject complete(Accounts.Account account, Service service) {
        if (service == null || !service.owner.equals(account.uuid) || service.state() != 2) {
            return error("当前状态不能完成服务");
        }
        setState(service, 3);
        score(service.taker).orders++;
        server.messages.closeChannel(service.channel);
        server.messages.notice(service.taker, "2", "服务已完成: " + text(service.row, "title"), service.id);
        return ok("服务已完成");
    }

    private JsonObject complain(Accounts.Account account, Service service, String content) {
        if (service == null || !service.owner.equals(account.uuid) || service.state() != 2) {
            return error("当前状态不能投诉");
        }
        if (content.trim().isEmpty()) {
            return error("请输入投诉原因");
        }
        service.complaint = content;
        setState(service, 7);
        return ok("投诉已提交,客服将尽快处理");
    }

    private JsonObject evaluate(Accounts.Account account, Service service, JsonObject body) {
        if (service == null || !service.owner.equals(account.uuid) || service.state() != 3) {
            return error("当前状态不能评价");
        }
        int degree = body.get("degree").getAsInt();
        if (degree < 1 || degree > 3) {
            return error("请选择对服务者的满意度");
        }
        Score score = score(service.taker);
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("creat_date", now());
        for (String key : new String[]{"fraction", "attitude", "level", "degree"}) {
            evaluation.addProperty(key, body.get(key).getAsInt());
        }
        evaluation.addProperty("content", text(body, "content"));
        synchronized (service) {
            if (service.evaluated) {
                return error("您已评价过");
            }
            score.fraction += body.get("fraction").getAsInt();
            score.attitude += body.get("attitude").getAsInt();
            score.level += body.get("level").getAsInt();
            score.good += degree == 3 ? 1 : 0;
            score.evaluations.add(0, evaluation);
            // Set last: whoever sees the service evaluated sees the taker's scores too.
            service.evaluated = true;
        }
        return ok("评价成功");
    }

    private JsonObject fraction(String uuid) {
        Score score = score(uuid);
        JsonObject info = userInfo(uuid);
        JsonObject totals = new JsonObject();
        totals.addProperty("IdV2", uuid);
        totals.addProperty("Fraction", score.fraction);
        totals.addProperty("Attitude", score.attitude);
        totals.addProperty("Level", score.level);
        totals.addProperty("OrderQuantity", score.orders);
        totals.addProperty("DegreeQuantity", score.good);
        JsonObject msg = new JsonObject();
        msg.add("gaoshou", level(uuid));
        msg.addProperty("name", text(info, "name"));
        msg.addProperty("portrait", text(info, "portrait"));
        msg.add("online_fraction", totals);
        return ok(msg);
    }

    /** The taker's evaluations, newest first; degree 1 bad, 2 middle, 3 good, 0 or empty all. */
    private JsonObject evaluations(String uuid, String degree, int page) {
        int[] counts = new int[4];
        JsonArray rows = new JsonArray();
        for (JsonObject evaluation : score(uuid).evaluations) {
            String each = text(evaluation, "degree");
            counts[Integer.parseInt(each)]++;
            if (degree.isEmpty() || "0".equals(degree) || degree.equals(each)) {
                rows.add(evaluation);
            }
        }
        JsonObject paged = StubServer.page(rows, page, PAGE_SIZE);
        JsonObject msg = new JsonObject();
        msg.addProperty("degree_1", counts[1]);
        msg.addProperty("degree_2", counts[2]);
        msg.addProperty("degree_3", counts[3]);
        msg.add("online_evaluate", paged.get("msg"));
        paged.add("msg", msg);
        return paged;
    }

    /** The requests the user posted, or took, newest first. */
    private List<JsonObject> mine(Accounts.Account account, boolean taken) {
        List<Service> found = new ArrayList<>();
        for (Service service : services.values()) {
            if (taken ? service.taker.equals(account.uuid) && !service.takerDeleted
                    : service.owner.equals(account.uuid) && !service.ownerDeleted) {
                found.add(find(idBody(service.id)));
            }
        }
        found.sort((a, b) -> text(b.row, "creat_date").compareTo(text(a.row, "creat_date")) != 0
                ? text(b.row, "creat_date").compareTo(text(a.row, "creat_date")) : b.id.compareTo(a.id));
        List<JsonObject> rows = new ArrayList<>();
        for (Service service : found) {
            rows.add(row(account, service));
        }
        return rows;
    }

    private static JsonObject idBody(String id) {
        JsonObject body = new JsonObject();
        body.addProperty("online_id", id);
        return body;
    }

    private static JsonObject page(List<JsonObject> rows, int page) {
        JsonArray all = new JsonArray();
        rows.forEach(all::add);
        return StubServer.page(all, page, PAGE_SIZE);
    }

    /** Unpaid (repeal), completed, stopped or refunded requests leave the user's list. */
    private JsonObject delete(Accounts.Account account, Service service, boolean taken) {
        if (service == null || !(taken ? service.taker : service.owner).equals(account.uuid)) {
            return error("服务不存在");
        }
        int state = service.state();
        if (state == 1 || state == 2 || state == 7) {
            return error("服务进行中,不能删除");
        }
        if (taken) {
            service.takerDeleted = true;
        } else {
            service.ownerDeleted = true;
        }
        return ok("删除成功");
    }

    /** The poster takes an open request off sale. */
    private JsonObject close(Accounts.Account account, Service service) {
        if (service == null || !service.owner.equals(account.uuid) || service.state() != 1) {
            return error("当前状态不能下架");
        }
        setState(service, 5);
        return ok("已下架,等待退款");
    }
}
