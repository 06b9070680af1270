/*
 * Online classes (the app's port 10088 service): course details with their lessons, lesson videos
 * for those who may watch them, the lecturer's card, enrolment, ratings, favourites, comments and
 * replies, and each user's learned and published classes.
 *
 * Courses are the home list's rows (HomeRoutes.courses, seed "courses") with the details of seed
 * "classes" (author, introduction images, lessons with their videos); "lecturers" are the authors,
 * each with the phone of the account that teaches (and so published) the course.
 * relationship: 1 the course's own lecturer (no enrolment needed), 2 enrolled, 3 not enrolled.
 * Enrolment is PayRoutes' order for "course_id": the free-order path pays a free course at once;
 * a paid course is enrolled only once its order is paid (PayRoutes.walletPaid).
 * GetComment, Comment and SetEvaluate share their paths with other areas: a body naming
 * "course_id" is answered here, any other goes to the route registered before.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static stubserver.StubServer.error;
import static stubserver.StubServer.number;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.text;

public class ClassRoutes {
    private static final String KEY = "course_id";

    private final StubServer server;
    /** course_id -> seed "classes" row: author, introduce_img, lessons [{lesson_id, title, video}]. */
    public final Map<String, JsonObject> details = new ConcurrentHashMap<>();
    /** course_id -> (uuid -> stars 1..5). */
    public final Map<String, Map<String, Integer>> ratings = new ConcurrentHashMap<>();
    /** Every comment and reply: Id, course_id, lesson_id, parent (0 top level), FormName, Content... */
    public final List<JsonObject> comments = new CopyOnWriteArrayList<>();
    private final AtomicInteger commentIds = new AtomicInteger();

    public ClassRoutes(StubServer server) {
        this.server = server;
        for (JsonElement row : server.seed.getAsJsonArray("classes")) {
            details.put(text(row.getAsJsonObject(), KEY), row.getAsJsonObject());
        }
        for (JsonElement row : server.home.courses) {
            JsonObject course = row.getAsJsonObject();
            server.pay.sell(KEY, text(course, KEY), "", text(course, "title"), text(course, "conver_img"),
                    course.get("price").getAsDouble());
        }
        server.route(body -> server.user(body, a -> course(a, text(body, KEY))), "/v1/user/GetCourseInfo");
        server.route(body -> server.user(body, a -> video(a, text(body, "lesson_id"))), "/v1/user/GetVideoUrl");
        server.route(body -> server.user(body, a -> lecturer(body.get("author").getAsInt())), "/v1/user/GetUserInfo");
        server.route(body -> server.user(body, a -> collect(a, text(body, KEY))), "/v1/user/AddCollectionCourse");
        server.route(body -> server.user(body, a -> ok(collected(a, text(body, KEY)) ? "1" : "0")),
                "/v1/user/IsGetCollectionCourse");
        server.route(body -> server.user(body, a -> page(mine(a, false), number(body), 10)), "/v1/user/MyBuy");
        server.route(body -> server.user(body, a -> ok(mine(a, true))), "/v1/user/MyRelease");
        server.wrap("/v1/user/GetComment", KEY, (body, a) -> ok(thread(text(body, KEY), number(body, "comments_id"))));
        server.wrap("/v1/user/Comment", KEY, this::comment);
        server.wrap("/v1/user/SetEvaluate", KEY, this::rate);
    }

    /** The home list's row of the course, or null. */
    public JsonObject row(String courseId) {
        for (JsonElement row : server.home.courses) {
            if (text(row.getAsJsonObject(), KEY).equals(courseId)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject lecturerRow(int author) {
        for (JsonElement row : server.seed.getAsJsonArray("lecturers")) {
            if (row.getAsJsonObject().get("author").getAsInt() == author) {
                return row.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    private int author(String courseId) {
        return details.get(courseId).get("author").getAsInt();
    }

    public int relationship(Accounts.Account account, String courseId) {
        if (text(lecturerRow(author(courseId)), "phone").equals(account.phone)) {
            return 1;
        }
        return server.pay.paid(account.uuid, KEY, courseId) ? 2 : 3;
    }

    private int students(String courseId) {
        int count = 0;
        for (PayRoutes.Order order : server.pay.orders) {
            count += order.status >= 3 && order.goods.kind.equals(KEY) && order.goods.id.equals(courseId) ? 1 : 0;
        }
        return count;
    }

    private JsonObject course(Accounts.Account account, String courseId) {
        JsonObject row = row(courseId);
        if (row == null || !details.containsKey(courseId)) {
            return error("课程不存在");
        }
        JsonObject extra = details.get(courseId);
        JsonObject msg = row.deepCopy();
        msg.remove("user_info");
        msg.addProperty("relationship", relationship(account, courseId));
        msg.addProperty("author", author(courseId));
        msg.addProperty("sales_volumes", row.get("sales_volumes").getAsInt() + students(courseId));
        Map<String, Integer> rated = ratings.getOrDefault(courseId, new ConcurrentHashMap<>());
        msg.addProperty("fraction", rated.getOrDefault(account.uuid, 0));
        JsonObject score = new JsonObject();
        double sum = 0;
        for (int stars : rated.values()) {
            sum += stars;
        }
        score.addProperty("score", String.format("%.1f", rated.isEmpty() ? 0 : sum / rated.size()));
        msg.add("return_score", score);
        msg.addProperty("comments_number", thread(courseId, 0).size());
        msg.add("introduce_img", extra.get("introduce_img"));
        JsonArray lessons = new JsonArray();
        for (JsonElement lesson : extra.getAsJsonArray("lessons")) {
            JsonObject item = new JsonObject();
            item.add("lesson_id", lesson.getAsJsonObject().get("lesson_id"));
            item.add("title", lesson.getAsJsonObject().get("title"));
            lessons.add(item);
        }
        msg.add("lesson_list", lessons);
        return ok(msg);
    }

    /** A lesson's video, for the lecturer and enrolled users only. */
    private JsonObject video(Accounts.Account account, String lessonId) {
        for (Map.Entry<String, JsonObject> course : details.entrySet()) {
            for (JsonElement lesson : course.getValue().getAsJsonArray("lessons")) {
                if (text(lesson.getAsJsonObject(), "lesson_id").equals(lessonId)) {
                    if (relationship(account, course.getKey()) == 3) {
                        return error("报名之后才能观看");
                    }
                    JsonObject msg = new JsonObject();
                    msg.addProperty("lesson_id", lessonId);
                    msg.add("video", lesson.getAsJsonObject().get("video"));
                    return ok(msg);
                }
            }
        }
        return error("课时不存在");
    }

    /** The lecturer's card: courses taught, students enrolled in them, and the stars they gave. */
    private JsonObject lecturer(int author) {
        JsonObject row = lecturerRow(author);
        int courses = 0;
        int students = 0;
        int stars = 0;
        for (String courseId : details.keySet()) {
            if (author(courseId) == author) {
                courses++;
                students += students(courseId);
                for (int given : ratings.getOrDefault(courseId, new ConcurrentHashMap<>()).values()) {
                    stars += given;
                }
            }
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("name", text(row, "name"));
        msg.addProperty("portrait", text(row, "portrait"));
        msg.addProperty("synopsis", text(row, "synopsis"));
        msg.addProperty("classroom_number", courses);
        msg.addProperty("student_number", students);
        msg.addProperty("participate_number", stars);
        return ok(msg);
    }

    private boolean collected(Accounts.Account account, String courseId) {
        return server.me.collected(account.uuid, "course", KEY, courseId);
    }

    private JsonObject collect(Accounts.Account account, String courseId) {
        if (row(courseId) == null) {
            return error("课程不存在");
        }
        if (!collected(account, courseId)) {
            server.me.collect(account.uuid, "course", row(courseId));
        }
        return ok("收藏成功");
    }

    /** Courses the user enrolled in (bought), or that they teach (published). */
    private JsonArray mine(Accounts.Account account, boolean published) {
        JsonArray out = new JsonArray();
        for (String courseId : details.keySet()) {
            int relationship = relationship(account, courseId);
            if (published ? relationship == 1 : relationship == 2) {
                out.add(row(courseId));
            }
        }
        return out;
    }

    /** Top-level comments of the course (parent 0), or the replies to one comment, oldest first. */
    private JsonArray thread(String courseId, int parent) {
        JsonArray out = new JsonArray();
        for (JsonObject comment : comments) {
            if (text(comment, KEY).equals(courseId) && comment.get("parent").getAsInt() == parent) {
                JsonObject row = comment.deepCopy();
                int replies = 0;
                for (JsonObject other : comments) {
                    replies += other.get("parent").getAsInt() == comment.get("Id").getAsInt() ? 1 : 0;
                }
                row.addProperty("Reply", replies);
                out.add(row);
            }
        }
        return out;
    }

    /** Comments (and replies, with comments_id) come from the lecturer and enrolled users; answers the whole thread. */
    private JsonObject comment(JsonObject body, Accounts.Account account) {
        String courseId = text(body, KEY);
        String content = text(body, "content").trim();
        int parent = number(body, "comments_id");
        if (!details.containsKey(courseId)) {
            return error("课程不存在");
        }
        if (content.isEmpty()) {
            return error("评论内容不能为空");
        }
        if (relationship(account, courseId) == 3) {
            return error("报名之后才能评论");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("Id", commentIds.incrementAndGet());
        comment.addProperty(KEY, courseId);
        comment.addProperty("lesson_id", text(body, "lesson_id"));
        comment.addProperty("parent", parent);
        comment.addProperty("IsParent", parent == 0 ? 1 : 2);
        comment.addProperty("FormName", account.name);
        comment.addProperty("FormImg", "");
        comment.addProperty("FormIdV2", account.uuid);
        comment.addProperty("Content", content);
        comment.addProperty("Date", now());
        comments.add(comment);
        return ok(thread(courseId, parent));
    }

    /** An enrolled user rates a course once, 1 to 5 stars. */
    private JsonObject rate(JsonObject body, Accounts.Account account) {
        String courseId = text(body, KEY);
        int stars = number(body, "fraction");
        if (!details.containsKey(courseId)) {
            return error("课程不存在");
        }
        if (relationship(account, courseId) != 2) {
            return error("报名之后才能评价");
        }
        if (stars < 1 || stars > 5) {
            return error("请选择星级");
        }
        if (ratings.computeIfAbsent(courseId, k -> new ConcurrentHashMap<>()).putIfAbsent(account.uuid, stars) != null) {
            return error("您已评价过该课程");
        }
        return ok("评价成功");
    }
}
