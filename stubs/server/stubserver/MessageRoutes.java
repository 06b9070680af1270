/*
 * Messages: chat channels between two users (opened when a poster picks a taker, OnlineRoutes),
 * the messages sent in them, and the three long polls the app keeps open: LongConnection hands a
 * user the next message of the peer in any of their channels (serial numbers grow server-wide),
 * GetComment the next comment or reply on one of their items, GetAdmin the next system notice.
 * With nothing new a poll is held for up to POLL_MILLIS and then answers the empty state (chat:
 * Id 0, a heartbeat with the channels whose peer is online; comments: form_id 0; notices: msg_id
 * ""), so the app's polls don't spin. A token that is not valid answers state 2, which stops them.
 *
 * Chat media: the signature route answers type "chat" with this server as the object store (plain
 * http, which the chat's OSS client uses; a PUT stores the file in server.files); other types go
 * to the route registered before (the documents' store). SendMessage hands the peer a media URL it
 * can download (this server's origin and the stored file's path).
 *
 * Comments and replies made on documents, skills and classes (their areas' Comment routes, wrapped here;
 * watchSkillComments once SkillRoutes and ClassRoutes are built) are queued for the item's owner or the answered author.
 * For other areas and tests: comment(ownerUuid, item) queues a comment for the item's owner (keys
 * of the app's MessageCommentPushResult); notice(uuid, msgId, content, onlineId) queues a notice;
 * send(uuid, channel, msgId, text, key) sends a message as that user, as the app's SendMessage does.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.StubServer.error;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.text;

public class MessageRoutes {
    public static final long POLL_MILLIS = 1500;
    /** A user counts as online while they polled within this time. */
    private static final long ONLINE_MILLIS = 5000;
    private static final String SIGNATURE = "/api/v1/AutomobileService/User/GenerateSignatureUrl";
    private static final String GET_COMMENT = "/v1/User/GetComment";

    public static class Channel {
        public int id;
        public String channelId;
        public String owner;
        public String taker;
        public String title;
        /** 1 open; 2 closed (the order ended): it keeps its history but takes no new messages. */
        public int state = 1;
        public String created;
        public String updated;

        public boolean member(String uuid) {
            return owner.equals(uuid) || taker.equals(uuid);
        }
    }

    private final StubServer server;
    public final List<Channel> channels = new CopyOnWriteArrayList<>();
    /** Every message sent, in order; a message's Id is its place + 1. */
    public final List<JsonObject> messages = new CopyOnWriteArrayList<>();
    public final Map<String, Queue<JsonObject>> comments = new ConcurrentHashMap<>();
    public final Map<String, Queue<JsonObject>> notices = new ConcurrentHashMap<>();
    private final Map<String, Long> lastPoll = new ConcurrentHashMap<>();
    private final Object arrived = new Object();

    public MessageRoutes(StubServer server) {
        this.server = server;
        server.messages = this;
        StubServer.Route otherSignature = server.routeOf(SIGNATURE);
        StubServer.Route documentComments = server.routeOf(GET_COMMENT);
        server.route(body -> server.user(body, a -> "chat".equals(text(body, "type")) || otherSignature == null
                ? signature() : otherSignature.handle(body)), SIGNATURE);
        server.route(body -> server.user(body, a -> ok(channels(a))), "/v1/User/GetAllChannel");
        server.route(body -> server.user(body, a -> send(a.uuid, text(body, "channel_id"), body.get("msg_id").getAsInt(),
                text(body, "msg_text"), text(body, "wmm_key"))), "/v1/User/SendMessage");
        server.route(body -> {
            JsonObject reply = server.user(body, a -> next(a, body.has("serial_number") ? body.get("serial_number").getAsInt() : 0));
            if (!reply.has("msg")) {
                reply.add("msg", new JsonObject()); // the chat's model reads msg as an object, a refusal's too
            }
            return reply;
        }, "/v1/User/LongConnection");
        // The documents' comment list shares this path (it names the document); a poll has only the token.
        server.route(body -> body.has("document_id") && documentComments != null ? documentComments.handle(body)
                : server.user(body, a -> ok(take(comments, a.uuid, "form_id", 0))), GET_COMMENT);
        server.route(body -> server.user(body, a -> ok(take(notices, a.uuid, "msg_id", ""))), "/v1/User/GetAdmin");
        StubServer.Route documentComment = server.routeOf("/v2/user/Comment");
        if (documentComment != null) {
            server.route(body -> documentCommented(body, documentComment.handle(body)), "/v2/user/Comment");
        }
    }

    /** A comment on a document goes to its owner's inbox, a reply to the author of the comment it answers. */
    private JsonObject documentCommented(JsonObject body, JsonObject reply) {
        JsonObject document = server.documents.find(text(body, "document_id"));
        commented(body, reply, document, "document_id");
        return reply;
    }

    /** Comments on skills (the skills' /v1/user/Comment, built after this file) reach the owner's inbox too. */
    public void watchSkillComments() {
        StubServer.Route skillComment = server.routeOf("/v1/user/Comment");
        if (skillComment != null && server.skills != null) {
            server.route(body -> {
                JsonObject reply = skillComment.handle(body);
                if (body.has("skill_id")) {
                    commented(body, reply, server.skills.row(text(body, "skill_id")), "skill_id");
                } else if (body.has("course_id")) {
                    classCommented(body, reply);
                }
                return reply;
            }, "/v1/user/Comment");
        }
    }

    /** A comment on a class goes to its lecturer, a reply to the author of the comment it answers. */
    private void classCommented(JsonObject body, JsonObject reply) {
        Accounts.Account from = server.accounts.of(body);
        List<JsonObject> all = server.classes.comments;
        if (reply.get("state").getAsInt() != 1 || from == null || all.isEmpty()) {
            return;
        }
        JsonObject made = all.get(all.size() - 1);
        String courseId = text(body, "course_id");
        int parent = made.get("parent").getAsInt();
        String to = "";
        for (Accounts.Account account : server.accounts.byPhone.values()) {
            to = parent == 0 && server.classes.relationship(account, courseId) == 1 ? account.uuid : to;
        }
        for (JsonObject answered : all) {
            to = parent != 0 && answered.get("Id").getAsInt() == parent ? text(answered, "FormIdV2") : to;
        }
        if (!to.isEmpty() && !to.equals(from.uuid)) {
            JsonObject course = server.classes.row(courseId);
            JsonObject comment = push(from, made.get("Id").getAsInt(), parent == 0, text(made, "Content"),
                    course == null ? "" : text(course, "title"), course == null ? "" : text(course, "conver_img"));
            comment.addProperty("course_id", courseId);
            comment.addProperty("lesson_id", text(made, "lesson_id"));
            comment(to, comment);
        }
    }

    /** Queues a comment the reply made on the item (a public row with user_info) for its owner or the answered author. */
    private void commented(JsonObject body, JsonObject reply, JsonObject item, String key) {
        Accounts.Account from = server.accounts.of(body);
        if (reply.get("state").getAsInt() != 1 || from == null || item == null) {
            return;
        }
        JsonObject made = reply.getAsJsonObject("msg");
        boolean parent = made.get("IsParent").getAsInt() == 1;
        String to = parent ? (item.has("user_info") ? text(item.getAsJsonObject("user_info"), "id_v2") : "")
                : text(made, "ToIdV2");
        if (!to.isEmpty() && !to.equals(from.uuid)) {
            JsonObject comment = push(from, made.get("Id").getAsInt(), parent, text(made, "Content"),
                    text(item, "title"), text(item, "cover_img"));
            comment.addProperty("file_name", text(item, "file_name"));
            comment.addProperty(key, text(body, key));
            comment(to, comment);
        }
    }

    /** The push of a comment made by from (keys of the app's MessageCommentPushResult); callers add the item's id. */
    private static JsonObject push(Accounts.Account from, int id, boolean parent, String content, String title, String cover) {
        JsonObject comment = new JsonObject();
        comment.addProperty("form_id", id);
        comment.addProperty("form_name", from.name);
        comment.addProperty("form_img", "");
        comment.addProperty("comment_id", id);
        comment.addProperty("is_parent", parent ? 1 : 0);
        comment.addProperty("content", content);
        comment.addProperty("title", title);
        comment.addProperty("cover_img", cover);
        return comment;
    }

    public Channel channel(String channelId) {
        for (Channel channel : channels) {
            if (channel.channelId.equals(channelId)) {
                return channel;
            }
        }
        return null;
    }

    /** A new open channel between the poster and the taker of an order; its id. */
    public String openChannel(String owner, String taker, String title) {
        Channel channel = new Channel();
        channel.id = channels.size() + 1;
        channel.channelId = "ch" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        channel.owner = owner;
        channel.taker = taker;
        channel.title = title;
        channel.created = now();
        channel.updated = channel.created;
        channels.add(channel);
        return channel.channelId;
    }

    public void closeChannel(String channelId) {
        Channel channel = channel(channelId);
        if (channel != null) {
            channel.state = 2;
            channel.updated = now();
        }
    }

    private JsonArray channels(Accounts.Account account) {
        JsonArray rows = new JsonArray();
        for (Channel channel : channels) {
            if (channel.member(account.uuid)) {
                JsonObject row = new JsonObject();
                row.addProperty("Id", channel.id);
                row.addProperty("ChannelId", channel.channelId);
                row.addProperty("Title", channel.title);
                row.addProperty("Img", "");
                row.addProperty("State", channel.state);
                row.addProperty("CreatDate", channel.created);
                row.addProperty("UpdateDate", channel.updated);
                rows.add(row);
            }
        }
        return rows;
    }

    /** A message from the user to their channel: 0 text, 1 audio, 2 image, 3 video (key = the stored file's URL). */
    public JsonObject send(String uuid, String channelId, int msgId, String text, String key) {
        Channel channel = channel(channelId);
        if (channel == null || !channel.member(uuid)) {
            return error("会话不存在");
        }
        if (channel.state != 1) {
            return error("服务已结束,不能再发送消息");
        }
        if (msgId == 0 ? text.trim().isEmpty() : reachable(key) == null) {
            return error(msgId == 0 ? "消息不能为空" : "文件未上传");
        }
        Accounts.Account account = server.accounts.byUuid(uuid);
        JsonObject message = new JsonObject();
        message.addProperty("from_name", account == null ? "" : account.name);
        message.addProperty("from_portrait", "");
        message.addProperty("from_id_v2", uuid);
        message.addProperty("msg_id", msgId);
        message.addProperty("msg_text", msgId == 0 ? text : "");
        message.addProperty("wmm_key", msgId == 0 ? "" : reachable(key));
        message.addProperty("post_date", now());
        message.addProperty("post_data_int", System.currentTimeMillis());
        message.addProperty("channel_id", channelId);
        synchronized (arrived) {
            message.addProperty("Id", messages.size() + 1);
            messages.add(message);
            channel.updated = text(message, "post_date");
            arrived.notifyAll();
        }
        return ok("发送成功");
    }

    /** The download address of a file put in the store, or null if it is not there. */
    String reachable(String url) {
        try {
            String path = URI.create(url).getPath();
            return path != null && server.files.containsKey(path) ? server.origin() + path : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The first message after serial for the user, from the peer of one of their channels; waits a while for one. */
    private JsonObject next(Accounts.Account account, int serial) throws InterruptedException {
        lastPoll.put(account.uuid, System.currentTimeMillis());
        long end = System.currentTimeMillis() + POLL_MILLIS;
        synchronized (arrived) {
            while (true) {
                for (int i = Math.max(0, serial); i < messages.size(); i++) {
                    JsonObject message = messages.get(i);
                    Channel channel = channel(text(message, "channel_id"));
                    if (channel.member(account.uuid) && !account.uuid.equals(text(message, "from_id_v2"))) {
                        JsonObject reply = message.deepCopy();
                        reply.add("online_state", onlinePeers(account));
                        return ok(reply);
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    break;
                }
                arrived.wait(left);
            }
        }
        JsonObject heartbeat = new JsonObject();
        heartbeat.addProperty("Id", 0);
        heartbeat.add("online_state", onlinePeers(account));
        return ok(heartbeat);
    }

    /** The user's open channels whose peer is polling now. */
    private JsonArray onlinePeers(Accounts.Account account) {
        JsonArray rows = new JsonArray();
        for (Channel channel : channels) {
            String peer = account.uuid.equals(channel.owner) ? channel.taker : channel.owner;
            if (channel.member(account.uuid) && channel.state == 1
                    && System.currentTimeMillis() - lastPoll.getOrDefault(peer, 0L) < ONLINE_MILLIS) {
                JsonObject row = new JsonObject();
                row.addProperty("channel_id", channel.channelId);
                rows.add(row);
            }
        }
        return rows;
    }

    /** The user's next queued item, or after a while the empty one (key = none). */
    private JsonObject take(Map<String, Queue<JsonObject>> queues, String uuid, String key, Object none)
            throws InterruptedException {
        Queue<JsonObject> queue = queues.computeIfAbsent(uuid, k -> new ConcurrentLinkedQueue<>());
        long end = System.currentTimeMillis() + POLL_MILLIS;
        synchronized (queue) {
            while (queue.isEmpty() && System.currentTimeMillis() < end) {
                queue.wait(Math.max(1, end - System.currentTimeMillis()));
            }
        }
        JsonObject item = queue.poll();
        if (item != null) {
            return item;
        }
        JsonObject empty = new JsonObject();
        if (none instanceof Integer) {
            empty.addProperty(key, (Integer) none);
        } else {
            empty.addProperty(key, (String) none);
        }
        return empty;
    }

    private static void put(Map<String, Queue<JsonObject>> queues, String uuid, JsonObject item) {
        Queue<JsonObject> queue = queues.computeIfAbsent(uuid, k -> new ConcurrentLinkedQueue<>());
        synchronized (queue) {
            queue.add(item);
            queue.notifyAll();
        }
    }

    /**
     * A comment or reply for the owner of the commented item: form_id (not 0), form_name, form_img,
     * comment_id, is_parent, content, title, cover_img, and the item's skill_id, course_id +
     * lesson_id or document_id.
     */
    public void comment(String ownerUuid, JsonObject item) {
        JsonObject comment = item.deepCopy();
        comment.addProperty("date", System.currentTimeMillis() / 1000);
        put(comments, ownerUuid, comment);
    }

    /** A system notice; msgId "3" shows a picture (cover_img). */
    public void notice(String uuid, String msgId, String content, String onlineId) {
        JsonObject notice = new JsonObject();
        notice.addProperty("msg_id", msgId);
        notice.addProperty("content", content);
        notice.addProperty("online_id", onlineId);
        notice.addProperty("cover_img", "");
        notice.addProperty("icon", "");
        notice.addProperty("date", System.currentTimeMillis() / 1000);
        put(notices, uuid, notice);
    }

    private JsonObject signature() {
        JsonObject msg = new JsonObject();
        long expiry = System.currentTimeMillis() + 3600 * 1000;
        msg.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        msg.addProperty("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        msg.addProperty("SecurityToken", UUID.randomUUID().toString().replace("-", ""));
        msg.addProperty("Expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(expiry)));
        msg.addProperty("ExpirationInt", expiry / 1000);
        msg.addProperty("BucketName", "cloudmaster");
        msg.addProperty("EndPoint", "localhost:" + URI.create(server.origin()).getPort());
        msg.addProperty("ImgUrl", "chat/image/");
        msg.addProperty("VideoUrl", "chat/video/");
        msg.addProperty("AuduUrl", "chat/audio/");
        return ok(msg);
    }
}
