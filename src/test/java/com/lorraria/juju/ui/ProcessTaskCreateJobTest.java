package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.pojo.actions.TaskMenu;
import com.lorraria.juju.plugin.CordovaPluginsJobTest;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.ProjectArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.valbevia.jujuplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** A process task from the team's template, from a team project's page; the menu's department list and its form as the todo "+" opens them. */
@RunWith(RobolectricTestRunner.class)
public class ProcessTaskCreateJobTest {

	private Store mStore;
	private JsonObject mTeam;

	@Before
	public void setUp() {
		mStore = JobTestSupport.resetServer();
		Bimp.drr.clear();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		mTeam = CircleArea.createGroup(mStore, "星火团队", "3", "2");
		mTeam.addProperty("companyId", mTeam.get("groupId").getAsString());
		CircleArea.addMember(mStore, mTeam, "1");
	}

	private JsonObject department(String name, String... members) {
		JsonObject d = CircleArea.createGroup(mStore, name, TaskArea.DEPARTMENT_TYPE, "2");
		d.addProperty("companyId", mTeam.get("groupId").getAsString());
		for (String m : members) {
			CircleArea.addMember(mStore, d, m);
		}
		return d;
	}

	private ChooseProjectFloatDialogActivity openMenu(String typeKey) {
		JsonArray bob = new JsonArray();
		bob.add(TaskArea.opUser(mStore, "2"));
		JsonObject def = TaskArea.addFlowDef(mStore, mTeam.get("groupId").getAsString(), typeKey, "流程任务", null,
				TaskArea.laterNode("审批", "5", "0", "", bob));
		return openMenu(def, typeKey, "流程任务", mTeam.get("groupId").getAsString());
	}

	/** The task menu as the team's "+" opens it, offering the one template. */
	static ChooseProjectFloatDialogActivity openMenu(JsonObject def, String typeKey, String name, String teamId) {
		TaskMenu menu = new TaskMenu();
		menu.flowDefId = def.get("flowDefId").getAsString();
		menu.typeKey = typeKey;
		menu.flowTypeName = name;
		ArrayList<TaskMenu> menus = new ArrayList<TaskMenu>();
		menus.add(menu);
		Group group = new Group();
		group.setGroupId(teamId);
		group.setCompanyId(teamId);
		Intent it = new Intent().putExtra("groupId", group.getGroupId()).putExtra("mGroup", group)
				.putExtra("companyId", group.getCompanyId()).putExtra("taskmenu", menus).putExtra("projectin", false);
		return Robolectric.buildActivity(ChooseProjectFloatDialogActivity.class, it).setup().get();
	}

