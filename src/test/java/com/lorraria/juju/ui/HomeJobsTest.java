package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.circles.DayWorkAct;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.lorraria.juju.ui.view.MenuContainerView;
import com.valbevia.jujuplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The home overview and the identity switch, through MainPageNewActivity and SwitchRoleFloatDialogActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	private Store mStore;

	@Before
	public void setUp() throws Exception {
		mStore = JobTestSupport.resetServer();
		JobTestSupport.signIn("101", "Alice", "13800000101");
		RuntimeEnvironment.getApplication().getSharedPreferences("appref.preference", 0).edit().clear().commit();
	}

	/** The circles I joined are listed with their activity count and time, the server's menus show, a tap opens the circle. */
	@Test
	public void homeListsMyCirclesAndServerMenusAndOpensACircle() throws Exception {
		JsonObject hiking = CircleArea.createGroup(mStore, "Hiking", "1", "101");
		CircleArea.createGroup(mStore, "Chess", "1", "999");
		JsonObject a = new JsonObject();
		a.addProperty("actionId", "a1");
		a.addProperty("groupId", hiking.get("groupId").getAsString());
		mStore.table(CircleArea.ACTIONS).put("a1", a);

		final MainPageNewActivity home = (MainPageNewActivity) JobTestSupport.openTab(
				JobTestSupport.launchAndLogIn("101", "Alice", "13800000101"), MainPageTabHostAct.TAB_INDEX);
		final View root = home.getWindow().getDecorView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return JobTestSupport.hasText(root, "Hiking") && JobTestSupport.hasText(root, "建活动");
			}
		});
		assertFalse("a circle I am not in", JobTestSupport.hasText(root, "Chess"));
		assertTrue("activity count", JobTestSupport.hasText(root, "有1条活动"));
		assertTrue("the circle's time", JobTestSupport.hasText(root, "1分钟前"));
		assertTrue("title is my name", JobTestSupport.hasText(home.findViewById(R.id.title_name_tv), "Alice"));

		tapRow((ListView) home.findViewById(R.id.mainindexnewact_lv_event), "Hiking");
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CircleIndexActNew.class.getName(), next.getComponent().getClassName());
		assertEquals(hiking.get("groupId").getAsString(), next.getStringExtra("groupId"));
		assertEquals(hiking.get("imGroupId").getAsString(), next.getStringExtra("imGroupId"));
	}

	/**
	 * A team member logs in from the launcher; the switch lists his team (the login answers it), not his
	 * department of it, and picking it turns home, todo and the address book to the team, whose department opens DayWorkAct.
	 */
	@Test
	public void switchingToATeamReloadsHomeTodoAndContacts() throws Exception {
		JsonObject team = CircleArea.createGroup(mStore, "Acme", "3", "101");
		String teamId = team.get("groupId").getAsString();
		team.addProperty("companyId", teamId);
		CircleArea.createGroup(mStore, "Sales", "2", "101").addProperty("companyId", teamId);
		CircleArea.createGroup(mStore, "Design", TaskArea.DEPARTMENT_TYPE, "101").addProperty("companyId", teamId);
		MainPageTabHostAct host = JobTestSupport.launchAndLogIn("101", "Alice", "13800000101");
		final MainPageNewActivity home = (MainPageNewActivity) JobTestSupport.openTab(host, MainPageTabHostAct.TAB_INDEX);
		final View root = home.getWindow().getDecorView();
		// the user sees his personal home (the server's menus) before he taps the switch
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return JobTestSupport.hasText(root, "建活动");
			}
		});

		home.findViewById(R.id.title_change_role_layout).performClick();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SwitchRoleFloatDialogActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<SwitchRoleFloatDialogActivity> c = Robolectric.buildActivity(SwitchRoleFloatDialogActivity.class, open).setup();
		final View dialog = c.get().getWindow().getDecorView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				layout(dialog);
				return JobTestSupport.hasText(dialog, "Acme");
			}
		});
		assertFalse("a department is no team", JobTestSupport.hasText(dialog, "Design"));
		GridView grid = findGrid(dialog, "Acme");
		int pos = positionOf(grid, "Acme");
		grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, pos);
		assertTrue(c.get().isFinishing());

		try {
			JobTestSupport.waitUntil(new JobTestSupport.Check() {
				public boolean ok() {
					return JobTestSupport.hasText(root, "Sales") && JobTestSupport.hasText(root, "发公告");
				}
			});
		} catch (AssertionError e) {
			throw new AssertionError("the team's home not shown: " + JobTestSupport.texts(root));
		}
		assertTrue(JobTestSupport.hasText(home.findViewById(R.id.title_name_tv), "Acme"));
		List<String> sent = new ArrayList<String>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			sent.add(i.getAction() + ":" + i.getStringExtra("groupId"));
		}
		assertTrue(sent.toString(), sent.contains("change_todo_data:" + teamId));

		final View contacts = JobTestSupport.openTab(host, MainPageTabHostAct.TAB_ADDRESS).getWindow().getDecorView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return JobTestSupport.hasText(contacts, "团队") && JobTestSupport.hasText(contacts, "Sales");
			}
		});
		View row = viewWithText(contacts, "Sales");
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return next != null && DayWorkAct.class.getName().equals(next.getComponent().getClassName());
			}
		});
	}

	// ---- helpers: a finger on the screen ----

	static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}

	static void tapRow(ListView list, String text) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1280);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (JobTestSupport.hasText(row, text)) {
				float x = row.getLeft() + row.getWidth() / 2f;
				float y = row.getTop() + row.getHeight() / 2f;
				long t = SystemClock.uptimeMillis();
				MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
				MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
				list.dispatchTouchEvent(down);
				list.dispatchTouchEvent(up);
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + JobTestSupport.texts(list));
	}

	static View viewWithText(View v, String text) {
		if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				View found = viewWithText(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static GridView findGrid(View v, String text) {
		if (v instanceof GridView && positionOf((GridView) v, text) >= 0) {
			return (GridView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i), text);
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}

	static int positionOf(GridView grid, String text) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (JobTestSupport.hasText(grid.getChildAt(i), text)) {
				return grid.getFirstVisiblePosition() + i;
			}
		}
		return -1;
	}
}
