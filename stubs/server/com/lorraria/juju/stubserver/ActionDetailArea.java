// Stand-in for the app's backend (the API server at Configs.BaseUrl): an activity's page, joining, signing in and invitations (action/...).
package com.lorraria.juju.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activities: the detail page (GET action), its dynamics (action/getComt), joining
 * (action/joinOrReject), posting a dynamic or a sign-in (albumComt, multipart; condition "5" is a
 * sign-in), inviting (action/invite) and the invitations I received (action/invitemy) or sent
 * (action/myinvite).
 *
 * Data: table "actions" (actionId -> the Action's fields, plus "joins": {userId: joinStatus} with
 * "1" joined, "2" refused, "3" signed in, and "invites": [{actorId (the invited), inviterId,
 * inviteTime}]), table "albumComts" (albComtId -> the posted ActionAlbumComt with objectId,
 * userId, albumType = condition, updateTime).
 */
public class ActionDetailArea implements Area {

    public static final String COMTS = "albumComts";

    @Override
    public void install(final BackendServer server) {
        final Store store = server.getStore();
        server.get("action", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                return actionFor(store, action(store, req.require("id", "活动ID不能为空")), req.param("userId"));
            }
        });
        server.get("action/getComt", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String id = req.require("id", "活动ID不能为空");
                JsonArray list = new JsonArray();
                synchronized (store.table(COMTS)) {
                    List<JsonObject> all = new ArrayList<JsonObject>(store.table(COMTS).values());
                    for (int i = all.size() - 1; i >= 0; i--) {
                        if (id.equals(CircleArea.str(all.get(i), "objectId"))) {
                            list.add(all.get(i).deepCopy());
                        }
                    }
                }
                JsonObject page = new JsonObject();
                page.add("albumComtList", list);
                page.addProperty("endStatus", "1");
                return page;
            }
        });
        server.post("action/joinOrReject", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                String actionId = CircleArea.str(req.paramsObject(), "actionId");
                JsonObject action = action(store, actionId);
                synchronized (action) {
                    String status = joinStatus(action, userId);
                    if ("1".equals(status) || "3".equals(status)) {
                        throw new ApiError("您已经参加了该活动");
                    }
                    if ("3".equals(CircleArea.str(action, "actionStatus"))) {
                        throw new ApiError("活动已经结束");
                    }
                    joins(action).addProperty(userId, "1");
                }
                return "成功";
            }
        });
        server.post("albumComt", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                String condition = req.param("condition");
                JsonObject comt = req.paramsObject().deepCopy();
                String objectId = CircleArea.str(comt, "objectId");
                if (objectId == null) {
                    throw new ApiError("发布对象不能为空");
                }
                if ("5".equals(condition)) {
                    JsonObject action = action(store, objectId);
                    synchronized (action) {
                        String status = joinStatus(action, userId);
                        if ("3".equals(status)) {
                            throw new ApiError("您已经签到过了");
                        }
                        if (!"1".equals(status)) {
                            throw new ApiError("请先参加活动再签到");
                        }
                        joins(action).addProperty(userId, "3");
                    }
                }
                StringBuilder imgs = new StringBuilder();
                for (ApiRequest.FilePart part : req.files().values()) {
                    imgs.append(imgs.length() > 0 ? "," : "").append(store.saveFile(part.fileName, part.bytes));
                }
                String id = store.nextId();
                comt.addProperty("albComtId", id);
                comt.addProperty("userId", userId);
                comt.addProperty("albumType", condition);
                comt.addProperty("albumImgs", imgs.toString());
                comt.addProperty("albumCount", req.files().size());
                comt.addProperty("likeCount", 0);
                comt.addProperty("updateTime", System.currentTimeMillis());
                store.table(COMTS).put(id, comt);
                return "成功";
            }
        });
        server.post("action/invite", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject p = req.paramsObject();
                JsonObject action = action(store, CircleArea.str(p, "actionId"));
                JsonArray users = p.has("inviteUserList") && p.get("inviteUserList").isJsonArray()
                        ? p.getAsJsonArray("inviteUserList") : new JsonArray();
                if (users.size() == 0) {
                    throw new ApiError("请选择要邀请的人");
                }
                synchronized (action) {
                    for (JsonElement e : users) {
                        String invitee = CircleArea.str(e.getAsJsonObject(), "userId");
                        if (invitee == null || invitee.equals(userId)) {
                            continue;
                        }
                        JsonObject inv = new JsonObject();
                        inv.addProperty("actorId", invitee);
                        inv.addProperty("inviterId", userId);
                        inv.addProperty("inviteTime", System.currentTimeMillis());
                        invites(action).add(inv);
                    }
                }
                return "成功";
            }
        });
        server.get("action/invitemy", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                return invitePage(store, req, true);
            }
        });
        server.get("action/myinvite", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                return invitePage(store, req, false);
            }
        });
    }

    /** The invitations the user received (true) or sent (false), newest action first, paged. */
    static JsonObject invitePage(Store store, ApiRequest req, boolean received) throws ApiError {
        String userId = req.require("userId", "用户ID不能为空");
        int pageSize = CircleArea.number(req.param("pageSize"), 20);
        int page = Math.max(1, CircleArea.number(req.param("currentPage"), 1));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        synchronized (store.table(CircleArea.ACTIONS)) {
            List<JsonObject> all = new ArrayList<JsonObject>(store.table(CircleArea.ACTIONS).values());
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject action = all.get(i);
                JsonArray inviteList = new JsonArray();
                long latest = 0;
                synchronized (action) {
                    for (JsonElement e : invites(action)) {
                        JsonObject inv = e.getAsJsonObject();
                        String mine = received ? "actorId" : "inviterId";
                        if (!userId.equals(CircleArea.str(inv, mine))) {
                            continue;
                        }
                        String other = CircleArea.str(inv, received ? "inviterId" : "actorId");
                        JsonObject row = new JsonObject();
                        row.addProperty("actorId", CircleArea.str(inv, "actorId"));
                        row.addProperty("inviteTime", inv.get("inviteTime").getAsLong());
                        row.addProperty("joinStatus", statusOrPending(action, CircleArea.str(inv, "actorId")));
                        row.add("user", CircleArea.user(store, other));
                        inviteList.add(row);
                        latest = Math.max(latest, inv.get("inviteTime").getAsLong());
                    }
                }
                if (inviteList.size() == 0) {
                    continue;
                }
                JsonObject base = new JsonObject();
                for (String k : new String[]{"actionId", "actionName", "groupName", "groupId", "groupImg",
                        "actionCoverImg", "actionStatus", "actionDesc", "addressDetail", "beginTime", "endTime", "userId"}) {
                    if (action.has(k)) {
                        base.add(k, action.get(k).deepCopy());
                    }
                }
                base.addProperty("joinStatus", statusOrPending(action, userId));
                base.addProperty("updateTime", latest);
                base.addProperty("received", received ? "1" : "0");
                base.add("inviteList", inviteList);
                rows.add(base);
            }
        }
        JsonArray list = new JsonArray();
        int from = (page - 1) * pageSize;
        for (int i = from; i < rows.size() && i < from + pageSize; i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("pageList", list);
        data.addProperty("endStatus", from + pageSize >= rows.size() ? "1" : "0");
        data.addProperty("timestamp", System.currentTimeMillis());
        return data;
    }

    /** The stored action, or the error the client shows for a missing one. */
    public static JsonObject action(Store store, String actionId) throws ApiError {
        JsonObject a = actionId == null ? null : store.table(CircleArea.ACTIONS).get(actionId);
        if (a == null) {
            throw new ApiError("该活动不存在或已被删除");
        }
        return a;
    }

    /** Creates an activity of a group in the store (as action/create would) and answers it. */
    public static JsonObject createAction(Store store, String name, String groupId, String creatorId) {
        JsonObject a = new JsonObject();
        String id = store.nextId();
        a.addProperty("actionId", id);
        a.addProperty("actionName", name);
        a.addProperty("actionDesc", "");
        a.addProperty("actionType", "1");
        a.addProperty("actionStatus", "1");
        a.addProperty("actionCoverImg", "");
        a.addProperty("groupId", groupId);
        JsonObject g = groupId == null ? null : store.table(CircleArea.GROUPS).get(groupId);
        a.addProperty("groupName", g == null ? "" : CircleArea.str(g, "groupName"));
        a.addProperty("imGroupId", "ima" + id);
        a.addProperty("userId", creatorId);
        a.addProperty("beginTime", System.currentTimeMillis());
        a.addProperty("endTime", System.currentTimeMillis() + 86400000L);
        a.addProperty("updateTime", System.currentTimeMillis());
        JsonObject joins = new JsonObject();
        joins.addProperty(creatorId, "1");
        a.add("joins", joins);
        a.add("invites", new JsonArray());
        store.table(CircleArea.ACTIONS).put(id, a);
        return a;
    }

    /** The action as the client reads it: its fields, members, counts and the asker's status. */
    static JsonObject actionFor(Store store, JsonObject action, String userId) {
        JsonObject out = new JsonObject();
        synchronized (action) {
            for (Map.Entry<String, JsonElement> e : action.entrySet()) {
                if (!e.getKey().equals("joins") && !e.getKey().equals("invites")) {
                    out.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            JsonObject creator = CircleArea.user(store, CircleArea.str(action, "userId"));
            out.addProperty("nickName", creator.get("nickName").getAsString());
            if (creator.has("userImg")) {
                out.add("userImg", creator.get("userImg"));
            }
            JsonArray members = new JsonArray();
            for (Map.Entry<String, JsonElement> e : joins(action).entrySet()) {
                String s = e.getValue().getAsString();
                if ("1".equals(s) || "3".equals(s)) {
                    JsonObject m = CircleArea.user(store, e.getKey());
                    m.addProperty("joinStatus", s);
                    members.add(m);
                }
            }
            out.add("memberList", members);
            out.addProperty("joinCount", members.size());
            out.addProperty("joinStatus", statusOrPending(action, userId));
            int comts = 0;
            synchronized (store.table(COMTS)) {
                for (JsonObject c : store.table(COMTS).values()) {
                    if (CircleArea.str(action, "actionId").equals(CircleArea.str(c, "objectId"))) {
                        comts++;
                    }
                }
            }
            out.addProperty("comtCount", comts);
            if (!out.has("likeCount")) {
                out.addProperty("likeCount", 0);
            }
            if (!out.has("likeStatus")) {
                out.addProperty("likeStatus", "0");
            }
        }
        return out;
    }

    static JsonObject joins(JsonObject action) {
        if (!action.has("joins")) {
            action.add("joins", new JsonObject());
        }
        return action.getAsJsonObject("joins");
    }

    static JsonArray invites(JsonObject action) {
        if (!action.has("invites")) {
            action.add("invites", new JsonArray());
        }
        return action.getAsJsonArray("invites");
    }

    static String joinStatus(JsonObject action, String userId) {
        JsonElement e = userId == null ? null : joins(action).get(userId);
        return e == null ? null : e.getAsString();
    }

    /** "1", "2", "3" as stored, else "0" (not joined, or invited and not yet answered). */
    static String statusOrPending(JsonObject action, String userId) {
        String s = joinStatus(action, userId);
        return s == null ? "0" : s;
    }
}
