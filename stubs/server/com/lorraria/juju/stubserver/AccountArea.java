// Stand-in for the app's backend (the API server at Configs.BaseUrl): account endpoints (user/...).
package com.lorraria.juju.stubserver;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

import static com.lorraria.juju.stubserver.Json.str;

/**
 * Account endpoints: SMS codes for registration and password recovery (sendRegisterMsg,
 * sendFindPwdCode), registration (register/vb), login by account or mobile and password (login),
 * third-party login (qqOrWeChatLogin), logout (exitLogin), the password reset (forgotPwd), the
 * password check (checkPwd) and e-mail binding by a link (sendCode, then user/verifyEmail?token=...).
 * A login answers the user (no password, his teams as companyList) as data and a new session as the
 * envelope's hash.
 *
 * Tables: "users" (id = userId; fields userId, account, mobile, password, nickName, email, as the
 * User pojo names them), "smsCodes" (id = purpose + ":" + mobile; fields mobile, code, purpose),
 * "emailLinks" (id = token; fields token, userId, email). A third-party user also has thirdType
 * and thirdAccount (the platform's id for him). A code is what a phone would receive:
 * tests read it with smsCode(store, purpose, mobile).
 */
public class AccountArea implements Area {

    public static final String USERS = "users";
    public static final String SMS_CODES = "smsCodes";
    public static final String EMAIL_LINKS = "emailLinks";
    public static final String PURPOSE_REGISTER = "register";
    public static final String PURPOSE_FIND_PWD = "findPwd";

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    public void install(final BackendServer server) {
        server.post("user/login", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String name = req.require("name", "请输入账号");
                String password = req.require("condition", "请输入密码");
                JsonObject user = findUser(server.getStore(), name.trim());
                if (user == null || !password.equals(str(user, "password"))) {
                    throw new ApiError("用户名或密码错误");
                }
                return login(server.getStore(), user);
            }
        });
        server.post("user/register/vb", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject params = req.paramsObject();
                String mobile = mobile(str(params, "account"));
                String nickName = str(params, "nickName");
                String password = str(params, "password");
                String code = req.require("id", "请输入验证码");
                if (nickName == null || nickName.trim().length() == 0) {
                    throw new ApiError("请输入昵称");
                }
                if (password == null || password.length() < 6) {
                    throw new ApiError("密码至少6位");
                }
                Store store = server.getStore();
                if (findUser(store, mobile) != null) {
                    throw new ApiError("该用户已存在");
                }
                takeSmsCode(store, PURPOSE_REGISTER, mobile, code);
                JsonObject user = newUser(store, mobile, mobile, nickName.trim());
                user.addProperty("password", password);
                String head = store.saveUpload(req.file("file"));
                if (head != null) {
                    user.addProperty("userImg", head);
                }
                JsonObject info = new JsonObject();
                info.addProperty("inviteInfo", "");
                info.add("user", loginUser(store, user));
                return info;
            }
        });
        server.post("user/qqOrWeChatLogin", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String type = req.require("type", "缺少登录类型");
                JsonObject params = req.paramsObject();
                String third = str(params, "account");
                if (third == null || third.length() == 0) {
                    throw new ApiError("授权信息不完整");
                }
                Store store = server.getStore();
                JsonObject user = null;
                Map<String, JsonObject> users = store.table(USERS);
                synchronized (users) {
                    for (JsonObject u : users.values()) {
                        if (type.equals(str(u, "thirdType")) && third.equals(str(u, "thirdAccount"))) {
                            user = u;
                        }
                    }
                }
                if (user == null) {
                    String nickName = str(params, "nickName");
                    user = newUser(store, null, "u" + store.nextId(), nickName == null ? third : nickName);
                    user.addProperty("thirdType", type);
                    user.addProperty("thirdAccount", third);
                    user.addProperty("userImg", str(params, "qqOrWeChatImg"));
                    user.addProperty("gender", str(params, "sex"));
                }
                return login(store, user);
            }
        });
        server.post("user/exitLogin", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                // Logging out twice, or with a session already gone, is no error.
                server.getStore().endSession(req.param("hash"));
                return null;
            }
        });
        server.get("user/sendRegisterMsg", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String mobile = mobile(req.param("name"));
                if (findUser(server.getStore(), mobile) != null) {
                    throw new ApiError("该用户已存在");
                }
                newSmsCode(server.getStore(), PURPOSE_REGISTER, mobile);
                return null;
            }
        });
        server.get("user/sendFindPwdCode", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String mobile = mobile(req.param("name"));
                if (findUser(server.getStore(), mobile) == null) {
                    throw new ApiError("该手机号尚未注册");
                }
                newSmsCode(server.getStore(), PURPOSE_FIND_PWD, mobile);
                return null;
            }
        });
        server.post("user/forgotPwd", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject params = req.paramsObject();
                String mobile = mobile(str(params, "account"));
                String code = req.require("id", "请输入验证码");
                String password = req.require("name", "请输入新密码");
                String confirm = str(params, "password");
                if (confirm != null && !confirm.equals(password)) {
                    throw new ApiError("两次输入的密码不一致");
                }
                Store store = server.getStore();
                JsonObject user = findUser(store, mobile);
                if (user == null) {
                    throw new ApiError("该手机号尚未注册");
                }
                takeSmsCode(store, PURPOSE_FIND_PWD, mobile, code);
                user.addProperty("password", password);
                return null;
            }
        });
        server.post("user/checkPwd", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject user = checkPassword(server.getStore(), req.param("userId"), req.param("condition"));
                return publicUser(user);
            }
        });
        server.post("user/sendCode", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String email = req.require("name", "请输入邮箱地址");
                if (!email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$")) {
                    throw new ApiError("邮箱格式不正确");
                }
                JsonObject user = checkPassword(server.getStore(), req.param("userId"), req.param("condition"));
                String token = UUID.randomUUID().toString().replace("-", "");
                JsonObject link = new JsonObject();
                link.addProperty("token", token);
                link.addProperty("userId", user.get("userId").getAsString());
                link.addProperty("email", email);
                server.getStore().table(EMAIL_LINKS).put(token, link);
                return new JsonObject();
            }
        });
        server.get("user/verifyEmail", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String token = req.param("token");
                JsonObject link = token == null ? null : server.getStore().table(EMAIL_LINKS).remove(token);
                JsonObject user = link == null ? null
                        : server.getStore().table(USERS).get(link.get("userId").getAsString());
                String page;
                int status;
                if (user == null) {
                    status = 404;
                    page = "链接无效或已使用";
                } else {
                    user.addProperty("email", link.get("email").getAsString());
                    status = 200;
                    page = "邮箱 " + link.get("email").getAsString() + " 绑定成功";
                }
                return new Raw(status, "text/html;charset=UTF-8",
                        ("<html><body>" + page + "</body></html>").getBytes(java.nio.charset.Charset.forName("UTF-8")));
            }
        });
    }

    /** The user whose mobile or account is the given text, or null. */
    public static JsonObject findUser(Store store, String mobileOrAccount) {
        return mobileOrAccount == null ? null : userBy(store, mobileOrAccount, "mobile", "account");
    }

    /** The first user (in registration order) one of whose fields is the given text, or null. */
    static JsonObject userBy(Store store, String value, String... fields) {
        for (JsonObject u : store.values(USERS)) {
            for (String f : fields) {
                if (value.equals(str(u, f))) {
                    return u;
                }
            }
        }
        return null;
    }

    /** The stored user, or the error the client shows for an unknown one. */
    static JsonObject knownUser(Store store, String userId) throws ApiError {
        JsonObject u = userId == null ? null : store.table(USERS).get(userId);
        if (u == null) {
            throw new ApiError("用户不存在");
        }
        return u;
    }

    /** The asking user's id (the request's userId, "缺少用户" when missing), who must be known to the server. */
    static String requestUser(Store store, ApiRequest req) throws ApiError {
        String userId = req.require("userId", "缺少用户");
        knownUser(store, userId);
        return userId;
    }

    /** The last SMS code sent to the mobile for the purpose (what the phone shows), or null. */
    public static String smsCode(Store store, String purpose, String mobile) {
        JsonObject rec = store.table(SMS_CODES).get(purpose + ":" + mobile);
        return rec == null ? null : str(rec, "code");
    }

    /** The e-mail links sent and not yet followed: token -> {token, userId, email}. */
    public static Map<String, JsonObject> emailLinks(Store store) {
        return store.table(EMAIL_LINKS);
    }

    /** Checks and uses up the code: a code works once. */
    public static void takeSmsCode(Store store, String purpose, String mobile, String code) throws ApiError {
        String sent = smsCode(store, purpose, mobile);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError("验证码错误");
        }
        store.table(SMS_CODES).remove(purpose + ":" + mobile);
    }

    private static void newSmsCode(Store store, String purpose, String mobile) {
        String code = String.valueOf(1000 + RANDOM.nextInt(9000)); // four digits, as the client checks
        JsonObject rec = new JsonObject();
        rec.addProperty("mobile", mobile);
        rec.addProperty("code", code);
        rec.addProperty("purpose", purpose);
        store.table(SMS_CODES).put(purpose + ":" + mobile, rec);
    }

    private static JsonObject checkPassword(Store store, String userId, String password) throws ApiError {
        JsonObject user = knownUser(store, userId);
        if (password == null || !password.equals(str(user, "password"))) {
            throw new ApiError("密码错误");
        }
        return user;
    }

    private static Envelope login(Store store, JsonObject user) {
        return Envelope.ok(loginUser(store, user)).hash(store.newSession(user.get("userId").getAsString()));
    }

    /** The user as a login answers him: without the password, with his teams as companyList. */
    private static JsonObject loginUser(Store store, JsonObject user) {
        JsonObject u = publicUser(user);
        u.add("companyList", TeamArea.teamsOf(store, user.get("userId").getAsString()));
        return u;
    }

    private static JsonObject newUser(Store store, String mobile, String account, String nickName) {
        JsonObject user = new JsonObject();
        String userId = store.nextId();
        user.addProperty("userId", userId);
        user.addProperty("account", account);
        user.addProperty("mobile", mobile);
        user.addProperty("nickName", nickName);
        user.addProperty("userName", nickName);
        store.table(USERS).put(userId, user);
        return user;
    }

    /** The user as the client may see him: the record without the password. */
    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static String mobile(String mobile) throws ApiError {
        if (mobile == null || !mobile.trim().matches("\\d{11}")) {
            throw new ApiError("请输入11位手机号码");
        }
        return mobile.trim();
    }
}
