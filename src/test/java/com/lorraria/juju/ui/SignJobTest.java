package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.lorraria.juju.ActivityJobs;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.actions.MyActionSignAct;
import com.lorraria.juju.stubserver.ActionDetailArea;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.ui.SignAct;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A member checks in (签到) with a photo and the located place; the activity shows under 我的签到. */
@RunWith(RobolectricTestRunner.class)
public class SignJobTest {

	@Test
	public void checkInWithPhotoAndPlace() throws Exception {
		final Store store = JobTestSupport.resetServer();
		ContactsArea.addUser(store, "1", "Alice", "13800000001", "13800000001");
		JobTestSupport.signIn("2", "Bob", "13800000002");
		JsonObject g = CircleArea.createGroup(store, "读书会", "2", "1");
		final JsonObject a = ActionDetailArea.createAction(store, "周末爬山", g.get("groupId").getAsString(), "1");
		a.getAsJsonObject("joins").addProperty("2", "1");

		Intent start = new Intent().putExtra("path", ActivityJobs.photo("sign.jpg")).putExtra("actionId", a.get("actionId").getAsString());
		final SignAct act = Robolectric.buildActivity(SignAct.class, start).setup().get();
		act.findViewById(R.id.llproject_map).performClick();
		ActivityJobs.pickPlace(act);
		act.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return act.isFinishing(); } });
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("3", a.getAsJsonObject("joins").get("2").getAsString());
		JsonObject c = store.table("albumComts").values().iterator().next();
		assertEquals("5", c.get("albumType").getAsString());
		assertEquals("121.4737", c.get("ox").getAsString());

		final MyActionSignAct mine = Robolectric.buildActivity(MyActionSignAct.class).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return JobTestSupport.texts(mine.getWindow().getDecorView()).toString().contains("周末爬山"); } });
	}
}
