// Stand-in for the app's backend (the API server at Configs.BaseUrl): votes, editing an activity and my activity lists (vote/..., action/update, action/myJoin/vb, action/mySignUps/vc).
package com.lorraria.juju.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.lorraria.juju.stubserver.Json.empty;
import static com.lorraria.juju.stubserver.Json.number;
import static com.lorraria.juju.stubserver.Json.text;

/**
 * Votes: create (vote/ve, multipart: params = the whole RequestParam with an Action holding
 * voitList, option images voteKey1..N, cover actionCoverImg), detail (vote/getVoteDetail/ve),
 * casting (vote/submitVote/ve, id = the chosen option ids joined by ','), voters
 * (vote/getVoteMembers/ve). Activities: edit (action/update, creator only; condition lists the
 * deleted pictures), the activities a user started or joined (action/myJoin/vb) and those the user
 * signed in at (action/mySignUps/vc).
 *
 * Data: table "actions" (actionId -> the Action's fields; a vote has actionType "10", its options
 * in "voitList" [{actionId (option id), actionDesc, actionCoverImg, seqNo, voters: [userId]}];
 * "joins": {userId: "1" joined, "2" refused, "3" signed in}, the same record the activity detail
 * endpoints use), "users" and "groupMembers" (groupId-userId) for names and who may vote.
 * actionStatus is computed when read: "1" before beginTime, "2" until endTime, "3" after.
 */
public class ActionArea implements Area {

    public static final String ACTIONS = "actions";
    public static final String VOTE_TYPE = "10";

