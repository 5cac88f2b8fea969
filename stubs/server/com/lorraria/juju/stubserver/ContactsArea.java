// Stand-in for the app's backend (the API server at Configs.BaseUrl): the address book – friends,
// my circles, phone-book matching and partners (user/getFriends, group/myGroups, user/import,
// partner/getPartnerRelation/ve, partner/batchSavePerPartner/ve, partner/importCompanyPartners/ve).
package com.lorraria.juju.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static com.lorraria.juju.stubserver.Json.empty;
import static com.lorraria.juju.stubserver.Json.str;

/**
 * Tables in the store: "users" (userId -> {userId, userName, nickName, userImg, mobile, account}),
 * "friends" (userId-friendId -> {userId, friendId, state}, one record each way), "groups"
 * (groupId -> Group JSON), "groupMembers" (groupId-userId -> {groupId, userId}) and "partners"
 * (owner-partnerUserId -> {owner, userId, partnerStatus}, owner a user id for personal partners or a
 * group id for a team's). The static helpers put data in as the other areas (registration, circle
 * creation, friend requests) would.
 */
public class ContactsArea implements Area {

    /** Partner status of an added partner, as the client reads it. */
    static final String PARTNER_ADDED = "8";

    @Override
    public void install(final BackendServer server) {
        server.get("user/getFriends", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "缺少用户");
                Store store = server.getStore();
                JsonArray list = new JsonArray();
                for (JsonObject f : store.values("friends")) {
                    if (userId.equals(str(f, "userId"))) {
                        JsonObject u = store.table("users").get(str(f, "friendId"));
                        if (u != null) {
                            list.add(friendRow(store, userId, u, str(f, "state")));
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.add("userList", list);
                int waiting = 0;
                for (JsonObject r : store.values("friendRequests")) {
                    if (userId.equals(str(r, "userId")) && "2".equals(str(r, "updateType"))) {
                        waiting++;
                    }
                }
                data.addProperty("newFriCount", waiting);
                data.add("newFriends", new JsonArray());
                return data;
            }
        });
        server.get("group/myGroups", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "缺少用户");
                Store store = server.getStore();
                JsonArray list = new JsonArray();
                for (JsonObject m : store.values("groupMembers")) {
                    if (userId.equals(str(m, "userId"))) {
                        JsonObject g = store.table("groups").get(str(m, "groupId"));
                        if (g != null) {
                            JsonObject copy = g.deepCopy();
                            copy.addProperty("memberQty", String.valueOf(CircleArea.memberIds(store, g).size()));
                            copy.addProperty("joinStatus", "3");
                            list.add(copy);
                        }
                    }
                }
                return list;
            }
        });
        server.post("user/import", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "缺少用户");
                JsonElement params = req.params();
                JsonArray found = new JsonArray();
                if (params == null || !params.isJsonArray()) {
                    return found;
                }
                Store store = server.getStore();
                for (JsonElement e : params.getAsJsonArray()) {
                    String mobile = e.isJsonObject() ? digits(str(e.getAsJsonObject(), "mobile")) : "";
                    if (mobile.length() == 0) {
                        continue;
                    }
                    boolean registered = false;
                    for (JsonObject u : store.values("users")) {
                        if (mobile.equals(digits(str(u, "mobile")))) {
                            registered = true;
                            FriendsArea.rememberPhoneBook(store, userId, str(u, "userId"));
                            JsonObject row = new JsonObject();
                            row.addProperty("userId", str(u, "userId"));
                            row.addProperty("friendId", str(u, "userId"));
                            row.addProperty("userName", str(u, "userName"));
                            row.addProperty("nickName", str(u, "nickName"));
                            row.addProperty("mobile", str(u, "mobile"));
                            row.addProperty("account", str(u, "account"));
                            row.addProperty("firstWord", firstWord(u));
                            // 0 待添加, 2 已添加 (好友或本人)
                            row.addProperty("state", FriendsArea.areFriends(store, userId, str(u, "userId"))
                                    || userId.equals(str(u, "userId")) ? "2" : "0");
                            found.add(row);
                        }
                    }
                    if (!registered) {
                        // 1 可邀请: 未注册的号码，按通讯录里的名字列出
                        String name = str(e.getAsJsonObject(), "nickName");
                        JsonObject row = new JsonObject();
                        row.addProperty("friendId", mobile);
                        row.addProperty("userName", name);
                        row.addProperty("nickName", name);
                        row.addProperty("mobile", mobile);
                        row.addProperty("firstWord", firstLetter(name));
                        row.addProperty("state", "1");
                        found.add(row);
                    }
                }
                return found;
            }
        });
        server.get("partner/getPartnerRelation/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "缺少用户");
                // CircleBll.getPartnerRelation(userId, condition, id): its callers send the other person as
                // condition and the current role (a team's id, or the account) as id
                String other = req.require("condition", "缺少对方");
                String owner = TeamArea.owner(req, req.param("id"));
                Store store = server.getStore();
                JsonObject row = new JsonObject();
                row.addProperty("userId", other);
                row.addProperty("partnerStatus", isPartner(store, owner, other) ? PARTNER_ADDED : "0");
                // 对方是已注册用户时可以添加
                row.addProperty("perStatus", store.table("users").containsKey(other) ? "1" : "0");
                return row;
            }
        });
        Endpoint importPartners = new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "缺少用户");
                String owner = TeamArea.owner(req, req.param("id"));
                JsonElement params = req.params();
                if (params == null || !params.isJsonArray() || params.getAsJsonArray().size() == 0) {
                    throw new ApiError("请选择合作伙伴");
                }
                Store store = server.getStore();
                for (JsonElement e : params.getAsJsonArray()) {
                    String partner = e.isJsonObject() ? str(e.getAsJsonObject(), "userId") : "";
                    if (empty(partner) || !store.table("users").containsKey(partner)) {
                        throw new ApiError("用户不存在");
                    }
                    if (partner.equals(owner)) {
                        throw new ApiError("不能添加自己为合作伙伴");
                    }
                    addPartner(store, owner, partner);
                }
                return "添加成功";
            }
        };
        server.post("partner/batchSavePerPartner/ve", importPartners);
        server.post("partner/importCompanyPartners/ve", importPartners);
    }

    // ---- data, as the other areas put it in ----

    /** A user record (kept when the user already exists). */
    public static JsonObject addUser(Store store, String userId, String nickName, String mobile, String account) {
        JsonObject u = store.table("users").get(userId);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("userId", userId);
            u.addProperty("userName", nickName);
            u.addProperty("nickName", nickName);
            u.addProperty("mobile", mobile);
            u.addProperty("account", account);
            store.table("users").put(userId, u);
        }
        return u;
    }

    /** Makes the two users friends of each other. */
    public static void addFriends(Store store, String userId, String friendId) {
        for (String[] pair : new String[][]{{userId, friendId}, {friendId, userId}}) {
            JsonObject f = new JsonObject();
            f.addProperty("userId", pair[0]);
            f.addProperty("friendId", pair[1]);
            f.addProperty("state", "1");
            store.table("friends").put(pair[0] + "-" + pair[1], f);
        }
    }

    /** A circle with its members; answers the group record. */
    public static JsonObject addGroup(Store store, String groupName, String imGroupId, String... memberIds) {
        String groupId = store.nextId();
        JsonObject g = new JsonObject();
        g.addProperty("groupId", groupId);
        g.addProperty("groupName", groupName);
        g.addProperty("groupType", "1");
        g.addProperty("imGroupId", imGroupId);
        g.addProperty("firstWord", firstLetter(groupName));
        g.addProperty("updateTime", System.currentTimeMillis());
        store.table("groups").put(groupId, g);
        for (String member : memberIds) {
            CircleArea.addMember(store, g, member);
        }
        return g;
    }

    /** Whether the partner (a user or a team) is among the owner's partners. */
    static boolean isPartner(Store store, String owner, String partner) {
        return store.table("partners").containsKey(owner + "-" + partner);
    }

    /** Adds the partner (a user or a team) to the owner's partners. */
    static void addPartner(Store store, String owner, String partner) {
        JsonObject row = new JsonObject();
        row.addProperty("owner", owner);
        row.addProperty("userId", partner);
        row.addProperty("partnerStatus", PARTNER_ADDED);
        store.table("partners").put(owner + "-" + partner, row);
    }

    private static JsonObject friendRow(Store store, String userId, JsonObject u, String state) {
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("friendId", str(u, "userId"));
        row.addProperty("nickName", str(u, "nickName"));
        row.addProperty("userName", str(u, "userName"));
        row.addProperty("userImg", str(u, "userImg"));
        row.addProperty("mobile", str(u, "mobile"));
        row.addProperty("account", str(u, "account"));
        row.addProperty("firstWord", firstWord(u));
        row.addProperty("state", state);
        row.addProperty("perStatus", "1");
        row.addProperty("partnerStatus", isPartner(store, userId, str(u, "userId")) ? PARTNER_ADDED : "0");
        return row;
    }

    private static String firstWord(JsonObject u) {
        String fw = str(u, "firstWord");
        if (!empty(fw)) {
            return fw;
        }
        String name = str(u, "nickName");
        return firstLetter(empty(name) ? str(u, "userName") : name);
    }

    /** The first letter of a Latin name, upper-cased; "#" for anything else. */
    private static String firstLetter(String name) {
        return empty(name) ? "#" : Json.initial(name);
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }
}