	/** Taps the menu's template and waits until the department list shows the given number of rows. */
	static DepartmentListActivity openDepartments(ChooseProjectFloatDialogActivity menu, final int rows) throws InterruptedException {
		find(menu.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
		Intent toDepts = shadowOf(menu).getNextStartedActivity();
		assertEquals(DepartmentListActivity.class.getName(), toDepts.getComponent().getClassName());
		DepartmentListActivity depts = Robolectric.buildActivity(DepartmentListActivity.class, toDepts).setup().get();
		final ListView lv = (ListView) depts.findViewById(R.id.lv);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() == rows;
			}
		});
		return depts;
	}

	@Test
	public void processTaskThroughDepartment() throws Exception {
		department("研发部", "1");
		final DepartmentListActivity depts = openDepartments(openMenu("TEAM_TY_RW_RW"), 1);
		((ListView) depts.findViewById(R.id.lv)).performItemClick(null, 0, 0);
		Intent toForm = shadowOf(depts).getNextStartedActivity();
		assertEquals(CreateSimpleTaskActivity.class.getName(), toForm.getComponent().getClassName());
		assertEquals("流程任务", toForm.getStringExtra("taskType"));

		final CreateSimpleTaskActivity form = Robolectric.buildActivity(CreateSimpleTaskActivity.class, toForm).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return form.findViewById(R.id.rlexecutor).getVisibility() == View.VISIBLE;
			}
		});
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((EditText) form.findViewById(R.id.et_task_title)).setText("采购服务器");
		CreateSimpleTaskJobTest.pickDate(form, R.id.actiondetail_llyt_begintime, 1);
		form.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return form.isFinishing();
			}
		});
		assertEquals("创建流程任务成功", ShadowToast.getTextOfLatestToast());
		JsonObject flow = mStore.table(TaskArea.FLOWS).values().iterator().next();
		assertEquals("采购服务器", flow.get("bizName").getAsString());
		boolean bobHasIt = false;
		for (JsonObject w : mStore.table(TaskArea.WORK_TASKS).values()) {
			bobHasIt |= "2".equals(w.get("userId").getAsString()) && "1".equals(w.get("taskFlag").getAsString());
		}
		assertTrue(bobHasIt);
		// the result goes back up the chain
		shadowOf(depts).receiveResult(toForm, Activity.RESULT_OK, null);
		assertTrue(depts.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(depts).getResultCode());
	}

	/**
	 * From the launcher: in the team's role Alice opens a team project from home; its 创建 offers the team's
	 * templates, and 流程任务 opens the task form in the project (a project's menu skips the department list).
	 */
	@Test
	public void processTaskFromTheProjectPage() throws Exception {
		String teamId = mTeam.get("groupId").getAsString();
		ContactsArea.addUser(mStore, "3", "Carol", "13800000003", "13800000003");
		JsonObject project = CircleArea.createGroup(mStore, "新品发布", ProjectArea.PROJECT_TYPE, "1");
		project.addProperty("companyId", teamId);
		project.addProperty("beginTime", System.currentTimeMillis());
		project.addProperty("endTime", System.currentTimeMillis() + 7 * ProjectJobsTest.DAY);
		CircleArea.addMember(mStore, project, "2");
		CircleArea.addMember(mStore, project, "3");
		JsonArray temp = FlowFormJobTest.subjectAndTime();
		temp.add(TaskArea.field("007", "负责人", "exec", null));
		TaskArea.addFlowDef(mStore, teamId, "TEAM_TY_RW_RW", "流程任务", temp, TaskArea.laterNode("执行", "3", "1", "exec", null));

		Activity home = CordovaPluginsJobTest.teamHome(mStore, mTeam);
		ProjectJobsTest.waitForText(home, "新品发布");
		HomeJobsTest.tapRow((ListView) home.findViewById(R.id.mainindexnewact_lv_event), "新品发布");
		final ProjectDetailActivity page = TeamJobsTest.next(home.getParent(), ProjectDetailActivity.class);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return ((List<?>) ReflectionHelpers.getField(page, "mTaskMenus")).size() == 1;
			}
		});
		page.findViewById(R.id.rlCreateProject).performClick();
		ChooseProjectFloatDialogActivity menu = TeamJobsTest.next(page, ChooseProjectFloatDialogActivity.class);
		find(menu.getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);
		final FlowCreateActivity form = TeamJobsTest.next(menu, FlowCreateActivity.class);
		ProjectJobsTest.waitForText(form, "负责人");
		((EditText) form.findViewById(R.id.et_biz)).setText("采购服务器");
		CreateSimpleTaskJobTest.pickDate(form, R.id.llyt_begintime, 1);
		CreateSimpleTaskJobTest.pickDate(form, R.id.llyt_endtime, 2);
		((View) form.findViewById(R.id.person_tv).getParent()).performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, ProjectJobsTest.choose(pick, "Bob", "Carol"));
		form.findViewById(R.id.titleact2_tv_action).performClick();
		ProjectJobsTest.waitFinished(form);

		JsonObject flow = mStore.table(TaskArea.FLOWS).values().iterator().next();
		assertEquals("采购服务器", flow.get("bizName").getAsString());
		assertEquals(project.get("groupId").getAsString(), flow.get("groupId").getAsString());
		assertEquals(2, flow.getAsJsonArray("nodes").get(1).getAsJsonObject().getAsJsonArray("user").size());
		List<String> todo = new ArrayList<String>();
		for (JsonObject w : mStore.table(TaskArea.WORK_TASKS).values()) {
			if ("1".equals(w.get("taskFlag").getAsString())) {
				todo.add(w.get("userId").getAsString());
			}
		}
		assertEquals("[2, 3]", todo.toString());
	}

	@Test
	public void noDepartmentIsToldAsTheCodeDoes() throws Exception {
		openDepartments(openMenu("TEAM_TY_RW_RW"), 0);
		assertEquals("当前用户无部门,请在web端创建部门", ShadowToast.getTextOfLatestToast());
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