    @Override
    public void install(final BackendServer server) {
        final Store store = server.getStore();
        server.post("vote/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                return createVote(store, req);
            }
        });
        server.get("vote/getVoteDetail/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                return voteFor(store, ActionDetailArea.action(store, req.require("id", "投票ID不能为空")), userId);
            }
        });
        server.post("vote/submitVote/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                String ids = req.require("id", "请选择投票选项");
                submitVote(store, userId, ids);
                return "投票成功";
            }
        });
        server.get("vote/getVoteMembers/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject vote = ActionDetailArea.action(store, req.require("id", "投票ID不能为空"));
                int pageSize = number(req.param("pageSize"), 20);
                JsonArray list = new JsonArray();
                synchronized (vote) {
                    for (String voter : voters(vote)) {
                        if (list.size() >= pageSize) {
                            break;
                        }
                        list.add(user(store, voter));
                    }
                }
                JsonObject page = new JsonObject();
                page.add("list", list);
                page.addProperty("endStatus", list.size() >= voters(vote).size() ? "1" : "0");
                return page;
            }
        });
        server.post("action/update", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                return updateAction(store, req);
            }
        });
        server.get("action/myJoin/vb", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                String whose = req.paramOr("id", userId);
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject a : newestFirst(store)) {
                    synchronized (a) {
                        String s = text(ActionDetailArea.joins(a), whose);
                        if (whose.equals(text(a, "userId")) || "1".equals(s) || "3".equals(s)) {
                            rows.add(listed(store, a, userId));
                        }
                    }
                }
                return Json.page(req, rows, "actionList");
            }
        });
        server.get("action/mySignUps/vc", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                List<JsonObject> rows = new ArrayList<JsonObject>();
                for (JsonObject a : newestFirst(store)) {
                    synchronized (a) {
                        if ("3".equals(text(ActionDetailArea.joins(a), userId))) {
                            rows.add(listed(store, a, userId));
                        }
                    }
                }
                return Json.page(req, rows, "list");
            }
        });
    }

    private static Object createVote(Store store, ApiRequest req) throws ApiError {
        String text = req.param("params");
        JsonObject rp = text == null ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        String userId = text(rp, "userId");
        if (empty(userId)) {
            throw new ApiError("用户ID不能为空");
        }
        JsonObject in = rp.has("params") && rp.get("params").isJsonObject() ? rp.getAsJsonObject("params") : new JsonObject();
        if (empty(text(in, "actionName"))) {
            throw new ApiError("请输入投票主题");
        }
        JsonArray options = Json.arr(in, "voitList");
        if (options.size() < 2) {
            throw new ApiError("投票选项至少2个");
        }
        String id = store.nextId();
        JsonObject a = new JsonObject();
        Json.copyFields(in, a, "actionName", "actionDesc", "groupId", "groupName", "publicType", "voidCondition", "endTime");
        long now = System.currentTimeMillis();
        a.addProperty("actionId", id);
        a.addProperty("actionType", VOTE_TYPE);
        a.addProperty("userId", userId);
        a.addProperty("beginTime", now);
        if (!a.has("endTime")) {
            a.addProperty("endTime", now + 86400000L);
        }
        a.addProperty("updateTime", now);
        a.addProperty("imGroupId", "ima" + id);
        a.addProperty("actionCoverImg", saved(store, req, "actionCoverImg"));
        JsonArray list = new JsonArray();
        for (int i = 0; i < options.size(); i++) {
            JsonObject o = options.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("actionId", store.nextId());
            item.addProperty("actionDesc", text(o, "actionDesc"));
            String seq = empty(text(o, "seqNo")) ? String.valueOf(i + 1) : text(o, "seqNo");
            item.addProperty("seqNo", seq);
            item.addProperty("actionCoverImg", saved(store, req, "voteKey" + seq));
            item.add("voters", new JsonArray());
            list.add(item);
        }
        a.add("voitList", list);
        JsonObject joins = new JsonObject();
        joins.addProperty(userId, "1");
        a.add("joins", joins);
        a.add("invites", new JsonArray());
        store.table(ACTIONS).put(id, a);
        return id;
    }

    private static void submitVote(Store store, String userId, String ids) throws ApiError {
        Set<String> chosen = new LinkedHashSet<String>();
        for (String s : ids.split(",")) {
            if (s.trim().length() > 0) {
                chosen.add(s.trim());
            }
        }
        JsonObject vote = null;
        for (JsonObject a : newestFirst(store)) {
            if (a.has("voitList")) {
                for (JsonElement e : a.getAsJsonArray("voitList")) {
                    if (chosen.contains(text(e.getAsJsonObject(), "actionId"))) {
                        vote = a;
                    }
                }
            }
        }
        if (vote == null || chosen.isEmpty()) {
            throw new ApiError("该投票不存在或已被删除");
        }
        synchronized (vote) {
            String status = status(vote);
            if ("0".equals(status) || "1".equals(status)) {
                throw new ApiError("投票还未开始，不能进行投票");
            }
            if ("3".equals(status)) {
                throw new ApiError("投票已经结束");
            }
            if (voters(vote).contains(userId)) {
                throw new ApiError("您已经投过票了");
            }
            if (!"1".equals(text(vote, "publicType")) && !empty(text(vote, "groupId"))
                    && !store.table("groupMembers").containsKey(text(vote, "groupId") + "-" + userId)
                    && !userId.equals(text(vote, "userId"))) {
                throw new ApiError("仅圈内成员可以投票");
            }
            int max = number(text(vote, "voidCondition"), 1);
            if (max > 0 && chosen.size() > max) {
                throw new ApiError("最多只能选择" + max + "项");
            }
            for (JsonElement e : vote.getAsJsonArray("voitList")) {
                JsonObject o = e.getAsJsonObject();
                if (chosen.contains(text(o, "actionId"))) {
                    o.getAsJsonArray("voters").add(userId);
                }
            }
            if (!"3".equals(text(ActionDetailArea.joins(vote), userId))) {
                ActionDetailArea.joins(vote).addProperty(userId, "1");
            }
        }
    }

    private static Object updateAction(Store store, ApiRequest req) throws ApiError {
        String userId = req.require("userId", "用户ID不能为空");
        JsonObject a = ActionDetailArea.action(store, req.require("id", "活动ID不能为空"));
        JsonObject in = req.paramsObject();
        synchronized (a) {
            if (!userId.equals(text(a, "userId"))) {
                throw new ApiError("只有发起人可以修改活动");
            }
            if ("3".equals(status(a))) {
                throw new ApiError("活动已经结束，不能修改");
            }
            if (in.has("actionName") && empty(text(in, "actionName"))) {
                throw new ApiError("请输入活动名称");
            }
            Json.copyFields(in, a, "actionName", "actionDesc", "actionAdd", "addressDetail", "beginTime",
                    "endTime", "ox", "oy", "publicType", "tagTypeId");
            List<String> imgs = new ArrayList<String>();
            if (!empty(text(a, "albumImgs"))) {
                imgs.addAll(Arrays.asList(text(a, "albumImgs").split(",")));
            }
            String deleted = req.param("condition");
            if (!empty(deleted)) {
                imgs.removeAll(Arrays.asList(deleted.split(",")));
            }
            for (Map.Entry<String, ApiRequest.FilePart> f : req.files().entrySet()) {
                if (f.getKey().startsWith("file")) {
                    imgs.add(store.saveFile(f.getValue().fileName, f.getValue().bytes));
                }
            }
            StringBuilder sb = new StringBuilder();
            for (String s : imgs) {
                if (s.trim().length() > 0) {
                    sb.append(sb.length() > 0 ? "," : "").append(s.trim());
                }
            }
            a.addProperty("albumImgs", sb.toString());
            String cover = saved(store, req, "actionCoverImg");
            if (!empty(cover)) {
                a.addProperty("actionCoverImg", cover);
            }
            a.addProperty("updateTime", System.currentTimeMillis());
        }
        return text(a, "actionId");
    }

    /** The vote as the voting and result screens read it. */
    static JsonObject voteFor(Store store, JsonObject vote, String userId) {
        JsonObject out = listed(store, vote, userId);
        synchronized (vote) {
            JsonArray list = new JsonArray();
            boolean voted = false;
            if (vote.has("voitList")) {
                for (JsonElement e : vote.getAsJsonArray("voitList")) {
                    JsonObject o = e.getAsJsonObject();
                    JsonObject item = new JsonObject();
                    for (String k : new String[]{"actionId", "actionDesc", "actionCoverImg", "seqNo"}) {
                        item.add(k, o.get(k).deepCopy());
                    }
                    JsonArray v = o.getAsJsonArray("voters");
                    boolean mine = v.contains(new com.google.gson.JsonPrimitive(userId));
                    voted |= mine;
                    item.addProperty("voteCount", String.valueOf(v.size()));
                    item.addProperty("voitCount", String.valueOf(v.size()));
                    item.addProperty("voteStatus", mine ? "1" : "0");
                    item.addProperty("voitStatus", mine ? "1" : "0");
                    list.add(item);
                }
            }
            out.add("voitList", list);
            out.addProperty("voitStatus", voted ? "1" : "0");
            out.addProperty("voteStatus", voted ? "1" : "0");
            out.addProperty("joinCount", voters(vote).size());
        }
        return out;
    }

    /** An action as lists read it: its fields, computed status, creator name and my join status. */
    static JsonObject listed(Store store, JsonObject a, String userId) {
        JsonObject out = new JsonObject();
        synchronized (a) {
            for (Map.Entry<String, JsonElement> e : a.entrySet()) {
                if (!e.getKey().equals("joins") && !e.getKey().equals("invites") && !e.getKey().equals("voitList")) {
                    out.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            out.addProperty("actionStatus", status(a));
            JsonObject creator = user(store, text(a, "userId"));
            out.add("nickName", creator.get("nickName"));
            if (creator.has("userImg")) {
                out.add("userImg", creator.get("userImg"));
            }
            String mine = text(ActionDetailArea.joins(a), userId);
            out.addProperty("joinStatus", empty(mine) ? "0" : mine);
            int joined = 0;
            for (Map.Entry<String, JsonElement> e : ActionDetailArea.joins(a).entrySet()) {
                String s = e.getValue().getAsString();
                if ("1".equals(s) || "3".equals(s)) {
                    joined++;
                }
            }
            out.addProperty("joinCount", joined);
        }
        return out;
    }

    /** "1" before beginTime, "2" until endTime, "3" after; a stored "3" (closed) stays. */
    static String status(JsonObject a) {
        if ("3".equals(text(a, "actionStatus"))) {
            return "3";
        }
        long now = System.currentTimeMillis();
        long begin = a.has("beginTime") && !a.get("beginTime").isJsonNull() ? a.get("beginTime").getAsLong() : 0;
        long end = a.has("endTime") && !a.get("endTime").isJsonNull() ? a.get("endTime").getAsLong() : Long.MAX_VALUE;
        if (now < begin) {
            return "1";
        }
        return now <= end ? "2" : "3";
    }

    /** Everyone who voted in the vote, in the order of the options. */
    static Set<String> voters(JsonObject vote) {
        Set<String> out = new LinkedHashSet<String>();
        if (vote.has("voitList")) {
            for (JsonElement e : vote.getAsJsonArray("voitList")) {
                for (JsonElement v : e.getAsJsonObject().getAsJsonArray("voters")) {
                    out.add(v.getAsString());
                }
            }
        }
        return out;
    }

    private static List<JsonObject> newestFirst(Store store) {
        List<JsonObject> all = store.values(ACTIONS);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (int i = all.size() - 1; i >= 0; i--) {
            out.add(all.get(i));
        }
        return out;
    }

    /** The user as lists show them (userId, nickName, userImg, userSign); a bare row when unknown. */
    static JsonObject user(Store store, String userId) {
        JsonObject u = userId == null ? null : store.table("users").get(userId);
        JsonObject out = new JsonObject();
        out.addProperty("userId", userId);
        out.addProperty("nickName", u != null && !empty(text(u, "nickName")) ? text(u, "nickName") : String.valueOf(userId));
        for (String k : new String[]{"userImg", "userSign", "userName"}) {
            if (u != null && u.has(k)) {
                out.add(k, u.get(k).deepCopy());
            }
        }
        return out;
    }

    private static String saved(Store store, ApiRequest req, String part) {
        ApiRequest.FilePart f = req.file(part);
        return f == null ? "" : store.saveFile(f.fileName, f.bytes);
    }
}
