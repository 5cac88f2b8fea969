package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.lorraria.juju.ui.fragment.TodoCalendarFragment;
import com.lorraria.juju.view.TitlePopup;
import com.valbevia.jujuplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J50's menu on ProcessTaskDetailActivity, tapped by the starter: cancel, edit (withdraw), copy and quote. */
@RunWith(RobolectricTestRunner.class)
public class ProcessTaskMenuJobTest {

	private Store mStore;
	private JsonObject mTeam;
	private JsonObject mDept;
	private JsonObject mDef;
	private JsonObject mFlow;

	@Before
	public void setUp() {
		mStore = JobTestSupport.resetServer();
		Bimp.drr.clear();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		mTeam = CircleArea.createGroup(mStore, "星火团队", "2", "2");
		String teamId = mTeam.get("groupId").getAsString();
		mTeam.addProperty("companyId", teamId);
		CircleArea.addMember(mStore, mTeam, "1");
		mDept = CircleArea.createGroup(mStore, "研发部", TaskArea.DEPARTMENT_TYPE, "2");
		mDept.addProperty("companyId", teamId);
		CircleArea.addMember(mStore, mDept, "1");
		JsonArray bob = new JsonArray();
		bob.add(TaskArea.opUser(mStore, "2"));
		mDef = TaskArea.addFlowDef(mStore, teamId, "TEAM_TY_SHENQING", "申请", null,
				TaskArea.laterNode("审核", "5", "0", "", bob));
		TaskArea.addFlowDef(mStore, teamId, "TEAM_TY_BAOGAO", "报告", null,
				TaskArea.laterNode("查看", "3", "1", "", null));
		mFlow = TaskArea.startFlow(mStore, mDef, "1", "采购笔记本", mDept.get("groupId").getAsString());
		// the team role, as the home tab host sets it
		MyApplicationMember.setPersonal(false);
		Group team = new Group();
		team.setGroupId(teamId);
		team.setCompanyId(teamId);
		MyApplicationMember.setCurrentGroup(team);
	}

	@After
	public void tearDown() {
		MyApplicationMember.setPersonal(true);
		MyApplicationMember.setCurrentGroup(null);
	}

