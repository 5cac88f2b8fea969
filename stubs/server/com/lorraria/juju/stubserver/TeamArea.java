// Stand-in for the app's backend (the API server at Configs.BaseUrl): teams and partners – creating a
// team (group/create, through MainPageArea), the team dictionaries, upgrade codes (优惠码), partner lists, search
// and invite codes, the partner community feed, the "create" hub's menus and the user's departments.
package com.lorraria.juju.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.lorraria.juju.stubserver.Json.empty;
import static com.lorraria.juju.stubserver.Json.longNumber;
import static com.lorraria.juju.stubserver.Json.text;

/**
 * Tables, besides "users", "groups", "groupMembers", "partners" and "actions" (see ContactsArea,
 * CircleArea, ActionArea): "upgradeCodes" (code -> {code, usedBy, usedFor}), which only
 * registerUpgradeCode fills: an upgrade code is a purchase made outside the app, so every other code
 * is refused; "upgradeCodeRequests" (id -> {userId, mobile, kind}), the requests for a code sent from
 * the app (no code is issued for them); "inviteCodes" (userId -> {userId, code}, as user/getInviteCode
 * keeps them); "advertisements" (id -> {advertImg, title}).
 *
 * A team is a group of groupType "3" whose companyId is its own id; its departments are groups whose
 * companyId is the team's id. A partner is a "partners" record owner-partner: owner is the request's
 * id when that is a team, else (no id, or the account the personal role sends) the user; the partner
 * is a user id or a team id. A team's partner community lists its partners' activities.
 */
public class TeamArea implements Area {

    static final String TEAM_TYPE = "3";
    /** The id of a team's partner community (its home row, type 8192) is this prefix and the team's id. */
    static final String PARTNER_COMMUNITY = "partners-";

