package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.common.MyApplicationMember;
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


/** J48: a leave form (请假) built from the team's template, from the todo "+" menu in the team role. */
@RunWith(RobolectricTestRunner.class)
public class FlowFormJobTest {

	private Store mStore;
	private JsonObject mTeam;

	@Before
	public void setUp() {
		mStore = JobTestSupport.resetServer();
		Bimp.drr.clear();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		mTeam = CircleArea.createGroup(mStore, "星火团队", "2", "2");
		mTeam.addProperty("companyId", mTeam.get("groupId").getAsString());
		CircleArea.addMember(mStore, mTeam, "1");
		MyApplicationMember.setPersonal(false);
	}

	@After
	public void tearDown() {
		MyApplicationMember.setPersonal(true);
	}

	@Test
	public void leaveFormFromTemplate() throws Exception {
		JsonObject dept = CircleArea.createGroup(mStore, "研发部", TaskArea.DEPARTMENT_TYPE, "2");
		dept.addProperty("companyId", mTeam.get("groupId").getAsString());
		CircleArea.addMember(mStore, dept, "1");
		// the template as the web admin made it: subject, from/to, days, reason; Bob approves
		JsonArray temp = new JsonArray();
		temp.add(TaskArea.field("001", "主题", "bizName", null));
		JsonObject time = TaskArea.field("003", "时间", "time", null);
		JsonArray span = new JsonArray();
		span.add(TaskArea.field("005", "开始时间", "planStartTime", null));
		span.add(TaskArea.field("005", "结束时间", "planEndTime", null));
		time.add("data", span);
		temp.add(time);
		temp.add(TaskArea.field("001", "请假天数", "_s2", null));
		temp.add(TaskArea.field("009", "请假事由", "taskSpec", null));
		JsonArray bob = new JsonArray();
		bob.add(TaskArea.opUser(mStore, "2"));
		JsonObject def = TaskArea.addFlowDef(mStore, mTeam.get("groupId").getAsString(), "TEAM_TY_QINGJIA", "请假", temp,
				TaskArea.laterNode("审批", "5", "0", "", bob));

		final DepartmentListActivity depts = ProcessTaskCreateJobTest.openDepartments(ProcessTaskCreateJobTest.openMenu(
				def, "TEAM_TY_QINGJIA", "请假", mTeam.get("groupId").getAsString()), 1);
		((ListView) depts.findViewById(R.id.lv)).performItemClick(null, 0, 0);
		Intent toForm = shadowOf(depts).getNextStartedActivity();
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
		boolean bobApproves = false;
		for (JsonObject w : mStore.table(TaskArea.WORK_TASKS).values()) {
			bobApproves |= "2".equals(w.get("userId").getAsString()) && "1".equals(w.get("taskFlag").getAsString());
		}
		assertTrue(bobApproves);
		boolean refreshed = false;
		for (Intent sent : shadowOf(form.getApplication()).getBroadcastIntents()) {
			refreshed |= TodoCalendarFragment.REFRESH_TODO.equals(sent.getAction());
		}
		assertTrue(refreshed);
	}
}
