// Stand-in for the app's backend (the API server at Configs.BaseUrl): my page and settings
// (user/getUserInfo/ve, user/updateUserInfo/ve, user/updateUser, user/updateUserOther,
// user/updatePwd, user/verfyBound, user/getBlacklist, user/pcodeUsers, sysParam/updatedVersion,
// feedback, app/QAList.html).
package com.lorraria.juju.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import static com.lorraria.juju.stubserver.Json.defaultTo;

/**
 * My page and settings. Tables: "users" (as AccountArea and ContactsArea keep them; profile fields
 * under the User pojo's names, userName and nickName one name, "educationList"/"workList" as arrays, the privacy flags userFlag,
 * groupFlag, projectFlag), "userConfigs" (userId -> {field: "1"|"0"}, who may see a profile field),
 * "friends" (ContactsArea's; per-friend settings as FriendsArea keeps them on the row
 * userId-friendId: "lookHisDynamic"/"lookMyDynamic" "0" hidden, absent or "1" shown; "black" "1"), "appVersions" (versionCode -> {versionCode, platform, updateDesc, fileName}, a
 * release with its file kept in the store), "feedback" and "helpQuestions" ({question, answer}).
 * The static helpers put data in as the other areas (per-friend settings, releases) would.
 */
public class SettingArea implements Area {

