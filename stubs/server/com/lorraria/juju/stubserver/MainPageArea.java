// Stand-in for the app's backend (the API server at Configs.BaseUrl): the home page and the message centre –
// home items (mainPage/vd, a team's partner community among them), function menus (sysVpFunction/getMobileMenus),
// my teams (group/seniorGroups), chat permission (group/canGroupChat), IM look-ups (user/getAccountUser,
// group/getImGroupInfo), a new multi-person chat (group/create) and the user's messages (userMsg).
package com.lorraria.juju.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static com.lorraria.juju.stubserver.Json.empty;
import static com.lorraria.juju.stubserver.Json.longNumber;
import static com.lorraria.juju.stubserver.Json.str;

/**
 * Tables it reads: "users", "groups", "groupMembers" (as ContactsArea and CircleArea keep them) and
 * "actions" (an action's groupId). Tables it keeps: "mobileMenus" (the function menus the platform
 * offers, put in at install: vpMobileMenuId -> VpMobileMenuDto fields; systemType PERSONAL or
 * COMPANY) and "userMsgs" (msgId -> {msgId, userId (the receiver), msgBizType, messageContent (the
 * JSON text the client parses), time}).
 *
 * Groups: groupType "1" a circle, "-1" a multi-person chat, "3" a team; a team's department is a
 * group whose "companyId" (as the app's Group has it, and TaskArea/FriendsArea read it) or "superGroupId"
 * is the team's id.
 */
public class MainPageArea implements Area {

    static final String MENUS = "mobileMenus";
    static final String MESSAGES = "userMsgs";

    /** Home item types, as IndexDto has them. */
    static final int TYPE_DEPART = 2;
    static final int TYPE_TEAM_COMMUNITY = 4;
    static final int TYPE_PROJECT = 8;
    static final int TYPE_CIRCLE_JOIN = 16;
    static final int TYPE_CHAT_GROUP = 2048;
    static final int TYPE_PARTNER_COMMUNITY = 8192;

