// Stand-in for the app's backend (the API server at Configs.BaseUrl): friends and profiles – search,
// invitations and friend requests, a person's profile and circles, per-friend settings, invite
// codes, partner invitations, QR web login and a team's departments (group/getAllDeparts).
package com.lorraria.juju.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.lorraria.juju.stubserver.Json.empty;
import static com.lorraria.juju.stubserver.Json.str;

/**
 * Tables, besides ContactsArea's "users", "friends", "groups", "groupMembers" and "partners":
 * "friendRequests" (toUserId-fromUserId -> {userId, newFriendId, content, updateType "2" waiting /
 * "4" accepted}), "smsInvites" (userId-mobile), "phoneBooks" (userId-friendId, the registered people
 * user/import found in someone's phone book), "inviteCodes" (userId -> {userId, code}),
 * "partnerInvites" (owner-invited -> {owner, userId, kind}) and "qrLogins" (id -> {id, state
 * "waiting"/"confirmed", userId, client}). A team's departments are the groups whose companyId or
 * superGroupId is the team's id. Per-friend settings live on the "friends" record of
 * userId-friendId: lookHisDynamic, lookMyDynamic ("0" hidden, "1" shown) and black ("1").
 * A user's "userFlag" "0" lets anyone add him at once; otherwise ("1", the default) he verifies.
 * user/detail (served here only) answers SettingArea.userView plus userFlag, relationStatus ("0"
 * none, "1" asked, "2" friend, "3" blacklisted), lookHisDynamic and lookMyDynamic.
 */
public class FriendsArea implements Area {