	/** The detail as TodoCalendarFragment opens it for Alice's row. */
	private ProcessTaskDetailActivity openAsStarter() throws Exception {
		String start = null;
		for (JsonObject w : mStore.table(TaskArea.WORK_TASKS).values()) {
			if ("1".equals(w.get("userId").getAsString())) {
				start = w.get("workTaskId").getAsString();
			}
		}
		Bundle b = new Bundle();
		b.putString("todoTaskId", start);
		b.putString("todoWorkflowId", mFlow.get("flowInstanceId").getAsString());
		b.putString("flowTypeId", "TEAM_TY_SHENQING");
		b.putString("flowTypeName", "申请");
		b.putString("groupId", mDept.get("groupId").getAsString());
		b.putString("flowDefId", mDef.get("flowDefId").getAsString());
		b.putString("companyId", mTeam.get("groupId").getAsString());
		b.putBoolean("ProcessTaskDetailActivity", true);
		b.putBoolean("isllHistoryDisplay", true);
		final ProcessTaskDetailActivity detail = Robolectric.buildActivity(ProcessTaskDetailActivity.class, new Intent().putExtras(b)).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return "采购笔记本".equals(((TextView) detail.findViewById(R.id.tvProcessTitle)).getText().toString());
			}
		});
		return detail;
	}

	/** Opens the title bar's "more" menu and taps the entry with the title; answers the menu's titles. */
	private List<String> tapMenu(ProcessTaskDetailActivity detail, String title) {
		detail.findViewById(R.id.more_ll).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView menu = (ListView) popup.getContentView();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			titles.add(((TitlePopup.ActionItem) menu.getAdapter().getItem(i)).mTitle.toString());
		}
		int at = titles.indexOf(title);
		assertTrue(titles.toString(), at >= 0);
		menu.performItemClick(menu.getAdapter().getView(at, null, menu), at, at);
		return titles;
	}

	private boolean broadcast(android.app.Activity a, String action) {
		for (Intent sent : shadowOf(a.getApplication()).getBroadcastIntents()) {
			if (action.equals(sent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void cancelBeforeAnyoneActed() throws Exception {
		final ProcessTaskDetailActivity detail = openAsStarter();
		tapMenu(detail, "任务撤销");
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return detail.isFinishing();
			}
		});
		assertEquals("3", mStore.table(TaskArea.FLOWS).get(mFlow.get("flowInstanceId").getAsString()).get("flowStatus").getAsString());
		assertTrue(broadcast(detail, TodoCalendarFragment.DELETE_TODO_TASK));
	}

	@Test
	public void editWithdrawsAndOpensTheForm() throws Exception {
		final ProcessTaskDetailActivity detail = openAsStarter();
		assertEquals("[任务编辑, 任务撤销]", tapMenu(detail, "任务编辑").toString());
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return "0".equals(mStore.table(TaskArea.FLOWS).get(mFlow.get("flowInstanceId").getAsString()).get("flowStatus").getAsString());
			}
		});
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return shadowOf(detail).peekNextStartedActivity() != null;
			}
		});
		Intent toEdit = shadowOf(detail).getNextStartedActivity();
		assertEquals(FlowCreateActivity.class.getName(), toEdit.getComponent().getClassName());
		assertTrue(toEdit.getBooleanExtra("isedit", false));
		assertTrue(toEdit.getStringExtra("editjson").contains("采购笔记本"));
	}

	@Test
	public void copyAndQuoteAFinishedTask() throws Exception {
		// Bob approves: the flow is finished
		String bobs = null;
		for (JsonObject w : mStore.table(TaskArea.WORK_TASKS).values()) {
			if ("2".equals(w.get("userId").getAsString())) {
				bobs = w.get("workTaskId").getAsString();
			}
		}
		new CircleEventBll(RuntimeEnvironment.getApplication()).completePorcessTaskNode(
				"{\"userId\":\"2\",\"workTaskId\":\"" + bobs + "\",\"optype\":\"1\",\"task\":{\"handleMemo\":\"同意\"}}");
		String flowId = mFlow.get("flowInstanceId").getAsString();
		assertEquals("2", mStore.table(TaskArea.FLOWS).get(flowId).get("flowStatus").getAsString());

		ProcessTaskDetailActivity detail = openAsStarter();
		assertEquals("[引用发起, 任务抄送]", tapMenu(detail, "任务抄送").toString());
		Intent toCopy = shadowOf(detail).getNextStartedActivity();
		assertEquals(ReportCreateActivity.class.getName(), toCopy.getComponent().getClassName());
		final ReportCreateActivity copy = Robolectric.buildActivity(ReportCreateActivity.class, toCopy).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return JobTestSupport.hasText(copy.getWindow().getDecorView(), "项目所有成员");
			}
		});
		((EditText) copy.findViewById(R.id.tv_project_title)).setText("采购结果");
		((EditText) copy.findViewById(R.id.creatproject_et_desc)).setText("已买三台");
		copy.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return copy.isFinishing();
			}
		});
		JsonObject report = null;
		for (JsonObject f : mStore.table(TaskArea.FLOWS).values()) {
			if ("采购结果".equals(f.get("bizName").getAsString())) {
				report = f;
			}
		}
		assertEquals("TEAM_TY_BAOGAO", report.get("flowTypeId").getAsString());
		assertEquals(flowId, report.getAsJsonArray("relations").get(0).getAsJsonObject().get("relationFlowId").getAsString());

		// copied once: the menu offers only the quote now, which opens the application picker
		detail = openAsStarter();
		assertEquals("[引用发起]", tapMenu(detail, "引用发起").toString());
		Intent toQuote = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainApplyAct.class.getName(), toQuote.getComponent().getClassName());
		assertEquals("2", toQuote.getStringExtra("relationType"));
		assertEquals(flowId, toQuote.getStringExtra("flowInstanceId"));
	}
}
