package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.StubServer.error;
import static stubserver.StubServer.number;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.text;
import static stubserver.StubServer.tokenNotValid;

/**
 * The "me" area: the profile and its fields, e-mail and phone bindings, the Alipay account, labels,
 * follows, each user's published and bought skills, and the collections (skills, courses,
 * documents). Other areas add to a user's lists with publish(), buy() and collect().
 */
public class MeRoutes {
    /** Follower uuid -> the uuids followed, in order. */
    public final Map<String, Set<String>> follows = new ConcurrentHashMap<>();
    /** uuid -> labels {id, id_v_2, label_content}. */
    public final Map<String, List<JsonObject>> labels = new ConcurrentHashMap<>();
    /** uuid -> skill rows (the fields of a skills-market row). */
    public final Map<String, JsonArray> published = new ConcurrentHashMap<>();
    public final Map<String, JsonArray> bought = new ConcurrentHashMap<>();
    /** uuid + "/" + kind ("skill", "course", "document") -> collected rows. */
    private final Map<String, JsonArray> collections = new ConcurrentHashMap<>();
    private final AtomicInteger labelIds = new AtomicInteger();
    private final StubServer server;
    private final Accounts accounts;

    public MeRoutes(StubServer server) {
        this.server = server;
        this.accounts = server.accounts;
        server.route(this::userInfo, "/api/v1/Service/User/GetUserInfo");
        server.route(this::labelsAndFans, "/api/v1/Service/User/GetUserLabelAndFans",
                "/api/v1/App/User/GetUserLabelAndFans");
        server.route(body -> server.user(body, a -> ok(server.seed.get("recommendLabels"))),
                "/api/v1/App/User/GetRecommendLabelAll");
        server.route(body -> server.user(body, a -> addLabel(a, body)), "/api/v1/App/User/UserAddLabel");
        server.route(body -> server.user(body, a -> deleteLabel(a, body)), "/api/v1/App/User/UserDeleteLabel");
        server.route(body -> server.user(body, a -> updateUser(a, body)), "/api/v1/App/User/UpdateUser",
                "/api/v1/Service/User/UpdateUser");
        server.route(body -> server.user(body, a -> mailCode(a, text(body, "email"))), "/api/v1/App/User/GetMailCode",
                "/api/v1/Service/User/GetMailCode");
        server.route(body -> server.user(body, a -> bindEmail(a, body)), "/api/v1/App/User/BindingEmail",
                "/api/v1/Service/User/BindingEmail");
        server.route(body -> server.user(body, a -> phoneCode(text(body, "phone"))), "/api/v1/App/User/UpdateCode");
        server.route(body -> server.user(body, a -> updatePhone(a, body)), "/api/v1/App/User/UpdatePhone");
        server.route(body -> server.user(body, a -> followList(a, body, true)), "/api/v1/Service/User/GetFollow",
                "/api/v1/App/User/GetFollow");
        server.route(body -> server.user(body, a -> followList(a, body, false)), "/api/v1/Service/User/GetFans",
                "/api/v1/ServiceApi/User/GetFans");
        server.route(body -> server.user(body, a -> follow(a, text(body, "follow_v2"), true)),
                "/api/v1/Service/User/AddFollow", "/api/v1/App/User/AddFollow");
        server.route(body -> server.user(body, a -> follow(a, text(body, "follow_v2"), false)),
                "/api/v1/Service/User/DeleteFollow", "/api/v1/App/User/DeleteFollow");
        server.route(body -> server.user(body, a -> page(rows(published, text(body, "id_v2")), number(body), 12)),
                "/v1/user/GetUserPublished");
        server.route(body -> server.user(body, a -> page(rows(published, a.uuid), number(body), 12)),
                "/v1/user/GetMyPublishedWork");
        server.route(body -> server.user(body, a -> page(rows(bought, a.uuid), number(body), 12)),
                "/v1/user/QueryHasSkills");
        collection("skill", "skill_id", "skill_id", "/v1/user/GetCollectionSkill", "/v1/user/DelCollectionSkill");
        collection("course", "course_id", "course_id", "/v1/user/GetCollectionCourse",
                "/v1/user/DelCollectionCourse");
        collection("document", "document_id", "doc_id", "/v1/user/GetCollectionDocuments",
                "/v1/user/DelCollectionDocuments");
    }

