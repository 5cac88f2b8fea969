// Stand-in for the app's backend (the API server at Configs.BaseUrl): an activity's page, joining, signing in and invitations (action/...).
package com.lorraria.juju.stubserver;

import com.easemob.chat.EMServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Activities: the detail page (GET action), its dynamics with their authors (action/getComt),
 * joining (action/joinOrReject), an invited user's refusal with its reason (action/reject/vb),
 * posting a dynamic or a sign-in (albumComt, multipart; condition "5" is a sign-in), inviting
 * (action/invite) and the invitations I received (action/invitemy) or sent (action/myinvite).
 *
 * Data: table "actions" (actionId -> the Action's fields, plus "joins": {userId: joinStatus} with
 * "1" joined, "2" refused (with "lastRejectReason"), "3" signed in, and "invites": [{actorId (the invited), inviterId,
 * inviteTime}]), table "albumComts" (albComtId -> the posted ActionAlbumComt with objectId,
 * userId, albumType = condition, updateTime). An activity's chat is an IM group (imGroupId) made with it for its
 * creator; whoever joins it is in the chat, whoever refuses or leaves it is not.
 */
public class ActionDetailArea implements Area {

    public static final String COMTS = "albumComts";
    public static final String LIKES = "likes";
    public static final String DETAILS = "albumComtDetails";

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
                        if (id.equals(Json.str(all.get(i), "objectId"))) {
                            list.add(comtFor(store, all.get(i), req.param("userId")));
                        }
                    }
                }
                return Json.onePage("albumComtList", list);
            }
        });
        server.post("action/joinOrReject", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                String actionId = Json.str(req.paramsObject(), "actionId");
                JsonObject action = action(store, actionId);
                synchronized (action) {
                    String status = joinStatus(action, userId);
                    if ("1".equals(status) || "3".equals(status)) {
                        throw new ApiError("您已经参加了该活动");
                    }
                    if ("3".equals(ActionArea.status(action))) {
                        throw new ApiError("活动已经结束");
                    }
                    join(store, action, userId, "1");
                }
                return "成功";
            }
        });
        server.post("action/reject/vb", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject action = action(store, req.param("id"));
                synchronized (action) {
                    if (userId.equals(Json.str(action, "userId"))) {
                        throw new ApiError("发起人不能拒绝自己的活动");
                    }
                    join(store, action, userId, "2");
                    action.addProperty("lastRejectReason", req.param("condition"));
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
                String objectId = Json.str(comt, "objectId");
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
                return comt;
            }
        });
        server.post("action/invite", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject p = req.paramsObject();
                JsonObject action = action(store, Json.str(p, "actionId"));
                JsonArray users = Json.arr(p, "inviteUserList");
                if (users.size() == 0) {
                    throw new ApiError("请选择要邀请的人");
                }
                synchronized (action) {
                    for (JsonElement e : users) {
                        String invitee = Json.str(e.getAsJsonObject(), "userId");
                        if (invitee == null || invitee.equals(userId)) {
                            continue;
                        }
                        invite(action, invitee, userId);
                    }
                }
                return "成功";
            }
        });
        server.post("action/create", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                return createFromForm(store, req);
            }
        });
        server.post("like", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                String type = Json.empty(req.param("type")) ? "1" : req.param("type");
                return toggleLike(store, userId, type, Json.str(req.paramsObject(), "objectId"));
            }
        });
        server.get("action/getJoinMembers", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                return joinMembers(store, action(store, req.require("id", "活动ID不能为空")), req.param("userId"));
            }
        });
        server.get("action/getInviteOrRejectMembers", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                return sentInvites(store, action(store, req.require("id", "活动ID不能为空")), userId);
            }
        });
        server.post("action/delJoin", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                delJoin(store, req.require("userId", "用户ID不能为空"), req.paramsObject());
                return "成功";
            }
        });
        server.get("action/getOneComtAndDetail", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                return comtFor(store, comt(store, req.require("id", "动态ID不能为空")), req.param("userId"));
            }
        });
        server.get("action/getComtDetail", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String id = req.require("id", "动态ID不能为空");
                comt(store, id);
                JsonArray list = new JsonArray();
                for (JsonObject d : comments(store, id)) {
                    list.add(d);
                }
                return list;
            }
        });
        server.post("albumComt/saveComtDetail", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject d = req.paramsObject().deepCopy();
                comt(store, Json.str(d, "albComtId"));
                if (Json.empty(Json.str(d, "albumComment"))) {
                    throw new ApiError("请输入评论内容");
                }
                if (!Json.empty(Json.str(d, "parentId")) && !store.table(DETAILS).containsKey(Json.str(d, "parentId"))) {
                    throw new ApiError("回复的评论不存在或已被删除");
                }
                String id = store.nextId();
                d.addProperty("albComtDetId", id);
                d.addProperty("userId", userId);
                d.add("nickName", CircleArea.user(store, userId).get("nickName"));
                store.table(DETAILS).put(id, d);
                return id;
            }
        });
        server.post("albumComt/del", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject c = comt(store, req.param("id"));
                if (!userId.equals(Json.str(c, "userId"))) {
                    throw new ApiError("只能删除自己发布的动态");
                }
                store.table(COMTS).remove(Json.str(c, "albComtId"));
                synchronized (store.table(DETAILS)) {
                    store.table(DETAILS).values().removeIf(new java.util.function.Predicate<JsonObject>() {
                        public boolean test(JsonObject d) {
                            return Json.str(c, "albComtId").equals(Json.str(d, "albComtId"));
                        }
                    });
                }
                return "删除成功";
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

    /** The activity as action/create keeps it: the form's fields, the creator joined, pictures stored. */
    static String createFromForm(Store store, ApiRequest req) throws ApiError {
        String userId = req.require("userId", "用户ID不能为空");
        String text = req.param("params");
        JsonObject in = text == null ? new JsonObject() : com.google.gson.JsonParser.parseString(text).getAsJsonObject();
        if (Json.empty(Json.str(in, "actionName"))) {
            throw new ApiError("请输入活动名称");
        }
        if (!in.has("beginTime") || in.get("beginTime").isJsonNull()) {
            throw new ApiError("请输入开始时间");
        }
        if (in.has("endTime") && !in.get("endTime").isJsonNull()
                && in.get("endTime").getAsLong() <= in.get("beginTime").getAsLong()) {
            throw new ApiError("活动结束时间不能早于开始时间");
        }
        String groupId = Json.str(in, "groupId");
        JsonObject a = createAction(store, Json.str(in, "actionName"), groupId, userId);
        Json.copyFields(in, a, "actionDesc", "actionAdd", "addressDetail", "beginTime", "endTime", "ox", "oy",
                "publicType", "tagTypeId", "actionType");
        if (Json.empty(Json.str(a, "actionType"))) {
            a.addProperty("actionType", "1");
        }
        a.remove("actionStatus");
        StringBuilder imgs = new StringBuilder();
        for (Map.Entry<String, ApiRequest.FilePart> f : req.files().entrySet()) {
            String stored = store.saveFile(f.getValue().fileName, f.getValue().bytes);
            if (f.getKey().equals("actionCoverImg")) {
                a.addProperty("actionCoverImg", stored);
            } else if (f.getKey().startsWith("file")) {
                imgs.append(imgs.length() > 0 ? "," : "").append(stored);
            }
        }
        a.addProperty("albumImgs", imgs.toString());
        return Json.str(a, "actionId");
    }

    /** Table "likes": "type-objectId-userId" -> {type, objectId, userId}; type "1" an activity, "2" a dynamic. */
    static JsonObject toggleLike(Store store, String userId, String type, String objectId) throws ApiError {
        if (Json.empty(objectId)) {
            throw new ApiError("点赞对象不能为空");
        }
        if ("2".equals(type)) {
            comt(store, objectId);
        } else {
            action(store, objectId);
        }
        String key = type + "-" + objectId + "-" + userId;
        boolean now;
        synchronized (store.table(LIKES)) {
            now = store.table(LIKES).remove(key) == null;
            if (now) {
                JsonObject like = new JsonObject();
                like.addProperty("type", type);
                like.addProperty("objectId", objectId);
                like.addProperty("userId", userId);
                store.table(LIKES).put(key, like);
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("objectId", objectId);
        out.addProperty("likeStatus", now ? "1" : "0");
        out.addProperty("likeCount", likeCount(store, type, objectId));
        return out;
    }

    static int likeCount(Store store, String type, String objectId) {
        int n = 0;
        synchronized (store.table(LIKES)) {
            for (JsonObject l : store.table(LIKES).values()) {
                if (type.equals(Json.str(l, "type")) && objectId.equals(Json.str(l, "objectId"))) {
                    n++;
                }
            }
        }
        return n;
    }

    static boolean liked(Store store, String type, String objectId, String userId) {
        return userId != null && store.table(LIKES).containsKey(type + "-" + objectId + "-" + userId);
    }

    /** The stored dynamic, or the error the client shows for a missing one. */
    static JsonObject comt(Store store, String id) throws ApiError {
        JsonObject c = id == null ? null : store.table(COMTS).get(id);
        if (c == null) {
            throw new ApiError("该动态不存在或已被删除");
        }
        return c;
    }

    /** A dynamic as its page reads it: author (name, picture), like status and count, comment count, its activity's name. */
    static JsonObject comtFor(Store store, JsonObject c, String userId) {
        JsonObject out = c.deepCopy();
        String id = Json.str(c, "albComtId");
        JsonObject author = CircleArea.user(store, Json.str(c, "userId"));
        out.add("nickName", author.get("nickName"));
        if (author.has("userImg")) {
            out.add("userImg", author.get("userImg"));
        }
        out.addProperty("likeCount", likeCount(store, "2", id));
        out.addProperty("likeStatus", liked(store, "2", id, userId) ? "1" : "0");
        out.addProperty("albumCount", comments(store, id).size());
        return out;
    }

    /** The comments of a dynamic, oldest first. */
    static List<JsonObject> comments(Store store, String albComtId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        synchronized (store.table(DETAILS)) {
            for (JsonObject d : store.table(DETAILS).values()) {
                if (albComtId.equals(Json.str(d, "albComtId"))) {
                    out.add(d.deepCopy());
                }
            }
        }
        return out;
    }

    /** The members of an activity (joined or signed in), as ActionUser rows; myFlag marks the asker. */
    static JsonArray joinMembers(Store store, JsonObject action, String userId) {
        JsonArray list = new JsonArray();
        synchronized (action) {
            for (Map.Entry<String, JsonElement> e : joins(action).entrySet()) {
                String s = e.getValue().getAsString();
                if ("1".equals(s) || "3".equals(s)) {
                    JsonObject m = CircleArea.user(store, e.getKey());
                    m.addProperty("joinStatus", s);
                    m.addProperty("actorId", e.getKey());
                    if (e.getKey().equals(userId)) {
                        m.addProperty("myFlag", "1");
                    }
                    list.add(m);
                }
            }
        }
        return list;
    }

    /** The people the asker invited to the activity, with their answer ("0" not yet). */
    static JsonArray sentInvites(Store store, JsonObject action, String userId) {
        JsonArray list = new JsonArray();
        List<String> seen = new ArrayList<String>();
        synchronized (action) {
            for (JsonElement e : invites(action)) {
                JsonObject inv = e.getAsJsonObject();
                String invitee = Json.str(inv, "actorId");
                if (!userId.equals(Json.str(inv, "inviterId")) || seen.contains(invitee)) {
                    continue;
                }
                seen.add(invitee);
                JsonObject m = CircleArea.user(store, invitee);
                m.addProperty("actorId", invitee);
                m.addProperty("joinStatus", statusOrPending(action, invitee));
                list.add(m);
            }
        }
        return list;
    }

    /**
     * action/delJoin: the creator removes a member, or a member (or someone invited) declines or
     * leaves; the join becomes "2" (refused). The creator can't leave his own activity.
     */
    static void delJoin(Store store, String userId, JsonObject p) throws ApiError {
        JsonObject action = action(store, Json.str(p, "actionId"));
        String who = Json.empty(Json.str(p, "userId")) ? userId : Json.str(p, "userId");
        synchronized (action) {
            String creator = Json.str(action, "userId");
            if (!userId.equals(who) && !userId.equals(creator)) {
                throw new ApiError("只有发起人可以删除成员");
            }
            if (who.equals(creator)) {
                throw new ApiError("发起人不能退出自己的活动");
            }
            join(store, action, who, "2");
            if (!Json.empty(Json.str(p, "reason"))) {
                action.addProperty("lastRejectReason", Json.str(p, "reason"));
            }
        }
    }

    /** The invitations the user received (true) or sent (false), newest action first, paged. */
    static JsonObject invitePage(Store store, ApiRequest req, boolean received) throws ApiError {
        String userId = req.require("userId", "用户ID不能为空");
        int pageSize = Json.number(req.param("pageSize"), 20);
        int page = Math.max(1, Json.number(req.param("currentPage"), 1));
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
                        if (!userId.equals(Json.str(inv, mine))) {
                            continue;
                        }
                        String other = Json.str(inv, received ? "inviterId" : "actorId");
                        JsonObject row = new JsonObject();
                        row.addProperty("actorId", Json.str(inv, "actorId"));
                        row.addProperty("inviteTime", inv.get("inviteTime").getAsLong());
                        row.addProperty("joinStatus", statusOrPending(action, Json.str(inv, "actorId")));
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
        int from = (page - 1) * pageSize;
        JsonObject data = new JsonObject();
        data.add("pageList", Json.slice(rows, from, pageSize));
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
        a.addProperty("groupName", g == null ? "" : Json.str(g, "groupName"));
        a.addProperty("imGroupId", EMServer.createGroupFor(MainPageArea.account(store, creatorId), name, null));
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
            JsonObject creator = CircleArea.user(store, Json.str(action, "userId"));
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
            out.addProperty("actionStatus", ActionArea.status(action));
            out.add("memberList", members);
            out.addProperty("joinCount", members.size());
            out.addProperty("joinStatus", statusOrPending(action, userId));
            int comts = 0;
            synchronized (store.table(COMTS)) {
                for (JsonObject c : store.table(COMTS).values()) {
                    if (Json.str(action, "actionId").equals(Json.str(c, "objectId"))) {
                        comts++;
                    }
                }
            }
            out.addProperty("comtCount", comts);
            out.addProperty("likeCount", likeCount(store, "1", Json.str(action, "actionId")));
            out.addProperty("likeStatus", liked(store, "1", Json.str(action, "actionId"), userId) ? "1" : "0");
        }
        return out;
    }

    static JsonObject joins(JsonObject action) {
        if (!action.has("joins")) {
            action.add("joins", new JsonObject());
        }
        return action.getAsJsonObject("joins");
    }

    /** Keeps the user's join status ("1" joined, "2" refused) and his place in the activity's chat. */
    static void join(Store store, JsonObject action, String userId, String status) {
        joins(action).addProperty(userId, status);
        EMServer.setGroupMember(Json.str(action, "imGroupId"), MainPageArea.account(store, userId), "1".equals(status));
    }

    /** Keeps an invitation of the invitee by the inviter (action/invite), not yet answered. */
    public static void invite(JsonObject action, String invitee, String inviterId) {
        JsonObject inv = new JsonObject();
        inv.addProperty("actorId", invitee);
        inv.addProperty("inviterId", inviterId);
        inv.addProperty("inviteTime", System.currentTimeMillis());
        invites(action).add(inv);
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
