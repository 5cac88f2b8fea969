// Stand-in for the app's backend (the API server at Configs.BaseUrl): projects – creating one (group/create for a
// personal project, group/create/vc for a team's), inviting and accepting (group/join/vc, group/acceptJoinProject),
// ending one (group/endItem/vc), the partners' people (partner/getPartnerUsers/vd) and the work done in it (taskList/done).
package com.lorraria.juju.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.lorraria.juju.stubserver.Json.str;

/**
 * A project is a group (CircleArea "groups") of groupType "-2": managerId/masterUserId is its leader, companyId the
 * team it belongs to (none for a personal project), beginTime/endTime in ms, state "1" running or "3" ended. Its
 * members are CircleArea "groupMembers"; its chat is an IM group (imGroupId). Other page, settings, members, quitting
 * and adding people directly are CircleArea's (group/detail, group/update, group/members, group/quitOrDelete,
 * group/join).
 *
 * Table kept here: "projectInvites" (projectId-userId -> {projectId, userId, inviterId}): an invitation sent with
 * group/join/vc, which also leaves the invitee a message 2005 (MainPageArea "userMsgs"); group/acceptJoinProject
 * turns it into membership. Reads "partners" (TeamArea) and "flows"/"workTasks" (TaskArea).
 */
public class ProjectArea implements Area {

    public static final String PROJECT_TYPE = "-2";
    public static final String ENDED = "3";
    static final String INVITES = "projectInvites";

