package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circlebll.CircleEventBll;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.lorraria.juju.ui.fragment.TodoCalendarFragment;
import com.valbevia.jujuplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The executor opens a task from the calendar, leaves a comment and executes it. */
@RunWith(RobolectricTestRunner.class)
public class ProcessTaskHandleJobTest {

	private Store mStore;

	@Before
	public void setUp() {
		mStore = JobTestSupport.resetServer();
	}

	@Test
	public void viewCommentAndExecute() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		JsonObject flow = TaskArea.createSimpleTask(mStore, "2", "1", "写周报", System.currentTimeMillis() + 3600000L);
		String flowId = flow.get("flowInstanceId").getAsString();
		String mine = null;
		for (JsonObject w : mStore.table(TaskArea.WORK_TASKS).values()) {
			if ("1".equals(w.get("userId").getAsString())) {
				mine = w.get("workTaskId").getAsString();
			}
		}
		final ProcessTaskDetailActivity detail = openWeeklyReport(mine, flowId);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.llexecute).getVisibility());

		// comment
		detail.findViewById(R.id.llmessage).performClick();
		Intent toComment = shadowOf(detail).getNextStartedActivity();
		assertEquals(TaskCommentDialogActivity.class.getName(), toComment.getComponent().getClassName());
		final TaskCommentDialogActivity comment = Robolectric.buildActivity(TaskCommentDialogActivity.class, toComment).setup().get();
		((EditText) comment.findViewById(R.id.editEmojicon)).setText("周五前交");
		comment.findViewById(R.id.event_detail_tv_send).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return comment.isFinishing();
			}
		});
		assertEquals(1, mStore.table(TaskArea.COMMENTS).size());
		shadowOf(detail).receiveResult(toComment, Activity.RESULT_OK, null);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return JobTestSupport.hasText(detail.getWindow().getDecorView(), "留言 (1)");
			}
		});
		assertTrue("the comment's time", JobTestSupport.hasText(detail.getWindow().getDecorView(), "1分钟前"));

		// execute
		detail.findViewById(R.id.llexecute).performClick();
		Intent toExecute = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProcessTaskExecuteActivity.class.getName(), toExecute.getComponent().getClassName());
		final ProcessTaskExecuteActivity exec = Robolectric.buildActivity(ProcessTaskExecuteActivity.class, toExecute).setup().get();
		((EditText) exec.findViewById(R.id.actionuploadphotosact_et_content)).setText("已完成");
		exec.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return exec.isFinishing();
			}
		});
		assertEquals("2", mStore.table(TaskArea.FLOWS).get(flowId).get("flowStatus").getAsString());
		assertEquals("已完成", mStore.table(TaskArea.WORK_TASKS).get(mine).get("handleMemo").getAsString());
		boolean refreshed = false;
		for (Intent sent : shadowOf(exec.getApplication()).getBroadcastIntents()) {
			refreshed |= TodoCalendarFragment.REFRESH_TODO.equals(sent.getAction());
		}
		assertTrue(refreshed);
		shadowOf(detail).receiveResult(toExecute, Activity.RESULT_OK, null);
		assertTrue(detail.isFinishing());
	}

	/** Sent while the phone is offline, the comment is not posted: the input stays open with its text. */
	@Test
	public void commentSentOfflineStaysToBeSentAgain() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		JsonObject flow = TaskArea.createSimpleTask(mStore, "2", "1", "写周报", System.currentTimeMillis() + 3600000L);
		final ProcessTaskDetailActivity detail = openWeeklyReport(
				TaskArea.workTasks(mStore, flow.get("flowInstanceId").getAsString()).get(1).get("workTaskId").getAsString(),
				flow.get("flowInstanceId").getAsString());
		detail.findViewById(R.id.llmessage).performClick();
		final TaskCommentDialogActivity comment = Robolectric.buildActivity(TaskCommentDialogActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		((EditText) comment.findViewById(R.id.editEmojicon)).setText("周五前交");
		shadowOf((ConnectivityManager) comment.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		comment.findViewById(R.id.event_detail_tv_send).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return comment.isFinishing() || !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertFalse("closed as if posted", comment.isFinishing());
		assertEquals(0, mStore.table(TaskArea.COMMENTS).size());
		assertEquals("周五前交", ((EditText) comment.findViewById(R.id.editEmojicon)).getText().toString());
	}

	/** The task 写周报's detail, opened for one of its work tasks as the todo list opens it, once its title shows. */
	static ProcessTaskDetailActivity openWeeklyReport(String workTaskId, String flowId) throws InterruptedException {
		Bundle b = new Bundle();
		b.putString("todoTaskId", workTaskId);
		b.putString("todoWorkflowId", flowId);
		b.putString("flowTypeId", "TEAM_TY_RW_RW");
		b.putString("groupId", "");
		b.putBoolean("ProcessTaskDetailActivity", true);
		b.putBoolean("isllHistoryDisplay", true);
		final ProcessTaskDetailActivity detail = Robolectric.buildActivity(ProcessTaskDetailActivity.class, new Intent().putExtras(b)).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return "写周报".equals(((TextView) detail.findViewById(R.id.tvProcessTitle)).getText().toString());
			}
		});
		return detail;
	}

	/** Clicks the innermost view with a click listener that shows the text (a row of a detail). */
	static boolean tapRow(View v, String text) {
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (tapRow(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return v.hasOnClickListeners() && JobTestSupport.hasText(v, text) && v.performClick();
	}

	@Test
	public void meetingSignInsFromTheLauncher() throws Exception {
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		ContactsArea.addUser(mStore, "3", "Carol", "13800000003", "13800000003");
		Activity[] home = new Activity[1];
		JsonObject dept = FlowFormJobTest.launchInTeam(mStore, home);
		JsonArray people = new JsonArray();
		people.add(TaskArea.opUser(mStore, "2"));
		people.add(TaskArea.opUser(mStore, "3"));
		JsonObject def = TaskArea.addFlowDef(mStore, dept.get("companyId").getAsString(), "TEAM_TY_HUIYI", "会议", null,
				TaskArea.laterNode("签到", "4", "0", "", people));
		String flowId = TaskArea.startFlow(mStore, def, "1", "周例会", dept.get("groupId").getAsString()).get("flowInstanceId").getAsString();
		handle(home[0], TaskArea.workTasks(mStore, flowId).get(1), "三楼会议室");

		ProcessTaskDetailActivity detail = ProcessTaskMenuJobTest.openTask(home[0], "周例会");
		assertTrue(tapRow(detail.findViewById(R.id.llDetailParent), "已签到 (1)"));
		ProcessTaskSignInActivity signIns = TeamJobsTest.next(detail, ProcessTaskSignInActivity.class);
		assertEquals("已签到(1)", ((TextView) signIns.findViewById(R.id.title_tv)).getText().toString());
		ListView list = (ListView) signIns.findViewById(R.id.lvSignIn);
		list.performItemClick(null, 0, 0);
		View shown = TeamJobsTest.next(signIns, ProcessTaskSignInDetailActivity.class).getWindow().getDecorView();
		assertTrue(JobTestSupport.hasText(shown, "Bob"));
		assertTrue(JobTestSupport.hasText(shown, "三楼会议室"));
		// Carol has not signed in yet
		assertTrue(JobTestSupport.hasText(detail.findViewById(R.id.llDetailParent), "Carol"));
		assertTrue(tapRow(detail.findViewById(R.id.llDetailParent), "未签到 (1)"));
		assertTrue(JobTestSupport.hasText(TeamJobsTest.next(detail, PerosonShowAct.class).getWindow().getDecorView(), "Carol"));
		handle(home[0], TaskArea.workTasks(mStore, flowId).get(2), "三楼会议室");
		List<String> now = JobTestSupport.texts(ProcessTaskMenuJobTest.openTask(home[0], "周例会").findViewById(R.id.llDetailParent));
		assertTrue(now.toString(), now.contains("已签到 (2)") && !now.toString().contains("未签到"));
	}

	/** The step's user signs in (at the place) or confirms it, as his handling screen sends it. */
	static void handle(Activity a, JsonObject step, String place) throws Exception {
		new CircleEventBll(a).completePorcessTaskNode("{\"userId\":\"" + step.get("userId").getAsString() + "\",\"workTaskId\":\""
				+ step.get("workTaskId").getAsString() + "\",\"optype\":\"1\",\"task\":{\"exeAddress\":\"" + place + "\"}}");
	}
}
