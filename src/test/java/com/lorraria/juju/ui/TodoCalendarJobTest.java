package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.lorraria.juju.view.DefaultListView;
import com.valbevia.jujuplus.R;

import org.junit.After;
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

	@After
	public void tearDown() {
		MyApplicationMember.setPersonal(true);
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

	/** In the team role, 待办 → a task's type tag opens the filter on that type; confirming a status there keeps to it. */
	@Test
	public void typeTagFilterKeepsItsTypeWhenAStatusIsConfirmed() throws Exception {
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		Activity[] home = new Activity[1];
		String teamId = FlowFormJobTest.launchInTeam(mStore, home).get("companyId").getAsString();
		JsonArray alice = new JsonArray();
		alice.add(TaskArea.opUser(mStore, "1"));
		TaskArea.startFlow(mStore, TaskArea.addFlowDef(mStore, teamId, "TEAM_TY_SHENQING", "申请", null,
				TaskArea.laterNode("审批", "5", "0", "", alice)), "2", "报销", "");
		TaskArea.startFlow(mStore, TaskArea.addFlowDef(mStore, teamId, "TEAM_TY_BAOGAO", "报告", null,
				TaskArea.laterNode("查看", "3", "0", "", alice)), "2", "周报", "");

		MainPageTabHostAct host = (MainPageTabHostAct) home[0].getParent();
		final ListView lv = (ListView) JobTestSupport.openTab(host, MainPageTabHostAct.TAB_TODO).findViewById(R.id.lv);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2;
			}
		});
		int row = lv.getHeaderViewsCount();
		if (!"周报".equals(((SimpleTaskItem) lv.getAdapter().getItem(row)).getBizName())) {
			row++;
		}
		lv.getAdapter().getView(row, null, lv).findViewById(R.id.type).performClick();
		TodoCalendarFilterActivity filter = (TodoCalendarFilterActivity) JobTestSupport.start(
				shadowOf(host).getNextStartedActivity(), null);
		ListView shown = ((DefaultListView) filter.findViewById(R.id.lv)).getRefreshableView();
		assertEquals(1, shown.getAdapter().getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount());
		filter.findViewById(R.id.status_tv).performClick();
		filter.findViewById(R.id.sure_tv).performClick();
		assertEquals(1, shown.getAdapter().getCount() - shown.getHeaderViewsCount() - shown.getFooterViewsCount());
		assertEquals("周报", ((SimpleTaskItem) shown.getAdapter().getItem(shown.getHeaderViewsCount())).getBizName());
	}
}