    @Override
    public void install(final BackendServer server) {
        final Store store = server.getStore();

        server.get("user/discover", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "缺少用户");
                String keyword = req.searchParam("condition");
                int size = number(req.param("pageSize"), 30);
                int page = number(req.param("currentPage"), 1);
                List<JsonObject> found = new ArrayList<JsonObject>();
                for (JsonObject u : store.values("users")) {
                    if (userId.equals(str(u, "userId"))) {
                        continue;
                    }
                    if (empty(keyword) || contains(u, "nickName", keyword) || contains(u, "userName", keyword)
                            || keyword.equals(str(u, "mobile")) || keyword.equals(str(u, "account"))) {
                        found.add(AccountArea.publicUser(u));
                    }
                }
                int from = Math.max(0, (page - 1) * size);
                JsonObject data = new JsonObject();
                data.add("list", Json.slice(found, from, size));
                data.addProperty("endStatus", from + size >= found.size() ? "1" : "0");
                return data;
            }
        });

        server.get("user/getInviteCode", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                JsonObject row = store.table("inviteCodes").get(userId);
                if (row == null) {
                    row = new JsonObject();
                    row.addProperty("userId", userId);
                    row.addProperty("code", "JS" + store.nextId());
                    store.table("inviteCodes").put(userId, row);
                }
                return str(row, "code");
            }
        });

        server.post("user/invite", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                String ids = req.require("id", "请选择要添加的好友");
                String message = req.param("condition");
                List<String> parts = new ArrayList<String>();
                for (String p : ids.split(",")) {
                    if (p.trim().length() > 0) {
                        parts.add(p.trim());
                    }
                }
                if (parts.isEmpty()) {
                    throw new ApiError("请选择要添加的好友");
                }
                boolean single = parts.size() == 1;
                for (String p : parts) {
                    JsonObject target = store.table("users").get(p);
                    if (target == null) {
                        target = AccountArea.userBy(store, p, "mobile");
                    }
                    if (target == null) {
                        if (!p.matches("1[0-9]{10}")) {
                            throw new ApiError("用户不存在");
                        }
                        JsonObject sms = new JsonObject();
                        sms.addProperty("userId", userId);
                        sms.addProperty("mobile", p);
                        sms.addProperty("content", message);
                        store.table("smsInvites").put(userId + "-" + p, sms);
                        continue;
                    }
                    String to = str(target, "userId");
                    if (to.equals(userId)) {
                        if (single) {
                            throw new ApiError("不能添加自己为好友");
                        }
                        continue;
                    }
                    if (areFriends(store, userId, to)) {
                        if (single) {
                            throw new ApiError("你们已经是好友了");
                        }
                        continue;
                    }
                    if ("0".equals(str(target, "userFlag"))) {
                        ContactsArea.addFriends(store, userId, to);
                        continue;
                    }
                    request(store, userId, to, message == null ? "" : message);
                }
                return null;
            }
        });

        server.get("user/newFriends", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                JsonArray list = new JsonArray();
                List<String> listed = new ArrayList<String>();
                for (JsonObject r : store.values("friendRequests")) {
                    JsonObject from = store.table("users").get(str(r, "newFriendId"));
                    if (userId.equals(str(r, "userId")) && from != null) {
                        list.add(newFriend(from, str(r, "content"), str(r, "updateType")));
                        listed.add(str(from, "userId"));
                    }
                }
                for (JsonObject r : store.values("friendRequests")) {
                    JsonObject to = store.table("users").get(str(r, "userId"));
                    if (userId.equals(str(r, "newFriendId")) && to != null && !listed.contains(str(to, "userId"))
                            && "2".equals(str(r, "updateType"))) {
                        list.add(newFriend(to, str(r, "content"), "3"));
                        listed.add(str(to, "userId"));
                    }
                }
                for (JsonObject r : store.values("phoneBooks")) {
                    JsonObject u = store.table("users").get(str(r, "friendId"));
                    if (userId.equals(str(r, "userId")) && u != null && !listed.contains(str(u, "userId"))
                            && !areFriends(store, userId, str(u, "userId"))) {
                        list.add(newFriend(u, "手机通讯录好友", "1"));
                        listed.add(str(u, "userId"));
                    }
                }
                return list;
            }
        });

        server.post("user/verifyAdd", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                String from = req.require("id", "缺少好友");
                JsonObject request = store.table("friendRequests").get(userId + "-" + from);
                if (request == null) {
                    throw new ApiError("好友请求不存在");
                }
                if (areFriends(store, userId, from)) {
                    throw new ApiError("你们已经是好友了");
                }
                ContactsArea.addFriends(store, userId, from);
                request.addProperty("updateType", "4");
                return "添加成功";
            }
        });

        server.get("user/detail", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                String id = req.paramOr("id", userId);
                JsonObject u = AccountArea.knownUser(store, id);
                // the profile with the defaults the client needs (as SettingArea answers it), and the relation
                JsonObject out = SettingArea.userView(store, u);
                out.addProperty("userFlag", "0".equals(str(u, "userFlag")) ? "0" : "1");
                JsonObject f = store.table("friends").get(userId + "-" + id);
                String relation = "0";
                if (f != null) {
                    relation = "1".equals(str(f, "black")) ? "3" : "2";
                } else if (store.table("friendRequests").containsKey(id + "-" + userId)) {
                    relation = "1";
                }
                out.addProperty("relationStatus", relation);
                out.addProperty("lookHisDynamic", f == null || empty(str(f, "lookHisDynamic")) ? "1" : str(f, "lookHisDynamic"));
                out.addProperty("lookMyDynamic", f == null || empty(str(f, "lookMyDynamic")) ? "1" : str(f, "lookMyDynamic"));
                return out;
            }
        });

        server.get("user/dyncDetaill/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                AccountArea.requestUser(store, req);
                JsonObject u = AccountArea.knownUser(store, req.require("uid", "缺少对方"));
                JsonArray groupList = new JsonArray();
                groupList.add(field("1", "nickName", "昵称", str(u, "nickName")));
                groupList.add(field("1", "gender", "性别", empty(str(u, "gender")) ? "" : str(u, "gender")));
                groupList.add(field("1", "userSign", "个性签名", empty(str(u, "userSign")) ? "" : str(u, "userSign")));
                if (!empty(str(u, "mobile"))) {
                    groupList.add(field("1", "mobile", "手机号码", str(u, "mobile")));
                }
                if (!empty(str(u, "company"))) {
                    groupList.add(field("1", "company", "单位", str(u, "company")));
                }
                groupList.add(entries("4", u.get("educationList")));
                groupList.add(entries("6", u.get("workList")));
                JsonObject section = new JsonObject();
                section.add("groupList", groupList);
                JsonArray dyncData = new JsonArray();
                dyncData.add(section);
                JsonObject data = new JsonObject();
                data.addProperty("userImg", empty(str(u, "userImg")) ? "" : str(u, "userImg"));
                data.add("dyncData", dyncData);
                return data;
            }
        });

        server.get("group/getFirGroups/vc", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                AccountArea.requestUser(store, req);
                String friendId = req.require("id", "缺少对方");
                int size = number(req.param("pageSize"), 10);
                int page = number(req.param("currentPage"), 1);
                List<JsonObject> groups = new ArrayList<JsonObject>();
                for (JsonObject m : store.values("groupMembers")) {
                    JsonObject g = store.table("groups").get(str(m, "groupId"));
                    if (friendId.equals(str(m, "userId")) && g != null && "1".equals(str(g, "groupType"))) {
                        groups.add(g);
                    }
                }
                return Json.slice(groups, Math.max(0, (page - 1) * size), size);
            }
        });

        server.post("user/settingsFriend", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                JsonObject f = friendship(store, userId, req.require("id", "缺少好友"));
                String type = req.require("type", "缺少设置项");
                if (!"lookHisDynamic".equals(type) && !"lookMyDynamic".equals(type)) {
                    throw new ApiError("设置项错误");
                }
                String value = req.require("condition", "缺少设置值");
                f.addProperty(type, "0".equals(value) ? "0" : "1");
                return null;
            }
        });

        server.post("user/addBlacklist", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                JsonObject f = friendship(store, userId, req.require("id", "缺少好友"));
                f.addProperty("black", "1".equals(req.param("condition")) ? "1" : "0");
                return null;
            }
        });

        server.post("user/deleteFriend", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                String id = req.require("id", "缺少好友");
                friendship(store, userId, id);
                store.table("friends").remove(userId + "-" + id);
                store.table("friends").remove(id + "-" + userId);
                store.table("friendRequests").remove(userId + "-" + id);
                store.table("friendRequests").remove(id + "-" + userId);
                return null;
            }
        });

        Endpoint invitePartners = new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                String owner = TeamArea.owner(req, req.param("id"));
                boolean company = req.path.contains("Company");
                JsonElement params = req.params();
                if (params == null || !params.isJsonArray() || params.getAsJsonArray().size() == 0) {
                    throw new ApiError("请选择合作伙伴");
                }
                for (JsonElement e : params.getAsJsonArray()) {
                    String id = e.isJsonPrimitive() ? e.getAsString() : "";
                    if (company ? !store.table("groups").containsKey(id) : !store.table("users").containsKey(id)) {
                        throw new ApiError(company ? "团队不存在" : "用户不存在");
                    }
                    if (id.equals(owner) || id.equals(userId)) {
                        throw new ApiError("不能添加自己为合作伙伴");
                    }
                    if (ContactsArea.isPartner(store, owner, id)) {
                        throw new ApiError("已经是合作伙伴");
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("owner", owner);
                    row.addProperty("userId", id);
                    row.addProperty("invitedBy", userId);
                    row.addProperty("kind", company ? "company" : "person");
                    store.table("partnerInvites").put(owner + "-" + id, row);
                }
                return "邀请成功";
            }
        };
        server.post("partner/inviteFriendPartnersWithTeamMode/ve", invitePartners);
        server.post("partner/inviteCompanyPartnersWithTeamMode/ve", invitePartners);

        server.post("user/qrLogin", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                JsonObject login = store.table("qrLogins").get(req.require("id", "二维码无效"));
                if (login == null) {
                    throw new ApiError("二维码已失效，请刷新网页");
                }
                synchronized (login) {
                    if (!"waiting".equals(str(login, "state"))) {
                        throw new ApiError("二维码已使用");
                    }
                    login.addProperty("state", "confirmed");
                    login.addProperty("userId", userId);
                    login.addProperty("client", req.param("condition"));
                }
                return AccountArea.publicUser(store.table("users").get(userId));
            }
        });

        server.get("group/getAllDeparts", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                String teamId = req.require("id", "缺少团队");
                if (!store.table("groups").containsKey(teamId)) {
                    throw new ApiError("团队不存在");
                }
                if (!store.table("groupMembers").containsKey(teamId + "-" + userId)) {
                    throw new ApiError("您不是该团队成员");
                }
                JsonArray list = new JsonArray();
                for (JsonObject g : store.values("groups")) {
                    boolean depart = teamId.equals(str(g, "companyId")) || teamId.equals(str(g, "superGroupId"));
                    if (depart && !teamId.equals(str(g, "groupId"))) {
                        JsonObject copy = g.deepCopy();
                        copy.addProperty("memberQty", String.valueOf(CircleArea.memberIds(store, g).size()));
                        if (empty(str(copy, "firstWord"))) {
                            copy.addProperty("firstWord", "#");
                        }
                        list.add(copy);
                    }
                }
                return list;
            }
        });
    }

    // ---- data, as the web page and the other areas put it in ----

    /** A web page asking to be logged in by a scan: answers the id its QR code carries. */
    public static String openWebLogin(Store store) {
        String id = store.nextId();
        JsonObject login = new JsonObject();
        login.addProperty("id", id);
        login.addProperty("state", "waiting");
        store.table("qrLogins").put(id, login);
        return id;
    }

    /** A friend request from one user to another, as user/invite stores it. */
    public static void request(Store store, String fromUserId, String toUserId, String content) {
        JsonObject request = new JsonObject();
        request.addProperty("userId", toUserId);
        request.addProperty("newFriendId", fromUserId);
        request.addProperty("content", content);
        request.addProperty("updateType", "2");
        store.table("friendRequests").put(toUserId + "-" + fromUserId, request);
    }

    /** Registered people found in the user's phone book (called by user/import). */
    static void rememberPhoneBook(Store store, String userId, String friendId) {
        if (userId.equals(friendId)) {
            return;
        }
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("friendId", friendId);
        store.table("phoneBooks").put(userId + "-" + friendId, row);
    }

    static boolean areFriends(Store store, String userId, String friendId) {
        return store.table("friends").containsKey(userId + "-" + friendId);
    }

    private static JsonObject friendship(Store store, String userId, String friendId) throws ApiError {
        AccountArea.knownUser(store, friendId);
        JsonObject f = store.table("friends").get(userId + "-" + friendId);
        if (f == null) {
            throw new ApiError("对方不是您的好友");
        }
        return f;
    }

    private static JsonObject newFriend(JsonObject u, String content, String type) {
        JsonObject row = new JsonObject();
        row.addProperty("newFriendId", str(u, "userId"));
        row.addProperty("content", content == null ? "" : content);
        row.addProperty("updateType", type);
        row.add("user", AccountArea.publicUser(u));
        return row;
    }

    private static JsonObject field(String groupType, String field, String name, String value) {
        JsonObject f = new JsonObject();
        f.addProperty("groupType", groupType);
        f.addProperty("field", field);
        f.addProperty("fieldName", name);
        f.addProperty("fieldValue", value);
        return f;
    }

    private static JsonObject entries(String groupType, JsonElement list) {
        JsonObject f = new JsonObject();
        f.addProperty("groupType", groupType);
        f.addProperty("field", "4".equals(groupType) ? "educationList" : "workList");
        f.add("dataList", list != null && list.isJsonArray() ? list.deepCopy() : new JsonArray());
        return f;
    }

    private static boolean contains(JsonObject u, String name, String keyword) {
        String v = str(u, name);
        return v != null && v.contains(keyword);
    }

    private static int number(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