    @Override
    public void install(final BackendServer server) {
        final Store store = server.getStore();
        putMenus(store);
        server.get("mainPage/vd", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                String teamId = req.param("id");
                long since = longNumber(req.param("timestamp"));
                List<JsonObject> items = empty(teamId) ? personalItems(store, userId)
                        : teamItems(store, userId, CircleArea.group(store, teamId));
                JsonArray list = new JsonArray();
                for (JsonObject item : items) {
                    if (item.get("updateTime").getAsLong() > since) {
                        list.add(item);
                    }
                }
                return Json.onePage("pageList", list);
            }
        });
        server.get("sysVpFunction/getMobileMenus", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                String type = req.require("type", "缺少菜单类型");
                if ("COMPANY".equals(type)) {
                    JsonObject team = CircleArea.group(store, req.require("id", "缺少团队"));
                    if (!CircleArea.isMember(store, team, userId)) {
                        throw new ApiError("您不是该团队成员");
                    }
                }
                long version = longNumber(req.param("curVersion"));
                JsonArray list = new JsonArray();
                for (JsonObject m : store.values(MENUS)) {
                    if (type.equals(str(m, "systemType")) && m.get("curVersion").getAsLong() <= version) {
                        list.add(m);
                    }
                }
                return list;
            }
        });
        server.get("group/seniorGroups", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                return TeamArea.teamsOf(store, AccountArea.requestUser(store, req));
            }
        });
        server.get("group/canGroupChat", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                JsonObject group = CircleArea.group(store, req.require("id", "圈子ID不能为空"));
                if (!CircleArea.isMember(store, group, userId)) {
                    throw new ApiError("您不是该群成员，不能聊天");
                }
                JsonObject can = new JsonObject();
                can.addProperty("isManaged", userId.equals(str(group, "managerId")) ? "1" : "0");
                return can;
            }
        });
        server.get("user/getAccountUser", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                AccountArea.requestUser(store, req);
                String account = req.require("name", "缺少账号");
                JsonObject u = AccountArea.userBy(store, account, "account", "userId");
                if (u != null) {
                    JsonObject card = CircleArea.user(store, str(u, "userId"));
                    card.addProperty("updateTime", System.currentTimeMillis());
                    return card;
                }
                throw new ApiError("用户不存在");
            }
        });
        server.get("group/getImGroupInfo", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                String imGroupId = req.require("name", "缺少群");
                for (JsonObject g : store.values(CircleArea.GROUPS)) {
                    if (imGroupId.equals(str(g, "imGroupId"))) {
                        if (!CircleArea.isMember(store, g, userId)) {
                            throw new ApiError("您不是该群成员");
                        }
                        return CircleArea.groupFor(store, g, userId);
                    }
                }
                throw new ApiError("群不存在");
            }
        });
        server.post("group/create", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                JsonObject p = req.paramsObject();
                String name = p.has("groupName") && !p.get("groupName").isJsonNull()
                        ? p.get("groupName").getAsString().trim() : "";
                if (name.length() == 0) {
                    throw new ApiError("请输入名称");
                }
                String type = p.has("groupType") && !p.get("groupType").isJsonNull()
                        ? p.get("groupType").getAsString() : "1";
                if (ProjectArea.PROJECT_TYPE.equals(type)) {
                    return ProjectArea.create(store, req, userId);
                }
                if (TeamArea.TEAM_TYPE.equals(type)) {
                    return TeamArea.createTeam(store, req, userId, p); // 团队需优惠码
                }
                List<String> members = CircleArea.split(req.param("id"));
                members.remove(userId);
                if ("-1".equals(type) && members.isEmpty()) {
                    throw new ApiError("请选择聊天成员");
                }
                for (String m : members) {
                    AccountArea.knownUser(store, m);
                }
                JsonObject g = CircleArea.createGroup(store, name, type, userId);
                g.addProperty("publicFlag", p.has("publicFlag") ? p.get("publicFlag").getAsString() : "1");
                if (p.has("groupDesc") && !p.get("groupDesc").isJsonNull()) {
                    g.add("groupDesc", p.get("groupDesc"));
                }
                String img = store.saveUpload(req.file("file"));
                if (img != null) {
                    g.addProperty("groupImg", img);
                }
                g.addProperty("updateTime", System.currentTimeMillis());
                for (String m : members) {
                    CircleArea.addMember(store, g, m);
                }
                return CircleArea.groupFor(store, g, userId);
            }
        });
        server.get("userMsg", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                int pageSize = Math.max(1, (int) longNumber(req.param("pageSize")));
                int page = Math.max(1, (int) longNumber(req.param("currentPage")));
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonObject m : store.values(MESSAGES)) {
                    if (userId.equals(str(m, "userId"))) {
                        mine.add(0, m); // 新的在前
                    }
                }
                JsonArray list = new JsonArray();
                int from = (page - 1) * pageSize;
                for (int i = from; i < mine.size() && i < from + pageSize; i++) {
                    JsonObject row = new JsonObject();
                    row.addProperty("msgBizType", str(mine.get(i), "msgBizType"));
                    row.addProperty("messageContent", str(mine.get(i), "messageContent"));
                    list.add(row);
                }
                JsonObject data = new JsonObject();
                data.add("msgList", list);
                data.addProperty("msgCount", mine.size());
                data.addProperty("notReadMsgCount", 0);
                // "1": 还有下一页
                data.addProperty("endStatus", from + pageSize < mine.size() ? "1" : "0");
                return data;
            }
        });
    }

    /**
     * What the server does when someone acts on the user's things: keeps the message for the user's
     * message centre and answers the push text ({attachment: {content, bizType, tipsFlag}}) that the
     * push service delivers to the user's device.
     */
    public static String addMessage(Store store, String toUserId, String bizType, String fromUserId,
                                    String objectId, String content, String pushContent) {
        JsonObject from = CircleArea.user(store, fromUserId);
        JsonObject c = new JsonObject();
        c.addProperty("userId", fromUserId);
        c.addProperty("nickName", str(from, "nickName"));
        c.addProperty("userImg", str(from, "userImg"));
        c.addProperty("content", content);
        c.addProperty("pushContent", pushContent);
        c.addProperty("objectId", objectId);
        c.addProperty("updateTime", String.valueOf(System.currentTimeMillis()));
        JsonObject m = new JsonObject();
        String id = store.nextId();
        m.addProperty("msgId", id);
        m.addProperty("userId", toUserId);
        m.addProperty("msgBizType", bizType);
        m.addProperty("messageContent", c.toString());
        store.table(MESSAGES).put(id, m);
        JsonObject attachment = new JsonObject();
        attachment.addProperty("content", c.toString());
        attachment.addProperty("bizType", bizType);
        attachment.addProperty("tipsFlag", "1");
        JsonObject push = new JsonObject();
        push.addProperty("attachment", attachment.toString());
        return push.toString();
    }

    // ---- home items ----

    private static List<JsonObject> personalItems(Store store, String userId) {
        List<JsonObject> items = new ArrayList<JsonObject>();
        for (JsonObject g : groupsOf(store, userId)) {
            if ("1".equals(str(g, "groupType"))) {
                items.add(item(store, g, TYPE_CIRCLE_JOIN));
            } else if (ProjectArea.PROJECT_TYPE.equals(str(g, "groupType")) && empty(str(g, "companyId"))) {
                items.add(item(store, g, TYPE_PROJECT));
            }
        }
        return items;
    }

    private static List<JsonObject> teamItems(Store store, String userId, JsonObject team) throws ApiError {
        if (!CircleArea.isMember(store, team, userId)) {
            throw new ApiError("您不是该团队成员");
        }
        List<JsonObject> items = new ArrayList<JsonObject>();
        JsonObject community = item(store, team, TYPE_TEAM_COMMUNITY);
        community.addProperty("topStatus", "1");
        items.add(community);
        if (!TeamArea.partnersOf(store, str(team, "groupId")).isEmpty()) {
            items.add(partnerItem(store, team));
        }
        for (JsonObject g : groupsOf(store, userId)) {
            boolean depart = str(team, "groupId").equals(str(g, "superGroupId")) || str(team, "groupId").equals(str(g, "companyId"))
                    && !ProjectArea.PROJECT_TYPE.equals(str(g, "groupType"));
            if (depart && !str(team, "groupId").equals(str(g, "groupId"))) { // the app's Group knows a department's team as companyId
                items.add(item(store, g, TYPE_DEPART));
            } else if (ProjectArea.PROJECT_TYPE.equals(str(g, "groupType")) && str(team, "groupId").equals(str(g, "companyId"))) {
                items.add(item(store, g, TYPE_PROJECT));
            }
        }
        return items;
    }

    /** A home item for a group: its unread count is the number of activities in it. */
    private static JsonObject item(Store store, JsonObject g, int type) {
        String groupId = str(g, "groupId");
        int count = 0;
        long time = g.has("updateTime") ? g.get("updateTime").getAsLong() : 1L;
        for (JsonObject a : store.values(CircleArea.ACTIONS)) {
            if (groupId.equals(str(a, "groupId"))) {
                count++;
                if (a.has("updateTime") && a.get("updateTime").isJsonPrimitive()
                        && a.get("updateTime").getAsJsonPrimitive().isNumber()) {
                    time = Math.max(time, a.get("updateTime").getAsLong());
                }
            }
        }
        JsonObject item = new JsonObject();
        item.addProperty("id", groupId);
        item.addProperty("title", str(g, "groupName"));
        item.addProperty("content", count > 0 ? "有" + count + "条活动" : "");
        item.addProperty("type", type);
        item.addProperty("topStatus", "0");
        item.addProperty("coverImg", str(g, "groupImg"));
        item.addProperty("count", count);
        item.addProperty("updateTime", time);
        item.addProperty("groupIdReal", groupId);
        JsonObject ext = new JsonObject();
        ext.addProperty("id", groupId);
        ext.addProperty("imGroupId", str(g, "imGroupId"));
        ext.addProperty("joinStatus", "3");
        item.add("extMap", ext);
        item.addProperty("extJsonStr", ext.toString());
        return item;
    }

    /** The team's partner community: a home row of its own id, counting the partners' activities. */
    private static JsonObject partnerItem(Store store, JsonObject team) {
        List<JsonObject> actions = TeamArea.partnerActions(store, str(team, "groupId"));
        JsonObject item = item(store, team, TYPE_PARTNER_COMMUNITY);
        item.addProperty("id", TeamArea.PARTNER_COMMUNITY + str(team, "groupId"));
        item.addProperty("title", "合作伙伴社区");
        item.addProperty("content", actions.isEmpty() ? "" : "有" + actions.size() + "条活动");
        item.addProperty("count", actions.size());
        item.addProperty("topStatus", "1");
        if (!actions.isEmpty()) {
            item.addProperty("updateTime", longNumber(str(actions.get(0), "updateTime")));
        }
        return item;
    }

    // ---- menus the platform offers ----

    private static void putMenus(Store store) {
        String[][] menus = {
                {"PERSONAL", "建圈子", "GROUP"}, {"PERSONAL", "建活动", "ACTION"},
                {"PERSONAL", "加好友", "ADD_FRIEND"}, {"PERSONAL", "发现", "DISCOVER"},
                {"PERSONAL", "扫一扫", "SCAN"},
                {"COMPANY", "建项目", "PROJECT"}, {"COMPANY", "发动态", "DYNAMIC"},
                {"COMPANY", "发公告", "ANNOUNCE"}, {"COMPANY", "投票", "VOTE"},
                {"COMPANY", "加成员", "ADD_MEMBER"}, {"COMPANY", "扫一扫", "SCAN"},
                {"PERSONAL", "建项目", "PROJECT"}, {"PERSONAL", "任务", "TASK"}, {"COMPANY", "任务", "TASK"},
        };
        for (int i = 0; i < menus.length; i++) {
            JsonObject m = new JsonObject();
            String id = "menu" + (i + 1);
            m.addProperty("vpMobileMenuId", id);
            m.addProperty("systemType", menus[i][0]);
            m.addProperty("vpMenuName", menus[i][1]);
            m.addProperty("vpMenuAzUrl", menus[i][2]);
            m.addProperty("vpMenuIcon", "");
            m.addProperty("vpLevel", "1");
            m.addProperty("curVersion", 100L);
            m.addProperty("seqNo", (long) i);
            store.table(MENUS).put(id, m);
        }
    }

    // ---- helpers ----

    /** The user's IM account (the account, else the user id). */
    static String account(Store store, String userId) {
        JsonObject u = store.table(CircleArea.USERS).get(userId);
        String account = u == null ? null : str(u, "account");
        return empty(account) ? userId : account;
    }

    static List<JsonObject> groupsOf(Store store, String userId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject g : store.values(CircleArea.GROUPS)) {
            if (CircleArea.isMember(store, g, userId)) {
                out.add(g);
            }
        }
        return out;
    }

    static JsonObject parse(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
