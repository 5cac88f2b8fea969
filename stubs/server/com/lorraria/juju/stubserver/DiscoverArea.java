// Stand-in for the app's backend (the API server at Configs.BaseUrl): discovery, search, share codes and reports.
package com.lorraria.juju.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.lorraria.juju.stubserver.Json.blank;
import static com.lorraria.juju.stubserver.Json.page;

/**
 * The 发现 page and its searches: hot, nearby and friends' activities (mainPage/recommend/vb,
 * mainPage/distance/vb, mainPage/friendAction/vb), circles (group/discover, hot circles and the
 * circle search), activities by name (action/search); the friend picker (user/getFriends/vb);
 * share invite codes of a circle or an activity (group/getInviteCode, action/getInviteCode) and
 * reports (report/create).
 *
 * Reads CircleArea's "groups", "groupMembers", "actions" and ContactsArea's "users", "friends".
 * Keeps "shareCodes" (kind-id-userId -> {kind, id, userId, code}) and "reports" (id -> the report
 * as sent: targetId, userId, feedbackType 1 activity / 3 user / 5 dynamic, title, content).
 * Search words come URL-encoded twice (FindService); pages are pageSize/currentPage with endStatus
 * "1" on the last page.
 */
public class DiscoverArea implements Area {

    public static final String SHARE_CODES = "shareCodes";
    public static final String REPORTS = "reports";

    @Override
    public void install(final BackendServer server) {
        final Store store = server.getStore();
        server.get("group/discover", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                String name = req.searchParam("name");
                List<JsonObject> found = new ArrayList<JsonObject>();
                synchronized (store.table(CircleArea.GROUPS)) {
                    for (JsonObject g : store.table(CircleArea.GROUPS).values()) {
                        if ("1".equals(Json.str(g, "groupType")) && (blank(name)
                                || contains(Json.str(g, "groupName"), name))) {
                            found.add(CircleArea.groupFor(store, g, userId));
                        }
                    }
                }
                // 热门：成员多的在前
                Collections.sort(found, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return b.get("memberQty").getAsInt() - a.get("memberQty").getAsInt();
                    }
                });
                return page(req, found, "list");
            }
        });
        server.get("action/search", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                final String userId = req.require("userId", "用户ID不能为空");
                final String name = req.searchParam("name");
                return page(req, actions(store, userId, new Filter() {
                    public boolean keep(JsonObject a) {
                        return blank(name) || contains(Json.str(a, "actionName"), name)
                                || contains(Json.str(a, "actionDesc"), name);
                    }
                }), "actionList");
            }
        });
        Endpoint all = new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                List<JsonObject> list = actions(store, userId, null);
                Collections.sort(list, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return b.get("joinCount").getAsInt() - a.get("joinCount").getAsInt();
                    }
                });
                return page(req, list, "pageList", "list", "actionList");
            }
        };
        server.get("mainPage/recommend/vb", all);
        // 没有坐标时附近的活动就是全部活动
        server.get("mainPage/distance/vb", all);
        server.get("mainPage/friendAction/vb", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                final String userId = req.require("userId", "用户ID不能为空");
                return page(req, actions(store, userId, new Filter() {
                    public boolean keep(JsonObject a) {
                        for (String friend : friendIds(store, userId)) {
                            String s = ActionDetailArea.joinStatus(a, friend);
                            if ("1".equals(s) || "3".equals(s)) {
                                return true;
                            }
                        }
                        return false;
                    }
                }), "pageList", "list", "actionList");
            }
        });
        server.get("user/getFriends/vb", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonArray list = new JsonArray();
                for (String id : friendIds(store, userId)) {
                    JsonObject u = CircleArea.user(store, id);
                    u.addProperty("friendId", id);
                    if (!u.has("firstWord")) {
                        u.addProperty("firstWord", Json.initial(u.get("nickName").getAsString()));
                    }
                    u.addProperty("state", "1");
                    list.add(u);
                }
                JsonObject data = new JsonObject();
                data.add("userList", list);
                return data;
            }
        });
        server.get("group/getInviteCode", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject g = CircleArea.group(store, req.require("id", "圈子ID不能为空"));
                if (!CircleArea.isMember(store, g, userId)) {
                    throw new ApiError("您不是该圈子成员");
                }
                return code(store, "group", Json.str(g, "groupId"), userId);
            }
        });
        server.get("action/getInviteCode", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject a = ActionDetailArea.action(store, req.require("id", "活动ID不能为空"));
                return code(store, "action", Json.str(a, "actionId"), userId);
            }
        });
        server.post("report/create", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                String targetId = req.require("id", "举报对象不能为空");
                JsonObject p = req.paramsObject();
                String type = Json.str(p, "feedbackType");
                if ("1".equals(type)) {
                    ActionDetailArea.action(store, targetId);
                } else if ("3".equals(type) && !store.table(CircleArea.USERS).containsKey(targetId)) {
                    throw new ApiError("该用户不存在");
                } else if (!"1".equals(type) && !"3".equals(type) && !"5".equals(type)) {
                    throw new ApiError("举报类型不正确");
                }
                if (blank(Json.str(p, "title"))) {
                    throw new ApiError("请选择举报原因");
                }
                JsonObject r = p.deepCopy();
                String id = store.nextId();
                r.addProperty("reportId", id);
                r.addProperty("targetId", targetId);
                r.addProperty("userId", userId);
                r.addProperty("createTime", System.currentTimeMillis());
                store.table(REPORTS).put(id, r);
                return "举报成功，我们会尽快处理";
            }
        });
    }

    interface Filter {
        boolean keep(JsonObject action);
    }

    static List<JsonObject> actions(Store store, String userId, Filter filter) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        synchronized (store.table(CircleArea.ACTIONS)) {
            List<JsonObject> all = new ArrayList<JsonObject>(store.table(CircleArea.ACTIONS).values());
            for (int i = all.size() - 1; i >= 0; i--) {
                if (filter == null || filter.keep(all.get(i))) {
                    out.add(ActionDetailArea.actionFor(store, all.get(i), userId));
                }
            }
        }
        return out;
    }

    static List<String> friendIds(Store store, String userId) {
        List<String> ids = new ArrayList<String>();
        synchronized (store.table("friends")) {
            for (JsonObject f : store.table("friends").values()) {
                if (userId.equals(Json.str(f, "userId")) && "1".equals(Json.str(f, "state"))) {
                    ids.add(Json.str(f, "friendId"));
                }
            }
        }
        return ids;
    }

    /** The code of the user for sharing this circle or activity (made once, then the same). */
    static String code(Store store, String kind, String id, String userId) {
        String key = kind + "-" + id + "-" + userId;
        synchronized (store.table(SHARE_CODES)) {
            JsonObject row = store.table(SHARE_CODES).get(key);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("kind", kind);
                row.addProperty("id", id);
                row.addProperty("userId", userId);
                row.addProperty("code", "SC" + store.nextId());
                store.table(SHARE_CODES).put(key, row);
            }
            return Json.str(row, "code");
        }
    }

    static boolean contains(String text, String word) {
        return text != null && text.contains(word);
    }
}
