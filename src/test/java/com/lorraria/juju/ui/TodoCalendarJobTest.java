package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.valbevia.jujuplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The todo calendar lists the tasks the server has for the user, opens the filter and a task's detail. */
@RunWith(RobolectricTestRunner.class)
public class TodoCalendarJobTest {

	private Store mStore;

	@Before
	public void setUp() {
		mStore = JobTestSupport.resetServer();
	}

	@Test
	public void calendarShowsMyTasks() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		long tomorrow = System.currentTimeMillis() + 24L * 3600 * 1000;
		JsonObject flow = TaskArea.createSimpleTask(mStore, "2", "1", "写周报", tomorrow);
		TaskArea.createSimpleTask(mStore, "1", "2", "Bob的任务", tomorrow);

		final TodoCalendarActivity act = Robolectric.buildActivity(TodoCalendarActivity.class).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.lv);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
			}
		});
		assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		SimpleTaskItem item = (SimpleTaskItem) lv.getAdapter().getItem(lv.getHeaderViewsCount());
		assertEquals("写周报", item.getBizName());

		act.findViewById(R.id.iv_filter).performClick();
		Intent filter = shadowOf(act).getNextStartedActivity();
		assertEquals(TodoCalendarFilterActivity.class.getName(), filter.getComponent().getClassName());
		assertEquals("todo", filter.getStringExtra("in"));

		lv.performItemClick(null, lv.getHeaderViewsCount(), 0);
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(ProcessTaskDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(flow.get("flowInstanceId").getAsString(), detail.getStringExtra("todoWorkflowId"));
		assertTrue(detail.getBooleanExtra("isllHistoryDisplay", false));
	}

	/** A task planned past the calendar's last month (two years from now) is listed all the same. */
	@Test
	public void taskPlannedBeyondTheCalendarIsListed() throws Exception {
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		TaskArea.createSimpleTask(mStore, "2", "1", "写年报", System.currentTimeMillis() + 2 * 366L * 24 * 3600 * 1000);

		final TodoCalendarActivity act = Robolectric.buildActivity(TodoCalendarActivity.class).setup().get();
		final ListView lv = (ListView) act.findViewById(R.id.lv);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > 0;
			}
		});
		assertEquals("写年报", ((SimpleTaskItem) lv.getAdapter().getItem(lv.getHeaderViewsCount())).getBizName());
	}
}
