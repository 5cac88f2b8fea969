// Stand-in for the app's backend (the API server at Configs.BaseUrl): a circle's home and members (group/...).
package com.lorraria.juju.stubserver;

import com.easemob.chat.EMServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.lorraria.juju.stubserver.Json.number;
import static com.lorraria.juju.stubserver.Json.str;

/**
 * Circles, teams and departments: a group's page (group/detail), its members (group/members),
 * joining and inviting (group/join), quitting and removing (group/quitOrDelete), the activities,
 * dynamics and notices on its home page (mainPage/getGroupOrFriend/ve), following
 * (group/attention), its dynamics with their like and comment counts (albumComt/getGroupComt) and
 * the modules a member may create in it (peModuleUser/userModuleList, from table "modules").
 *
 * Data: table "groups" (groupId -> the Group's fields; managerId is the manager), table
 * "groupMembers" (groupId-userId -> {groupId, userId}, in joining order, as ContactsArea keeps it), table "users" (userId -> userId, userName, nickName, userImg,
 * mobile, account, ...), table "actions" (actionId -> the Action's fields with its groupId).
 * A group answers joinStatus "3" to a member, "1" to anyone else. Each group has its chat group on the IM
 * server (imGroupId), made with it; whoever joins or leaves the group joins or leaves that too.
 */
public class CircleArea implements Area {

    public static final String GROUPS = "groups";
    public static final String USERS = AccountArea.USERS;
    public static final String ACTIONS = "actions";
    public static final String MEMBERS = "groupMembers";
    public static final String FOLLOWS = "groupFollows";
    public static final String MODULES = "modules";

