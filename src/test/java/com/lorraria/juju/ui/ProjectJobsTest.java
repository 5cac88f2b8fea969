package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circles.CircleMemberAct;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.circles.UserFriend;
import com.lorraria.juju.pojo.mainpage.VpMobileMenuDto;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.users.ChooseContactsActNew;
import com.valbevia.jujuplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Projects, through the screens the app opens, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {

	static final long DAY = 24L * 3600 * 1000;

	private Store mStore;

	@Before
	public void setUp() {
		mStore = JobTestSupport.resetServer();
	}

	/** Home menu 建项目 (personal role) → name, description, end date, a member from the friends → the new project's page. */
	@Test
	public void createPersonalProject() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		ContactsArea.addUser(mStore, "3", "Carol", "13800000003", "13800000003");
		ContactsArea.addFriends(mStore, "1", "2");
		ContactsArea.addFriends(mStore, "1", "3");

		final ProjectCreatePersonalActivity act = openCreatePersonal();
		((EditText) act.findViewById(R.id.name_et)).setText("新品发布");
		((EditText) act.findViewById(R.id.intro_et)).setText("五月上线");
		pickDate(act, R.id.end_time_tv, 5);
		Intent pick = openPicker(act, R.id.member_select_rl, 2);
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, choose(pick, "Bob"));
		assertEquals("Bob", ((TextView) act.findViewById(R.id.members_tv)).getText().toString());

		act.findViewById(R.id.titleact2_tv_action).performClick();
		Intent detail = waitForStart(act, ProjectDetailActivity.class);
		String projectId = detail.getStringExtra("projectId");
		JsonObject p = mStore.table(CircleArea.GROUPS).get(projectId);
		assertEquals("-2", p.get("groupType").getAsString());
		assertEquals("0", p.get("publicFlag").getAsString());
		assertEquals("1", p.get("managerId").getAsString());
		assertEquals("五月上线", p.get("groupDesc").getAsString());
		assertTrue(p.get("endTime").getAsLong() - p.get("beginTime").getAsLong() > 4 * DAY);
		assertTrue(mStore.table(CircleArea.MEMBERS).containsKey(projectId + "-2"));
		assertFalse(mStore.table(CircleArea.MEMBERS).containsKey(projectId + "-3"));

		final ProjectDetailActivity page = Robolectric.buildActivity(ProjectDetailActivity.class, detail).setup().get();
		waitForText(page, "新品发布");
		assertTrue(JobTestSupport.hasText(page.getWindow().getDecorView(), "五月上线"));
	}

	/** Team home 建项目 → leader from the team's members, members from the partners → the project's page. */
	@Test
	public void createTeamProject() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		ContactsArea.addUser(mStore, "4", "Dan", "13800000004", "13800000004");
		String teamId = team("聚事科技", "1", "2");
		partner(teamId, "4");

		Intent it = new Intent().putExtra("groupId", teamId).putExtra("groupName", "聚事科技");
		final ProjectCreateCompanyActivity act = Robolectric.buildActivity(ProjectCreateCompanyActivity.class, it).setup().get();
		((EditText) act.findViewById(R.id.name_et)).setText("展会");
		((EditText) act.findViewById(R.id.intro_et)).setText("秋季展");
		pickDate(act, R.id.end_time_tv, 10);

		act.findViewById(R.id.leader_select_rl).performClick();
		Intent leaderPick = viaMemberSelect(shadowOf(act).getNextStartedActivity(), R.id.team_member_ll);
		assertTrue(leaderPick.getBooleanExtra("singleSelect", false));
		choose(leaderPick, "Bob");
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return "Bob".equals(((TextView) act.findViewById(R.id.leader_name_tv)).getText().toString());
			}
		});
		act.findViewById(R.id.member_select_rl).performClick();
		Intent memberPick = viaMemberSelect(shadowOf(act).getNextStartedActivity(), R.id.cowork_member_ll);
		choose(memberPick, "Dan");
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return "Dan".equals(((TextView) act.findViewById(R.id.members_tv)).getText().toString());
			}
		});

		act.findViewById(R.id.titleact2_tv_action).performClick();
		Intent detail = waitForStart(act, ProjectDetailActivity.class);
		String projectId = detail.getStringExtra("projectId");
		JsonObject p = mStore.table(CircleArea.GROUPS).get(projectId);
		assertEquals(teamId, p.get("companyId").getAsString());
		assertEquals("2", p.get("managerId").getAsString());
		assertEquals("1", p.get("publicFlag").getAsString());
		for (String m : new String[]{"1", "2", "4"}) {
			assertTrue(m, mStore.table(CircleArea.MEMBERS).containsKey(projectId + "-" + m));
		}
		ProjectDetailActivity page = Robolectric.buildActivity(ProjectDetailActivity.class, detail).setup().get();
		waitForText(page, "展会");
	}

	/** The project from the home page – its page, chat, its members (invite a friend), 创建 without a team's task menus. */
	@Test
	public void workInProject() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		ContactsArea.addUser(mStore, "3", "Carol", "13800000003", "13800000003");
		ContactsArea.addFriends(mStore, "1", "3");
		JsonObject p = project("新品发布", "1", "2");
		String projectId = p.get("groupId").getAsString();

		final ProjectDetailActivity page = Robolectric.buildActivity(ProjectDetailActivity.class, homeItem(p)).setup().get();
		waitForText(page, "新品发布");
		assertEquals(View.VISIBLE, page.findViewById(R.id.titleact7_iv_right2).getVisibility());

		page.findViewById(R.id.tv_chat).performClick();
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(p.get("imGroupId").getAsString(), chat.getStringExtra("groupId"));
		assertEquals(projectId, chat.getStringExtra("groupIdReal"));

		page.findViewById(R.id.rlCreateProject).performClick();
		assertEquals("您没有权限创建任务", ShadowToast.getTextOfLatestToast());

		page.findViewById(R.id.titleact7_iv_right2).performClick();
		Intent settings = shadowOf(page).getNextStartedActivity();
		assertEquals(ProjectSettingCreatorActivity.class.getName(), settings.getComponent().getClassName());
		final ProjectSettingCreatorActivity set = Robolectric.buildActivity(ProjectSettingCreatorActivity.class, settings).setup().get();
		waitForText(set, "新品发布");
		set.findViewById(R.id.circle_setting_rlyt_member).performClick();
		final CircleMemberAct members = Robolectric.buildActivity(CircleMemberAct.class, shadowOf(set).getNextStartedActivity()).setup().get();
		final GridView grid = (GridView) members.findViewById(R.id.circlememberact_gv_members);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() >= 3;
			}
		});
		int inviteCell = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ("1".equals(((GroupMember) grid.getAdapter().getItem(i)).getMyFlag())) {
				inviteCell = i;
			}
		}
		grid.performItemClick(null, inviteCell, inviteCell);
		Intent pick = shadowOf(members).getNextStartedActivity();
		shadowOf(members).receiveResult(pick, Activity.RESULT_OK, choose(pick, "Carol"));
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return "邀请成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(mStore.table(CircleArea.MEMBERS).containsKey(projectId + "-3"));
	}

	/** An invitee opens the project from message 2005 and accepts joining. */
	@Test
	public void acceptJoining() throws Exception {
		ContactsArea.addUser(mStore, "1", "Alice", "13800000001", "13800000001");
		JobTestSupport.signIn("2", "Bob", "13800000002");
		JsonObject p = project("新品发布", "1");
		com.lorraria.juju.stubserver.ProjectArea.invite(mStore, p, "2", "1");
		String projectId = p.get("groupId").getAsString();

		Intent it = new Intent().putExtra("projectId", projectId).putExtra("groupId", "").putExtra("isaccpet", true);
		final ProjectDetailActivity page = Robolectric.buildActivity(ProjectDetailActivity.class, it).setup().get();
		waitForText(page, "新品发布");
		assertEquals(View.VISIBLE, page.findViewById(R.id.circlenewindexact_llyt_btnfour).getVisibility());
		page.findViewById(R.id.ctrlbuttontwo_btn3).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return "加入成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(View.GONE, page.findViewById(R.id.circlenewindexact_llyt_btnfour).getVisibility());
		assertTrue(mStore.table(CircleArea.MEMBERS).containsKey(projectId + "-2"));
	}

	/** The leader renames the project and ends it (the page says 该项目已结束); a member leaves. */
	@Test
	public void settingsEndAndLeave() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		JsonObject p = project("新品发布", "1", "2");
		String projectId = p.get("groupId").getAsString();

		final ProjectDetailActivity page = Robolectric.buildActivity(ProjectDetailActivity.class, homeItem(p)).setup().get();
		waitForText(page, "新品发布");
		page.findViewById(R.id.titleact7_iv_right2).performClick();
		Intent settings = shadowOf(page).getNextStartedActivity();
		final ProjectSettingCreatorActivity set = Robolectric.buildActivity(ProjectSettingCreatorActivity.class, settings).setup().get();
		waitForText(set, "新品发布");

		set.findViewById(R.id.name_layout).performClick();
		Intent nameIt = shadowOf(set).getNextStartedActivity();
		final ProjectEditNameActivity name = Robolectric.buildActivity(ProjectEditNameActivity.class, nameIt).setup().get();
		((EditText) name.findViewById(R.id.et_user_info)).setText("新品发布会");
		name.findViewById(R.id.titleact2_tv_action).performClick();
		waitFinished(name);
		assertEquals("新品发布会", p.get("groupName").getAsString());
		shadowOf(set).receiveResult(nameIt, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		assertEquals("新品发布会", ((TextView) set.findViewById(R.id.circle_setting_tv_name)).getText().toString());

		set.findViewById(R.id.circle_setting_tv_exit).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		assertEquals("确认结束本项目？", ((TextView) dlg.findViewById(R.id.dialog_menu_1_tv_text)).getText().toString());
		dlg.findViewById(R.id.dialog_menu_1_tv_yes).performClick();
		waitFinished(set);
		assertEquals("3", p.get("state").getAsString());
		shadowOf(page).receiveResult(settings, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertEquals("该项目已结束", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page.findViewById(R.id.titleact7_iv_right2).getVisibility());

		// Bob leaves the project (a fresh one: the ended one can't be left from its page)
		JsonObject q = project("周报", "1", "2");
		JobTestSupport.signIn("2", "Bob", "13800000002");
		final ProjectDetailActivity bobs = Robolectric.buildActivity(ProjectDetailActivity.class, homeItem(q)).setup().get();
		waitForText(bobs, "周报");
		bobs.findViewById(R.id.titleact7_iv_right2).performClick();
		Intent memberSettings = shadowOf(bobs).getNextStartedActivity();
		assertEquals(ProjectSettingActivity.class.getName(), memberSettings.getComponent().getClassName());
		final ProjectSettingActivity mine = Robolectric.buildActivity(ProjectSettingActivity.class, memberSettings).setup().get();
		waitForText(mine, "周报");
		mine.findViewById(R.id.circle_setting_tv_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_1_tv_yes).performClick();
		waitFinished(mine);
		assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(mStore.table(CircleArea.MEMBERS).containsKey(q.get("groupId").getAsString() + "-2"));
	}

	/** A start date after the end date and an end date before the start are refused; the project is created with the dates shown. */
	@Test
	public void refusedDatesAreNotCreated() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		ContactsArea.addFriends(mStore, "1", "2");

		final ProjectCreatePersonalActivity act = openCreatePersonal();
		((EditText) act.findViewById(R.id.name_et)).setText("周会");
		pickDate(act, R.id.end_time_tv, 3);
		pickDate(act, R.id.begin_time_tv, 5);
		assertEquals("不能晚于结束时间", ShadowToast.getTextOfLatestToast());
		pickDate(act, R.id.end_time_tv, -1);
		assertEquals("不能早于开始时间", ShadowToast.getTextOfLatestToast());
		Intent pick = openPicker(act, R.id.member_select_rl, 1);
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, choose(pick, "Bob"));

		act.findViewById(R.id.titleact2_tv_action).performClick();
		Intent detail = waitForStart(act, ProjectDetailActivity.class);
		JsonObject p = mStore.table(CircleArea.GROUPS).get(detail.getStringExtra("projectId"));
		assertTrue(p.get("beginTime").getAsLong() < System.currentTimeMillis() + DAY);
		assertTrue(p.get("endTime").getAsLong() > System.currentTimeMillis() + 2 * DAY);
	}

	/** The leader sets the end date of a project that has none; the start date stays. */
	@Test
	public void endDateKeepsTheStartDate() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		JsonObject p = project("新品发布", "1");
		p.addProperty("beginTime", System.currentTimeMillis() + 2 * DAY);
		p.addProperty("endTime", 0L);

		final ProjectDetailActivity page = Robolectric.buildActivity(ProjectDetailActivity.class, homeItem(p)).setup().get();
		waitForText(page, "新品发布");
		page.findViewById(R.id.titleact7_iv_right2).performClick();
		final ProjectSettingCreatorActivity set = Robolectric.buildActivity(ProjectSettingCreatorActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		waitForText(set, "新品发布");
		String begin = ((TextView) set.findViewById(R.id.begin_time_tv)).getText().toString();
		pickDate(set, R.id.end_time_tv, 6);
		assertEquals(begin, ((TextView) set.findViewById(R.id.begin_time_tv)).getText().toString());

		set.onBackPressed();
		waitFinished(set);
		assertTrue(p.get("endTime").getAsLong() - p.get("beginTime").getAsLong() > 3 * DAY);
	}

	// ---- helpers ----

	/** A running project (as group/create makes it) led by the first id, with the others as members, from today for a week. */
	JsonObject project(String name, String leader, String... members) {
		JsonObject p = CircleArea.createGroup(mStore, name, "-2", leader);
		p.addProperty("companyId", "");
		p.addProperty("groupDesc", "");
		p.addProperty("beginTime", System.currentTimeMillis() - DAY);
		p.addProperty("endTime", System.currentTimeMillis() + 7 * DAY);
		p.addProperty("updateTime", System.currentTimeMillis());
		for (String m : members) {
			CircleArea.addMember(mStore, p, m);
		}
		return p;
	}

	String team(String name, String manager, String... members) {
		JsonObject t = CircleArea.createGroup(mStore, name, "3", manager);
		t.addProperty("companyId", t.get("groupId").getAsString());
		for (String m : members) {
			CircleArea.addMember(mStore, t, m);
		}
		return t.get("groupId").getAsString();
	}

	void partner(String owner, String partnerId) {
		JsonObject row = new JsonObject();
		row.addProperty("owner", owner);
		row.addProperty("userId", partnerId);
		mStore.table("partners").put(owner + "-" + partnerId, row);
	}

	/** The extras the home page passes for an item of type 8. */
	/** Alice from the launcher, in her personal role: the home menu's 建项目 opens the create screen. */
	static ProjectCreatePersonalActivity openCreatePersonal() throws Exception {
		MainPageNewActivity home = (MainPageNewActivity) JobTestSupport.openTab(
				JobTestSupport.launchAndLogIn("1", "Alice", "13800000001"), MainPageTabHostAct.TAB_INDEX);
		final GridView menus = (GridView) home.findViewById(R.id.view_menu_container).findViewById(R.id.gv);
		final int[] at = {-1};
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			for (int i = 0; i < menus.getAdapter().getCount(); i++) {
				at[0] = "建项目".equals(((VpMobileMenuDto) menus.getAdapter().getItem(i)).getVpMenuName()) ? i : at[0];
			}
			return at[0] >= 0; } });
		menus.performItemClick(null, at[0], at[0]);
		return TeamJobsTest.next(home, ProjectCreatePersonalActivity.class);
	}

	static Intent homeItem(JsonObject p) {
		return new Intent().putExtra("projectId", p.get("groupId").getAsString()).putExtra("groupId", "")
				.putExtra("imGroupId", p.get("imGroupId").getAsString()).putExtra("imGroupName", p.get("groupName").getAsString());
	}

	/** Clicks the row until the picker it opens carries the expected number of people (the list loads in the background). */
	static Intent openPicker(final Activity act, int rowId, int people) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			JobTestSupport.waitUntil(new JobTestSupport.Check() {
				public boolean ok() {
					return true;
				}
			});
			act.findViewById(rowId).performClick();
			Intent pick = shadowOf(act).getNextStartedActivity();
			List<?> list = (List<?>) pick.getSerializableExtra("userFriends");
			if (list != null && list.size() == people) {
				return pick;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the people did not load");
	}

	/** ProjectMemberSelectActivity as the create screen opens it: taps a source, answers the picker it opens. */
	static Intent viaMemberSelect(Intent it, int sourceId) throws InterruptedException {
		assertEquals(ProjectMemberSelectActivity.class.getName(), it.getComponent().getClassName());
		final ProjectMemberSelectActivity sel = Robolectric.buildActivity(ProjectMemberSelectActivity.class, it).setup().get();
		sel.findViewById(sourceId).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return sel.isFinishing();
			}
		});
		Intent pick = shadowOf(sel).getNextStartedActivity();
		assertEquals(ChooseContactsActNew.class.getName(), pick.getComponent().getClassName());
		return pick;
	}

	/** Runs the contact picker with the intent, ticks the people by name, confirms; answers its result. */
	static Intent choose(Intent pick, String... names) throws InterruptedException {
		final ChooseContactsActNew act = Robolectric.buildActivity(ChooseContactsActNew.class, pick).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.choosecontactsact_list);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
			}
		});
		for (String name : names) {
			int found = -1;
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				UserFriend f = (UserFriend) lv.getAdapter().getItem(i);
				if (!f.isItem() && (name.equals(f.getUserName()) || name.equals(f.getNickName()))) {
					found = i;
				}
			}
			assertTrue(name + " offered", found >= 0);
			lv.performItemClick(null, found, found);
		}
		act.findViewById(R.id.titleact9_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return act.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		return shadowOf(act).getResultIntent();
	}

	/** Opens the date dialog of the view and sets the day daysAhead from today. */
	static void pickDate(Activity act, int viewId, int daysAhead) {
		act.findViewById(viewId).performClick();
		DatePickerDialog dlg = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, daysAhead);
		dlg.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		dlg.onClick(dlg, DialogInterface.BUTTON_POSITIVE);
	}

	static Intent waitForStart(final Activity act, final Class<?> screen) throws InterruptedException {
		final Intent[] started = new Intent[1];
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				Intent it = shadowOf(act).getNextStartedActivity();
				while (it != null && !screen.getName().equals(it.getComponent().getClassName())) {
					it = shadowOf(act).getNextStartedActivity();
				}
				if (it != null) {
					started[0] = it;
				}
				return started[0] != null;
			}
		});
		assertNotNull(started[0]);
		return started[0];
	}

	static void waitForText(final Activity act, final String text) throws InterruptedException {
		try {
			waitForText0(act, text);
		} catch (AssertionError e) {
			throw new AssertionError(text + " not in " + JobTestSupport.texts(act.getWindow().getDecorView()));
		}
	}

	static void waitForText0(final Activity act, final String text) throws InterruptedException {
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				View d = act.getWindow().getDecorView();
				d.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
				d.layout(0, 0, 720, 2560);
				return JobTestSupport.hasText(d, text);
			}
		});
	}

	static void waitFinished(final Activity act) throws InterruptedException {
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return act.isFinishing();
			}
		});
	}

	static ArrayList<String> ids(String... ids) {
		ArrayList<String> out = new ArrayList<String>();
		for (String id : ids) {
			out.add(id);
		}
		return out;
	}
}
