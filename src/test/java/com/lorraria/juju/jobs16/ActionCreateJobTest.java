package com.lorraria.juju.jobs16;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.ui.ActionCreateNewActivity;
import com.lorraria.juju.ui.ActionDetailNewActivity;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J27: create an activity (name, text, begin and end from the date dialog, place from the map, a photo); the detail page opens on it. */
@RunWith(RobolectricTestRunner.class)
public class ActionCreateJobTest {

	@Test
	public void createActivityWithPlaceAndPhoto() throws Exception {
		Store store = JobTestSupport.resetServer();
		Bimp.drr.clear();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		JsonObject g = CircleArea.createGroup(store, "读书会", "2", "1");
		String groupId = g.get("groupId").getAsString();

		Intent start = new Intent();
		start.putExtra("tagTypeId", "101");
		start.putExtra("actionType", "活动");
		android.os.Bundle b = new android.os.Bundle();
		b.putString("groupId", groupId);
		b.putString("groupName", "读书会");
		b.putString("groupType", "2");
		start.putExtras(b);
		final ActionCreateNewActivity act = Robolectric.buildActivity(ActionCreateNewActivity.class, start).setup().get();
		((EditText) act.findViewById(R.id.createaction_et_actionname)).setText("周末爬山");
		((EditText) act.findViewById(R.id.createaction_et_desc)).setText("香山，早八点集合");
		act.findViewById(R.id.actiondetail_llyt_begintime).performClick();
		ActivityJobs.pickDate(1, 8);
		act.findViewById(R.id.actiondetail_llyt_endtime).performClick();
		ActivityJobs.pickDate(1, 17);
		act.findViewById(R.id.location_rl).performClick();
		Intent place = ActivityJobs.pickPlace(act);
		assertEquals("31.2304", place.getStringExtra("latitude"));
		Bimp.drr.add(ActivityJobs.photo("hill.jpg"));
		act.onActivityResult(1, Activity.RESULT_OK, new Intent()); // the picker hands back Bimp.drr

		act.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return act.isFinishing(); } });
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(ActionDetailNewActivity.class.getName(), next.getComponent().getClassName());
		JsonObject stored = store.table("actions").get(next.getStringExtra("actionId"));
		assertEquals("周末爬山", stored.get("actionName").getAsString());
		assertEquals("31.2304", stored.get("oy").getAsString());
		assertEquals("121.4737", stored.get("ox").getAsString());
		assertEquals(1, stored.get("albumImgs").getAsString().split(",").length);
		assertTrue(stored.get("endTime").getAsLong() - stored.get("beginTime").getAsLong() == 9 * 3600000L);

		final ActionDetailNewActivity detail = Robolectric.buildActivity(ActionDetailNewActivity.class, next).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			return JobTestSupport.hasText(detail.getWindow().getDecorView(), "周末爬山");
		} });
		assertTrue(JobTestSupport.hasText(detail.getWindow().getDecorView(), "已参加 1 人"));
	}
}
