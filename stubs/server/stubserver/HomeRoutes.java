/*
 * The main screen's paths: the four home lists (skills, courses, documents, online services) with
 * their search and paging (courses and services with RestRoutes' filters and sort), the document types, the user's points, the newest app version and the
 * banners.
 *
 * The lists start with seed.json's rows. skills, courses, documents and services are public: the
 * route files of later areas (publishing a skill video, a course, a document, an online-service
 * request) add the rows their users create with `add` (or plain `.add(row)`), and the home lists
 * show them from then on. A row is the JSON object the app's list model reads (see seed.json).
 * Lists are served newest first: the last row added comes first ("date": "desc").
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import static stubserver.StubServer.ok;
import static stubserver.StubServer.text;

public class HomeRoutes {
    /** Rows per page of every home list. */
    public static final int PAGE_SIZE = 10;

    public final JsonArray skills;
    public final JsonArray courses;
    public final JsonArray documents;
    public final JsonArray services;
    /** The newest app version (model.base.AppUpdateResult); Version is compared with the app's versionCode. */
    public final JsonObject version;
    private final StubServer server;

    public HomeRoutes(StubServer server) {
        this.server = server;
        skills = server.seed.getAsJsonArray("skills").deepCopy();
        courses = server.seed.getAsJsonArray("courses").deepCopy();
        documents = server.seed.getAsJsonArray("documents").deepCopy();
        services = server.seed.getAsJsonArray("services").deepCopy();
        version = server.seed.getAsJsonObject("version").deepCopy();
        server.route(body -> list(body, skills), "/v2/user/SearchSkills");
        server.route(body -> server.rest.search(body, courses), "/v1/user/SearchCourse");
        server.route(body -> server.rest.search(body, services), "/v1/User/SearchOnline");
        server.route(body -> list(body, documents), "/v2/User/RecommendedDocuments", "/v2/User/SearchDocument");
        server.route(body -> server.user(body, a -> ok(server.seed.get("documentTypes"))), "/v1/User/GetDocumentModules");
        server.route(this::points, "/api/v1/CloudService/User/GetUserIntegral", "/api/v1/App/User/GetUserIntegral",
                "/api/v1/App/User/GetIntegral", "/api/v1/AppService/User/GetIntegral");
        server.route(body -> server.user(body, a -> ok(version)), "/api/v1/App/User/GetVersion");
        // Banners need no login: the older VIN screen asks for them without a token.
        server.route(body -> ok(server.seed.getAsJsonObject("banners").get(text(body, "type"))),
                "/api/v1/App/User/GetBanner");
    }

    /** Adds a row a user created to one of the public lists (it then comes first). */
    public void add(JsonArray list, JsonObject row) {
        synchronized (list) {
            list.add(row);
        }
    }


    /** One page ("number", 1-based) of the rows, newest first, that contain "query_info" in one of their texts. */
    private JsonObject list(JsonObject body, JsonArray all) {
        if (server.accounts.of(body) == null) {
            return StubServer.tokenNotValid();
        }
        String keyword = text(body, "query_info");
        JsonArray found = new JsonArray();
        synchronized (all) {
            for (int i = all.size() - 1; i >= 0; i--) {
                if (keyword.isEmpty() || matches(all.get(i).getAsJsonObject(), keyword)) {
                    found.add(all.get(i));
                }
            }
        }
        String number = text(body, "number");
        return StubServer.page(found, number.isEmpty() ? 1 : Integer.parseInt(number), PAGE_SIZE);
    }

    /** Whether one of the row's texts contains the keyword (RestRoutes.search uses it too). */
    static boolean matches(JsonObject row, String keyword) {
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            JsonElement value = field.getValue();
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isString() && value.getAsString().contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject points(JsonObject body) {
        Accounts.Account account = server.accounts.of(body);
        if (account == null) {
            return StubServer.tokenNotValid();
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("Id", 1);
        msg.addProperty("Total", account.integral);
        return ok(msg);
    }
}
