package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorraria.juju.ActivityJobs;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.ui.ActionCreateNewActivity;
import com.lorraria.juju.ui.CircleSelectActivity;
import com.lorraria.juju.ui.view.ImageGridView;
import com.lorraria.juju.ui.ActionDetailNewActivity;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Home 建活动 → the circle picker → the form (name, text, begin and end from the date dialog, place from the map,
 * two camera photos through the crop screen); the detail page opens on it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionCreateJobTest {

	@Test
	public void createActivityFromHomeWithPlaceAndPhotos() throws Exception {
		Store store = JobTestSupport.resetServer();
		JsonObject g = CircleArea.createGroup(store, "读书会", "1", "1");
		MainPageTabHostAct host = JobTestSupport.launchAndLogIn("1", "Alice", "13800000001");
		Activity home = JobTestSupport.openTab(host, MainPageTabHostAct.TAB_INDEX);
		CircleSelectActivity pick = (CircleSelectActivity) ActivityJobs.homeMenu(home, "建活动");
		ListView circles = (ListView) pick.findViewById(R.id.select_circle_lv);
		assertEquals(1, circles.getAdapter().getCount());
		circles.performItemClick(null, 0, 0);
		final ActionCreateNewActivity act = (ActionCreateNewActivity) JobTestSupport.start(shadowOf(pick).getNextStartedActivity(), null);
		((EditText) act.findViewById(R.id.createaction_et_actionname)).setText("周末爬山");
		((EditText) act.findViewById(R.id.createaction_et_desc)).setText("香山，早八点集合");
		act.findViewById(R.id.actiondetail_llyt_begintime).performClick();
		ActivityJobs.pickDate(1, 8);
		act.findViewById(R.id.actiondetail_llyt_endtime).performClick();
		ActivityJobs.pickDate(1, 17);
		act.findViewById(R.id.location_rl).performClick();
		Intent place = ActivityJobs.pickPlace(act);
		assertEquals("31.2304", place.getStringExtra("latitude"));
		ImageGridView photos = (ImageGridView) act.findViewById(R.id.images_igv);
		for (int i = 0; i < 2; i++) {
			photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0); // the add cell
			ActivityJobs.cameraPhoto(act);
		}

		act.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return act.isFinishing(); } });
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ActionDetailNewActivity.class.getName(), next.getComponent().getClassName());
		JsonObject stored = store.table("actions").get(next.getStringExtra("actionId"));
		assertEquals("周末爬山", stored.get("actionName").getAsString());
		assertEquals(g.get("groupId").getAsString(), stored.get("groupId").getAsString());
		assertEquals("31.2304", stored.get("oy").getAsString());
		assertEquals("121.4737", stored.get("ox").getAsString());
		assertEquals(2, stored.get("albumImgs").getAsString().split(",").length);
		assertTrue(stored.get("endTime").getAsLong() - stored.get("beginTime").getAsLong() == 9 * 3600000L);

		final ActionDetailNewActivity detail = Robolectric.buildActivity(ActionDetailNewActivity.class, next).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			return JobTestSupport.hasText(detail.getWindow().getDecorView(), "周末爬山");
		} });
		assertTrue(JobTestSupport.hasText(detail.getWindow().getDecorView(), "已参加 1 人"));
	}

	/** The cover picker is opened and left with back: the activity is still created, without a cover. */
	@Test
	public void createActivityAfterLeavingTheCoverPicker() throws Exception {
		final Store store = JobTestSupport.resetServer();
		CircleArea.createGroup(store, "读书会", "1", "1");
		MainPageTabHostAct host = JobTestSupport.launchAndLogIn("1", "Alice", "13800000001");
		Activity home = JobTestSupport.openTab(host, MainPageTabHostAct.TAB_INDEX);
		CircleSelectActivity pick = (CircleSelectActivity) ActivityJobs.homeMenu(home, "建活动");
		((ListView) pick.findViewById(R.id.select_circle_lv)).performItemClick(null, 0, 0);
		final ActionCreateNewActivity act = (ActionCreateNewActivity) JobTestSupport.start(shadowOf(pick).getNextStartedActivity(), null);
		((EditText) act.findViewById(R.id.createaction_et_actionname)).setText("周末爬山");
		act.findViewById(R.id.actiondetail_llyt_begintime).performClick();
		ActivityJobs.pickDate(1, 8);
		act.findViewById(R.id.actiondetail_llyt_endtime).performClick();
		ActivityJobs.pickDate(1, 17);
		act.findViewById(R.id.location_rl).performClick();
		ActivityJobs.pickPlace(act);
		act.findViewById(R.id.actionvoteact_rlyt_cover).performClick();
		Intent sheet = shadowOf(act).getNextStartedActivityForResult().intent;
		shadowOf(act).receiveResult(sheet, Activity.RESULT_CANCELED, null);

		act.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return act.isFinishing(); } });
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals("周末爬山", store.table("actions").get(next.getStringExtra("actionId")).get("actionName").getAsString());
	}
}
