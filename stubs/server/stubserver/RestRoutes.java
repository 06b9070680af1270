/*
 * Paths of the screens that nothing in the app starts and that no other area serves:
 * the search screen's brand picker (brands, a brand's car types, a type's model years), its skill
 * and document searches with brand, module and sort filters, and the older home screens' banners
 * (the AppService path; HomeRoutes serves their points). The searches go through HomeRoutes' public skill and document
 * lists; HomeRoutes' SearchCourse and SearchOnline, the search screen's other two tabs, filter and sort here too.
 *
 * The car catalogue comes from seed.json: "searchBrands" (brand_id, name, icon), "carTypes"
 * (brand_id, series_id, sub_series_id, name) and "carYears" (a car type's fields plus car_id); its
 * ids are those of the skill and service rows. The older homes' banners are seed.json's
 * "oldHomeBanners" by type.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.number;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.text;

public class RestRoutes {
    private final StubServer server;

    public RestRoutes(StubServer server) {
        this.server = server;
        server.route(body -> server.user(body, a -> ok(server.seed.get("searchBrands"))), "/v1/User/GetAllBrand");
        server.route(body -> server.user(body, a -> ok(where("carTypes", "brand_id", text(body, "brand_id")))),
                "/v1/User/GetSubSeries");
        server.route(body -> server.user(body, a -> ok(where("carYears", "sub_series_id", text(body, "sub_series_id")))),
                "/v1/User/GetCar");
        server.route(body -> ok(server.seed.getAsJsonObject("oldHomeBanners").get(text(body, "type"))),
                "/api/v1/AppService/User/GetBanner");
        server.route(body -> search(body, server.home.skills), "/v1/user/SearchSkills");
        server.route(body -> search(body, server.home.documents), "/v1/User/SearchDocument");
    }

    /** Filters a search sends: 0 = not picked; a row without the field matches no picked value. */
    private static final String[] FILTERS = {"brand_id", "series_id", "sub_series_id", "car_id", "module_id"};
    /** Sort keys a search sends ("asc", "desc" or ""), each with the row fields it orders by. */
    private static final String[][] ORDERS = {{"sale", "sales_volumes", "play_count"}, {"date", "creat_date", "CreatDate"},
            {"price", "price", "payment"}};

    /** One page ("number") of the rows, newest first, that hold "query_info" and the picked ids, in the asked order. */
    JsonObject search(JsonObject body, JsonArray all) {
        if (server.accounts.of(body) == null) {
            return StubServer.tokenNotValid();
        }
        List<JsonObject> found = new ArrayList<>();
        synchronized (all) {
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject row = all.get(i).getAsJsonObject();
                if (HomeRoutes.matches(row, text(body, "query_info")) && picked(row, body)) {
                    found.add(row);
                }
            }
        }
        for (String[] order : ORDERS) {
            String direction = text(body, order[0]);
            if (!direction.isEmpty()) {
                Comparator<JsonObject> by = Comparator.comparing(row -> value(row, order), RestRoutes::compare);
                found.sort("desc".equals(direction) ? by.reversed() : by);
            }
        }
        JsonArray rows = new JsonArray();
        found.forEach(rows::add);
        return StubServer.page(rows, number(body), HomeRoutes.PAGE_SIZE);
    }

    private static boolean picked(JsonObject row, JsonObject body) {
        for (String key : FILTERS) {
            int id = number(body, key);
            if (id != 0 && (!row.has(key) || row.get(key).getAsInt() != id)) {
                return false;
            }
        }
        return true;
    }

    /** The row's first field of this order that it has. */
    private static JsonPrimitive value(JsonObject row, String[] order) {
        for (int i = 1; i < order.length; i++) {
            if (row.has(order[i])) {
                return row.getAsJsonPrimitive(order[i]);
            }
        }
        return new JsonPrimitive("");
    }

    private static int compare(JsonPrimitive a, JsonPrimitive b) {
        return a.isNumber() && b.isNumber() ? Double.compare(a.getAsDouble(), b.getAsDouble())
                : a.getAsString().compareTo(b.getAsString());
    }


    /** The seed rows whose key has this value. */
    private JsonArray where(String list, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement row : server.seed.getAsJsonArray(list)) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                found.add(row);
            }
        }
        return found;
    }

}
