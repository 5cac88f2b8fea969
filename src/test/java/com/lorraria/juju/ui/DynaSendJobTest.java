package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorraria.juju.ActivityJobs;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.ui.DynaSendActivity;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A project briefing (新建简报, as ProjectDetailActivity opens it) with text, a photo and the place from the map is stored and announced. */
@RunWith(RobolectricTestRunner.class)
public class DynaSendJobTest {

	@Test
	public void postBriefingWithPhotoAndPlace() throws Exception {
		Store store = JobTestSupport.resetServer();
		Bimp.drr.clear();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		Group project = new Group();
		project.setGroupId("P77");
		Intent start = new Intent().putExtra("group", project).putExtra("title", "新建简报").putExtra("condition", "2");
		final DynaSendActivity act = Robolectric.buildActivity(DynaSendActivity.class, start).setup().get();
		assertTrue(JobTestSupport.hasText(act.getWindow().getDecorView(), "新建简报"));
		((EditText) act.findViewById(R.id.name_et)).setText("本周完成了接口联调");
		act.findViewById(R.id.location_rl).performClick();
		ActivityJobs.pickPlace(act);
		Bimp.drr.add(ActivityJobs.photo("brief.jpg"));
		act.onActivityResult(1, Activity.RESULT_OK, new Intent());

		act.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return act.isFinishing(); } });
		assertEquals("sendEventSuccess", shadowOf(act.getApplication()).getBroadcastIntents().get(shadowOf(act.getApplication()).getBroadcastIntents().size() - 1).getAction());
		JsonObject c = store.table("albumComts").values().iterator().next();
		assertEquals("本周完成了接口联调", c.get("content").getAsString());
		assertEquals("P77", c.get("objectId").getAsString());
		assertEquals("2", c.get("albumType").getAsString());
		assertEquals("31.2304", c.get("oy").getAsString());
		assertEquals(1, c.get("albumCount").getAsInt());
	}
}
