package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.valbevia.jujuplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** J49: a report (报告) for the whole department, from the todo "+" menu in the team role. */
@RunWith(RobolectricTestRunner.class)
public class ReportCreateJobTest {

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
	public void reportToTheDepartment() throws Exception {
		ContactsArea.addUser(mStore, "3", "Carol", "13800000003", "13800000003");
		JsonObject dept = CircleArea.createGroup(mStore, "研发部", TaskArea.DEPARTMENT_TYPE, "2");
		dept.addProperty("companyId", mTeam.get("groupId").getAsString());
		CircleArea.addMember(mStore, dept, "1");
		CircleArea.addMember(mStore, dept, "3");
		JsonObject def = TaskArea.addFlowDef(mStore, mTeam.get("groupId").getAsString(), "TEAM_TY_BAOGAO", "报告", null,
				TaskArea.laterNode("查看", "3", "1", "", null));
		final DepartmentListActivity depts = ProcessTaskCreateJobTest.openDepartments(ProcessTaskCreateJobTest.openMenu(
				def, "TEAM_TY_BAOGAO", "报告", mTeam.get("groupId").getAsString()), 1);
		((ListView) depts.findViewById(R.id.lv)).performItemClick(null, 0, 0);
		Intent toForm = shadowOf(depts).getNextStartedActivity();
		assertEquals(ReportCreateActivity.class.getName(), toForm.getComponent().getClassName());

		final ReportCreateActivity form = Robolectric.buildActivity(ReportCreateActivity.class, toForm).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return JobTestSupport.hasText(form.getWindow().getDecorView(), "部门所有成员");
			}
		});
		assertTrue(JobTestSupport.hasText(form.getWindow().getDecorView(), "谁可以看"));
		((EditText) form.findViewById(R.id.tv_project_title)).setText("第12周周报");
		((EditText) form.findViewById(R.id.creatproject_et_desc)).setText("接口联调完成");
		form.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return form.isFinishing();
			}
		});

		JsonObject flow = mStore.table(TaskArea.FLOWS).values().iterator().next();
		assertEquals("第12周周报", flow.get("bizName").getAsString());
		assertEquals("接口联调完成", flow.get("taskSpec").getAsString());
		assertEquals("部门所有成员", flow.get("m1").getAsString());
		java.util.Set<String> readers = new java.util.TreeSet<String>();
		for (JsonObject w : mStore.table(TaskArea.WORK_TASKS).values()) {
			if (w.get("nodeNo").getAsInt() == 2) {
				readers.add(w.get("userName").getAsString());
			}
		}
		assertEquals("[Alice, Bob, Carol]", readers.toString());
	}
}
