package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.circles.SearchResultAct;
import com.lorraria.juju.circles.SelectCompany_DepartmentAct;
import com.lorraria.juju.pojo.actions.NaviMenu;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.stubserver.ActionDetailArea;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.lorraria.juju.stubserver.TeamArea;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Create a team, upgrade with a 优惠码, the team community, the create hub: through the screens the app opens. */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest {

	/** A team the signed-in user belongs to, in his company list as the login answer puts it. */
	static Group joinTeam(Store store, User me, String name, String managerId) {
		JsonObject g = CircleArea.createGroup(store, name, "3", managerId);
		g.addProperty("companyId", g.get("groupId").getAsString());
		CircleArea.addMember(store, g, me.getUserId());
		JsonObject copy = g.deepCopy();
		copy.addProperty("joinStatus", "3");
		Group group = new Gson().fromJson(copy, Group.class);
		List<Group> companies = new ArrayList<Group>();
		companies.add(group);
		me.setCompanyList(companies);
		return group;
	}

	/** The activity the screen started last, built and shown. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("a screen was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static int menuPosition(GridView grid, String tag) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (tag.equals(((NaviMenu) grid.getAdapter().getItem(i)).getFlowDefTagId())) {
				return i;
			}
		}
		return -1;
	}

	static GridView firstGrid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = firstGrid(((ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	/** From the team community: 创建 → MainApplyAct (condition SQ) with the menus the server gives. */
	static MainApplyAct openCreateHub(TeamCommunityActivity community) throws Exception {
		community.findViewById(R.id.rlNaviMenu).performClick();
		final MainApplyAct hub = next(community, MainApplyAct.class);
		final GridView grid = (GridView) hub.findViewById(R.id.gvMenu);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return grid.getAdapter().getCount() > 0; } });
		return hub;
	}

	static TeamCommunityActivity openCommunity(Group team) {
		Intent intent = new Intent().putExtra("id", team.getGroupId()).putExtra("title", team.getGroupName())
				.putExtra("imGroupId", team.getImGroupId()).putExtra("imGroupName", team.getGroupName());
		return Robolectric.buildActivity(TeamCommunityActivity.class, intent).setup().get();
	}

	@Test
	public void createTeamWithBoughtCode() throws Exception {
		final Store store = JobTestSupport.resetServer();
		User me = JobTestSupport.signIn("1", "Alice", "13800000001");
		Group team = joinTeam(store, me, "老团队", "1");
		TeamArea.registerUpgradeCode(store, "YH2024");

		MainApplyAct hub = openCreateHub(openCommunity(team));
		GridView grid = (GridView) hub.findViewById(R.id.gvMenu);
		grid.performItemClick(null, menuPosition(grid, "209"), 0);
		TeamCreateNewActivity create = next(hub, TeamCreateNewActivity.class);
		((EditText) create.findViewById(R.id.name_et)).setText("新团队");
		((EditText) create.findViewById(R.id.intro_et)).setText("做软件");
		((EditText) create.findViewById(R.id.input_code_edt)).setText("YH2024");
		create.findViewById(R.id.titleact2_tv_action).performClick();
		final TeamCreateNewActivity c = create;
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return c.isFinishing(); } });

		Intent opened = shadowOf(create).getNextStartedActivity();
		assertEquals(CircleIndexActNew.class.getName(), opened.getComponent().getClassName());
		JsonObject stored = store.table("groups").get(opened.getStringExtra("groupId"));
		assertEquals("新团队", stored.get("groupName").getAsString());
		assertEquals("3", stored.get("groupType").getAsString());
		assertEquals(opened.getStringExtra("groupId"), store.table("upgradeCodes").get("YH2024").get("usedFor").getAsString());
		assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void upgradeWithBoughtCode() throws Exception {
		Store store = JobTestSupport.resetServer();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		TeamArea.registerUpgradeCode(store, "UP-888");

		final MineUpgradeActivity act = Robolectric.buildActivity(MineUpgradeActivity.class).setup().get();
		((EditText) act.findViewById(R.id.input_code_edt)).setText("UP-888");
		act.findViewById(R.id.finish_tv).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return act.isFinishing(); } });

		assertEquals("1", store.table("users").get("1").get("upgradeStatus").getAsString());
		List<Intent> sent = shadowOf(act.getApplication()).getBroadcastIntents();
		assertEquals("upgrade_success", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void teamCommunityListsTheTeamsActivities() throws Exception {
		Store store = JobTestSupport.resetServer();
		User me = JobTestSupport.signIn("1", "Alice", "13800000001");
		Group team = joinTeam(store, me, "研发部落", "1");
		ActionDetailArea.createAction(store, "季度团建", team.getGroupId(), "1");
		for (String type : new String[]{"2", "4"}) { // a dynamic, then a notice (公告)
			JsonObject c = new JsonObject();
			c.addProperty("objectId", team.getGroupId());
			c.addProperty("albumType", type);
			c.addProperty("albComtId", "c" + type);
			c.addProperty("userId", "1");
			c.addProperty("updateTime", System.currentTimeMillis());
			store.table(ActionDetailArea.COMTS).put("c" + type, c);
		}

		final TeamCommunityActivity act = openCommunity(team);
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) act.findViewById(R.id.lv)).getRefreshableView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() + 2; } });
		int first = list.getHeaderViewsCount();
		assertEquals("季度团建", ((com.lorraria.juju.pojo.actions.IndexDynamic) list.getAdapter().getItem(first)).getAction().getActionName());
		assertEquals("14", ((com.lorraria.juju.pojo.actions.IndexDynamic) list.getAdapter().getItem(first + 1)).getIndexType());
		list.getAdapter().getView(first + 2, null, list).performClick(); // the dynamic opens its page
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(com.lorraria.juju.common.EventDetailAct.class.getName(), open.getComponent().getClassName());
		assertEquals("c2", open.getStringExtra("id"));
	}

	/** The department picker a found team opens (SearchResultAct 聊天) lists the team first; tapping it returns the team. */
	@Test
	public void searchedTeamOpensItsGroupChatThroughThePicker() throws Exception {
		Store store = JobTestSupport.resetServer();
		User me = JobTestSupport.signIn("1", "Alice", "13800000001");
		CircleArea.createGroup(store, "读书会", "1", "1");
		Group team = joinTeam(store, me, "研发部落", "1");
		// Alice opens 通讯录 as herself (its 圈子 page keeps her circles), then again in the team's role
		MainPageTabHostAct host = JobTestSupport.launchAndLogIn("1", "Alice", "13800000001");
		final View circles = JobTestSupport.openTab(host, MainPageTabHostAct.TAB_ADDRESS).getWindow().getDecorView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return JobTestSupport.hasText(circles, "研发部落"); } });
		RuntimeEnvironment.getApplication().getSharedPreferences("appref.preference", 0).edit()
				.putString("roleId", team.getGroupId()).putString("roleName", "研发部落").putInt("roleType", 2).commit();
		// the team list's search slides the title away and then opens the search
		JobTestSupport.openTab(host, MainPageTabHostAct.TAB_ADDRESS).findViewById(R.id.search_layout).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		SearchResultAct search = (SearchResultAct) JobTestSupport.start(shadowOf(host).getNextStartedActivity(), null);
		((EditText) search.findViewById(R.id.et_search)).setText("研发");
		ListView found = (ListView) search.findViewById(R.id.lv_search);
		found.getAdapter().getView(0, null, found).findViewById(R.id.mine_circle_item_rlyt_chat).performClick();
		SelectCompany_DepartmentAct picker = next(search, SelectCompany_DepartmentAct.class);
		final ListView rows = (ListView) picker.findViewById(R.id.commonlist3);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return rows.getAdapter() != null && rows.getAdapter().getCount() == 2; } });
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (JobTestSupport.hasText(rows.getAdapter().getView(i, null, rows), "研发部落")) {
				rows.performItemClick(null, i, i);
			}
		}
		Intent picked = shadowOf(picker).getResultIntent();
		assertEquals(team.getGroupId(), picked.getStringExtra("groupId"));
		// the search then opens the team's group chat
		shadowOf(search).receiveResult(picker.getIntent(), Activity.RESULT_OK, picked);
		assertEquals(team.getImGroupId(), shadowOf(search).getNextStartedActivity().getStringExtra("groupId"));
	}

	@Test
	public void teamCommunityLeavesOutProjectEntries() throws Exception {
		Store store = JobTestSupport.resetServer();
		User me = JobTestSupport.signIn("1", "Alice", "13800000001");
		Group team = joinTeam(store, me, "研发部落", "1");
		ActionDetailArea.createAction(store, "季度团建", team.getGroupId(), "1");
		ActionDetailArea.createAction(store, "新品发布", team.getGroupId(), "1").addProperty("actionType", "2"); // a project's entry
		JsonObject c = new JsonObject(); // a dynamic
		c.addProperty("objectId", team.getGroupId());
		c.addProperty("albumType", "2");
		c.addProperty("albComtId", "c2");
		c.addProperty("userId", "1");
		c.addProperty("updateTime", System.currentTimeMillis());
		store.table(ActionDetailArea.COMTS).put("c2", c);

		final TeamCommunityActivity act = openCommunity(team);
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) act.findViewById(R.id.lv)).getRefreshableView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount(); } });
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		int first = list.getHeaderViewsCount();
		assertEquals("季度团建", ((com.lorraria.juju.pojo.actions.IndexDynamic) list.getAdapter().getItem(first)).getAction().getActionName());
		assertEquals("12", ((com.lorraria.juju.pojo.actions.IndexDynamic) list.getAdapter().getItem(first + 1)).getIndexType());
	}

	@Test
	public void createHubMenusLeadToTeamPartners() throws Exception {
		Store store = JobTestSupport.resetServer();
		User me = JobTestSupport.signIn("1", "Alice", "13800000001");
		Group team = joinTeam(store, me, "研发部落", "1");

		MainApplyAct hub = openCreateHub(openCommunity(team));
		GridView grid = (GridView) hub.findViewById(R.id.gvMenu);
		assertEquals(11, grid.getAdapter().getCount());
		grid.performItemClick(null, menuPosition(grid, "206"), 0);
		AppMenuFloatDialogActivity menus = next(hub, AppMenuFloatDialogActivity.class);
		GridView inner = firstGrid(menus.findViewById(R.id.gv));
		assertEquals(2, inner.getAdapter().getCount());
		inner.performItemClick(null, 1, 0); // 团队合作伙伴
		Intent partner = shadowOf(menus).getNextStartedActivity();
		assertEquals(AddPartnerAct.class.getName(), partner.getComponent().getClassName());
		assertEquals(false, partner.getBooleanExtra("isperson", true));
		assertEquals(team.getGroupId(), ((Group) partner.getSerializableExtra("group")).getGroupId());
	}

	@Test
	public void createHubTitleOffersMyDepartments() throws Exception {
		Store store = JobTestSupport.resetServer();
		User me = JobTestSupport.signIn("1", "Alice", "13800000001");
		Group team = joinTeam(store, me, "研发部落", "1");
		JsonObject dept = CircleArea.createGroup(store, "研发部", TaskArea.DEPARTMENT_TYPE, "1");
		dept.addProperty("companyId", team.getGroupId());
		CircleArea.addMember(store, dept, "1");

		final MainApplyAct hub = openCreateHub(openCommunity(team));
		final View title = hub.findViewById(R.id.title_name_tv);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			PopupWindow shown = shadowOf(hub.getApplication()).getLatestPopupWindow();
			if (shown == null) {
				title.performClick();
			}
			return shown != null && shown.isShowing(); } });
		ListView departments = (ListView) shadowOf(hub.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv);
		assertEquals(1, departments.getAdapter().getCount());
		departments.getAdapter().getView(0, null, departments).performClick();
		final GridView grid = (GridView) hub.findViewById(R.id.gvMenu);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return grid.getAdapter().getCount() == 5; } });
		assertEquals("研发部", ((TextView) title).getText().toString());
	}
}
