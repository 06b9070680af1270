/*
 * Payment, orders and promotion earnings (the app's port 10092 service).
 *
 * For other route files (reach it as server.pay):
 *   Goods sell(kind, id, sellerUuid, title, cover, price) puts a class, skill or online service on sale;
 *     kind is the key the cashier sends: "course_id", "skills_id" or "online_id". The seller (whose
 *     orders list it) may be set later on the returned Goods (an online service's acceptor).
 *   boolean paid(uuid, kind, id) is true once the account with that uuid has a paid order for the item:
 *     open what was bought only then.
 * For tests:
 *   The cashier's prepay request creates an unpaid order (a free item's is paid at once). Only the
 *   wallet's notice makes it paid: walletPaid(orderId) stands for the notice Alipay or WeChat sends the
 *   server after a payment; a test calls it together with PayTask.setResultStatus("9000"), the stand-in
 *   wallet's paid answer to the app. place(buyer, goods, paymentType) makes an order as the cashier
 *   does; lastOrder(uuid) is the newest order the account created; settle(orderId, name, alipay) pays
 *   a paid order out to its seller.
 * Promotion earnings are kept per phone; seed.json "promotion" gives seed users theirs.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static stubserver.StubServer.error;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.text;

public class PayRoutes {

    public static class Goods {
        public String kind;
        public String id;
        public String seller;
        public String title;
        public String cover;
        public double price;
    }

    public static class Order {
        public String orderId;
        public Goods goods;
        public String buyer;
        /** 1 WeChat, 2 Alipay. */
        public int paymentType;
        /** 1 unpaid, 3 paid and waiting for settlement, 4 settled. */
        public int status = 1;
        public String createDate;
        public String payDate = "";
        public String realName = "";
        public String alipay = "";
        public String transferId = "";
        public String settleDate = "";
    }

    /** Earnings and withdrawals: type 1 earning, 2 withdrawal; time in Unix seconds. */
    public static class Record {
        public int type;
        public double amount;
        public String remarks;
        public long time;
    }

    public static class Promotion {
        public int invited;
        public final List<Record> records = new CopyOnWriteArrayList<>();

        public double balance() {
            BigDecimal sum = BigDecimal.ZERO;
            for (Record record : records) {
                BigDecimal amount = BigDecimal.valueOf(record.amount);
                sum = record.type == 1 ? sum.add(amount) : sum.subtract(amount);
            }
            return sum.doubleValue();
        }
    }

    private static final String KEY = "stand-in merchant key";
    private static final int RECORDS_PER_PAGE = 10;

    private final StubServer server;
    public final Map<String, Goods> goods = new ConcurrentHashMap<>();
    public final List<Order> orders = new CopyOnWriteArrayList<>();
    private final Map<String, Promotion> promotions = new ConcurrentHashMap<>();

    public PayRoutes(StubServer server) {
        this.server = server;
        if (server.seed.has("promotion")) {
            for (JsonElement row : server.seed.getAsJsonArray("promotion")) {
                seedPromotion(row.getAsJsonObject());
            }
        }
        server.route(body -> prepay(body, 1), "/v1/User/RecommendedDocuments");
        server.route(body -> prepay(body, 2), "/v1/User/RecommendedAli");
        server.route(this::orderQuantity, "/v1/User/GetOrderQuantity");
        server.route(this::orderList, "/v1/User/GetOrderList");
        server.route(this::orderDetails, "/v1/User/GetOrderDetails");
        server.route(this::registerUrl, "/v1/user/GetRegisterUrl");
        server.route(this::myPromotion, "/v1/user/GetMyPromotion");
        server.route(this::cashRecords, "/v1/user/GetCashBalanceRecord");
        server.route(this::withdraw, "/v1/User/CashWithdrawal");
    }

    public Goods sell(String kind, String id, String seller, String title, String cover, double price) {
        Goods item = new Goods();
        item.kind = kind;
        item.id = id;
        item.seller = seller;
        item.title = title;
        item.cover = cover;
        item.price = price;
        goods.put(kind + ":" + id, item);
        return item;
    }

    public boolean paid(String uuid, String kind, String id) {
        for (Order order : orders) {
            if (order.status >= 3 && order.buyer.equals(uuid) && order.goods.kind.equals(kind)
                    && order.goods.id.equals(id)) {
                return true;
            }
        }
        return false;
    }

    public Order lastOrder(String uuid) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).buyer.equals(uuid)) {
                return orders.get(i);
            }
        }
        return null;
    }

    /** A new order of the buyer for the item; unpaid unless the item is free. */
    public Order place(String buyer, Goods item, int paymentType) {
        Order order = new Order();
        order.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (orders.size() + 1);
        order.goods = item;
        order.buyer = buyer;
        order.paymentType = paymentType;
        order.createDate = now();
        if (item.price == 0) {
            // A free item needs no wallet: it is the buyer's at once.
            order.status = 3;
            order.payDate = order.createDate;
        }
        orders.add(order);
        return order;
    }

    /** The wallet's notice that an order was paid: accepted once, for an unpaid order. */
    public boolean walletPaid(String orderId) {
        Order order = order(orderId);
        if (order == null || order.status != 1) {
            return false;
        }
        order.status = 3;
        order.payDate = now();
        return true;
    }

    /** Pays a paid order out to its seller's Alipay account. */
    public boolean settle(String orderId, String realName, String alipay) {
        Order order = order(orderId);
        if (order == null || order.status != 3) {
            return false;
        }
        order.status = 4;
        order.realName = realName;
        order.alipay = alipay;
        order.transferId = "T" + orderId;
        order.settleDate = now();
        return true;
    }

    public Promotion promotion(String phone) {
        return promotions.computeIfAbsent(phone, key -> new Promotion());
    }

    private Order order(String orderId) {
        for (Order order : orders) {
            if (order.orderId.equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    private static String digest(String text) throws Exception {
        StringBuilder out = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            out.append(String.format("%02X", b));
        }
        return out.toString();
    }

    /** Creates an unpaid order for the item the body names, and the data its wallet needs. */
    private JsonObject prepay(JsonObject body, int paymentType) throws Exception {
        Accounts.Account account = server.accounts.of(body);
        if (account == null) {
            return StubServer.tokenNotValid();
        }
        Goods item = null;
        for (String kind : new String[]{"course_id", "skills_id", "online_id"}) {
            if (body.has(kind)) {
                item = goods.get(kind + ":" + text(body, kind));
            }
        }
        if (item == null) {
            return error("商品不存在");
        }
        if (paid(account.uuid, item.kind, item.id)) {
            return error("已购买过该商品");
        }
        Order order = place(account.uuid, item, paymentType);
        String total = BigDecimal.valueOf(item.price).setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        if (paymentType == 1) {
            JsonObject prepay = new JsonObject();
            prepay.addProperty("appid", "wx-stand-in");
            prepay.addProperty("mch_id", "1000000001");
            prepay.addProperty("prepay_id", "wx" + order.orderId);
            prepay.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
            prepay.addProperty("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
            prepay.addProperty("new_sign", digest(prepay.toString() + KEY));
            return ok(prepay.toString());
        }
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", order.orderId);
        biz.addProperty("total_amount", total);
        biz.addProperty("subject", item.title);
        String info = "app_id=2021000000000000&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&notify_url=https://app.backend.example:10092/v1/User/AliNotify&timestamp=" + order.createDate
                + "&version=1.0";
        return ok(info + "&sign=" + digest(info + KEY));
    }

    /** Paid orders of the items the account sells. */
    private List<Order> sold(Accounts.Account account) {
        List<Order> out = new ArrayList<>();
        for (Order order : orders) {
            if (order.status >= 3 && order.goods.price > 0 && account.uuid.equals(order.goods.seller)) {
                out.add(order);
            }
        }
        return out;
    }

    private JsonObject orderQuantity(JsonObject body) {
        Accounts.Account account = server.accounts.of(body);
        if (account == null) {
            return StubServer.tokenNotValid();
        }
        int settled = 0;
        int unsettled = 0;
        for (Order order : sold(account)) {
            if (order.status == 4) {
                settled++;
            } else {
                unsettled++;
            }
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("settlement_order_number", settled);
        msg.addProperty("no_settlement_order_number", unsettled);
        return ok(msg);
    }

    /** settlement 1 settled | 0 not; dates yyyy-MM-dd inclusive, empty for no bound; keyword in the title. */
    private JsonObject orderList(JsonObject body) {
        Accounts.Account account = server.accounts.of(body);
        if (account == null) {
            return StubServer.tokenNotValid();
        }
        boolean settled = "1".equals(text(body, "settlement"));
        String start = text(body, "start_date");
        String end = text(body, "end_date");
        String keyword = text(body, "keyword");
        JsonArray rows = new JsonArray();
        for (Order order : sold(account)) {
            String day = order.createDate.substring(0, 10);
            if ((order.status == 4) != settled || !order.goods.title.contains(keyword)
                    || (!start.isEmpty() && day.compareTo(start) < 0) || (!end.isEmpty() && day.compareTo(end) > 0)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("order_id", order.orderId);
            row.addProperty("product_type", "skills_id".equals(order.goods.kind) ? 1
                    : "online_id".equals(order.goods.kind) ? 2 : 3);
            row.addProperty("status", order.status);
            row.addProperty("payment_type", order.paymentType);
            row.addProperty("title", order.goods.title);
            row.addProperty("conver_img", order.goods.cover);
            row.addProperty("create_date", order.createDate);
            row.addProperty("payment", order.goods.price);
            row.addProperty("settle_accounts", order.status == 4 ? order.goods.price : 0);
            rows.add(row);
        }
        return ok(rows);
    }

    private JsonObject orderDetails(JsonObject body) {
        Accounts.Account account = server.accounts.of(body);
        if (account == null) {
            return StubServer.tokenNotValid();
        }
        Order order = order(text(body, "order_id"));
        if (order == null || order.status < 3 || !account.uuid.equals(order.goods.seller)) {
            return error("订单不存在");
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("Id", orders.indexOf(order) + 1);
        msg.addProperty("OrderId", order.orderId);
        msg.addProperty("AliPayId", order.transferId);
        msg.addProperty("Alipay", order.alipay);
        msg.addProperty("RealName", order.realName);
        msg.addProperty("Payment", order.goods.price);
        msg.addProperty("SubCode", order.status == 4 ? "Success" : "");
        msg.addProperty("SubMsg", order.status == 4 ? "" : "等待结算");
        msg.addProperty("Receipt", order.status == 4 ? "已转入支付宝账户" : "等待结算");
        msg.addProperty("CreateDate", order.status == 4 ? order.settleDate : order.payDate);
        msg.addProperty("CreateOrderTime", order.createDate);
        return ok(msg);
    }

    private static long dayStart(long seconds) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(seconds * 1000);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() / 1000;
    }

    private static double earnedBetween(Promotion promotion, long from, long to) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Record record : promotion.records) {
            if (record.type == 1 && record.time >= from && record.time < to) {
                sum = sum.add(BigDecimal.valueOf(record.amount));
            }
        }
        return sum.doubleValue();
    }

    /** The account's invite link, which registers new users under it. */
    private JsonObject registerUrl(JsonObject body) {
        Accounts.Account account = server.accounts.of(body);
        if (account == null) {
            return StubServer.tokenNotValid();
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("RegisterUrl", "https://app.example/register?inviter=" + account.uuid);
        msg.addProperty("RegisterBanner", "");
        return ok(msg);
    }

    /** Balance, yesterday's earnings, invited users, and the earnings of each day after start_date up to yesterday. */
    private JsonObject myPromotion(JsonObject body) {
        Accounts.Account account = server.accounts.of(body);
        if (account == null) {
            return StubServer.tokenNotValid();
        }
        Promotion promotion = promotion(account.phone);
        long today = dayStart(System.currentTimeMillis() / 1000);
        JsonArray gains = new JsonArray();
        for (long day = dayStart(body.get("start_date").getAsLong()) + 86400; day < today; day = dayStart(day + 90000)) {
            JsonObject gain = new JsonObject();
            gain.addProperty("cash_balance_f", earnedBetween(promotion, day, dayStart(day + 90000)));
            gain.addProperty("create_date_int", day);
            gains.add(gain);
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("cash_balance", promotion.balance());
        msg.addProperty("yesterday_balance", earnedBetween(promotion, dayStart(today - 43200), today));
        msg.addProperty("user_number", promotion.invited);
        msg.add("recent_gains", gains);
        return ok(msg);
    }

    /** The records, newest first, page "number" (1-based). */
    private JsonObject cashRecords(JsonObject body) {
        Accounts.Account account = server.accounts.of(body);
        if (account == null) {
            return StubServer.tokenNotValid();
        }
        List<Record> records = new ArrayList<>(promotion(account.phone).records);
        records.sort((a, b) -> Long.compare(b.time, a.time));
        int page = body.has("number") ? body.get("number").getAsInt() : 1;
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * RECORDS_PER_PAGE; i >= 0 && i < Math.min(records.size(), page * RECORDS_PER_PAGE); i++) {
            Record record = records.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("type", record.type);
            row.addProperty("spend_f", record.amount);
            row.addProperty("remarks", record.remarks);
            row.addProperty("create_date_int", record.time);
            rows.add(row);
        }
        JsonObject msg = new JsonObject();
        msg.add("cash_balance_record", rows);
        return ok(msg);
    }

    /** Withdraws to an Alipay account: more than 0, two decimals at most, not above the balance. */
    private JsonObject withdraw(JsonObject body) {
        Accounts.Account account = server.accounts.of(body);
        if (account == null) {
            return StubServer.tokenNotValid();
        }
        BigDecimal amount = new BigDecimal(text(body, "cash_balance_f")).stripTrailingZeros();
        String name = text(body, "name").trim();
        String alipay = text(body, "account").trim();
        Promotion promotion = promotion(account.phone);
        if (amount.signum() <= 0 || amount.scale() > 2) {
            return error("提现金额不正确");
        }
        if (name.isEmpty() || alipay.isEmpty()) {
            return error("请填写姓名和支付宝账号");
        }
        synchronized (promotion) {
            if (amount.compareTo(BigDecimal.valueOf(promotion.balance())) > 0) {
                return error("提现金额不能大于可用余额");
            }
            Record record = new Record();
            record.type = 2;
            record.amount = amount.doubleValue();
            record.remarks = "支付宝 " + alipay;
            record.time = System.currentTimeMillis() / 1000;
            promotion.records.add(record);
        }
        return ok("提现申请已提交");
    }

    private void seedPromotion(JsonObject row) {
        Promotion promotion = promotion(text(row, "phone"));
        promotion.invited = row.get("user_number").getAsInt();
        long today = dayStart(System.currentTimeMillis() / 1000);
        for (JsonElement element : row.getAsJsonArray("records")) {
            JsonObject seed = element.getAsJsonObject();
            Record record = new Record();
            record.type = seed.get("type").getAsInt();
            record.amount = seed.get("spend_f").getAsDouble();
            record.remarks = text(seed, "remarks");
            // days_ago counts back from today; the hour keeps records of a day apart.
            record.time = dayStart(today - seed.get("days_ago").getAsLong() * 86400 + 43200) + seed.get("hour").getAsLong() * 3600;
            promotion.records.add(record);
        }
    }
}
