package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.circles.DayWorkAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.pub.ProcessTaskDetailItem;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.lorraria.juju.ui.fragment.TodoCalendarFragment;
import com.lorraria.juju.view.DefaultListView;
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

/** The task menu on ProcessTaskDetailActivity, tapped by the starter from the launcher: cancel, edit (withdraw), copy and quote. */
@RunWith(RobolectricTestRunner.class)
public class ProcessTaskMenuJobTest {

	private Store mStore;
	private Activity mHome;
	private JsonObject mDept;
	private JsonObject mDef;
	private JsonObject mFlow;

	@Before
	public void setUp() throws Exception {
		mStore = JobTestSupport.resetServer();
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		Activity[] home = new Activity[1];
		mDept = FlowFormJobTest.launchInTeam(mStore, home);
		mHome = home[0];
		String teamId = mDept.get("companyId").getAsString();
		JsonArray bob = new JsonArray();
		bob.add(TaskArea.opUser(mStore, "2"));
		mDef = TaskArea.addFlowDef(mStore, teamId, "TEAM_TY_SHENQING", "申请", null,
				TaskArea.laterNode("审核", "5", "0", "", bob));
		TaskArea.addFlowDef(mStore, teamId, "TEAM_TY_BAOGAO", "报告", null,
				TaskArea.laterNode("查看", "3", "1", "", null));
		TaskArea.addFlowDef(mStore, teamId, "TEAM_TY_ZILIAOSHENQING", "资料申请", null,
				TaskArea.laterNode("审核", "5", "0", "", bob));
		mFlow = TaskArea.startFlow(mStore, mDef, "1", "采购笔记本", mDept.get("groupId").getAsString());
	}

	@After
	public void tearDown() {
		MyApplicationMember.setPersonal(true);
		MyApplicationMember.setCurrentGroup(null);
	}

	private ProcessTaskDetailActivity openAsStarter() throws Exception {
		return openTask(mHome, "采购笔记本");
	}

	/** Home → 研发部 → the task's row on the department's page → its detail. */
	static ProcessTaskDetailActivity openTask(Activity home, final String bizName) throws Exception {
		DayWorkAct day = FlowFormJobTest.openDepartment(home);
		final ListView tasks = ((DefaultListView) day.findViewById(R.id.daywork_lv)).getRefreshableView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			return tasks.getAdapter() != null && tasks.getAdapter().getCount() > tasks.getHeaderViewsCount() + tasks.getFooterViewsCount(); } });
		int at = tasks.getHeaderViewsCount();
		while (!bizName.equals(((SimpleTaskItem) tasks.getAdapter().getItem(at)).getBizName())) {
			at++;
		}
		tasks.performItemClick(null, at, 0);
		final ProcessTaskDetailActivity detail = TeamJobsTest.next(day, ProcessTaskDetailActivity.class);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return bizName.equals(((TextView) detail.findViewById(R.id.tvProcessTitle)).getText().toString());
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
	public void editWithdrawsAndRunsAgain() throws Exception {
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
		final FlowCreateActivity edit = TeamJobsTest.next(detail, FlowCreateActivity.class);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return JobTestSupport.hasText(edit.getWindow().getDecorView(), "采购笔记本");
			}
		});
		((EditText) edit.findViewById(R.id.et_biz)).setText("采购台式机");
		edit.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return edit.isFinishing();
			}
		});
		JsonObject again = mStore.table(TaskArea.FLOWS).get(mFlow.get("flowInstanceId").getAsString());
		assertEquals("采购台式机", again.get("bizName").getAsString());
		assertEquals("1", again.get("flowStatus").getAsString());
		assertEquals("2", TaskArea.workTasks(mStore, again.get("flowInstanceId").getAsString()).get(1).get("userId").getAsString());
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

		// copied once: the menu offers only the quote now; two applications (资料申请) quote it from the hub it opens
		for (String subject : new String[]{"验收笔记本", "领用笔记本"}) {
			detail = openAsStarter();
			assertEquals("[引用发起]", tapMenu(detail, "引用发起").toString());
			Intent toForm = FlowFormJobTest.openForm(TeamJobsTest.next(detail, MainApplyAct.class), "申请", "资料申请");
			final ReportCreateActivity quote = ReportCreateJobTest.shown(toForm);
			assertTrue(JobTestSupport.hasText(quote.getWindow().getDecorView(), "采购笔记本"));
			((EditText) quote.findViewById(R.id.tv_project_title)).setText(subject);
			quote.findViewById(R.id.titleact2_tv_action).performClick();
			JobTestSupport.waitUntil(new JobTestSupport.Check() {
				public boolean ok() {
					return quote.isFinishing();
				}
			});
		}
		List<String> quoting = new ArrayList<String>();
		for (JsonElement r : mStore.table(TaskArea.FLOWS).get(flowId).getAsJsonArray("relations")) {
			if ("3".equals(r.getAsJsonObject().get("relationType").getAsString())) {
				quoting.add(r.getAsJsonObject().get("bizName").getAsString());
			}
		}
		assertEquals("[验收笔记本, 领用笔记本]", quoting.toString());
		// its detail lists them on ProcessTaskByQuoteActivity (被引用 2项)
		detail = openAsStarter();
		assertTrue(ProcessTaskHandleJobTest.tapRow(detail.findViewById(R.id.llDetailParent), "被引用"));
		ListView listed = (ListView) TeamJobsTest.next(detail, ProcessTaskByQuoteActivity.class).findViewById(R.id.lv);
		assertEquals("领用笔记本", ((ProcessTaskDetailItem.flowRelationList) listed.getAdapter().getItem(1)).getBizName());
	}
}