    @Override
    public void install(final BackendServer server) {
        final Store store = server.getStore();

        server.get("sysParam/getDicts", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String name = req.require("name", "缺少字典名称");
                String[] items;
                if ("QY_QYFL".equals(name)) {
                    items = new String[]{"企业", "事业单位", "政府机关", "社会团体", "其他组织"};
                } else if ("QY_SSHY".equals(name)) {
                    items = new String[]{"信息技术", "金融", "教育", "制造业", "建筑", "零售", "医疗", "其他"};
                } else {
                    throw new ApiError("字典不存在");
                }
                JsonArray list = new JsonArray();
                for (int i = 0; i < items.length; i++) {
                    JsonObject item = new JsonObject();
                    item.addProperty("itemCode", name + "_" + (i + 1));
                    item.addProperty("itemName", items[i]);
                    list.add(item);
                }
                return list;
            }
        });

        // Asking for an upgrade code: the request is kept, no code is issued (codes are sold).
        Endpoint askForCode = new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "缺少用户");
                String mobile = req.param("name");
                if (empty(mobile) || !mobile.matches("[0-9]{11}")) {
                    throw new ApiError("请输入正确的手机号");
                }
                JsonObject r = new JsonObject();
                r.addProperty("userId", userId);
                r.addProperty("mobile", mobile);
                r.addProperty("kind", req.path);
                store.table("upgradeCodeRequests").put(store.nextId(), r);
                return "已收到申请，优惠码需购买后发送";
            }
        };
        server.post("delegateSuit/genVerCodeWhenCreateGroup", askForCode);
        server.get("user/getInviteCode/vc", askForCode);

        server.get("user/effectiveInviteCode", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "缺少用户");
                String target = req.paramOr("id", userId);
                JsonObject user = AccountArea.knownUser(store, target);
                synchronized (store.table("upgradeCodes")) {
                    JsonObject code = usableCode(store, req.param("condition"));
                    code.addProperty("usedBy", userId);
                    code.addProperty("usedFor", target);
                    user.addProperty("upgradeStatus", "1");
                }
                return "升级成功";
            }
        });

        server.get("partner/getPartners/vc", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String owner = owner(req, req.param("id"));
                JsonArray list = new JsonArray();
                for (JsonObject p : store.values("partners")) {
                    if (owner.equals(text(p, "owner"))) {
                        JsonObject row = partnerRow(store, text(p, "userId"), true);
                        if (row != null) {
                            list.add(row);
                        }
                    }
                }
                return Json.onePage("pageList", list);
            }
        });

        server.post("partner/searchPersonalPartners/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String owner = owner(req, req.param("id"));
                String key = keyword(req);
                JsonArray list = new JsonArray();
                for (JsonObject u : store.values("users")) {
                    if (matches(u, key, "nickName", "userName", "mobile", "account")) {
                        JsonObject row = partnerRow(store, text(u, "userId"), false);
                        row.addProperty("partnerStatus", ContactsArea.isPartner(store, owner, text(u, "userId")) ? ContactsArea.PARTNER_ADDED : "0");
                        list.add(row);
                    }
                }
                return Json.onePage("pageList", list);
            }
        });

        server.post("partner/searchCompanyPartners/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String owner = owner(req, req.param("id"));
                String key = keyword(req);
                JsonArray list = new JsonArray();
                for (JsonObject g : store.values("groups")) {
                    if (TEAM_TYPE.equals(text(g, "groupType")) && matches(g, key, "groupName")) {
                        JsonObject row = partnerRow(store, text(g, "groupId"), false);
                        row.addProperty("partnerStatus", ContactsArea.isPartner(store, owner, text(g, "groupId")) ? ContactsArea.PARTNER_ADDED : "0");
                        list.add(row);
                    }
                }
                return Json.onePage("pageList", list);
            }
        });

        server.post("partner/doByInviteCode/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "缺少用户");
                JsonObject in = req.paramsObject();
                String code = text(in, "inviteCode");
                if (empty(code) || code.trim().length() == 0) {
                    throw new ApiError("请输入邀请码");
                }
                String inviter = null;
                for (JsonObject c : store.values("inviteCodes")) {
                    if (code.trim().equalsIgnoreCase(text(c, "code"))) {
                        inviter = text(c, "userId");
                    }
                }
                if (inviter == null) {
                    throw new ApiError("邀请码不存在");
                }
                String owner = owner(req, text(in, "companyId"));
                if (inviter.equals(userId) || inviter.equals(owner)) {
                    throw new ApiError("不能添加自己为合作伙伴");
                }
                if (ContactsArea.isPartner(store, owner, inviter)) {
                    throw new ApiError("已经是合作伙伴了");
                }
                ContactsArea.addPartner(store, owner, inviter);
                return "添加成功";
            }
        });

        server.get("action/myPartnerActions/vd", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                // a team's partner community (its home row) is asked for by its own id
                String id = req.param("id");
                List<JsonObject> found = partnerActions(store, owner(req, id == null ? null : id.replaceFirst("^" + PARTNER_COMMUNITY, "")));
                int size = (int) Math.max(1, longNumber(req.param("pageSize"), 20));
                int from = (int) (Math.max(1, longNumber(req.param("currentPage"), 1)) - 1) * size;
                JsonArray list = new JsonArray();
                for (int i = from; i < found.size() && i < from + size; i++) {
                    JsonObject a = found.get(i);
                    JsonObject dto = new JsonObject();
                    dto.addProperty("id", text(a, "actionId"));
                    dto.addProperty("type", ActionArea.VOTE_TYPE.equals(text(a, "actionType")) ? 2048 : 1024);
                    dto.addProperty("title", text(a, "actionName"));
                    dto.addProperty("content", text(a, "actionDesc"));
                    dto.addProperty("coverImg", text(a, "actionCoverImg"));
                    dto.addProperty("groupId", text(a, "groupId"));
                    dto.addProperty("updateTime", longNumber(text(a, "updateTime")));
                    list.add(dto);
                }
                JsonObject data = new JsonObject();
                data.add("pageList", list);
                data.addProperty("endStatus", from + size >= found.size() ? "1" : "0");
                return data;
            }
        });

        server.get("taskMenu/getNaviMenu/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "缺少用户");
                String condition = req.require("condition", "缺少菜单范围");
                String id = req.param("id");
                JsonObject group = empty(id) ? null : store.table("groups").get(id);
                if (!empty(id) && group == null) {
                    throw new ApiError("当前请求的圈子资料不存在");
                }
                if (group != null && !CircleArea.isMember(store, group, userId)) {
                    throw new ApiError("您不是该团队成员，没有权限");
                }
                return naviMenus(store, condition, group == null ? null : Json.str(group, "companyId"));
            }
        });

        server.get("utils/getAdvertisements/ve", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                JsonArray list = new JsonArray();
                for (JsonObject a : store.values("advertisements")) {
                    list.add(a.deepCopy());
                }
                return list;
            }
        });

        server.get("group/getOneUserGroupDeparts", new Endpoint() {
            @Override
            public Object handle(ApiRequest req) throws ApiError {
                String userId = req.require("userId", "缺少用户");
                String teamId = req.require("id", "缺少团队");
                CircleArea.group(store, teamId);
                JsonArray list = new JsonArray();
                for (JsonObject g : store.values("groups")) {
                    if (teamId.equals(text(g, "companyId")) && !teamId.equals(text(g, "groupId"))
                            && CircleArea.isMember(store, g, userId)) {
                        list.add(g.deepCopy());
                    }
                }
                return list;
            }
        });
    }

    // ---- what only a test calls ----

    /** An upgrade code bought outside the app: the only way a code becomes usable. */
    public static void registerUpgradeCode(Store store, String code) {
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        store.table("upgradeCodes").put(code, c);
    }

    // ---- rules ----

    /**
     * group/create for a team (groupType "3", as MainPageArea's group/create hands it on): only with a
     * registered, unused upgrade code, which it uses up. A team's companyId is its own id.
     */
    static Object createTeam(Store store, ApiRequest req, String userId, JsonObject in) throws ApiError {
        synchronized (store.table("upgradeCodes")) {
            JsonObject code = usableCode(store, text(in, "inviteCode"));
            JsonObject g = CircleArea.createGroup(store, text(in, "groupName").trim(), TEAM_TYPE, userId);
            String id = text(g, "groupId");
            Json.copyFields(in, g, "groupDesc", "publicFlag", "orgType", "bizType");
            String img = store.saveUpload(req.file("file"));
            if (img != null) {
                g.addProperty("groupImg", img);
            }
            g.addProperty("companyId", id);
            g.addProperty("updateTime", System.currentTimeMillis());
            code.addProperty("usedBy", userId);
            code.addProperty("usedFor", id);
            return CircleArea.groupFor(store, g, userId);
        }
    }

    /** The user's teams (not their departments) as the client reads them, with his joinStatus: a login's companyList, group/seniorGroups. */
    static JsonArray teamsOf(Store store, String userId) {
        JsonArray list = new JsonArray();
        for (JsonObject g : MainPageArea.groupsOf(store, userId)) {
            if (TEAM_TYPE.equals(text(g, "groupType")) && text(g, "groupId").equals(text(g, "companyId"))) {
                list.add(CircleArea.groupFor(store, g, userId));
            }
        }
        return list;
    }

    /** The ids (users or teams) the owner has added as partners. */
    static List<String> partnersOf(Store store, String owner) {
        List<String> partners = new ArrayList<String>();
        for (JsonObject p : store.values("partners")) {
            if (owner.equals(text(p, "owner"))) {
                partners.add(text(p, "userId"));
            }
        }
        return partners;
    }

    /** The partner community of the owner: the activities of his partners (a team's or a user's), newest first. */
    static List<JsonObject> partnerActions(Store store, String owner) {
        List<String> partners = partnersOf(store, owner);
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject a : store.values("actions")) {
            if (partners.contains(text(a, "groupId")) || partners.contains(text(a, "userId"))) {
                found.add(a);
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(longNumber(text(b, "updateTime")), longNumber(text(a, "updateTime")));
            }
        });
        return found;
    }

    /** The registered, unused code, or the refusal the client shows. */
    static JsonObject usableCode(Store store, String code) throws ApiError {
        if (empty(code) || code.trim().length() == 0) {
            throw new ApiError("请输入优惠码");
        }
        JsonObject c = store.table("upgradeCodes").get(code.trim());
        if (c == null) {
            throw new ApiError("优惠码无效");
        }
        if (!empty(text(c, "usedBy"))) {
            throw new ApiError("优惠码已被使用");
        }
        return c;
    }

    static String owner(ApiRequest req, String id) throws ApiError {
        String userId = req.require("userId", "缺少用户");
        JsonObject team = empty(id) ? null : BackendServer.store().table("groups").get(id);
        return team == null || !TEAM_TYPE.equals(text(team, "groupType")) ? userId : id;
    }

    /** A partner as the client reads it (Partner): a user, or a team (partnerCompanyId set). */
    static JsonObject partnerRow(Store store, String id, boolean added) {
        JsonObject row = new JsonObject();
        JsonObject g = store.table("groups").get(id);
        if (g != null) {
            row.addProperty("partnerCompanyId", id);
            row.addProperty("partnerName", text(g, "groupName"));
            row.addProperty("partnerImg", text(g, "groupImg"));
            row.addProperty("userId", text(g, "managerId"));
            row.addProperty("partnerType", "2");
            row.addProperty("divideGroupId", "2");
            row.addProperty("divideName", "团队合作伙伴");
        } else {
            JsonObject u = store.table("users").get(id);
            if (u == null) {
                return null;
            }
            String name = empty(text(u, "nickName")) ? text(u, "userName") : text(u, "nickName");
            row.addProperty("partnerCompanyId", "");
            row.addProperty("partnerName", name);
            row.addProperty("userId", id);
            row.addProperty("userName", text(u, "userName"));
            row.addProperty("nickName", text(u, "nickName"));
            row.addProperty("userImg", text(u, "userImg"));
            row.addProperty("partnerType", "1");
            row.addProperty("divideGroupId", "1");
            row.addProperty("divideName", "个人合作伙伴");
        }
        row.addProperty("partnerId", id);
        row.addProperty("partnerStatus", added ? ContactsArea.PARTNER_ADDED : "0");
        return row;
    }

    /** The menus of the hub: default menus (groupType "1") by scope; work menus ("2"), from the team's templates, for its members. */
    static JsonArray naviMenus(Store store, String condition, String companyId) {
        String[] tags;
        if ("GRSY".equals(condition)) {
            tags = new String[]{"201", "202", "203", "204", "206", "207", "209", "210"};
        } else if ("TDSY".equals(condition) || "SQ".equals(condition)) {
            tags = new String[]{"201", "202", "203", "204", "205", "206", "207", "208", "209", "210", "211"};
        } else if ("BM".equals(condition)) {
            tags = new String[]{"201", "202", "203", "205", "208"};
        } else if ("XM".equals(condition) || "GRQZ".equals(condition)) {
            tags = new String[]{"201", "202", "203", "204"};
        } else {
            tags = new String[0];
        }
        String[][] names = {{"201", "活动"}, {"202", "投票"}, {"203", "动态"}, {"204", "二维码"}, {"205", "项目"},
                {"206", "合作伙伴"}, {"207", "加好友"}, {"208", "公告"}, {"209", "新建团队"}, {"210", "建圈子"}, {"211", "签到"}};
        JsonArray list = new JsonArray();
        for (String tag : tags) {
            for (String[] n : names) {
                if (n[0].equals(tag)) {
                    list.add(menu(tag, n[1], "1", null, tag));
                }
            }
        }
        if (companyId != null && ("TDSY".equals(condition) || "BM".equals(condition))) {
            // one menu a kind of the team's templates; the kinds the hub opens a level deeper hold theirs in one entry
            String[][] kinds = {{"101", "会议", "TEAM_TY_HUIYI"}, {"104", "报告", "TEAM_TY_BAOGAO"}, {"106", "收文", "TEAM_TY_SHOUWEN"},
                    {"107", "发文", "TEAM_TY_FAWEN"}, {"108", "用章", "TEAM_TY_GONGZHANGSHIYONG"}, {"105", "申请", null}};
            for (String[] kind : kinds) {
                JsonArray subs = new JsonArray();
                for (JsonObject d : store.values(TaskArea.FLOW_DEFS)) {
                    int k = 0;
                    while (k < kinds.length - 1 && !kinds[k][2].equals(text(d, "typeKey"))) {
                        k++;
                    }
                    if (kinds[k] == kind && companyId.equals(text(d, "companyId"))) {
                        subs.add(menu(kind[0], text(d, "flowTypeName"), "2", text(d, "typeKey"), text(d, "flowDefId")));
                    }
                }
                if (subs.size() > 0) {
                    JsonObject m = menu(kind[0], kind[1], "2", null, kind[0]);
                    if (kind[2] != null) {
                        JsonObject group = menu(kind[0], kind[1], "2", kind[2], kind[0] + "0");
                        group.add("subFlowTypeList", subs);
                        subs = new JsonArray();
                        subs.add(group);
                    }
                    m.add("subFlowTypeList", subs);
                    list.add(m);
                }
            }
        }
        return list;
    }

    private static JsonObject menu(String tag, String name, String groupType, String typeKey, String id) {
        JsonObject m = new JsonObject();
        m.addProperty("flowDefId", id);
        m.addProperty("flowDefTagId", tag);
        m.addProperty("flowTypeName", name);
        m.addProperty("typeLevel", typeKey == null ? 0 : 1);
        m.addProperty("groupType", groupType);
        m.addProperty("typeKey", typeKey);
        m.add("subFlowTypeList", new JsonArray());
        return m;
    }

    private static String keyword(ApiRequest req) throws ApiError {
        String key = req.param("name");
        if (empty(key) || key.trim().length() == 0) {
            throw new ApiError("请输入搜索内容");
        }
        return key.trim();
    }

    private static boolean matches(JsonObject o, String key, String... fields) {
        for (String f : fields) {
            String v = text(o, f);
            if (v != null && v.contains(key)) {
                return true;
            }
        }
        return false;
    }
}
