/*
 * The VIN tab's paths: the car of a VIN, each user's lookup history, a model's configuration
 * details, and the tab's selected videos (its banners are HomeRoutes').
 *
 * A VIN is decoded as far as it can be: 17 characters of the VIN alphabet (no I, O, Q), the check
 * digit in position 9 (weights 8 7 6 5 4 3 2 10 0 9 8 7 6 5 4 3 2, remainder 10 = X), the maker
 * from the WMI (positions 1-3, seed.json "vinMakers") and the model year from position 10 (the
 * 30-year code A..Y, 1..9). The other fields of the car come from seed.json's "vinModels", one
 * model per WMI.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.text;

public class VinRoutes {
    public static final int PAGE_SIZE = 10;
    private static final String YEAR_CODES = "ABCDEFGHJKLMNPRSTVWXY123456789";
    private static final String LETTERS = "ABCDEFGHJKLMNPRSTUVWXYZ";
    private static final int[] LETTER_VALUES = {1, 2, 3, 4, 5, 6, 7, 8, 1, 2, 3, 4, 5, 7, 9, 2, 3, 4, 5, 6, 7, 8, 9};
    private static final int[] WEIGHTS = {8, 7, 6, 5, 4, 3, 2, 10, 0, 9, 8, 7, 6, 5, 4, 3, 2};

    /** Each user's lookups (VinHistoryResult rows), oldest first, by phone. */
    public final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();
    private final StubServer server;
    private int lastId;

    public VinRoutes(StubServer server) {
        this.server = server;
        server.route(this::vinService, "/v1/User/VinService");
        server.route(this::history, "/v1/User/GetVinRecord");
        server.route(this::carDetailed, "/v1/User/GetCarDetailed");
        server.route(body -> server.accounts.of(body) == null ? StubServer.tokenNotValid()
                : ok(server.seed.get("selectedVideos")), "/v1/user/HomeSelectedVideo");
    }

    private JsonObject vinService(JsonObject body) {
        Accounts.Account account = server.accounts.of(body);
        if (account == null) {
            return StubServer.tokenNotValid();
        }
        String vin = text(body, "vin").toUpperCase();
        if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            return error("车架号格式错误");
        }
        if (vin.charAt(8) != checkDigit(vin)) {
            return error("车架号校验位错误，请核对后重新输入");
        }
        JsonObject maker = byKey("vinMakers", "wmi", vin.substring(0, 3));
        if (maker == null) {
            return error("未查询到该车架号的车辆信息");
        }
        JsonObject model = byKey("vinModels", "wmi", vin.substring(0, 3));
        if (model == null) {
            return error("暂未收录" + maker.get("brand_name").getAsString() + "的车型数据");
        }
        int year = modelYear(vin.charAt(9));
        if (year == 0) {
            return error("车架号年份码错误");
        }
        JsonObject car = new JsonObject();
        for (Map.Entry<String, JsonElement> field : model.entrySet()) {
            if (!field.getKey().equals("wmi") && !field.getKey().equals("paramitems")) {
                car.add(field.getKey(), field.getValue());
            }
        }
        car.addProperty("brand_name", maker.get("brand_name").getAsString());
        car.addProperty("manufacturer", maker.get("manufacturer").getAsString());
        car.addProperty("made_year", String.valueOf(year));
        car.addProperty("year", year + "款");
        JsonArray more = model.getAsJsonArray("more");
        car.addProperty("more", more.size() == 0 ? "" : more.toString());
        record(account, vin);
        return ok(car);
    }

    /** Adds a lookup to the user's history, as a successful VinService does. */
    public synchronized void record(Accounts.Account account, String vin) {
        Date now = new Date();
        JsonObject row = new JsonObject();
        row.addProperty("Id", ++lastId);
        row.addProperty("vin", vin);
        row.addProperty("Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        row.addProperty("date_int", (int) (now.getTime() / 1000));
        row.addProperty("user_id_v2", account.uuid);
        records.computeIfAbsent(account.phone, phone -> new ArrayList<>()).add(row);
    }

    /** The user's lookups, newest first, one page ("number") at a time. */
    private synchronized JsonObject history(JsonObject body) {
        Accounts.Account account = server.accounts.of(body);
        if (account == null) {
            return StubServer.tokenNotValid();
        }
        JsonArray rows = new JsonArray();
        List<JsonObject> mine = records.getOrDefault(account.phone, new ArrayList<>());
        for (int i = mine.size() - 1; i >= 0; i--) {
            rows.add(mine.get(i));
        }
        String number = text(body, "number");
        return StubServer.page(rows, number.isEmpty() ? 1 : Integer.parseInt(number), PAGE_SIZE);
    }

    private JsonObject carDetailed(JsonObject body) {
        if (server.accounts.of(body) == null) {
            return StubServer.tokenNotValid();
        }
        JsonObject model = byKey("vinModels", "model_id", text(body, "model_id"));
        if (model == null) {
            return error("未找到该车型的配置信息");
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("Id", Integer.parseInt(model.get("model_id").getAsString()));
        msg.addProperty("model_id", model.get("model_id").getAsString());
        msg.addProperty("paramitems", model.getAsJsonArray("paramitems").toString());
        msg.addProperty("pics", model.get("pic").getAsString());
        return ok(msg);
    }

    private JsonObject byKey(String table, String key, String value) {
        for (JsonElement row : server.seed.getAsJsonArray(table)) {
            if (row.getAsJsonObject().get(key).getAsString().equals(value)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    /** The check digit of positions 1-8 and 10-17: '0'..'9' or 'X'. */
    static char checkDigit(String vin) {
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = vin.charAt(i);
            int value = Character.isDigit(c) ? c - '0' : LETTER_VALUES[LETTERS.indexOf(c)];
            sum += value * WEIGHTS[i];
        }
        return sum % 11 == 10 ? 'X' : (char) ('0' + sum % 11);
    }

    /** The latest year of the code's 30-year cycle that isn't after next year; 0 for no year code. */
    static int modelYear(char code) {
        int index = YEAR_CODES.indexOf(code);
        if (index < 0) {
            return 0;
        }
        int latest = Calendar.getInstance().get(Calendar.YEAR) + 1;
        int year = 1980 + index;
        while (year + 30 <= latest) {
            year += 30;
        }
        return year;
    }
}
