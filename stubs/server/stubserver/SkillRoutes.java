/*
 * The skills market (the app's port 10087 service): a skill's details for the viewer, its score,
 * its video for those allowed, ratings, favourites, comments and replies, deletion by its author,
 * and publishing (EstablishSkills, after the video and cover were put to the object store with
 * the upload signature; DocumentRoutes keeps that store, MessageRoutes passes "video" signatures
 * to it).
 *
 * Skills are the home list's rows (HomeRoutes.skills, seed "skills"); their videos are seed
 * "skillVideos" by skill_id. Published skills are added there, to their author's published list
 * (MeRoutes.publish) and to PayRoutes' goods. relationship: 1 the author's own, 2 bought (a paid
 * PayRoutes order for "skills_id"; the free-order path pays a free skill at once), 3 neither.
 * GetComment, Comment and SetEvaluate share their paths with other areas: a body naming
 * "skill_id" is answered here, any other goes to the route registered before.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.StubServer.error;
import static stubserver.StubServer.now;
import static stubserver.StubServer.number;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.text;

public class SkillRoutes {
    private static final String KEY = "skill_id";

    private final StubServer server;
    /** skill_id -> its video's URL. */
    public final Map<String, String> videos = new ConcurrentHashMap<>();
    /** skill_id -> the uuid of the account that published it. */
    public final Map<String, String> authors = new ConcurrentHashMap<>();
    /** skill_id -> (uuid -> stars 1..5). */
    public final Map<String, Map<String, Integer>> ratings = new ConcurrentHashMap<>();
    /** Every comment and reply: Id, ItemId (the skill), parent (0 top level), FormName, Content... */
    public final List<JsonObject> comments = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();

    public SkillRoutes(StubServer server) {
        this.server = server;
        for (Map.Entry<String, JsonElement> video : server.seed.getAsJsonObject("skillVideos").entrySet()) {
            videos.put(video.getKey(), video.getValue().getAsString());
        }
        for (JsonElement row : server.home.skills) {
            sell(row.getAsJsonObject(), "");
        }
        server.route(body -> server.user(body, a -> info(a, text(body, KEY))), "/v1/user/GetSkillInfo");
        server.route(body -> server.user(body, a -> score(text(body, KEY))), "/v1/user/GetScore");
        server.route(body -> server.user(body, a -> video(a, text(body, KEY))), "/v1/user/GetSkillVideo");
        server.route(body -> server.user(body, a -> delete(a, text(body, KEY))), "/v1/user/DelSkill");
        server.route(body -> server.user(body, a -> collect(a, text(body, KEY))), "/v1/user/AddCollectionSkill");
        server.route(body -> server.user(body, a -> ok(collected(a, text(body, KEY)) ? "1" : "0")),
                "/v1/user/IsGetCollectionSkill");
        server.route(body -> server.user(body, a -> oneComment(text(body, KEY), number(body, "comments_id"))),
                "/v1/user/OneComment");
        server.route(body -> server.user(body, a -> publish(a, body)), "/v1/user/EstablishSkills");
        StubServer.Route bought = server.routeOf("/v1/user/QueryHasSkills");
        server.route(body -> server.user(body, a -> {
            syncBought(a);
            return bought.handle(body);
        }), "/v1/user/QueryHasSkills");
        server.wrap("/v1/user/GetComment", KEY, (body, a) -> ok(thread(text(body, KEY), number(body, "comments_id"))));
        server.wrap("/v1/user/Comment", KEY, this::comment);
        server.wrap("/v1/user/SetEvaluate", KEY, this::rate);
    }

    private void sell(JsonObject row, String author) {
        server.pay.sell("skills_id", text(row, KEY), author, text(row, "title"), text(row, "cover_img"),
                row.get("price").getAsDouble());
    }

    /** The home list's row of the skill, or null. */
    public JsonObject row(String skillId) {
        synchronized (server.home.skills) {
            for (JsonElement row : server.home.skills) {
                if (text(row.getAsJsonObject(), KEY).equals(skillId)) {
                    return row.getAsJsonObject();
                }
            }
        }
        return null;
    }

    public int relationship(Accounts.Account account, String skillId) {
        if (account.uuid.equals(authors.get(skillId))) {
            return 1;
        }
        return server.pay.paid(account.uuid, "skills_id", skillId) ? 2 : 3;
    }

    private JsonObject info(Accounts.Account account, String skillId) {
        JsonObject row = row(skillId);
        if (row == null) {
            return error("该技能不存在或已删除");
        }
        JsonObject msg = row.deepCopy();
        msg.addProperty("relationship", relationship(account, skillId));
        msg.addProperty("fraction", ratings.getOrDefault(skillId, new ConcurrentHashMap<>()).getOrDefault(account.uuid, 0));
        msg.addProperty("comments_count", thread(skillId, 0).size());
        return ok(msg);
    }

    /** The average of the stars given, and how many gave them. */
    private JsonObject score(String skillId) {
        Map<String, Integer> rated = ratings.getOrDefault(skillId, new ConcurrentHashMap<>());
        double sum = 0;
        for (int stars : rated.values()) {
            sum += stars;
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("Score", String.format("%.1f", rated.isEmpty() ? 0 : sum / rated.size()));
        msg.addProperty("Sum", rated.size());
        return ok(msg);
    }

    /** The video, for its author and those who bought it (a free skill through its free order). */
    private JsonObject video(Accounts.Account account, String skillId) {
        if (row(skillId) == null) {
            return error("该技能不存在或已删除");
        }
        if (relationship(account, skillId) == 3) {
            return error("请购买后观看");
        }
        JsonObject msg = new JsonObject();
        msg.addProperty(KEY, skillId);
        msg.addProperty("skill_video", videos.get(skillId));
        return ok(msg);
    }

    /** The author deletes their skill: it leaves the public list and their published list. */
    private JsonObject delete(Accounts.Account account, String skillId) {
        JsonObject row = row(skillId);
        if (row == null) {
            return error("该技能不存在或已删除");
        }
        if (relationship(account, skillId) != 1) {
            return error("只能删除自己发布的技能");
        }
        synchronized (server.home.skills) {
            server.home.skills.remove(row);
        }
        JsonArray mine = server.me.published.get(account.uuid);
        for (int i = mine == null ? -1 : mine.size() - 1; i >= 0; i--) {
            if (text(mine.get(i).getAsJsonObject(), KEY).equals(skillId)) {
                mine.remove(i);
            }
        }
        return ok("删除成功");
    }

    private boolean collected(Accounts.Account account, String skillId) {
        return server.me.collected(account.uuid, "skill", KEY, skillId);
    }

    private JsonObject collect(Accounts.Account account, String skillId) {
        if (row(skillId) == null) {
            return error("该技能不存在或已删除");
        }
        if (!collected(account, skillId)) {
            server.me.collect(account.uuid, "skill", row(skillId));
        }
        return ok("收藏成功");
    }

    /** The skills the user paid for join their bought list (MeRoutes) before it is read. */
    private void syncBought(Accounts.Account account) {
        JsonArray bought = server.me.bought.computeIfAbsent(account.uuid, k -> new JsonArray());
        for (PayRoutes.Order order : server.pay.orders) {
            if (order.status >= 3 && order.buyer.equals(account.uuid) && order.goods.kind.equals("skills_id")
                    && row(order.goods.id) != null) {
                boolean listed = false;
                for (JsonElement row : bought) {
                    listed |= text(row.getAsJsonObject(), KEY).equals(order.goods.id);
                }
                if (!listed) {
                    server.me.buy(account.uuid, row(order.goods.id));
                }
            }
        }
    }

    private JsonObject withReplies(JsonObject comment) {
        JsonObject row = comment.deepCopy();
        int replies = 0;
        for (JsonObject other : comments) {
            replies += other.get("parent").getAsInt() == comment.get("Id").getAsInt() ? 1 : 0;
        }
        row.addProperty("Reply", replies);
        return row;
    }

    /** Top-level comments of the skill (comments_id 0), or the replies to one comment, oldest first. */
    private JsonArray thread(String skillId, int parent) {
        JsonArray out = new JsonArray();
        for (JsonObject comment : comments) {
            if (text(comment, "ItemId").equals(skillId) && comment.get("parent").getAsInt() == parent) {
                out.add(withReplies(comment));
            }
        }
        return out;
    }

    private JsonObject oneComment(String skillId, int commentId) {
        JsonArray out = new JsonArray();
        for (JsonObject comment : comments) {
            if (text(comment, "ItemId").equals(skillId) && comment.get("Id").getAsInt() == commentId) {
                out.add(withReplies(comment));
            }
        }
        return out.size() == 0 ? error("该评论不存在") : ok(out);
    }

    /** The author and buyers comment (comments_id 0) or reply (the comment's Id); answers the new one. */
    private JsonObject comment(JsonObject body, Accounts.Account account) {
        String skillId = text(body, KEY);
        String content = text(body, "content").trim();
        int parent = number(body, "comments_id");
        if (row(skillId) == null) {
            return error("该技能不存在或已删除");
        }
        if (content.isEmpty()) {
            return error("评论内容不能为空");
        }
        if (relationship(account, skillId) == 3) {
            return error("购买之后才能评论");
        }
        String toName = "";
        String toId = "";
        for (JsonObject other : comments) {
            if (other.get("Id").getAsInt() == parent) {
                toName = text(other, "FormName");
                toId = text(other, "FormIdV2");
            }
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("Id", ids.incrementAndGet());
        comment.addProperty("ItemId", skillId);
        comment.addProperty("parent", parent);
        comment.addProperty("IsParent", parent == 0 ? 1 : 2);
        comment.addProperty("FormName", account.name);
        comment.addProperty("FormImg", "");
        comment.addProperty("FormIdV2", account.uuid);
        comment.addProperty("ToName", toName);
        comment.addProperty("ToImg", "");
        comment.addProperty("ToIdV2", toId);
        comment.addProperty("Content", content);
        comment.addProperty("Date", now());
        comments.add(comment);
        return ok(withReplies(comment));
    }

    /** A buyer rates a skill once, 1 to 5 stars. */
    private JsonObject rate(JsonObject body, Accounts.Account account) {
        String skillId = text(body, KEY);
        int stars = number(body, "fraction");
        if (row(skillId) == null) {
            return error("该技能不存在或已删除");
        }
        if (relationship(account, skillId) != 2) {
            return error("购买之后才能评价");
        }
        if (stars < 1 || stars > 5) {
            return error("请选择星级");
        }
        if (ratings.computeIfAbsent(skillId, k -> new ConcurrentHashMap<>()).putIfAbsent(account.uuid, stars) != null) {
            return error("您已评价过该技能");
        }
        return ok("评价成功");
    }

    /** A new skill from its form; its video and cover must be in the object store already. */
    private JsonObject publish(Accounts.Account account, JsonObject body) {
        if (text(body, "title").trim().isEmpty() || text(body, "intro").trim().isEmpty()) {
            return error("请填写标题和描述");
        }
        if (number(body, "brand_id") == 0 || number(body, "module_id") == 0) {
            return error("请选择车系和模块");
        }
        if (server.messages.reachable(text(body, "skill_video")) == null
                || server.messages.reachable(text(body, "cover_img")) == null) {
            return error("视频或封面未上传");
        }
        double price = body.get("price").getAsDouble();
        if (price < 0) {
            return error("价格不正确");
        }
        String skillId = "sk" + (ids.incrementAndGet());
        JsonObject row = new JsonObject();
        row.addProperty(KEY, skillId);
        for (String key : new String[]{"title", "intro", "brand_name", "module_name"}) {
            row.addProperty(key, text(body, key));
        }
        // The cover as this server serves it from the store.
        row.addProperty("cover_img", server.origin() + URI.create(text(body, "cover_img")).getPath());
        for (String key : new String[]{"brand_id", "series_id", "car_id", "module_id", "play_time"}) {
            row.addProperty(key, number(body, key));
        }
        row.addProperty("price", price);
        row.addProperty("creat_date", now());
        row.addProperty("play_count", 0);
        JsonObject author = new JsonObject();
        author.addProperty("id_v2", account.uuid);
        author.addProperty("name", account.name);
        author.addProperty("portrait", "");
        row.add("user_info", author);
        videos.put(skillId, text(body, "skill_video"));
        authors.put(skillId, account.uuid);
        sell(row, account.uuid);
        server.home.add(server.home.skills, row);
        server.me.publish(account.uuid, row);
        return ok("发布成功");
    }
}