    private static JsonArray rows(Map<String, JsonArray> lists, String key) {
        return lists.computeIfAbsent(key, k -> new JsonArray());
    }

    /** A skill that the user with that uuid published (a skills-market row with skill_id, title...). */
    public void publish(String uuid, JsonObject skill) {
        rows(published, uuid).add(skill);
    }

    public void buy(String uuid, JsonObject skill) {
        rows(bought, uuid).add(skill);
    }

    /** kind "skill" (row with skill_id), "course" (course_id) or "document" (document_id). */
    public void collect(String uuid, String kind, JsonObject row) {
        rows(collections, uuid + "/" + kind).add(row);
    }

    public JsonArray collected(String uuid, String kind) {
        return rows(collections, uuid + "/" + kind);
    }

    /** Whether the user has collected the row whose idField is id. */
    public boolean collected(String uuid, String kind, String idField, String id) {
        for (JsonElement row : collected(uuid, kind)) {
            if (text(row.getAsJsonObject(), idField).equals(id)) {
                return true;
            }
        }
        return false;
    }

    private void collection(String kind, String idField, String key, String listPath, String deletePath) {
        server.route(body -> server.user(body, a -> page(collected(a.uuid, kind), number(body), 10)), listPath);
        server.route(body -> server.user(body, a -> {
            JsonArray rows = collected(a.uuid, kind);
            for (JsonElement row : rows) {
                if (text(row.getAsJsonObject(), idField).equals(text(body, key))) {
                    rows.remove(row);
                    return ok("已取消收藏");
                }
            }
            return error("该收藏不存在");
        }), deletePath);
    }