    public static final String USERS = AccountArea.USERS;
    public static final String USER_CONFIGS = "userConfigs";
    public static final String APP_VERSIONS = "appVersions";
    public static final String FEEDBACK = "feedback";
    public static final String HELP_QUESTIONS = "helpQuestions";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public void install(final BackendServer server) {
        server.get("user/getUserInfo/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                Store store = server.getStore();
                AccountArea.knownUser(store, req.require("userId", "缺少用户"));
                String uid = req.param("uid");
                return userConfig(store, AccountArea.knownUser(store, uid == null ? req.param("userId") : uid));
            }
        });
        server.post("user/updateUserInfo/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                Store store = server.getStore();
                JsonObject update = req.paramsObject();
                JsonObject user = AccountArea.knownUser(store, req.require("userId", "缺少用户"));
                if (update.has("user") && update.get("user").isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : update.getAsJsonObject("user").entrySet()) {
                        if (e.getKey().length() > 0 && !"userId".equals(e.getKey()) && !"password".equals(e.getKey())) {
                            user.add(e.getKey(), e.getValue());
                        }
                    }
                    oneName(user, update.getAsJsonObject("user"));
                }
                if (update.has("config") && update.get("config").isJsonObject()) {
                    JsonObject config = configOf(store, str(user, "userId"));
                    for (Map.Entry<String, JsonElement> e : update.getAsJsonObject("config").entrySet()) {
                        if (e.getKey().length() > 0 && e.getValue().isJsonPrimitive()) {
                            config.addProperty(e.getKey(), e.getValue().getAsString());
                        }
                    }
                }
                return userConfig(store, user);
            }
        });
        server.post("user/updateUser", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                Store store = server.getStore();
                JsonObject params = req.paramsObject();
                JsonObject user = AccountArea.knownUser(store, str(params, "userId"));
                for (Map.Entry<String, JsonElement> e : params.entrySet()) {
                    String k = e.getKey();
                    if (!e.getValue().isJsonNull() && e.getValue().isJsonPrimitive() && !"userId".equals(k)
                            && !"password".equals(k) && !"userImg".equals(k) && !"id".equals(k)
                            && !"isperson".equals(k)) {
                        user.add(k, e.getValue());
                    }
                }
                oneName(user, params);
                ApiRequest.FilePart file = req.file("file");
                if (file != null) {
                    user.addProperty("userImg", store.saveFile(file.fileName, file.bytes));
                }
                return userView(store, user);
            }
        });
        server.post("user/updateUserOther", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                Store store = server.getStore();
                JsonObject user = AccountArea.knownUser(store, req.require("userId", "缺少用户"));
                JsonObject params = req.paramsObject();
                putEntries(store, user, params, "educationList", "userEduId");
                putEntries(store, user, params, "workList", "userWorkId");
                return userConfig(store, user);
            }
        });
        server.post("user/updatePwd", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject user = AccountArea.knownUser(server.getStore(), req.require("userId", "缺少用户"));
                String old = req.param("condition");
                if (old == null || !old.equals(str(user, "password"))) {
                    throw new ApiError("原密码错误");
                }
                String password = str(req.paramsObject(), "password");
                if (password == null || password.length() < 6) {
                    throw new ApiError("新密码至少6位");
                }
                user.addProperty("password", password);
                return "";
            }
        });
        server.post("user/verfyBound", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                Store store = server.getStore();
                JsonObject user = AccountArea.knownUser(store, req.require("userId", "缺少用户"));
                String mobile = req.require("name", "请输入手机号码");
                String code = req.require("id", "请输入验证码");
                JsonObject other = AccountArea.findUser(store, mobile);
                if (other != null && other != user) {
                    throw new ApiError("该手机号已被其他账号绑定");
                }
                AccountArea.takeSmsCode(store, AccountArea.PURPOSE_REGISTER, mobile, code);
                user.addProperty("mobile", mobile);
                return mobile;
            }
        });
        server.get("user/getBlacklist", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                Store store = server.getStore();
                String userId = str(AccountArea.knownUser(store, req.require("userId", "缺少用户")), "userId");
                JsonArray list = new JsonArray();
                for (JsonObject f : store.values("friends")) {
                    JsonObject other = store.table(USERS).get(str(f, "friendId"));
                    if (userId.equals(str(f, "userId")) && "1".equals(str(f, "black")) && other != null) {
                        JsonObject row = new JsonObject();
                        row.add("blackUser", userBase(other));
                        row.addProperty("item", false);
                        list.add(row);
                    }
                }
                return list;
            }
        });
        server.get("user/pcodeUsers", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                Store store = server.getStore();
                String userId = str(AccountArea.knownUser(store, req.require("userId", "缺少用户")), "userId");
                String type = req.param("type");
                if (!"lookMyDynamic".equals(type) && !"lookHisDynamic".equals(type)) {
                    throw new ApiError("类型错误");
                }
                String condition = req.param("condition") == null ? "0" : req.param("condition");
                JsonArray list = new JsonArray();
                for (JsonObject f : store.values("friends")) {
                    String value = str(f, type) == null ? "1" : str(f, type);
                    JsonObject other = store.table(USERS).get(str(f, "friendId"));
                    if (userId.equals(str(f, "userId")) && condition.equals(value) && other != null) {
                        list.add(userBase(other));
                    }
                }
                return list;
            }
        });
        server.get("sysParam/updatedVersion", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String platform = req.param("name");
                JsonObject newest = null;
                for (JsonObject v : server.getStore().values(APP_VERSIONS)) {
                    boolean samePlatform = platform == null || platform.equals(str(v, "platform"));
                    if (samePlatform && (newest == null
                            || v.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt())) {
                        newest = v;
                    }
                }
                JsonObject data = new JsonObject();
                if (newest != null) {
                    data.addProperty("versionCode", newest.get("versionCode").getAsInt());
                    data.addProperty("updateDesc", str(newest, "updateDesc"));
                    data.addProperty("url", BackendServer.baseUrl() + "utils/downloadImg/" + str(newest, "fileName"));
                }
                return data;
            }
        });
        server.post("feedback", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                Store store = server.getStore();
                JsonObject user = AccountArea.knownUser(store, req.require("userId", "缺少用户"));
                JsonObject params = req.paramsObject();
                String content = str(params, "content");
                if (content == null || content.trim().length() == 0) {
                    throw new ApiError("请输入反馈内容");
                }
                JsonObject fb = new JsonObject();
                String id = store.nextId();
                fb.addProperty("feedbackId", id);
                fb.addProperty("userId", str(user, "userId"));
                fb.addProperty("title", str(params, "title"));
                fb.addProperty("content", content);
                fb.addProperty("createTime", System.currentTimeMillis());
                store.table(FEEDBACK).put(id, fb);
                return null;
            }
        });
        server.get("app/QAList.html", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>常见问题</title></head><body>");
                List<JsonObject> qs = server.getStore().values(HELP_QUESTIONS);
                if (qs.isEmpty()) {
                    html.append("<p>暂无常见问题</p>");
                }
                for (JsonObject q : qs) {
                    html.append("<h3>").append(escape(str(q, "question"))).append("</h3><p>")
                            .append(escape(str(q, "answer"))).append("</p>");
                }
                html.append("</body></html>");
                return new Raw(200, "text/html;charset=UTF-8", html.toString().getBytes(UTF8));
            }
        });
    }

    // ---- data, as the other areas put it in ----

    /** Publishes a release: its file is kept in the store and served at utils/downloadImg/. */
    public static JsonObject publishVersion(Store store, int versionCode, String updateDesc, byte[] apk) {
        JsonObject v = new JsonObject();
        v.addProperty("versionCode", versionCode);
        v.addProperty("platform", "0");
        v.addProperty("updateDesc", updateDesc);
        v.addProperty("fileName", store.saveFile("juju-" + versionCode + ".apk", apk));
        store.table(APP_VERSIONS).put(String.valueOf(versionCode), v);
        return v;
    }

    /** Puts the friend on (or off) the user's blacklist, as user/addBlacklist (FriendsArea) does. */
    public static void setBlacklisted(Store store, String userId, String friendId, boolean on) {
        setFriendSetting(store, userId, friendId, "black", on ? "1" : "0");
    }

    /**
     * A per-friend dynamics setting, as user/settingsFriend does: type "lookHisDynamic" or
     * "lookMyDynamic" (condition "0" hides, "1" shows) or "black" ("1"). Kept on the friends row userId-friendId.
     */
    public static void setFriendSetting(Store store, String userId, String friendId, String type, String condition) {
        JsonObject f = store.table("friends").get(userId + "-" + friendId);
        if (f != null) {
            f.addProperty(type, condition);
        }
    }

    /** A question of the help page. */
    public static void addHelpQuestion(Store store, String question, String answer) {
        JsonObject q = new JsonObject();
        q.addProperty("question", question);
        q.addProperty("answer", answer);
        store.table(HELP_QUESTIONS).put(store.nextId(), q);
    }

    // ---- views ----

    /** The user as the client reads it: no password, defaults for the fields it never expects null. */
    static JsonObject userView(Store store, JsonObject user) {
        JsonObject v = AccountArea.publicUser(user);
        defaultTo(v, "gender", "2");
        defaultTo(v, "marryFlag", "2");
        defaultTo(v, "userFlag", "1");
        defaultTo(v, "groupFlag", "0");
        defaultTo(v, "projectFlag", "0");
        if (!v.has("birthday") || v.get("birthday").isJsonNull()) {
            v.addProperty("birthday", 0L); // the client shows every profile with a birthday
        }
        if (!v.has("mailBox") && v.has("email")) {
            v.add("mailBox", v.get("email"));
        }
        if (!v.has("educationList")) {
            v.add("educationList", new JsonArray());
        }
        if (!v.has("workList")) {
            v.add("workList", new JsonArray());
        }
        v.addProperty("firstWord", firstLetter(user));
        return v;
    }

    private static JsonObject userConfig(Store store, JsonObject user) {
        JsonObject config = new JsonObject();
        for (Map.Entry<String, JsonElement> e : configOf(store, str(user, "userId")).entrySet()) {
            JsonObject c = new JsonObject();
            c.addProperty("field", e.getKey());
            c.addProperty("fieldName", e.getKey());
            c.addProperty("fieldValue", e.getValue().getAsString());
            c.addProperty("setFlag", "1");
            config.add(e.getKey(), c);
        }
        JsonObject data = new JsonObject();
        data.add("config", config);
        data.add("user", userView(store, user));
        return data;
    }

    private static JsonObject userBase(JsonObject user) {
        JsonObject b = new JsonObject();
        b.addProperty("userId", str(user, "userId"));
        b.addProperty("nickName", str(user, "nickName"));
        b.addProperty("userImg", str(user, "userImg"));
        b.addProperty("firstWord", firstLetter(user));
        return b;
    }

    /**
     * Replaces the user's list by the one sent: entries marked modifyStatus "1" are new and get an
     * id, the others keep theirs. An absent list leaves the stored one.
     */
    private static void putEntries(Store store, JsonObject user, JsonObject params, String list, String idField) {
        if (!params.has(list) || !params.get(list).isJsonArray()) {
            return;
        }
        JsonArray kept = new JsonArray();
        for (JsonElement e : params.getAsJsonArray(list)) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject entry = e.getAsJsonObject().deepCopy();
            if ("1".equals(str(entry, "modifyStatus")) || str(entry, idField) == null) {
                entry.addProperty(idField, store.nextId());
            }
            entry.remove("modifyStatus");
            defaultTo(entry, "config", "1");
            kept.add(entry);
        }
        user.add(list, kept);
    }

    /** userName and nickName are one name, as registration makes them: the one sent is kept under both. */
    private static void oneName(JsonObject user, JsonObject sent) {
        for (String k : new String[]{"userName", "nickName"}) {
            if (str(sent, k) != null) {
                user.addProperty("userName", str(sent, k));
                user.addProperty("nickName", str(sent, k));
            }
        }
    }

    private static JsonObject configOf(Store store, String userId) {
        Map<String, JsonObject> t = store.table(USER_CONFIGS);
        synchronized (t) {
            JsonObject c = t.get(userId);
            if (c == null) {
                c = new JsonObject();
                t.put(userId, c);
            }
            return c;
        }
    }

    private static String firstLetter(JsonObject user) {
        String name = str(user, "nickName");
        if (name == null || name.length() == 0) {
            name = str(user, "userName");
        }
        return Json.initial(name);
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() && o.get(name).isJsonPrimitive()
                ? o.get(name).getAsString() : null;
    }
}
