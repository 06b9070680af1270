package stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static stubserver.StubServer.error;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.text;

/**
 * Accounts, their tokens, and the SMS gateway, which keeps each code it sends.
 */
public class Accounts {

    public static class Account {
        public String phone;
        public String password;
        public String uuid = UUID.randomUUID().toString().replace("-", "");
        public String name;
        public String email = "";
        public int integral = 100;
        public String company = "";
        public String address = "";
        /** The bound Alipay account: real name and account. */
        public String alipay = "";
        public String synopsis = "";
    }

    public final Map<String, Account> byPhone = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The last code the gateway sent to each phone or email. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    void install(StubServer server) {
        server.route(this::sendCode, "/api/v1/App/User/GetVerification", "/api/v1/App/User/GetLoginVerification",
                "/api/v1/AppService/User/GetLoginVerification");
        server.route(this::enroll, "/api/v1/App/User/UserEnroll");
        server.route(this::loginByPassword, "/api/v1/App/User/LoginUser", "/api/v1/Service/User/LoginUser");
        server.route(this::loginByCode, "/api/v1/App/User/LoginVerification",
                "/api/v1/AppService/User/LoginVerification");
        server.route(body -> tokens.containsKey(text(body, "token")) ? ok("") : StubServer.tokenNotValid(),
                "/api/v1/App/User/Token");
        server.route(body -> sendResetCode(byPhone.get(text(body, "phone")), text(body, "phone")),
                "/api/v1/App/User/UpdatePasswordCode", "/api/v1/ServiceApi/User/UpdatePasswordCode");
        server.route(body -> sendResetCode(byEmail(text(body, "email")), text(body, "email")),
                "/api/v1/App/User/UpdatePasswordCode_v2", "/api/v1/ServiceApi/User/UpdatePasswordCode_v2");
        server.route(this::resetPassword, "/api/v1/App/User/ResetPassword");
        server.route(this::updatePassword, "/api/v1/App/User/UpdatePassword");
        // No WeChat or QQ account is bound to any account here.
        server.route(body -> error("授权失败"), "/api/v1/App/User/WeiLogin", "/api/v1/App/User/QqLogin");
        server.route(body -> protocol(server, text(body, "type")), "/api/v1/App/User/GetProtocol");
    }

    /** A registered account, for tests and for the start command. */
    public Account add(String phone, String password) {
        Account account = new Account();
        account.phone = phone;
        account.password = password;
        account.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        byPhone.put(phone, account);
        return account;
    }

    public String issueToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.phone);
        return token;
    }

    /** The account with this uuid (id_v2), or null. */
    public Account byUuid(String uuid) {
        for (Account account : byPhone.values()) {
            if (account.uuid.equals(uuid)) {
                return account;
            }
        }
        return null;
    }

    /** The account that the body's token belongs to, or null. */
    public Account of(JsonObject body) {
        String phone = tokens.get(text(body, "token"));
        return phone == null ? null : byPhone.get(phone);
    }

    private JsonObject sendCode(JsonObject body) {
        return send(text(body, "phone"));
    }

    /** The SMS (or mail) gateway: keeps the code it sends to that address, and prints it. */
    JsonObject send(String phone) {
        if (phone.isEmpty()) {
            return error("手机号不能为空");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS gateway: code " + code + " to " + phone);
        return ok("验证码已发送");
    }

    Account byEmail(String email) {
        for (Account account : byPhone.values()) {
            if (!email.isEmpty() && email.equals(account.email)) {
                return account;
            }
        }
        return null;
    }

    /** A password-reset code, sent to a registered phone or e-mail only. */
    private JsonObject sendResetCode(Account account, String address) {
        if (account == null) {
            return error("该账号未注册");
        }
        return send(address);
    }

    private JsonObject resetPassword(JsonObject body) {
        String address = body.has("phone") ? text(body, "phone") : text(body, "email");
        Account account = body.has("phone") ? byPhone.get(address) : byEmail(address);
        if (account == null) {
            return error("该账号未注册");
        }
        if (!useCode(address, text(body, "code"))) {
            return error("验证码错误");
        }
        account.password = text(body, "password");
        return ok("密码修改成功");
    }

    private JsonObject updatePassword(JsonObject body) {
        Account account = of(body);
        if (account == null) {
            return StubServer.tokenNotValid();
        }
        if (!account.password.equals(text(body, "old_password"))) {
            return error("原密码错误");
        }
        account.password = text(body, "password");
        return ok("密码修改成功");
    }

    /** The protocol text of that type, from seed.json "protocols". */
    private static JsonObject protocol(StubServer server, String type) {
        JsonObject protocols = server.seed.getAsJsonObject("protocols");
        if (protocols == null || !protocols.has(type)) {
            return error("协议不存在");
        }
        return ok(protocols.get(type));
    }

    /** True once for the code last sent to that address. */
    public boolean useCode(String address, String code) {
        return !code.isEmpty() && codes.remove(address, code);
    }

    private JsonObject enroll(JsonObject body) {
        String phone = text(body, "phone");
        if (byPhone.containsKey(phone)) {
            return error("该手机号已注册");
        }
        if (!useCode(phone, text(body, "code"))) {
            return error("验证码错误");
        }
        return loggedIn(add(phone, text(body, "password")));
    }

    private JsonObject loginByPassword(JsonObject body) {
        Account account = byPhone.get(text(body, "account"));
        if (account == null || !account.password.equals(text(body, "password"))) {
            return error("账号或密码错误");
        }
        return loggedIn(account);
    }

    private JsonObject loginByCode(JsonObject body) {
        Account account = byPhone.get(text(body, "phone"));
        if (account == null) {
            return error("该手机号未注册");
        }
        if (!useCode(account.phone, text(body, "code"))) {
            return error("验证码错误");
        }
        return loggedIn(account);
    }

    private JsonObject loggedIn(Account account) {
        JsonObject msg = new JsonObject();
        msg.addProperty("token", issueToken(account));
        msg.addProperty("id_v2", account.uuid);
        msg.addProperty("phone", account.phone);
        return ok(msg);
    }
}