    @Override
    public void install(final BackendServer server) {
        final Store store = server.getStore();
        server.get("group/detail", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject group = group(store, req.require("id", "圈子ID不能为空"));
                return groupFor(store, group, req.param("userId"));
            }
        });
        server.get("group/members", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject group = group(store, req.require("id", "圈子ID不能为空"));
                return members(store, group);
            }
        });
        server.post("group/join", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject group = group(store, req.require("id", "圈子ID不能为空"));
                List<String> ids = split(req.param("params"));
                if (ids.isEmpty()) {
                    throw new ApiError("请选择要邀请的成员");
                }
                synchronized (group) {
                    boolean self = ids.size() == 1 && ids.get(0).equals(userId);
                    if (self) {
                        if (isMember(store, group, userId)) {
                            throw new ApiError("您已经是该圈子成员");
                        }
                    } else if (!isMember(store, group, userId)) {
                        throw new ApiError("您不是该圈子成员，无权邀请");
                    }
                    for (String id : ids) {
                        addMember(store, group, id);
                    }
                }
                return Boolean.TRUE;
            }
        });
        server.post("group/quitOrDelete", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject group = group(store, req.require("id", "圈子ID不能为空"));
                String paramText = req.param("params");
                List<String> ids = split(paramText);
                if (ids.isEmpty()) {
                    ids.add(userId);
                }
                synchronized (group) {
                    if (!isMember(store, group, userId)) {
                        throw new ApiError("您不是该圈子成员");
                    }
                    boolean manager = userId.equals(str(group, "managerId"));
                    for (String id : ids) {
                        if (id.equals(userId) && manager) {
                            throw new ApiError(311, "您是管理员，不能直接退出");
                        }
                        if (!id.equals(userId) && !manager) {
                            throw new ApiError("只有管理员才能删除成员");
                        }
                    }
                    for (String id : ids) {
                        store.table(MEMBERS).remove(str(group, "groupId") + "-" + id);
                        EMServer.setGroupMember(str(group, "imGroupId"), MainPageArea.account(store, id), false);
                    }
                }
                return "成功";
            }
        });
        server.get("mainPage/getGroupOrFriend/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject group = group(store, req.require("id", "圈子ID不能为空"));
                String groupId = str(group, "groupId");
                int pageSize = number(req.param("pageSize"), 20);
                int page = Math.max(1, number(req.param("currentPage"), 1));
                List<JsonObject> all = new ArrayList<JsonObject>();
                synchronized (store.table(ACTIONS)) {
                    for (JsonObject a : store.table(ACTIONS).values()) {
                        if (groupId.equals(str(a, "groupId"))) {
                            all.add(a);
                        }
                    }
                }
                // then the group's dynamics (albumType "2") and notices ("4"), newest first
                List<JsonObject> comts = store.values(ActionDetailArea.COMTS);
                for (int i = comts.size() - 1; i >= 0; i--) {
                    String type = str(comts.get(i), "albumType");
                    if (groupId.equals(str(comts.get(i), "objectId")) && ("2".equals(type) || "4".equals(type))) {
                        all.add(comts.get(i));
                    }
                }
                JsonArray actions = new JsonArray();
                JsonArray pageList = new JsonArray(); // 团队社区读 pageList: IndexDynamic {action, indexType} 或 {actionAlbumComt, indexType 12 动态 / 14 公告}
                int from = (page - 1) * pageSize;
                for (int i = from; i < all.size() && i < from + pageSize; i++) {
                    JsonObject item = new JsonObject();
                    if (all.get(i).has("albComtId")) {
                        item.add("actionAlbumComt", ActionDetailArea.comtFor(store, all.get(i), req.param("userId")));
                        item.addProperty("indexType", "2".equals(str(all.get(i), "albumType")) ? "12" : "14");
                    } else {
                        JsonObject a = ActionDetailArea.actionFor(store, all.get(i), req.param("userId"));
                        actions.add(a);
                        item.add("action", a.deepCopy());
                        item.addProperty("indexType", "1");
                    }
                    pageList.add(item);
                }
                JsonObject data = new JsonObject();
                data.add("actions", actions);
                data.add("pageList", pageList);
                data.addProperty("endStatus", from + pageSize >= all.size() ? "1" : "0");
                return data;
            }
        });
        server.get("group/getGroupSetting/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject group = group(store, req.require("groupId", "圈子ID不能为空"));
                return groupConfig(store, group, memberOf(store, group, userId));
            }
        });
        server.post("group/update", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject in = req.paramsObject();
                JsonObject group = group(store, str(in, "groupId"));
                synchronized (group) {
                    JsonObject member = memberOf(store, group, userId);
                    boolean manager = userId.equals(str(group, "managerId"));
                    ApiRequest.FilePart file = req.file("file");
                    String name = str(in, "groupName");
                    String desc = str(in, "groupDesc");
                    boolean rename = name != null && !name.equals(str(group, "groupName"));
                    boolean redesc = desc != null && !desc.equals(str(group, "groupDesc"));
                    long begin = in.has("beginTime") ? in.get("beginTime").getAsLong() : 0L;
                    long end = in.has("endTime") ? in.get("endTime").getAsLong() : 0L;
                    if ((rename || redesc || file != null || begin != 0 || end != 0) && !manager) {
                        throw new ApiError("只有管理员才能修改圈子资料");
                    }
                    if (rename && name.trim().length() == 0) {
                        throw new ApiError("请输入名称");
                    }
                    if (rename) {
                        group.addProperty("groupName", name);
                    }
                    if (begin != 0) {
                        group.addProperty("beginTime", begin);
                    }
                    if (end != 0) {
                        group.addProperty("endTime", end);
                    }
                    if (redesc) {
                        group.addProperty("groupDesc", desc);
                    }
                    if (file != null && file.bytes.length > 0) {
                        group.addProperty("groupImg", store.saveFile(file.fileName, file.bytes));
                    }
                    // 消息提醒是每个成员自己的设置
                    for (String k : new String[]{"groupChatNotice", "dynamicNotice"}) {
                        if (str(in, k) != null) {
                            member.addProperty(k, str(in, k));
                        }
                    }
                    group.addProperty("updateTime", System.currentTimeMillis());
                    return groupConfig(store, group, member).get("group");
                }
            }
        });
        server.post("group/updateGroupSetting/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject group = group(store, req.require("groupId", "圈子ID不能为空"));
                JsonObject member = memberOf(store, group, userId);
                JsonObject gm = req.paramsObject().getAsJsonObject("groupMember");
                String nick = gm == null ? null : str(gm, "userName");
                if (nick == null || nick.trim().length() == 0) {
                    throw new ApiError("群昵称不能为空");
                }
                member.addProperty("userName", nick.trim());
                return groupConfig(store, group, member);
            }
        });
        server.post("group/changeMaster", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject group = group(store, req.require("id", "圈子ID不能为空"));
                String newId = req.require("params", "请选择新的管理员");
                synchronized (group) {
                    if (!userId.equals(str(group, "managerId"))) {
                        throw new ApiError("只有管理员才能更换管理员");
                    }
                    if (newId.equals(userId)) {
                        throw new ApiError("您已经是管理员");
                    }
                    if (!isMember(store, group, newId)) {
                        throw new ApiError("该用户不是圈子成员");
                    }
                    group.addProperty("managerId", newId);
                    group.addProperty("masterUserId", newId);
                    group.addProperty("createUserId", newId);
                }
                return "成功";
            }
        });
        server.get("group/attention", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonArray list = new JsonArray();
                synchronized (store.table(FOLLOWS)) {
                    for (JsonObject f : store.table(FOLLOWS).values()) {
                        JsonObject g = store.table(GROUPS).get(str(f, "groupId"));
                        if (userId.equals(str(f, "userId")) && g != null) {
                            list.add(groupFor(store, g, userId));
                        }
                    }
                }
                return list;
            }
        });
        server.post("group/attention", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject group = group(store, req.require("id", "圈子ID不能为空"));
                if (isMember(store, group, userId)) {
                    throw new ApiError("您已经是该圈子成员");
                }
                follow(store, group, userId);
                return "关注成功";
            }
        });
        server.get("albumComt/getGroupComt", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String groupId = str(group(store, req.require("id", "圈子ID不能为空")), "groupId");
                JsonArray list = new JsonArray();
                synchronized (store.table(ActionDetailArea.COMTS)) {
                    List<JsonObject> all = new ArrayList<JsonObject>(store.table(ActionDetailArea.COMTS).values());
                    for (int i = all.size() - 1; i >= 0; i--) {
                        if (groupId.equals(str(all.get(i), "objectId"))) {
                            list.add(ActionDetailArea.comtFor(store, all.get(i), req.param("userId")));
                        }
                    }
                }
                return Json.onePage("albumComtList", list);
            }
        });
        server.get("peModuleUser/userModuleList", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                memberOf(store, group(store, req.require("id", "圈子ID不能为空")), userId);
                JsonArray list = new JsonArray();
                for (JsonObject m : store.values(MODULES)) {
                    list.add(m);
                }
                return list;
            }
        });
        // 圈子里可创建的模块（平台提供）：活动的标签类型（moduleType 101）和投票模块（108）
        String[][] modules = {{"活动", "101", "1"}, {"投票", "108", ""}};
        for (int i = 0; i < modules.length; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("moduleId", "module" + (i + 1));
            m.addProperty("moduleName", modules[i][0]);
            m.addProperty("moduleType", modules[i][1]);
            m.addProperty("tagTypeId", modules[i][2]);
            m.addProperty("icon", "");
            store.table(MODULES).put("module" + (i + 1), m);
        }
        server.post("partner", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String owner = req.require("id", "团队ID不能为空");
                group(store, owner);
                JsonObject p = req.paramsObject();
                String partner = str(p, "partnerCompanyId");
                group(store, partner);
                if (ContactsArea.isPartner(store, owner, partner)) {
                    throw new ApiError("已经是合作伙伴了");
                }
                JsonObject row = p.deepCopy();
                row.addProperty("owner", owner);
                row.addProperty("userId", partner);
                store.table("partners").put(owner + "-" + partner, row);
                return "添加成功";
            }
        });
    }

    /** The member record of the user in the group, or the error the client shows to a stranger. */
    static JsonObject memberOf(Store store, JsonObject group, String userId) throws ApiError {
        JsonObject m = store.table(MEMBERS).get(str(group, "groupId") + "-" + userId);
        if (m == null) {
            throw new ApiError("您不是该圈子成员");
        }
        return m;
    }

    /** GroupConfig as the settings screen reads it: the group with the member's own notices, the member's card. */
    static JsonObject groupConfig(Store store, JsonObject group, JsonObject member) {
        JsonObject g = groupFor(store, group, str(member, "userId"));
        g.addProperty("groupChatNotice", str(member, "groupChatNotice") == null ? "1" : str(member, "groupChatNotice"));
        g.addProperty("dynamicNotice", str(member, "dynamicNotice") == null ? "1" : str(member, "dynamicNotice"));
        JsonObject stored = store.table(USERS).get(str(member, "userId"));
        // the whole card: "我的名片" (PersonalInfoActivity) reads the profile fields too
        JsonObject me = stored == null ? user(store, str(member, "userId")) : SettingArea.userView(store, stored);
        if (str(member, "userName") != null) {
            me.addProperty("userName", str(member, "userName"));
        }
        me.addProperty("groupId", str(group, "groupId"));
        JsonObject out = new JsonObject();
        out.add("group", g);
        out.add("user", me);
        out.add("config", new JsonObject());
        return out;
    }

    /** The user follows the group (kept when already following). */
    public static void follow(Store store, JsonObject group, String userId) {
        JsonObject f = new JsonObject();
        f.addProperty("groupId", str(group, "groupId"));
        f.addProperty("userId", userId);
        store.table(FOLLOWS).put(str(group, "groupId") + "-" + userId, f);
    }

    /** The stored group, or the error the client shows for a missing one. */
    public static JsonObject group(Store store, String groupId) throws ApiError {
        JsonObject group = store.table(GROUPS).get(groupId);
        if (group == null) {
            throw new ApiError("当前请求的圈子资料不存在");
        }
        return group;
    }

    /** Creates a group in the store (as group/create would) and answers its record. */
    public static JsonObject createGroup(Store store, String name, String groupType, String managerId) {
        JsonObject g = new JsonObject();
        String id = store.nextId();
        g.addProperty("groupId", id);
        g.addProperty("groupName", name);
        g.addProperty("groupType", groupType);
        g.addProperty("firstWord", Json.initial(name));
        g.addProperty("groupDesc", "");
        g.addProperty("groupImg", "");
        g.addProperty("publicFlag", "1");
        g.addProperty("imGroupId", EMServer.createGroupFor(MainPageArea.account(store, managerId), name, null));
        g.addProperty("managerId", managerId);
        g.addProperty("masterUserId", managerId);
        g.addProperty("createUserId", managerId);
        g.addProperty("state", "1");
        g.addProperty("updateTime", System.currentTimeMillis());
        store.table(GROUPS).put(id, g);
        addMember(store, g, managerId);
        return g;
    }

    static boolean isMember(Store store, JsonObject group, String userId) {
        return userId != null && store.table(MEMBERS).containsKey(str(group, "groupId") + "-" + userId);
    }

    /** Adds the user to the group's members (kept when already one). */
    public static void addMember(Store store, JsonObject group, String userId) {
        String key = str(group, "groupId") + "-" + userId;
        if (!store.table(MEMBERS).containsKey(key)) {
            JsonObject m = new JsonObject();
            m.addProperty("groupId", str(group, "groupId"));
            m.addProperty("userId", userId);
            store.table(MEMBERS).put(key, m);
        }
        EMServer.setGroupMember(str(group, "imGroupId"), MainPageArea.account(store, userId), true);
    }

    static List<String> memberIds(Store store, JsonObject group) {
        List<String> ids = new ArrayList<String>();
        String groupId = str(group, "groupId");
        synchronized (store.table(MEMBERS)) {
            for (JsonObject m : store.table(MEMBERS).values()) {
                if (groupId.equals(str(m, "groupId"))) {
                    ids.add(str(m, "userId"));
                }
            }
        }
        return ids;
    }

    /** The group as the client reads it: its fields, memberList and the asker's joinStatus. */
    static JsonObject groupFor(Store store, JsonObject group, String userId) {
        JsonObject out = new JsonObject();
        synchronized (group) {
            for (Map.Entry<String, JsonElement> e : group.entrySet()) {
                out.add(e.getKey(), e.getValue().deepCopy());
            }
            JsonArray members = members(store, group);
            out.add("memberList", members);
            out.addProperty("memberQty", String.valueOf(members.size()));
            out.addProperty("joinStatus", isMember(store, group, userId) ? "3" : "1");
        }
        return out;
    }

    static JsonArray members(Store store, JsonObject group) {
        JsonArray list = new JsonArray();
        synchronized (group) {
            for (String uid : memberIds(store, group)) {
                JsonObject m = user(store, uid);
                JsonObject rec = store.table(MEMBERS).get(str(group, "groupId") + "-" + uid);
                if (rec != null && str(rec, "userName") != null) {
                    m.addProperty("userName", str(rec, "userName"));
                }
                m.addProperty("groupId", str(group, "groupId"));
                m.addProperty("memberId", str(group, "groupId") + "_" + uid);
                m.addProperty("masterStatus", uid.equals(str(group, "managerId")) ? "1" : "0");
                m.addProperty("myDelFlag", false);
                list.add(m);
            }
        }
        return list;
    }

    /** A user's public card (userId, userName, nickName, userImg, ...) from table "users". */
    public static JsonObject user(Store store, String userId) {
        JsonObject u = store.table(USERS).get(userId);
        JsonObject m = new JsonObject();
        m.addProperty("userId", userId);
        String[] keys = {"userName", "nickName", "userImg", "mobile", "account", "userSign", "firstWord"};
        for (String k : keys) {
            if (u != null && u.has(k) && !u.get(k).isJsonNull()) {
                m.add(k, u.get(k).deepCopy());
            }
        }
        if (!m.has("userName")) {
            m.addProperty("userName", m.has("nickName") ? m.get("nickName").getAsString() : userId);
        }
        if (!m.has("nickName")) {
            m.addProperty("nickName", m.get("userName").getAsString());
        }
        if (!m.has("firstWord")) {
            // 通讯录按首字母分组：非字母归入 "#"
            String n = m.get("nickName").getAsString().toUpperCase();
            m.addProperty("firstWord", n.length() > 0 && n.charAt(0) >= 'A' && n.charAt(0) <= 'Z' ? n.substring(0, 1) : "#");
        }
        return m;
    }

    static List<String> split(String ids) {
        List<String> out = new ArrayList<String>();
        if (ids != null) {
            for (String s : ids.split(",")) {
                s = s.trim();
                if (s.length() > 0 && !out.contains(s)) {
                    out.add(s);
                }
            }
        }
        return out;
    }
}
