package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.circles.DayWorkAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.actions.NaviMenu;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.lorraria.juju.ui.fragment.TodoCalendarFragment;
import com.valbevia.jujuplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


/** A leave form (请假) built from the team's template, from the department hub in the team role; the reviewer approves it. */
@RunWith(RobolectricTestRunner.class)
public class FlowFormJobTest {

	private Store mStore;

	@Before
	public void setUp() {
		mStore = JobTestSupport.resetServer();
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
	}

	@After
	public void tearDown() {
		MyApplicationMember.setPersonal(true);
	}

	/**
	 * Alice (1) comes in from the launcher and her home opens in the role she left, her team (its manager Bob; the
	 * login answers it in her company list); she is in the team's department 研发部. Answers it.
	 */
	static JsonObject launchInTeam(Store store, Activity[] home) throws Exception {
		JsonObject team = CircleArea.createGroup(store, "星火团队", "3", "2");
		String teamId = team.get("groupId").getAsString();
		team.addProperty("companyId", teamId);
		CircleArea.addMember(store, team, "1");
		MainPageTabHostAct host = JobTestSupport.launchAndLogIn("1", "Alice", "13800000001");
		PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication(), null);
		prefs.putString("roleId", teamId);
		prefs.putString("roleName", "星火团队");
		prefs.putInt("roleType", 2);
		JsonObject dept = CircleArea.createGroup(store, "研发部", TaskArea.DEPARTMENT_TYPE, "2");
		dept.addProperty("companyId", teamId);
		CircleArea.addMember(store, dept, "1");
		home[0] = JobTestSupport.openTab(host, MainPageTabHostAct.TAB_INDEX);
		return dept;
	}

	/** A template's first fields as the web admin makes them: the subject and its from/to time. */
	static JsonArray subjectAndTime() {
		JsonArray temp = new JsonArray();
		temp.add(TaskArea.field("001", "主题", "bizName", null));
		JsonObject time = TaskArea.field("003", "时间", "time", null);
		JsonArray span = new JsonArray();
		span.add(TaskArea.field("005", "开始时间", "planStartTime", null));
		span.add(TaskArea.field("005", "结束时间", "planEndTime", null));
		time.add("data", span);
		temp.add(time);
		return temp;
	}

	/** Home → the department's row → its page, once its head shows the department. */
	static DayWorkAct openDepartment(Activity home) throws Exception {
		final View root = home.getWindow().getDecorView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return JobTestSupport.hasText(root, "研发部"); } });
		HomeJobsTest.tapRow((ListView) home.findViewById(R.id.mainindexnewact_lv_event), "研发部");
		final DayWorkAct day = TeamJobsTest.next(home, DayWorkAct.class);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			HomeJobsTest.layout(day.getWindow().getDecorView());
			return JobTestSupport.hasText(day.getWindow().getDecorView(), "研发部"); } });
		return day;
	}

	/** The department's page → 创建: the hub (MainApplyAct). */
	static MainApplyAct openHub(Activity home) throws Exception {
		DayWorkAct day = openDepartment(home);
		day.findViewById(R.id.rlNaviMenu).performClick();
		return TeamJobsTest.next(day, MainApplyAct.class);
	}

	/** Taps the hub's work menu (once it has them and its group) and, in the menu it opens, the entry: answers the form's intent. */
	static Intent openForm(final MainApplyAct hub, String menu, String entry) throws Exception {
		final GridView work = (GridView) hub.findViewById(R.id.gvWorkMenu);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			return work.getAdapter().getCount() > 0 && ReflectionHelpers.getField(hub, "group") != null; } });
		int at = 0;
		while (!menu.equals(((NaviMenu) work.getAdapter().getItem(at)).getFlowTypeName())) {
			at++;
		}
		work.performItemClick(null, at, 0);
		AppMenuFloatDialogActivity menus = TeamJobsTest.next(hub, AppMenuFloatDialogActivity.class);
		GridView inner = TeamJobsTest.firstGrid(menus.findViewById(R.id.gv));
		at = 0;
		while (!entry.equals(((NaviMenu) inner.getAdapter().getItem(at)).getFlowTypeName())) {
			at++;
		}
		inner.performItemClick(null, at, 0);
		return shadowOf(menus).getNextStartedActivity();
	}

	@Test
	public void leaveFormFromTemplate() throws Exception {
		Activity[] home = new Activity[1];
		JsonObject dept = launchInTeam(mStore, home);
		String teamId = dept.get("companyId").getAsString();
		// the template as the web admin made it: subject, from/to, days, reason; Bob approves
		JsonArray temp = subjectAndTime();
		temp.add(TaskArea.field("001", "请假天数", "_s2", null));
		temp.add(TaskArea.field("009", "请假事由", "taskSpec", null));
		JsonArray bob = new JsonArray();
		bob.add(TaskArea.opUser(mStore, "2"));
		TaskArea.addFlowDef(mStore, teamId, "TEAM_TY_QINGJIA", "请假", temp, TaskArea.laterNode("审批", "5", "0", "", bob));

		Intent toForm = openForm(openHub(home[0]), "申请", "请假");
		assertEquals(FlowCreateActivity.class.getName(), toForm.getComponent().getClassName());
		final FlowCreateActivity form = Robolectric.buildActivity(FlowCreateActivity.class, toForm).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return "请假".equals(((TextView) form.findViewById(R.id.titleact2_tv_title)).getText().toString());
			}
		});
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) form.findViewById(R.id.et_biz)).setText("回家探亲");
		CreateSimpleTaskJobTest.pickDate(form, R.id.llyt_begintime, 1);
		CreateSimpleTaskJobTest.pickDate(form, R.id.llyt_endtime, 2);
		assertEquals("2", ((EditText) form.findViewById(R.id.tv_day)).getText().toString());
		((EditText) form.findViewById(R.id.et_desc)).setText("家中有事");
		form.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return form.isFinishing();
			}
		});

		JsonObject flow = mStore.table(TaskArea.FLOWS).values().iterator().next();
		assertEquals("回家探亲", flow.get("bizName").getAsString());
		assertEquals("家中有事", flow.get("taskSpec").getAsString());
		assertEquals("2", flow.get("s2").getAsString());
		assertEquals("请假", flow.get("instanceName").getAsString());
		assertEquals(dept.get("groupId").getAsString(), flow.get("groupId").getAsString());
		assertTrue(flow.get("planEndTime").getAsLong() > flow.get("planStartTime").getAsLong());
		boolean refreshed = false;
		for (Intent sent : shadowOf(form.getApplication()).getBroadcastIntents()) {
			refreshed |= TodoCalendarFragment.REFRESH_TODO.equals(sent.getAction());
		}
		assertTrue(refreshed);
		// Bob approves his step
		String bobs = null;
		for (JsonObject w : mStore.table(TaskArea.WORK_TASKS).values()) {
			if ("2".equals(w.get("userId").getAsString()) && "1".equals(w.get("taskFlag").getAsString())) {
				bobs = w.get("workTaskId").getAsString();
			}
		}
		new CircleEventBll(form).completePorcessTaskNode("{\"userId\":\"2\",\"workTaskId\":\"" + bobs + "\",\"optype\":\"1\",\"task\":{\"handleMemo\":\"同意\"}}");
		assertEquals("2", flow.get("flowStatus").getAsString());
	}
}
