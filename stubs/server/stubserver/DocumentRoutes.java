/*
 * The documents area: the brand/series/module/fault-code catalogues (seed.json), the documents
 * (seed.json's rows plus the ones users upload), their details, comments and replies, favourites,
 * purchases with points, download records, the users' own documents, and the object store the
 * Aliyun OSS client uploads to. The documents are HomeRoutes' public list (the home tab lists and
 * searches them); favourites are MeRoutes' "document" collections (its list and delete paths).
 *
 * Object store: the app's OSS client is built as OSSClient("https://" + EndPoint) and the SDK
 * refuses https with an IP, so the store is an HTTPS listener on localhost (its own port) with the
 * self-signed certificate of objectstore.p12, which this JVM is told to trust (trust store and a
 * host check for "localhost"). For a host that is not an aliyuncs.com one the SDK puts to
 * https://EndPoint/<object key>; the store keeps the bytes in server.files under "/<object key>",
 * so the plain server serves them back by GET. A PUT must carry a security token the signature
 * route issued that has not expired (tokenLifetimeMillis), else 403 as OSS answers.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static stubserver.StubServer.error;
import static stubserver.StubServer.number;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.text;
import static stubserver.StubServer.tokenNotValid;

public class DocumentRoutes {
    public static final int PAGE_SIZE = 10;
    private static final String STORE_FILE = "stubs/server/objectstore.p12";
    private static final char[] STORE_PASSWORD = "objectstore".toCharArray();

    /** HomeRoutes' public documents (rows of CloudDocumentDetailsResult; "file" = the stored file's path). */
    public final JsonArray documents;
    /** Document id -> its comments; a reply is a comment whose "parent" is its comment's Id. */
    public final Map<String, List<JsonObject>> comments = new ConcurrentHashMap<>();
    /** Purchases, oldest first: {uuid, document_id, price, date}. */
    public final List<JsonObject> purchases = new CopyOnWriteArrayList<>();
    /** Security token -> its expiry (ms). */
    public final Map<String, Long> tokens = new ConcurrentHashMap<>();
    public volatile long tokenLifetimeMillis = 15 * 60 * 1000;
    /** How many PUTs the object store refused. */
    public final AtomicInteger refused = new AtomicInteger();
    private final AtomicInteger ids = new AtomicInteger();
    private final StubServer server;
    private final HttpsServer store;

    public DocumentRoutes(StubServer server) throws IOException {
        this.server = server;
        documents = server.home.documents;
        for (JsonElement row : documents) {
            JsonObject document = row.getAsJsonObject();
            String path = "/document/" + text(document, "file_name");
            server.files.put(path, ("%PDF-1.4\n% " + text(document, "title") + "\n%%EOF\n").getBytes(StandardCharsets.UTF_8));
            document.addProperty("file", path);
        }
        store = startStore();
        server.route(this::brandSeries, "/v2/User/GetBrandSeries");
        server.route(body -> server.user(body, a -> ok(server.seed.get("modules"))), "/v1/User/GetModules");
        server.route(body -> server.user(body, a -> ok(faultCodes(text(body, "code")))), "/v1/User/GetFaultCode");
        server.route(body -> server.user(body, a -> page(byBrand(body.get("brand_id").getAsInt(),
                body.get("id").getAsInt()), number(body), PAGE_SIZE)), "/v2/User/GetDocumentsByBrand");
        server.route(body -> server.user(body, a -> details(a, text(body, "doc_id"))), "/v2/User/GetDocument");
        server.route(body -> server.user(body, a -> buy(a, text(body, "doc_id"))), "/v2/User/BuyDocument");
        server.route(body -> server.user(body, a -> comments(body)), "/v1/user/GetComment");
        server.route(body -> server.user(body, a -> comment(a, body)), "/v2/user/Comment");
        server.route(body -> server.user(body, a -> collect(a, text(body, "doc_id"))), "/v2/user/AddCollectionDocuments");
        server.route(body -> server.user(body, a -> ok(collected(a, text(body, "doc_id")) ? "1" : "0")),
                "/v1/user/IsGetCollectionDocuments");
        server.route(body -> server.user(body, a -> page(downloads(a, false), number(body), PAGE_SIZE)), "/v2/User/DownloadHistory");
        server.route(body -> server.user(body, a -> page(downloads(a, true), number(body), PAGE_SIZE)), "/v2/User/GetDownloadHistory");
        server.route(body -> server.user(body, a -> page(own(a), number(body), PAGE_SIZE)), "/v2/user/GetMyDocument");
        server.route(body -> server.user(body, a -> delete(a, text(body, "doc_id"))), "/v2/user/DelMyDocument");
        server.route(body -> server.user(body, a -> update(a, body)), "/v2/user/UpdateMyDocument");
        server.route(body -> server.user(body, a -> signature()), "/api/v1/AutomobileService/User/GenerateSignatureUrl");
        server.route(body -> server.user(body, a -> upload(a, body)), "/v2/user/UploadDocument");
    }

    public void stop() {
        store.stop(0);
    }

    // ---- catalogues

    private JsonObject brandSeries(JsonObject body) {
        if (server.accounts.of(body) == null) {
            return tokenNotValid();
        }
        if (text(body, "type").equals("brand")) {
            return ok(server.seed.get("brands"));
        }
        int brand = body.get("id").getAsInt();
        JsonArray series = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("id", 0);
        all.addProperty("item_name", "全部车系");
        all.addProperty("pid", brand);
        series.add(all);
        for (JsonElement row : server.seed.getAsJsonArray("series")) {
            if (row.getAsJsonObject().get("pid").getAsInt() == brand) {
                series.add(row);
            }
        }
        return series.size() == 1 ? error("没有该品牌") : ok(series);
    }

    private JsonArray faultCodes(String code) {
        JsonArray found = new JsonArray();
        for (JsonElement row : server.seed.getAsJsonArray("faultCodes")) {
            if (text(row.getAsJsonObject(), "faultcode").equalsIgnoreCase(code.trim())) {
                found.add(row);
            }
        }
        return found;
    }

    private JsonObject named(String list, String key, String value) {
        for (JsonElement row : server.seed.getAsJsonArray(list)) {
            if (text(row.getAsJsonObject(), key).equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The brand and series ids of a document: from class_line ",b,s," or "b", else by the names. */
    private int[] brandAndSeries(JsonObject document) {
        String line = text(document, "class_line");
        String[] parts = line.replaceAll("^,|,$", "").split(",");
        if (parts[0].matches("\\d+")) {
            return new int[]{Integer.parseInt(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 0};
        }
        JsonObject brand = named("brands", "item_name", text(document, "brand_name"));
        JsonObject series = named("series", "item_name", line);
        return new int[]{brand == null ? 0 : brand.get("id").getAsInt(), series == null ? 0 : series.get("id").getAsInt()};
    }

    /** Published documents of a brand or a series (the pickers send either id), newest first. */
    private JsonArray byBrand(int brandOrSeries, int type) {
        JsonArray found = new JsonArray();
        synchronized (documents) {
            for (int i = documents.size() - 1; i >= 0; i--) {
                JsonObject document = documents.get(i).getAsJsonObject();
                int[] ids = brandAndSeries(document);
                boolean typeMatches = !document.has("type_id") || document.get("type_id").getAsInt() == type;
                if ((ids[0] == brandOrSeries || ids[1] == brandOrSeries) && typeMatches) {
                    found.add(document);
                }
            }
        }
        return found;
    }

    // ---- documents

    public JsonObject find(String id) {
        synchronized (documents) {
            for (JsonElement row : documents) {
                if (text(row.getAsJsonObject(), "document_id").equals(id)) {
                    return row.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String owner(JsonObject document) {
        return document.has("user_info") ? text(document.getAsJsonObject("user_info"), "id_v2") : "";
    }

    private boolean bought(Accounts.Account account, String id) {
        for (JsonObject purchase : purchases) {
            if (text(purchase, "uuid").equals(account.uuid) && text(purchase, "document_id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** 1 the user's own document, 2 bought, 0 neither. */
    public int relationship(Accounts.Account account, JsonObject document) {
        if (owner(document).equals(account.uuid)) {
            return 1;
        }
        return bought(account, text(document, "document_id")) ? 2 : 0;
    }

    /** The details; the file's address only for its owner and its buyers. */
    private JsonObject details(Accounts.Account account, String id) throws Exception {
        JsonObject document = find(id);
        if (document == null) {
            return error("文档不存在");
        }
        JsonObject msg = document.deepCopy();
        int relationship = relationship(account, document);
        msg.addProperty("relationship", relationship);
        msg.addProperty("url", relationship == 0 ? "" : server.origin() + text(document, "file"));
        msg.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text(document, "creat_date")).getTime() / 1000);
        return ok(msg);
    }

    /** Points move from the buyer to the owner; the document then counts one more sale. */
    private JsonObject buy(Accounts.Account buyer, String id) {
        JsonObject document = find(id);
        if (document == null) {
            return error("文档不存在");
        }
        if (relationship(buyer, document) != 0) {
            return error("您已拥有该文档");
        }
        int price = document.get("price").getAsInt();
        synchronized (server.accounts) {
            if (buyer.integral < price) {
                return error("积分不足");
            }
            buyer.integral -= price;
            Accounts.Account owner = server.accounts.byUuid(owner(document));
            if (owner != null) {
                owner.integral += price;
            }
        }
        document.addProperty("sales_volumes", document.get("sales_volumes").getAsInt() + 1);
        JsonObject purchase = new JsonObject();
        purchase.addProperty("uuid", buyer.uuid);
        purchase.addProperty("document_id", id);
        purchase.addProperty("price", price);
        purchase.addProperty("date", now());
        purchases.add(purchase);
        return ok("购买成功");
    }

    /** Bought documents (earned = false) or the purchases of one's own documents (true), newest first. */
    private JsonArray downloads(Accounts.Account account, boolean earned) {
        JsonArray rows = new JsonArray();
        for (int i = purchases.size() - 1; i >= 0; i--) {
            JsonObject purchase = purchases.get(i);
            JsonObject document = find(text(purchase, "document_id"));
            if (document == null) {
                continue;
            }
            boolean match = earned ? owner(document).equals(account.uuid) && !text(purchase, "uuid").equals(account.uuid)
                    : text(purchase, "uuid").equals(account.uuid);
            if (match) {
                JsonObject row = document.deepCopy();
                row.addProperty("price", purchase.get("price").getAsInt());
                row.addProperty("creat_date", text(purchase, "date"));
                rows.add(row);
            }
        }
        return rows;
    }

    // ---- comments

    /** A document's comments, or one comment's replies (MessageRoutes hands the comment-push poll elsewhere). */
    private JsonObject comments(JsonObject body) {
        String parent = text(body, "comments_id");
        JsonArray rows = new JsonArray();
        for (JsonObject comment : comments.getOrDefault(text(body, "document_id"), new CopyOnWriteArrayList<>())) {
            if (text(comment, "parent").equals(parent.isEmpty() ? "0" : parent)) {
                rows.add(comment);
            }
        }
        return page(rows, number(body), PAGE_SIZE);
    }

    /** Only the document's owner and its buyers comment and reply. */
    private JsonObject comment(Accounts.Account account, JsonObject body) {
        String id = text(body, "document_id");
        JsonObject document = find(id);
        if (document == null) {
            return error("文档不存在");
        }
        if (relationship(account, document) == 0) {
            return error("购买后才能评论");
        }
        String content = text(body, "content").trim();
        if (content.isEmpty()) {
            return error("评论内容不能为空");
        }
        List<JsonObject> list = comments.computeIfAbsent(id, k -> new CopyOnWriteArrayList<>());
        String parent = text(body, "comments_id");
        JsonObject to = null;
        for (JsonObject comment : list) {
            if (text(comment, "Id").equals(parent)) {
                to = comment;
            }
        }
        if (!parent.equals("0") && to == null) {
            return error("评论不存在");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("Id", ids.incrementAndGet());
        comment.addProperty("ItemId", id);
        comment.addProperty("FormName", account.name);
        comment.addProperty("FormImg", "");
        comment.addProperty("FormIdV2", account.uuid);
        comment.addProperty("ToName", to == null ? "" : text(to, "FormName"));
        comment.addProperty("ToImg", "");
        comment.addProperty("ToIdV2", to == null ? "" : text(to, "FormIdV2"));
        comment.addProperty("IsParent", to == null ? 1 : 0);
        comment.addProperty("Content", content);
        comment.addProperty("Date", now());
        comment.addProperty("Reply", 0);
        comment.addProperty("parent", parent);
        if (to != null) {
            to.addProperty("Reply", to.get("Reply").getAsInt() + 1);
        }
        list.add(0, comment);
        return ok(comment);
    }

    // ---- favourites

    private boolean collected(Accounts.Account account, String id) {
        return server.me.collected(account.uuid, "document", "document_id", id);
    }

    /** Into MeRoutes' collections, whose delete path un-collects. */
    private JsonObject collect(Accounts.Account account, String id) {
        JsonObject document = find(id);
        if (document == null) {
            return error("文档不存在");
        }
        if (collected(account, id)) {
            return error("已收藏");
        }
        server.me.collect(account.uuid, "document", document);
        return ok("收藏成功");
    }

    // ---- one's own documents

    private JsonArray own(Accounts.Account account) {
        JsonArray rows = new JsonArray();
        synchronized (documents) {
            for (int i = documents.size() - 1; i >= 0; i--) {
                if (owner(documents.get(i).getAsJsonObject()).equals(account.uuid)) {
                    rows.add(documents.get(i));
                }
            }
        }
        return rows;
    }

    private JsonObject delete(Accounts.Account account, String id) {
        JsonObject document = find(id);
        if (document == null || !owner(document).equals(account.uuid)) {
            return error("文档不存在");
        }
        synchronized (documents) {
            documents.remove(document);
        }
        return ok("删除成功");
    }

    private JsonObject update(Accounts.Account account, JsonObject body) {
        JsonObject document = find(text(body, "doc_id"));
        if (document == null || !owner(document).equals(account.uuid)) {
            return error("文档不存在");
        }
        if (text(body, "title").trim().length() < 5) {
            return error("标题不少于5个字");
        }
        for (String key : new String[]{"title", "item_name_duan", "class_line", "brand_name", "module_name"}) {
            document.addProperty(key, text(body, key));
        }
        document.addProperty("price", body.get("price").getAsInt());
        document.addProperty("module_id", body.get("module_id").getAsInt());
        return ok("修改成功");
    }

    // ---- upload: signature, object store, submission

    private JsonObject signature() {
        String token = UUID.randomUUID().toString().replace("-", "");
        long expiry = System.currentTimeMillis() + tokenLifetimeMillis;
        tokens.put(token, expiry);
        JsonObject msg = new JsonObject();
        msg.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        msg.addProperty("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        msg.addProperty("SecurityToken", token);
        msg.addProperty("Expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(expiry)));
        msg.addProperty("ExpirationInt", expiry / 1000);
        msg.addProperty("BucketName", "cloudmaster");
        msg.addProperty("EndPoint", "localhost:" + store.getAddress().getPort());
        msg.addProperty("DocumentUrl", "document/");
        msg.addProperty("VideoUrl", "video/");
        msg.addProperty("DemoVideoUrl", "video/demo/");
        msg.addProperty("ImgUrl", "image/");
        msg.addProperty("AuduUrl", "audio/");
        return ok(msg);
    }

    /** A new public document; its file must be in the object store already. */
    private JsonObject upload(Accounts.Account account, JsonObject body) {
        String path = URI.create(text(body, "doc_url")).getPath();
        if (path == null || !server.files.containsKey(path)) {
            return error("文件未上传");
        }
        if (text(body, "title").trim().length() < 5) {
            return error("标题不少于5个字");
        }
        JsonObject document = new JsonObject();
        document.addProperty("document_id", "doc" + ids.incrementAndGet());
        for (String key : new String[]{"title", "item_name_duan", "class_line", "brand_name", "module_name", "file_name"}) {
            document.addProperty(key, text(body, key));
        }
        document.addProperty("module_id", body.get("module_id").getAsInt());
        document.addProperty("price", body.get("price").getAsInt());
        document.addProperty("types", body.get("types").getAsInt());
        document.addProperty("is_status", 1);
        document.addProperty("sales_volumes", 0);
        document.addProperty("creat_date", now());
        document.addProperty("url", "");
        document.addProperty("file", path);
        JsonObject user = new JsonObject();
        user.addProperty("id_v2", account.uuid);
        user.addProperty("name", account.name);
        user.addProperty("portrait", "");
        document.add("user_info", user);
        synchronized (documents) {
            documents.add(document);
        }
        return ok("上传成功");
    }

    private HttpsServer startStore() throws IOException {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(STORE_FILE)) {
                keys.load(in, STORE_PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, STORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(context));
            https.createContext("/", this::store);
            https.start();
            trustStore();
            return https;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** This JVM (the device) trusts the store's certificate, for the host name "localhost". */
    private static synchronized void trustStore() {
        System.setProperty("javax.net.ssl.trustStore", new File(STORE_FILE).getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HostnameVerifier previous = HttpsURLConnection.getDefaultHostnameVerifier();
        if (!(previous instanceof LocalhostVerifier)) {
            HttpsURLConnection.setDefaultHostnameVerifier(new LocalhostVerifier(previous));
        }
    }

    private static class LocalhostVerifier implements HostnameVerifier {
        private final HostnameVerifier previous;

        LocalhostVerifier(HostnameVerifier previous) {
            this.previous = previous;
        }

        @Override
        public boolean verify(String host, javax.net.ssl.SSLSession session) {
            return "localhost".equals(host) || previous.verify(host, session);
        }
    }

    private void store(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        // Only PUT stores an object here; any other method gets 405, whereas OSS also answers GET,
        // HEAD and DELETE on an object. Stored files are read back by GET through the plain server
        // instead.
        Long expiry = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-oss-security-token")));
        int status;
        byte[] reply = new byte[0];
        if (!"PUT".equals(exchange.getRequestMethod())) {
            status = 405;
        } else if (expiry == null || expiry < System.currentTimeMillis()) {
            refused.incrementAndGet();
            status = 403;
            reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>SecurityTokenExpired</Code>"
                    + "<Message>The security token you provided has expired.</Message><RequestId>" + UUID.randomUUID()
                    + "</RequestId><HostId>localhost</HostId></Error>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
        } else {
            server.files.put(path, body.toByteArray());
            status = 200;
            // The ETag is the hex of Arrays.hashCode of the stored bytes. OSS instead gives, for a
            // simple PUT, the MD5 of the content.
            exchange.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body.toByteArray())) + "\"");
        }
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }
}
