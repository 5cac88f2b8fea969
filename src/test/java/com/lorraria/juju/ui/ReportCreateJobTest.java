package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.lorraria.juju.users.ChooseContactsActNew;
import com.valbevia.jujuplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;


/** From the department hub in the team role, an application (申请) to one reviewer and a report (报告) to two members. */
@RunWith(RobolectricTestRunner.class)
public class ReportCreateJobTest {

	private Store mStore;

	@Before
	public void setUp() {
		mStore = JobTestSupport.resetServer();
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		ContactsArea.addUser(mStore, "3", "Carol", "13800000003", "13800000003");
	}

	@After
	public void tearDown() {
		MyApplicationMember.setPersonal(true);
	}

	/** Opens the form's people row (审核人 / 谁可以看), ticks the names in the picker and hands its result back. */
	private static void pick(Activity form, String... names) {
		form.findViewById(R.id.leader_select_rl).performClick();
		ShadowActivity.IntentForResult open = shadowOf(form).getNextStartedActivityForResult();
		ChooseContactsActNew choose = Robolectric.buildActivity(ChooseContactsActNew.class, open.intent).setup().get();
		for (String name : names) {
			ChatDepartmentPartnerJobsTest.clickRow((ListView) choose.findViewById(R.id.choosecontactsact_list), name);
		}
		choose.findViewById(R.id.titleact9_tv_action).performClick();
		shadowOf(form).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
	}

	/** Fills subject and text and submits; answers the flow stored with the subject. */
	private JsonObject submit(final ReportCreateActivity form, String subject, String text) throws Exception {
		((EditText) form.findViewById(R.id.tv_project_title)).setText(subject);
		((EditText) form.findViewById(R.id.creatproject_et_desc)).setText(text);
		form.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return form.isFinishing();
			}
		});
		for (JsonObject f : mStore.table(TaskArea.FLOWS).values()) {
			if (subject.equals(f.get("bizName").getAsString())) {
				return f;
			}
		}
		throw new AssertionError(subject);
	}

	/** The form the intent opens, once its template is loaded. */
	static ReportCreateActivity shown(Intent toForm) throws Exception {
		assertEquals(ReportCreateActivity.class.getName(), toForm.getComponent().getClassName());
		final ReportCreateActivity form = Robolectric.buildActivity(ReportCreateActivity.class, toForm).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return ReflectionHelpers.getField(form, "users") != null;
			}
		});
		return form;
	}

	private java.util.Set<String> people(JsonObject flow, int nodeNo) {
		java.util.Set<String> out = new java.util.TreeSet<String>();
		for (JsonObject w : mStore.table(TaskArea.WORK_TASKS).values()) {
			if (w.get("nodeNo").getAsInt() == nodeNo && w.get("flowInstanceId").equals(flow.get("flowInstanceId"))) {
				out.add(w.get("userName").getAsString());
			}
		}
		return out;
	}

	@Test
	public void applicationAndReportFromTheHub() throws Exception {
		Activity[] home = new Activity[1];
		JsonObject dept = FlowFormJobTest.launchInTeam(mStore, home);
		CircleArea.addMember(mStore, dept, "3");
		String teamId = dept.get("companyId").getAsString();
		TaskArea.addFlowDef(mStore, teamId, "TEAM_TY_SHENQING", "申请", null, TaskArea.laterNode("审核", "5", "1", "", null));
		TaskArea.addFlowDef(mStore, teamId, "TEAM_TY_BAOGAO", "报告", null, TaskArea.laterNode("查看", "3", "1", "", null));
		MainApplyAct hub = FlowFormJobTest.openHub(home[0]);

		ReportCreateActivity apply = shown(FlowFormJobTest.openForm(hub, "申请", "申请"));
		pick(apply, "Bob");
		JsonObject application = submit(apply, "申请服务器", "压测用");
		assertEquals("[Bob]", people(application, 2).toString());

		ReportCreateActivity report = shown(FlowFormJobTest.openForm(hub, "报告", "报告"));
		assertTrue(JobTestSupport.hasText(report.getWindow().getDecorView(), "谁可以看"));
		assertTrue(JobTestSupport.hasText(report.getWindow().getDecorView(), "部门所有成员"));
		pick(report, "Bob", "Carol");
		JsonObject flow = submit(report, "第12周周报", "接口联调完成");
		assertEquals("接口联调完成", flow.get("taskSpec").getAsString());
		assertEquals("Bob,Carol", flow.get("m1").getAsString());
		assertEquals(dept.get("groupId").getAsString(), flow.get("groupId").getAsString());
		assertEquals("[Bob, Carol]", people(flow, 2).toString());
		// its author sees who has not read it, until Bob confirms it
		assertTrue(read(home[0]).endsWith("未读 (2), Bob、Carol]"));
		for (JsonObject w : TaskArea.workTasks(mStore, flow.get("flowInstanceId").getAsString())) {
			if ("2".equals(w.get("userId").getAsString())) {
				ProcessTaskHandleJobTest.handle(home[0], w, "");
			}
		}
		assertTrue(read(home[0]).endsWith("已读 (1), Bob, 未读 (1), Carol]"));
	}

	private static String read(Activity home) throws Exception {
		return JobTestSupport.texts(ProcessTaskMenuJobTest.openTask(home, "第12周周报").findViewById(R.id.llDetailParent)).toString();
	}
}