    @Override
    public void install(final BackendServer server) {
        final Store store = server.getStore();
        server.post("group/create/vc", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                return create(store, req, AccountArea.requestUser(store, req));
            }
        });
        server.post("group/join/vc", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                JsonObject project = project(store, req.require("id", "项目ID不能为空"));
                JsonElement p = req.params();
                if (p == null || !p.isJsonArray() || p.getAsJsonArray().size() == 0) {
                    throw new ApiError("请选择要邀请的成员");
                }
                synchronized (project) {
                    running(project);
                    if (!CircleArea.isMember(store, project, userId)) {
                        throw new ApiError("您不是该项目成员，无权邀请");
                    }
                    for (JsonElement e : p.getAsJsonArray()) {
                        JsonObject who = e.getAsJsonObject();
                        String invitee = str(who, "userId");
                        if (empty(invitee) && !empty(str(who, "companyId"))) {
                            invitee = str(CircleArea.group(store, str(who, "companyId")), "managerId");
                        }
                        if (empty(invitee) || !store.table(CircleArea.USERS).containsKey(invitee)) {
                            throw new ApiError("用户不存在");
                        }
                        if (!CircleArea.isMember(store, project, invitee)) {
                            invite(store, project, invitee, userId);
                        }
                    }
                }
                return Boolean.TRUE;
            }
        });
        server.post("group/acceptJoinProject", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                JsonObject project = project(store, str(req.paramsObject(), "prejectId"));
                synchronized (project) {
                    running(project);
                    if (CircleArea.isMember(store, project, userId)) {
                        throw new ApiError("您已经是该项目成员");
                    }
                    if (store.table(INVITES).remove(str(project, "groupId") + "-" + userId) == null) {
                        throw new ApiError("您没有收到该项目的邀请");
                    }
                    CircleArea.addMember(store, project, userId);
                }
                return CircleArea.user(store, userId);
            }
        });
        server.post("group/endItem/vc", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                JsonObject project = project(store, req.require("id", "项目ID不能为空"));
                synchronized (project) {
                    running(project);
                    if (!userId.equals(str(project, "managerId"))) {
                        throw new ApiError("只有项目负责人才能结束项目");
                    }
                    project.addProperty("state", ENDED);
                    project.addProperty("updateTime", System.currentTimeMillis());
                }
                return "项目已结束";
            }
        });
        server.get("partner/getPartnerUsers/vd", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String owner = TeamArea.owner(req, req.param("id"));
                JsonArray list = new JsonArray();
                for (JsonObject p : store.values("partners")) {
                    if (owner.equals(str(p, "owner"))) {
                        JsonObject team = store.table(CircleArea.GROUPS).get(str(p, "userId"));
                        // 团队伙伴由其负责人代表
                        String person = team != null ? str(team, "managerId") : str(p, "userId");
                        JsonObject row = TeamArea.partnerRow(store, person, true);
                        if (row != null) {
                            row.addProperty("partnerId", str(p, "userId"));
                            row.add("firstWord", CircleArea.user(store, person).get("firstWord"));
                            list.add(row);
                        }
                    }
                }
                return Json.onePage("pageList", list);
            }
        });
        server.get("taskList/done", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = AccountArea.requestUser(store, req);
                JsonObject group = CircleArea.group(store, req.require("id", "项目ID不能为空"));
                if (!CircleArea.isMember(store, group, userId)) {
                    throw new ApiError("您不是该项目成员");
                }
                List<JsonObject> done = new ArrayList<JsonObject>();
                for (JsonObject w : store.values(TaskArea.WORK_TASKS)) {
                    JsonObject flow = store.table(TaskArea.FLOWS).get(str(w, "flowInstanceId"));
                    if (flow != null && "2".equals(str(w, "taskFlag")) && str(group, "groupId").equals(str(flow, "groupId"))) {
                        JsonObject u = CircleArea.user(store, str(w, "userId"));
                        JsonObject row = new JsonObject();
                        row.add("endTime", w.has("updateTime") ? w.get("updateTime") : flow.get("createTime"));
                        row.addProperty("instanceName", str(flow, "instanceName"));
                        row.add("userName", u.get("nickName"));
                        row.add("userImg", u.get("userImg"));
                        done.add(0, row); // 新的在前
                    }
                }
                int pageSize = Math.max(1, Json.number(req.param("pageSize"), 20));
                int page = Math.max(1, Json.number(req.param("currentPage"), 1));
                int from = (page - 1) * pageSize;
                JsonObject data = new JsonObject();
                data.add("data", Json.slice(done, from, pageSize));
                data.addProperty("hasNextPage", from + pageSize < done.size());
                return data;
            }
        });
    }

    /**
     * Creates a project from a GroupProject (the "params" part): its leader is adminUserId (personal) or
     * createUserId (a team's), else the creator; its members are reqUserList, the leader and the creator.
     */
    static JsonObject create(Store store, ApiRequest req, String userId) throws ApiError {
        JsonObject in = req.paramsObject();
        String name = str(in, "groupName") == null ? "" : str(in, "groupName").trim();
        if (name.length() == 0) {
            throw new ApiError("请输入项目名称");
        }
        String companyId = str(in, "companyId");
        if (!empty(companyId) && !CircleArea.isMember(store, CircleArea.group(store, companyId), userId)) {
            throw new ApiError("您不是该团队成员");
        }
        String leader = !empty(str(in, "adminUserId")) ? str(in, "adminUserId")
                : !empty(str(in, "createUserId")) ? str(in, "createUserId") : userId;
        List<String> members = new ArrayList<String>();
        members.add(leader);
        if (in.has("reqUserList") && in.get("reqUserList").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("reqUserList")) {
                String id = e.isJsonObject() ? str(e.getAsJsonObject(), "userId") : null;
                if (!empty(id) && !members.contains(id)) {
                    members.add(id);
                }
            }
        }
        if (!members.contains(userId)) {
            members.add(userId);
        }
        for (String m : members) {
            AccountArea.knownUser(store, m);
        }
        JsonObject g = CircleArea.createGroup(store, name, PROJECT_TYPE, leader);
        g.addProperty("groupDesc", str(in, "groupDesc") == null ? "" : str(in, "groupDesc"));
        g.addProperty("publicFlag", str(in, "publicFlag") == null ? "0" : str(in, "publicFlag"));
        g.addProperty("companyId", companyId == null ? "" : companyId);
        g.addProperty("createUserId", userId);
        g.addProperty("beginTime", number(in, "beginTime"));
        g.addProperty("endTime", number(in, "endTime"));
        String img = store.saveUpload(req.file("file"));
        if (img != null) {
            g.addProperty("groupImg", img);
        }
        for (String m : members) {
            CircleArea.addMember(store, g, m);
        }
        g.addProperty("updateTime", System.currentTimeMillis());
        return CircleArea.groupFor(store, g, userId);
    }

    /** Leaves an invitation to the project for the user, with a message 2005 in his message centre. */
    public static void invite(Store store, JsonObject project, String userId, String inviterId) {
        JsonObject row = new JsonObject();
        row.addProperty("projectId", str(project, "groupId"));
        row.addProperty("userId", userId);
        row.addProperty("inviterId", inviterId);
        store.table(INVITES).put(str(project, "groupId") + "-" + userId, row);
        MainPageArea.addMessage(store, userId, "2005", inviterId, str(project, "groupId"),
                "邀请您加入项目" + str(project, "groupName"), "邀请您加入项目");
    }

    static JsonObject project(Store store, String id) throws ApiError {
        if (empty(id)) {
            throw new ApiError("项目ID不能为空");
        }
        return CircleArea.group(store, id);
    }

    private static void running(JsonObject project) throws ApiError {
        if (ENDED.equals(str(project, "state"))) {
            throw new ApiError("该项目已结束");
        }
    }

    private static long number(JsonObject o, String key) {
        try {
            return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0L;
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }
}