    private JsonObject userInfo(JsonObject body) {
        Accounts.Account me = accounts.of(body);
        if (me == null) {
            return tokenNotValid();
        }
        Accounts.Account account = server.accounts.byUuid(text(body, "id_v2"));
        if (account == null) {
            return error("用户不存在");
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("id_v2", account.uuid);
        msg.addProperty("name", account.name);
        msg.addProperty("portrait", "");
        msg.addProperty("synopsis", account.synopsis);
        msg.addProperty("dan", "Lv" + (1 + account.integral / 500));
        msg.addProperty("dan_url", "");
        if (account == me) {
            msg.addProperty("phone", account.phone);
            msg.addProperty("company", account.company);
            msg.addProperty("address", account.address);
            msg.addProperty("email", account.email);
            msg.addProperty("alipay", account.alipay);
        }
        return ok(msg);
    }

    private Set<String> followed(String uuid) {
        return follows.computeIfAbsent(uuid, k -> ConcurrentHashMap.newKeySet());
    }

    private int fansCount(String uuid) {
        int n = 0;
        for (Set<String> set : follows.values()) {
            n += set.contains(uuid) ? 1 : 0;
        }
        return n;
    }

    /** 2 own page; 1 none; 3 they follow me; 4 I follow them; 5 both. */
    private int relationship(String me, String other) {
        if (me.equals(other)) {
            return 2;
        }
        boolean mine = followed(me).contains(other);
        boolean theirs = followed(other).contains(me);
        return mine ? (theirs ? 5 : 4) : (theirs ? 3 : 1);
    }

    private JsonObject labelsAndFans(JsonObject body) {
        Accounts.Account me = accounts.of(body);
        if (me == null) {
            return tokenNotValid();
        }
        String uuid = text(body, "id_v2");
        if (server.accounts.byUuid(uuid) == null) {
            return error("用户不存在");
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("follow_count", followed(uuid).size());
        msg.addProperty("fans_count", fansCount(uuid));
        msg.addProperty("relationship", relationship(me.uuid, uuid));
        JsonArray list = new JsonArray();
        labels.getOrDefault(uuid, new CopyOnWriteArrayList<>()).forEach(list::add);
        msg.add("label", list);
        return ok(msg);
    }

    private JsonObject addLabel(Accounts.Account account, JsonObject body) {
        if (body.has("synopsis")) {
            account.synopsis = text(body, "synopsis");
            return ok("保存成功");
        }
        String content = text(body, "label").trim();
        List<JsonObject> own = labels.computeIfAbsent(account.uuid, k -> new CopyOnWriteArrayList<>());
        if (content.isEmpty()) {
            return error("标签不能为空");
        }
        if (own.size() >= 3) {
            return error("最多添加3个标签");
        }
        JsonObject label = new JsonObject();
        label.addProperty("id", labelIds.incrementAndGet());
        label.addProperty("id_v_2", account.uuid);
        label.addProperty("label_content", content);
        own.add(label);
        return ok(label.get("id").getAsInt());
    }

    private JsonObject deleteLabel(Accounts.Account account, JsonObject body) {
        List<JsonObject> own = labels.getOrDefault(account.uuid, new CopyOnWriteArrayList<>());
        for (JsonObject label : own) {
            if (text(label, "id").equals(text(body, "id"))) {
                own.remove(label);
                return ok("删除成功");
            }
        }
        return error("标签不存在");
    }

    private JsonObject updateUser(Accounts.Account account, JsonObject body) {
        String[] keys = {"name", "company", "address", "real_name", "alipay"};
        boolean any = false;
        for (String key : keys) {
            if (body.has(key) && text(body, key).trim().isEmpty()) {
                return error("内容不能为空");
            }
            any |= body.has(key);
        }
        if (!any) {
            return error("没有要修改的内容");
        }
        account.name = body.has("name") ? text(body, "name") : account.name;
        account.company = body.has("company") ? text(body, "company") : account.company;
        account.address = body.has("address") ? text(body, "address") : account.address;
        account.alipay = body.has("alipay") ? text(body, "real_name") + " " + text(body, "alipay") : account.alipay;
        return ok("修改成功");
    }

    private JsonObject mailCode(Accounts.Account account, String email) {
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            return error("邮箱格式不正确");
        }
        Accounts.Account other = accounts.byEmail(email);
        if (other != null && other != account) {
            return error("该邮箱已被绑定");
        }
        return accounts.send(email);
    }

    private JsonObject bindEmail(Accounts.Account account, JsonObject body) {
        String email = text(body, "email");
        if (!accounts.useCode(email, text(body, "code"))) {
            return error("验证码错误");
        }
        account.email = email;
        return ok("绑定成功");
    }

    private JsonObject phoneCode(String phone) {
        if (!phone.matches("1\\d{10}")) {
            return error("手机号格式不正确");
        }
        if (accounts.byPhone.containsKey(phone)) {
            return error("该手机号已注册");
        }
        return accounts.send(phone);
    }

    private JsonObject updatePhone(Accounts.Account account, JsonObject body) {
        String phone = text(body, "phone");
        if (!accounts.useCode(phone, text(body, "code"))) {
            return error("验证码错误");
        }
        accounts.byPhone.remove(account.phone);
        accounts.tokens.replaceAll((token, owner) -> owner.equals(account.phone) ? phone : owner);
        account.phone = phone;
        accounts.byPhone.put(phone, account);
        JsonObject msg = new JsonObject();
        msg.addProperty("phone", phone);
        return ok(msg);
    }

    private JsonObject followList(Accounts.Account me, JsonObject body, boolean following) {
        String uuid = text(body, "id_v2");
        JsonArray all = new JsonArray();
        Iterable<String> ids = following ? followed(uuid) : fans(uuid);
        for (String id : ids) {
            Accounts.Account other = server.accounts.byUuid(id);
            JsonObject row = new JsonObject();
            row.addProperty("id_v2", id);
            row.addProperty("fans_v2", id);
            row.addProperty("name", other == null ? "" : other.name);
            row.addProperty("portrait", "");
            row.addProperty("isAttention", followed(me.uuid).contains(id));
            all.add(row);
        }
        int size = body.has("number") ? body.get("number").getAsInt() : 30;
        int pageNumber = body.has("page_number") ? body.get("page_number").getAsInt() : 1;
        return page(all, pageNumber, size);
    }

    private List<String> fans(String uuid) {
        List<String> out = new CopyOnWriteArrayList<>();
        follows.forEach((follower, set) -> {
            if (set.contains(uuid)) {
                out.add(follower);
            }
        });
        return out;
    }

    private JsonObject follow(Accounts.Account me, String other, boolean add) {
        if (server.accounts.byUuid(other) == null) {
            return error("用户不存在");
        }
        if (me.uuid.equals(other)) {
            return error("不能关注自己");
        }
        if (add) {
            followed(me.uuid).add(other);
            return ok("关注成功");
        }
        followed(me.uuid).remove(other);
        return ok("已取消关注");
    }
}
