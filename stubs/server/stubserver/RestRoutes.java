/*
 * Paths of the screens that nothing in the app starts (issue 15) and that no other area serves:
 * the search screen's brand picker (brands, a brand's car types, a type's model years), its skill
 * and document searches with brand, module and sort filters, and the older home screens' banners
 * and points (the AppService paths).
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

import static stubserver.StubServer.ok;
import static stubserver.StubServer.text;

public class RestRoutes {
    private final StubServer server;

    public RestRoutes(StubServer server) {
        this.server = server;
        server.route(body -> user(body, server.seed.get("searchBrands")), "/v1/User/GetAllBrand");
        server.route(body -> user(body, where("carTypes", "brand_id", text(body, "brand_id"))), "/v1/User/GetSubSeries");
        server.route(body -> user(body, where("carYears", "sub_series_id", text(body, "sub_series_id"))), "/v1/User/GetCar");
        server.route(body -> ok(server.seed.getAsJsonObject("oldHomeBanners").get(text(body, "type"))),
                "/api/v1/AppService/User/GetBanner");
        server.route(this::points, "/api/v1/AppService/User/GetIntegral");
    }

    private JsonObject user(JsonObject body, JsonElement msg) {
        return server.accounts.of(body) == null ? StubServer.tokenNotValid() : ok(msg);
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
