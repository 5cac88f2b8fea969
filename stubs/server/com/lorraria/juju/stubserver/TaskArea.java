// Stand-in for the app's backend (the API server at Configs.BaseUrl): tasks and workflows (task, taskList, taskMenu, taskComment, ...).
package com.lorraria.juju.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.lorraria.juju.stubserver.Json.arr;
import static com.lorraria.juju.stubserver.Json.blank;

/**
 * Tasks and workflows: the templates a company offers (taskMenu/getCreateModels/ve, initTask/ve) and
 * its task types (taskMenu/{userId}/{groupId}/vc),
 * the user's departments (task/getUserDepts/ve), creating a simple task (task/add) or a process
 * task (POST task, entity or map; an edited withdrawn one runs again under its id), the todo list
 * (taskList/getTaskNodes/ve), a task's detail
 * (GET task; extDetail names per later node the people its steps were given to), handling a node (task/complete/ve), withdrawing and invalidating (task/withdraw/ve,
 * task/invalidAllTask/ve), comments (taskComment/add, taskComment/query) and partner requests
 * (partner/doTask/ve).
 *
 * Data: table "flowDefs" (flowDefId -> a template: flowDefName, flowDefTagId, typeKey,
 * flowTypeName, companyId, temp[] fields, nodes[] {nodeId, nodeName, nodeNo, operatorType,
 * startStatus, relationNodeKey, user[]}); table "flows" (flowInstanceId -> an instance: task
 * fields, nodes[], flowStatus "1" running, "2" finished, "0" withdrawn, "3" invalid, attachment[],
 * vars, relations[]); table "workTasks" (workTaskId -> one user's step of an instance: userId,
 * nodeNo, taskFlag "1" to do / "2" done, handleResult, handleMemo, ...); table "taskComments".
 * Departments are groups (CircleArea "groups") with groupType "3" and a companyId; a user is in
 * one when he is a member of it (CircleArea "groupMembers").
 */
public class TaskArea implements Area {

    public static final String FLOW_DEFS = "flowDefs";
    public static final String FLOWS = "flows";
    public static final String WORK_TASKS = "workTasks";
    public static final String COMMENTS = "taskComments";
    public static final String DEPARTMENT_TYPE = "3";

