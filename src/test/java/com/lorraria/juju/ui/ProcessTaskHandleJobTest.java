package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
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

/** J50: the executor opens a task from the calendar, leaves a comment and executes it. */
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
		Bundle b = new Bundle();
		b.putString("todoTaskId", mine);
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
}