    @Override
    public void install(final BackendServer server) {
        final Store store = server.getStore();
        server.get("taskMenu/getCreateModels/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String companyId = req.param("id");
                String userId = req.require("userId", "用户ID不能为空");
                JsonArray menus = new JsonArray();
                if (companyId == null || !inCompany(store, userId, companyId)) {
                    return menus;
                }
                synchronized (store.table(FLOW_DEFS)) {
                    for (JsonObject d : store.table(FLOW_DEFS).values()) {
                        if (companyId.equals(Json.str(d, "companyId"))) {
                            menus.add(menu(d, menus.size()));
                        }
                    }
                }
                return menus;
            }
        });
        server.get("taskMenu/{userId}/{groupId}/vc", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String teamId = req.pathVar("groupId");
                if (!inCompany(store, req.pathVar("userId"), teamId)) {
                    throw new ApiError("您不是该团队成员");
                }
                // the team's task types: one per tag of its templates (FlowType)
                JsonArray types = new JsonArray();
                List<String> tags = new ArrayList<String>();
                synchronized (store.table(FLOW_DEFS)) {
                    for (JsonObject d : store.table(FLOW_DEFS).values()) {
                        if (teamId.equals(str(d, "companyId")) && !tags.contains(str(d, "flowDefTagId"))) {
                            tags.add(str(d, "flowDefTagId"));
                            JsonObject t = new JsonObject();
                            t.add("flowDefTagId", d.get("flowDefTagId"));
                            t.add("flowDefTagName", d.get("flowTypeName"));
                            t.addProperty("other1", "");
                            types.add(t);
                        }
                    }
                }
                return types;
            }
        });
        server.get("task/getUserDepts/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                String companyId = req.param("condition");
                JsonArray list = new JsonArray();
                synchronized (store.table(CircleArea.GROUPS)) {
                    for (JsonObject g : store.table(CircleArea.GROUPS).values()) {
                        if (DEPARTMENT_TYPE.equals(Json.str(g, "groupType"))
                                && !Json.str(g, "groupId").equals(Json.str(g, "companyId")) // the team itself
                                && (companyId == null || companyId.length() == 0 || companyId.equals(Json.str(g, "companyId")))
                                && CircleArea.isMember(store, g, userId)) {
                            list.add(CircleArea.groupFor(store, g, userId));
                        }
                    }
                }
                return list;
            }
        });
        server.get("initTask/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject def = flowDef(store, req.require("id", "模板ID不能为空"), req.param("condition"));
                JsonObject flowDef = new JsonObject();
                flowDef.add("flowDefId", def.get("flowDefId"));
                flowDef.add("flowDefName", def.get("flowDefName"));
                flowDef.add("flowDefTagId", def.get("flowDefTagId"));
                flowDef.add("other1", def.get("typeKey"));
                JsonObject company = new JsonObject();
                company.addProperty("isUserInCompany", inCompany(store, req.param("userId"), str(def, "companyId")) ? "1" : "0");
                JsonArray users = def.get("nodes").deepCopy().getAsJsonArray();
                for (JsonElement n : users) {
                    n.getAsJsonObject().add("type", n.getAsJsonObject().get("operatorType"));
                }
                JsonObject data = new JsonObject();
                data.add("flowDef", flowDef);
                data.add("company", company);
                data.add("users", users);
                data.add("temp", def.get("temp").deepCopy());
                return data;
            }
        });
        server.post("task/add", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject body = body(req);
                JsonObject task = obj(body, "task");
                String userId = str(task, "userId");
                AccountArea.knownUser(store, userId);
                if (blank(str(task, "bizName"))) {
                    throw new ApiError("任务名称不能为空");
                }
                JsonArray executors = new JsonArray();
                JsonArray subTasks = arr(body, "subTasks");
                if (subTasks.size() > 0) {
                    for (JsonElement u : arr(subTasks.get(0).getAsJsonObject(), "opUsers")) {
                        if (!blank(str(u.getAsJsonObject(), "id"))) {
                            AccountArea.knownUser(store, str(u.getAsJsonObject(), "id"));
                            executors.add(u);
                        }
                    }
                }
                if (executors.size() == 0) {
                    executors.add(opUser(store, userId));
                }
                JsonArray nodes = new JsonArray();
                nodes.add(node("1", "发起", "1", "1", array(opUser(store, userId))));
                nodes.add(node("2", "执行", "2", "3", executors));
                task.addProperty("flowType", "1");
                task.addProperty("instanceName", "简单任务");
                task.addProperty("flowTypeId", "TEAM_TY_RW_RW");
                JsonObject flow = createFlow(store, task, nodes, arr(body, "attachment"));
                return str(flow, "flowInstanceId");
            }
        });
        server.any("task", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                if ("GET".equals(req.method)) {
                    return detail(store, req.param("id"), req.require("condition", "流程ID不能为空"),
                            req.require("userId", "用户ID不能为空"));
                }
                JsonObject body = body(req);
                JsonObject task = obj(body, "task");
                String userId = str(body, "userId") != null ? str(body, "userId") : str(task, "userId");
                task.addProperty("userId", userId);
                AccountArea.knownUser(store, userId);
                if (blank(str(task, "bizName"))) {
                    throw new ApiError("请填写主题");
                }
                JsonObject def = flowDef(store, str(task, "flowDefId"), str(task, "other3"));
                String companyId = str(task, "other3") != null ? str(task, "other3") : str(def, "companyId");
                if (!inCompany(store, userId, str(def, "companyId"))) {
                    throw new ApiError("您没有权限创建任务");
                }
                // the nodes of the template, with the people the form chose where it chose them
                JsonArray nodes = def.get("nodes").deepCopy().getAsJsonArray();
                JsonArray chosen = arr(body, "users");
                for (JsonElement n : nodes) {
                    JsonObject node = n.getAsJsonObject();
                    for (JsonElement c : chosen) {
                        JsonObject cn = c.getAsJsonObject();
                        if (str(node, "nodeId").equals(str(cn, "nodeId")) && arr(cn, "user").size() > 0) {
                            node.add("user", everyoneOf(store, arr(cn, "user"), str(task, "groupId")));
                        }
                    }
                }
                nodes.get(0).getAsJsonObject().add("user", array(opUser(store, userId)));
                for (int i = 1; i < nodes.size(); i++) {
                    if (arr(nodes.get(i).getAsJsonObject(), "user").size() == 0) {
                        throw new ApiError("请选择" + str(nodes.get(i).getAsJsonObject(), "nodeName"));
                    }
                }
                task.addProperty("other3", companyId);
                task.addProperty("instanceName", str(def, "flowDefName"));
                task.addProperty("flowTypeId", str(def, "typeKey"));
                task.addProperty("taskTag", str(def, "flowDefTagId"));
                if (str(task, "flowType") == null) {
                    task.addProperty("flowType", "2");
                }
                JsonObject flow = createFlow(store, task, nodes, arr(body, "attachment"));
                if (body.has("vars")) {
                    flow.add("vars", body.get("vars"));
                }
                if (body.has("selectedUsersFromUI")) {
                    flow.add("selectedUsersFromUI", body.get("selectedUsersFromUI"));
                }
                JsonObject rel = body.has("flowRelation") && body.get("flowRelation").isJsonObject()
                        ? body.getAsJsonObject("flowRelation") : null;
                if (rel != null && !blank(str(rel, "relationFlowId"))) {
                    relate(store, flow, rel);
                }
                return str(flow, "flowInstanceId");
            }
        });
        server.post("taskList/getTaskNodes/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "用户ID不能为空");
                JsonObject p = req.paramsObject();
                String flowType = str(p, "flowType");
                String companyId = str(p, "companyId");
                // without params.userId a department's (project's) page asks for all of its members' tasks
                String groupId = blank(str(p, "userId")) ? str(p, "groupId") : null;
                if (!blank(groupId) && !CircleArea.isMember(store, CircleArea.group(store, groupId), userId)) {
                    throw new ApiError("您不是该部门成员");
                }
                JsonArray list = new JsonArray();
                synchronized (store.table(WORK_TASKS)) {
                    for (JsonObject w : store.table(WORK_TASKS).values()) {
                        if (blank(groupId) ? !userId.equals(str(w, "userId"))
                                : !groupId.equals(str(store.table(FLOWS).get(str(w, "flowInstanceId")), "groupId"))) {
                            continue;
                        }
                        JsonObject item = todoItem(store, w);
                        if (!blank(flowType) && !flowType.trim().equals(str(item, "flowType").trim())) {
                            continue;
                        }
                        if (!blank(companyId) && !companyId.equals(str(item, "companyId"))) {
                            continue;
                        }
                        list.add(item);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("hasNextPage", false);
                data.add("pageList", list);
                return data;
            }
        });
        server.post("task/complete/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject body = body(req);
                String userId = str(body, "userId");
                JsonObject w = store.table(WORK_TASKS).get(str(body, "workTaskId"));
                if (w == null) {
                    throw new ApiError("任务不存在");
                }
                JsonObject flow = store.table(FLOWS).get(str(w, "flowInstanceId"));
                synchronized (flow) {
                    if (!str(w, "userId").equals(userId)) {
                        throw new ApiError("您不是该任务的处理人");
                    }
                    if (!"1".equals(str(w, "taskFlag")) || !"1".equals(str(flow, "flowStatus"))) {
                        throw new ApiError("该任务已处理");
                    }
                    JsonObject t = obj(body, "task");
                    w.addProperty("taskFlag", "2");
                    w.addProperty("endStatus", "1");
                    w.addProperty("handleResult", "0".equals(str(body, "optype")) ? "0" : "1");
                    w.addProperty("handleMemo", str(t, "handleMemo"));
                    w.addProperty("score", str(t, "score"));
                    w.addProperty("exeAddress", str(t, "exeAddress"));
                    w.addProperty("exeLat", str(t, "exeLat"));
                    w.addProperty("exeLng", str(t, "exeLng"));
                    w.addProperty("updateTime", System.currentTimeMillis());
                    addFiles(flow, arr(body, "attachment"), str(w, "workTaskId"));
                    if ("0".equals(str(body, "optype"))) {
                        finish(store, flow, "2");
                    } else if (pending(store, flow, num(w, "nodeNo")) == 0) {
                        advance(store, flow, num(w, "nodeNo") + 1);
                    }
                }
                return "成功";
            }
        });
        server.post("task/withdraw/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject flow = ownFlow(store, req);
                synchronized (flow) {
                    if (!"1".equals(str(flow, "flowStatus"))) {
                        throw new ApiError("任务已结束，无法撤回");
                    }
                    for (JsonObject w : workTasks(store, str(flow, "flowInstanceId"))) {
                        if (num(w, "nodeNo") > 1 && "2".equals(str(w, "taskFlag"))) {
                            throw new ApiError("任务已被处理，无法撤回");
                        }
                    }
                    finish(store, flow, "0");
                }
                return "成功";
            }
        });
        server.post("task/invalidAllTask/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject flow = ownFlow(store, req);
                synchronized (flow) {
                    if (!"1".equals(str(flow, "flowStatus"))) {
                        throw new ApiError("任务已结束，无法撤销");
                    }
                    finish(store, flow, "3");
                }
                return "成功";
            }
        });
        server.post("taskComment/add", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject p = req.paramsObject();
                if (store.table(FLOWS).get(str(p, "flowInstanceId")) == null) {
                    throw new ApiError("任务不存在");
                }
                if (blank(str(p, "content"))) {
                    throw new ApiError("留言内容不能为空");
                }
                JsonObject c = p.deepCopy();
                String id = store.nextId();
                c.addProperty("id", id);
                c.addProperty("createTime", System.currentTimeMillis());
                c.add("updateTime", c.get("createTime")); // the comment list shows updateTime
                store.table(COMMENTS).put(id, c);
                return id;
            }
        });
        server.get("taskComment/query", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String flowId = req.require("flowInstanceId", "流程ID不能为空");
                JsonArray list = new JsonArray();
                synchronized (store.table(COMMENTS)) {
                    for (JsonObject c : store.table(COMMENTS).values()) {
                        if (flowId.equals(str(c, "flowInstanceId"))) {
                            list.add(c.deepCopy());
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.add("pageList", list);
                data.addProperty("hasNextPage", false);
                return data;
            }
        });
        server.post("partner/doTask/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonObject body = body(req);
                JsonObject p = obj(body, "params");
                JsonObject w = store.table(WORK_TASKS).get(str(p, "workTaskId"));
                if (w == null || !str(w, "userId").equals(str(body, "userId"))) {
                    throw new ApiError("任务不存在");
                }
                JsonObject flow = store.table(FLOWS).get(str(w, "flowInstanceId"));
                synchronized (flow) {
                    w.addProperty("taskFlag", "2");
                    w.addProperty("handleResult", "1".equals(str(p, "optype")) ? "1" : "0");
                    finish(store, flow, "2");
                }
                return "成功";
            }
        });
    }

    // ---- templates (what a company's web admin sets up) ----

    /**
     * Adds a template of the company: typeKey (TEAM_TY_RW_RW, TEAM_TY_HUIYI, TEAM_TY_SHENQING,
     * ...), its form fields (temp) and its nodes after the start node, each {nodeName,
     * operatorType ("3" execute, "5" approve, "4" sign in), startStatus ("0" fixed people, "1"
     * the starter picks, "2" suggested), relationNodeKey, user[]}.
     */
    public static JsonObject addFlowDef(Store store, String companyId, String typeKey, String name,
                                        JsonArray temp, JsonObject... laterNodes) {
        String id = store.nextId();
        JsonObject d = new JsonObject();
        d.addProperty("flowDefId", id);
        d.addProperty("flowDefName", name);
        d.addProperty("flowDefTagId", typeKey);
        d.addProperty("typeKey", typeKey);
        d.addProperty("flowTypeName", name);
        d.addProperty("companyId", companyId);
        d.add("temp", temp == null ? new JsonArray() : temp);
        JsonArray nodes = new JsonArray();
        nodes.add(node("n1", "发起", "1", "1", new JsonArray()));
        int no = 2;
        for (JsonObject n : laterNodes) {
            JsonObject c = n.deepCopy();
            c.addProperty("nodeId", "n" + no);
            c.addProperty("nodeNo", String.valueOf(no));
            c.addProperty("taskTypeId", id + "_" + no);
            no++;
            nodes.add(c);
        }
        nodes.get(0).getAsJsonObject().addProperty("taskTypeId", id + "_1");
        d.add("nodes", nodes);
        store.table(FLOW_DEFS).put(id, d);
        return d;
    }

    /** A simple task as task/add makes it: the creator starts it, the executor has it to do. */
    public static JsonObject createSimpleTask(Store store, String creatorId, String executorId, String bizName, long planStartTime) {
        JsonObject task = new JsonObject();
        task.addProperty("bizName", bizName);
        task.addProperty("userId", creatorId);
        task.addProperty("groupId", "");
        task.addProperty("flowType", "1");
        task.addProperty("instanceName", "简单任务");
        task.addProperty("flowTypeId", "TEAM_TY_RW_RW");
        task.addProperty("planStartTime", String.valueOf(planStartTime));
        JsonArray nodes = new JsonArray();
        nodes.add(node("1", "发起", "1", "1", array(opUser(store, creatorId))));
        nodes.add(node("2", "执行", "2", "3", array(opUser(store, executorId))));
        return createFlow(store, task, nodes, new JsonArray());
    }

    /** A process task from a template as POST task makes it, its people as the template fixed them. */
    public static JsonObject startFlow(Store store, JsonObject def, String userId, String bizName, String groupId) {
        JsonObject task = new JsonObject();
        task.addProperty("bizName", bizName);
        task.addProperty("userId", userId);
        task.addProperty("groupId", groupId);
        task.addProperty("flowDefId", str(def, "flowDefId"));
        task.addProperty("other3", str(def, "companyId"));
        task.addProperty("instanceName", str(def, "flowDefName"));
        task.addProperty("flowTypeId", str(def, "typeKey"));
        task.addProperty("taskTag", str(def, "flowDefTagId"));
        task.addProperty("flowType", "2");
        JsonArray nodes = def.get("nodes").deepCopy().getAsJsonArray();
        nodes.get(0).getAsJsonObject().add("user", array(opUser(store, userId)));
        return createFlow(store, task, nodes, new JsonArray());
    }

    /** A later node for addFlowDef. */
    public static JsonObject laterNode(String nodeName, String operatorType, String startStatus,
                                       String relationNodeKey, JsonArray users) {
        JsonObject n = node("", nodeName, "", operatorType, users == null ? new JsonArray() : users);
        n.addProperty("startStatus", startStatus);
        n.addProperty("relationNodeKey", relationNodeKey);
        return n;
    }

    /** A form field for addFlowDef: type ("001" text, "005" time, "007" people, ...), name, key. */
    public static JsonObject field(String type, String name, String key, String fieldName) {
        JsonObject f = new JsonObject();
        f.addProperty("type", type);
        f.addProperty("name", name);
        f.addProperty("key", key);
        f.addProperty("required", "1");
        f.addProperty("tpl", "");
        JsonObject o = new JsonObject();
        o.addProperty("fieldName", fieldName == null ? key : fieldName);
        o.addProperty("createViewStatus", "11");
        f.add("options", o);
        return f;
    }

    /** A user as nodes and subtasks carry him: {id, name, coverImg}. */
    public static JsonObject opUser(Store store, String userId) {
        JsonObject card = CircleArea.user(store, userId);
        JsonObject u = new JsonObject();
        u.addProperty("id", userId);
        u.addProperty("name", Json.str(card, "userName"));
        u.addProperty("coverImg", Json.str(card, "userImg") == null ? "" : Json.str(card, "userImg"));
        return u;
    }

    // ---- instances ----

    private static JsonObject createFlow(Store store, JsonObject task, JsonArray nodes, JsonArray attachment) {
        JsonObject old = store.table(FLOWS).get(str(task, "flowInstanceId"));
        // a withdrawn task its starter edited (任务编辑) runs again under its own id, from its start
        boolean again = old != null && "0".equals(str(old, "flowStatus")) && str(old, "userId").equals(str(task, "userId"));
        String id = again ? str(old, "flowInstanceId") : store.nextId();
        if (again) {
            store.table(WORK_TASKS).values().removeAll(workTasks(store, id));
        }
        JsonObject flow = task.deepCopy();
        long now = System.currentTimeMillis();
        flow.addProperty("flowInstanceId", id);
        flow.addProperty("flowStatus", "1");
        flow.addProperty("createTime", now);
        flow.add("nodes", nodes);
        flow.add("file", new JsonArray());
        flow.add("relations", new JsonArray());
        for (int i = 0; i < nodes.size(); i++) {
            JsonObject n = nodes.get(i).getAsJsonObject();
            n.addProperty("nodeNo", String.valueOf(i + 1));
            if (Json.str(n, "taskTypeId") == null) {
                n.addProperty("taskTypeId", id + "_" + (i + 1));
            }
        }
        store.table(FLOWS).put(id, flow);
        JsonObject start = newWorkTask(store, flow, 1, str(task, "userId"));
        start.addProperty("taskFlag", "2");
        start.addProperty("endStatus", "1");
        start.addProperty("handleResult", "1");
        start.addProperty("taskHandleType", "1");
        addFiles(flow, attachment, str(start, "workTaskId"));
        advance(store, flow, 2);
        return flow;
    }

    /** Opens the steps of node nodeNo (1-based) for its people; past the last node the flow ends. */
    private static void advance(Store store, JsonObject flow, int nodeNo) {
        JsonArray nodes = flow.getAsJsonArray("nodes");
        if (nodeNo > nodes.size()) {
            finish(store, flow, "2");
            return;
        }
        for (JsonElement u : arr(nodes.get(nodeNo - 1).getAsJsonObject(), "user")) {
            newWorkTask(store, flow, nodeNo, str(u.getAsJsonObject(), "id"));
        }
    }

    /** Ends the flow with the status; every open step is closed. */
    private static void finish(Store store, JsonObject flow, String status) {
        flow.addProperty("flowStatus", status);
        for (JsonObject w : workTasks(store, str(flow, "flowInstanceId"))) {
            if ("1".equals(str(w, "taskFlag"))) {
                w.addProperty("taskFlag", "2");
                w.addProperty("endStatus", "0");
            }
            w.addProperty("updateTime", System.currentTimeMillis());
        }
    }

    private static JsonObject newWorkTask(Store store, JsonObject flow, int nodeNo, String userId) {
        JsonObject node = flow.getAsJsonArray("nodes").get(nodeNo - 1).getAsJsonObject();
        JsonObject card = CircleArea.user(store, userId);
        JsonObject w = new JsonObject();
        String id = store.nextId();
        w.addProperty("workTaskId", id);
        w.addProperty("flowInstanceId", str(flow, "flowInstanceId"));
        w.addProperty("userId", userId);
        w.addProperty("userName", str(card, "userName"));
        w.addProperty("userImg", str(card, "userImg") == null ? "" : str(card, "userImg"));
        w.addProperty("nodeNo", nodeNo);
        w.addProperty("nodeName", str(node, "nodeName"));
        w.addProperty("taskTypeId", str(node, "taskTypeId"));
        w.addProperty("other6", str(node, "taskTypeId"));
        w.addProperty("taskHandleType", "1".equals(str(node, "operatorType")) ? "1" : "2");
        w.addProperty("taskFlag", "1");
        w.addProperty("endStatus", "0");
        w.addProperty("taskSpec", str(flow, "taskSpec") == null ? "" : str(flow, "taskSpec"));
        w.addProperty("updateTime", System.currentTimeMillis());
        store.table(WORK_TASKS).put(id, w);
        return w;
    }

    private static int pending(Store store, JsonObject flow, int nodeNo) {
        int n = 0;
        for (JsonObject w : workTasks(store, str(flow, "flowInstanceId"))) {
            if (num(w, "nodeNo") == nodeNo && "1".equals(str(w, "taskFlag"))) {
                n++;
            }
        }
        return n;
    }

    public static List<JsonObject> workTasks(Store store, String flowInstanceId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        synchronized (store.table(WORK_TASKS)) {
            for (JsonObject w : store.table(WORK_TASKS).values()) {
                if (flowInstanceId != null && flowInstanceId.equals(str(w, "flowInstanceId"))) {
                    out.add(w);
                }
            }
        }
        return out;
    }

    private static void addFiles(JsonObject flow, JsonArray attachment, String workTaskId) {
        for (JsonElement a : attachment) {
            JsonObject f = new JsonObject();
            f.addProperty("attachName", str(a.getAsJsonObject(), "name"));
            f.addProperty("attachPath", str(a.getAsJsonObject(), "path"));
            f.addProperty("attachSize", str(a.getAsJsonObject(), "size"));
            f.addProperty("bizItemVal", workTaskId);
            flow.getAsJsonArray("file").add(f);
        }
    }

    private static void relate(Store store, JsonObject flow, JsonObject rel) {
        JsonObject other = store.table(FLOWS).get(str(rel, "relationFlowId"));
        if (other == null) {
            return;
        }
        String type = str(rel, "relationType") == null ? "2" : str(rel, "relationType");
        flow.getAsJsonArray("relations").add(relation(other, type));
        if ("2".equals(type)) {
            other.getAsJsonArray("relations").add(relation(flow, "3"));
        } else if ("1".equals(type)) {
            // the copied task shows its copy, and is not offered for copying again (copyStatus "1")
            other.getAsJsonArray("relations").add(relation(flow, "1"));
        }
    }

    private static JsonObject relation(JsonObject to, String type) {
        JsonObject r = new JsonObject();
        r.addProperty("bizName", str(to, "bizName"));
        r.addProperty("flowTypeId", str(to, "flowTypeId"));
        r.addProperty("relationFlowId", str(to, "flowInstanceId"));
        r.addProperty("relationType", type);
        return r;
    }

    /** The todo row of a step as taskList/getTaskNodes/ve answers it (SimpleTaskItem). */
    private static JsonObject todoItem(Store store, JsonObject w) {
        JsonObject flow = store.table(FLOWS).get(str(w, "flowInstanceId"));
        JsonObject creator = CircleArea.user(store, str(flow, "userId"));
        JsonObject i = new JsonObject();
        i.add("workTaskId", w.get("workTaskId"));
        i.add("flowInstanceId", w.get("flowInstanceId"));
        i.add("userId", w.get("userId"));
        i.add("userName", w.get("userName"));
        i.add("nodeName", w.get("nodeName"));
        i.add("taskFlag", w.get("taskFlag"));
        i.add("updateTime", w.get("updateTime"));
        i.addProperty("bizName", str(flow, "bizName"));
        i.addProperty("instanceName", str(flow, "instanceName"));
        i.addProperty("taskSpec", str(flow, "taskSpec"));
        i.addProperty("flowType", str(flow, "flowType"));
        i.addProperty("flowStatus", str(flow, "flowStatus"));
        i.addProperty("flowDefId", str(flow, "flowDefId"));
        i.addProperty("flowTypeId", str(flow, "flowTypeId"));
        i.addProperty("flowTypeName", str(flow, "instanceName"));
        i.addProperty("groupId", str(flow, "groupId") == null ? "" : str(flow, "groupId"));
        i.addProperty("companyId", str(flow, "other3") == null ? "" : str(flow, "other3"));
        i.addProperty("createUserId", str(flow, "userId"));
        i.addProperty("createUserName", str(creator, "userName"));
        i.addProperty("createUserImg", str(creator, "userImg") == null ? "" : str(creator, "userImg"));
        if (!blank(str(flow, "planStartTime"))) {
            i.addProperty("planStartTime", Long.parseLong(str(flow, "planStartTime").trim()));
        }
        if (!blank(str(flow, "planEndTime"))) {
            i.addProperty("planEndTime", Long.parseLong(str(flow, "planEndTime").trim()));
        }
        long day = flow.has("planStartTime") && !blank(str(flow, "planStartTime"))
                ? Long.parseLong(str(flow, "planStartTime").trim()) : flow.get("createTime").getAsLong();
        i.addProperty("taskDay", new SimpleDateFormat("yyyy-MM-dd").format(new Date(day)));
        i.addProperty("startTime", day);
        i.addProperty("unread", "1".equals(str(w, "taskFlag")) ? "1" : "0");
        boolean late = "1".equals(str(w, "taskFlag")) && !blank(str(flow, "planEndTime"))
                && Long.parseLong(str(flow, "planEndTime").trim()) < System.currentTimeMillis();
        i.addProperty("isOvertime", late ? "1" : "0");
        if ("2".equals(str(w, "taskFlag"))) {
            i.add("endTime", w.get("updateTime"));
        }
        i.addProperty("todoName", str(w, "nodeName"));
        i.addProperty("finishPercent", "2".equals(str(flow, "flowStatus")) ? "100" : "0");
        return i;
    }

    /** GET task: an instance as the asker sees it (ProcessTaskDetailActivity's data). */
    private static JsonObject detail(Store store, String workTaskId, String flowInstanceId, String userId) throws ApiError {
        JsonObject flow = store.table(FLOWS).get(flowInstanceId);
        if (flow == null) {
            throw new ApiError("任务不存在");
        }
        synchronized (flow) {
            List<JsonObject> steps = workTasks(store, flowInstanceId);
            JsonObject mine = blank(workTaskId) ? null : store.table(WORK_TASKS).get(workTaskId);
            if (mine == null) {
                for (JsonObject w : steps) {
                    if (userId.equals(str(w, "userId"))) {
                        mine = w;
                    }
                }
            }
            boolean involved = mine != null || userId.equals(str(flow, "userId"));
            if (!involved) {
                throw new ApiError("您无权查看该任务");
            }
            if (mine == null) {
                mine = steps.get(0);
            }
            JsonObject task = new JsonObject();
            for (String k : new String[]{"bizName", "flowInstanceId", "instanceName", "groupId", "taskTag", "taskSpec", "planStartTime", "planEndTime", "flowDefId", "other3"}) {
                task.addProperty(k, str(flow, k));
            }
            task.add("workTaskId", mine.get("workTaskId"));
            task.add("userId", mine.get("userId"));
            task.add("nodeName", mine.get("nodeName"));
            task.add("taskTypeId", mine.get("taskTypeId"));
            task.add("other6", mine.get("other6"));
            task.add("taskFlag", mine.get("taskFlag"));
            task.add("taskHandleType", mine.get("taskHandleType"));
            task.addProperty("albumType", "");
            task.addProperty("userCanSign", "1");
            task.addProperty("docNumb", "");

            JsonArray nodes = new JsonArray();
            for (JsonElement e : flow.getAsJsonArray("nodes")) {
                JsonObject n = e.getAsJsonObject();
                JsonObject o = new JsonObject();
                o.add("taskTypeId", n.get("taskTypeId"));
                o.add("operatorType", n.get("operatorType"));
                o.addProperty("relationNodeKey", str(n, "relationNodeKey") == null ? "" : str(n, "relationNodeKey"));
                o.add("taskName", n.get("nodeName"));
                o.addProperty("taskNum", num(n, "operatorType")); // the detail shows sign-ins (4) and reads (3) by it
                nodes.add(o);
            }
            JsonArray temp = new JsonArray();
            JsonObject def = store.table(FLOW_DEFS).get(str(flow, "flowDefId"));
            JsonObject vars = flow.has("vars") && flow.get("vars").isJsonObject() ? flow.getAsJsonObject("vars") : new JsonObject();
            JsonObject title = field("001", "主题", "bizName", "bizName");
            title.addProperty("data", str(flow, "bizName"));
            temp.add(title);
            // the flow's value of each field (a time field's parts each), by the field's key; the form stores "_s2" as "s2"
            JsonObject values = new JsonObject();
            values.addProperty("bizName", str(flow, "bizName"));
            if (def != null) {
                for (JsonElement e : def.getAsJsonArray("temp")) {
                    JsonObject f = e.getAsJsonObject().deepCopy();
                    if ("bizName".equals(str(f, "key"))) {
                        continue;
                    }
                    for (JsonElement p : f.has("data") && f.get("data").isJsonArray() ? f.getAsJsonArray("data") : array(f)) {
                        String k = str(p.getAsJsonObject(), "key");
                        String v = vars.has(k) ? str(vars, k) : str(flow, k) != null ? str(flow, k) : str(flow, k.substring(k.indexOf('_') + 1));
                        p.getAsJsonObject().addProperty("data", v == null ? "" : v);
                        if (v != null) {
                            values.addProperty(k, v);
                        }
                    }
                    temp.add(f);
                }
            }
            // the steps done, in the order they were done (the start first), with the flow's values (the edit form reads them)
            JsonArray users = new JsonArray();
            for (JsonObject w : steps) {
                if ("2".equals(str(w, "taskFlag")) && "1".equals(str(w, "endStatus"))) {
                    JsonObject u = w.deepCopy();
                    for (Map.Entry<String, JsonElement> v : values.entrySet()) {
                        u.add(v.getKey(), v.getValue());
                    }
                    users.add(u);
                }
            }
            // per later node (s4 its taskTypeId) the people its steps were given to, as text (m1); who of them is not
            // among the done steps above is shown as not yet signed in / read / acted
            JsonArray extDetail = new JsonArray();
            JsonArray flowNodes = flow.getAsJsonArray("nodes");
            for (int i = 1; i < flowNodes.size(); i++) {
                JsonArray given = new JsonArray();
                for (JsonObject w : steps) {
                    if (num(w, "nodeNo") == i + 1) {
                        given.add(opUser(store, str(w, "userId")));
                    }
                }
                JsonObject e = new JsonObject();
                e.add("s4", flowNodes.get(i).getAsJsonObject().get("taskTypeId"));
                e.addProperty("m1", given.toString());
                extDetail.add(e);
            }
            JsonObject fl = new JsonObject();
            fl.addProperty("flowDefId", str(flow, "flowDefId") == null ? "" : str(flow, "flowDefId"));
            fl.addProperty("flowStatus", str(flow, "flowStatus"));
            fl.addProperty("shareData", "");
            JsonObject flowDef = new JsonObject();
            flowDef.addProperty("flowDefName", str(flow, "instanceName"));
            JsonObject data = new JsonObject();
            data.add("task", task);
            data.add("nodes", nodes);
            data.add("user", users);
            data.add("temp", temp);
            data.add("flow", fl);
            data.add("flowDef", flowDef);
            data.add("file", flow.getAsJsonArray("file").deepCopy());
            data.add("ext", new JsonObject());
            data.add("extDetail", extDetail);
            data.add("flowRelationList", flow.getAsJsonArray("relations").deepCopy());
            data.add("selectedUsersFromUI", flow.has("selectedUsersFromUI") && flow.get("selectedUsersFromUI").isJsonObject()
                    ? flow.get("selectedUsersFromUI") : new JsonObject());
            boolean copied = false;
            for (JsonElement r : flow.getAsJsonArray("relations")) {
                copied |= "1".equals(str(r.getAsJsonObject(), "relationType"));
            }
            data.addProperty("copyStatus", copied ? "1" : "0");
            return data;
        }
    }

    private static JsonObject ownFlow(Store store, ApiRequest req) throws ApiError {
        JsonObject body = body(req);
        JsonObject flow = store.table(FLOWS).get(str(body, "flowInstanceId"));
        if (flow == null) {
            throw new ApiError("任务不存在");
        }
        if (!str(flow, "userId").equals(str(body, "userId"))) {
            throw new ApiError("只有发起人才能操作");
        }
        return flow;
    }

    // ---- helpers ----

    static boolean inCompany(Store store, String userId, String companyId) {
        JsonObject company = companyId == null ? null : store.table(CircleArea.GROUPS).get(companyId);
        return company != null && CircleArea.isMember(store, company, userId);
    }

    /** A template by its id, or by its typeKey within the company (the copy screens ask for "TEAM_TY_BAOGAO"). */
    private static JsonObject flowDef(Store store, String id, String companyId) throws ApiError {
        JsonObject d = id == null ? null : store.table(FLOW_DEFS).get(id);
        if (d == null && id != null) {
            synchronized (store.table(FLOW_DEFS)) {
                for (JsonObject o : store.table(FLOW_DEFS).values()) {
                    if (id.equals(str(o, "typeKey")) && (blank(companyId) || companyId.equals(str(o, "companyId")))) {
                        d = o;
                    }
                }
            }
        }
        if (d == null) {
            throw new ApiError("模板不存在");
        }
        return d;
    }

    /** The people chosen for a node; "foo" (ReportCreateActivity's "部门所有成员") stands for every member of the group. */
    private static JsonArray everyoneOf(Store store, JsonArray chosen, String groupId) {
        JsonArray out = new JsonArray();
        for (JsonElement u : chosen) {
            if (!"foo".equals(str(u.getAsJsonObject(), "id"))) {
                out.add(u.deepCopy());
            } else if (groupId != null && store.table(CircleArea.GROUPS).get(groupId) != null) {
                for (String id : CircleArea.memberIds(store, store.table(CircleArea.GROUPS).get(groupId))) {
                    out.add(opUser(store, id));
                }
            }
        }
        return out;
    }

    private static JsonObject menu(JsonObject d, int seqNo) {
        JsonObject m = new JsonObject();
        m.add("flowDefId", d.get("flowDefId"));
        m.add("flowDefTagId", d.get("flowDefTagId"));
        m.add("typeKey", d.get("typeKey"));
        m.add("flowTypeName", d.get("flowTypeName"));
        m.add("groupId", d.get("companyId"));
        for (String k : new String[]{"curVersion", "typeIcon", "webTypeClass", "parentId", "webTypeIcon", "historyVersion", "flowBizType", "newPosition", "vpFunType", "vpLevel"}) {
            m.addProperty(k, "");
        }
        m.addProperty("seqNo", seqNo);
        m.addProperty("typeLevel", 1);
        m.add("subFlowTypeList", new JsonArray());
        return m;
    }

    private static JsonObject node(String nodeId, String nodeName, String nodeNo, String operatorType, JsonArray users) {
        JsonObject n = new JsonObject();
        n.addProperty("nodeId", nodeId);
        n.addProperty("nodeName", nodeName);
        n.addProperty("nodeNo", nodeNo);
        n.addProperty("operatorType", operatorType);
        n.addProperty("startStatus", "1");
        n.addProperty("relationNodeKey", "");
        n.add("user", users);
        return n;
    }

    private static JsonObject body(ApiRequest req) throws ApiError {
        JsonElement e = req.json();
        if (e == null || !e.isJsonObject()) {
            throw new ApiError("参数错误");
        }
        return e.getAsJsonObject();
    }

    private static JsonArray array(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonPrimitive()) {
            try {
                e = JsonParser.parseString(e.getAsString());
            } catch (RuntimeException ex) {
                e = null;
            }
        }
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject o, String key) {
        return o == null ? null : Json.str(o, key);
    }

    private static int num(JsonObject o, String key) {
        return Json.number(str(o, key), 0);
    }
}
