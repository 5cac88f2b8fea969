package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lorraria.juju.JobTestSupport;
import com.google.gson.JsonObject;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.stubserver.ActionDetailArea;
import com.lorraria.juju.stubserver.BackendServer;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The activity detail (ActionDetailNewFgt in ActionDetailNewActivity): joining is stored, and going back hands the new join status to the caller. */
@RunWith(RobolectricTestRunner.class)
public class ActionDetailJoinTest {

	@Test
	public void joinActionAndReturnJoinStatus() throws Exception {
		final Store store = JobTestSupport.resetServer();
		ContactsArea.addUser(store, "1", "Alice", "13800000001", "13800000001");
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		JsonObject g = CircleArea.createGroup(store, "读书会", "1", "1");
		JsonObject a = ActionDetailArea.createAction(store, "周末爬山", g.get("groupId").getAsString(), "1");
		final String actionId = a.get("actionId").getAsString();
		User me = new User();
		me.setUserId("2");
		me.setAccount("13800000002");
		MyApplicationMember.getApplication().setLoginUser(me);
		MyApplicationMember.getApplication().loginHash = store.newSession("2");

		final ActionDetailNewActivity act = Robolectric.buildActivity(ActionDetailNewActivity.class,
				new Intent().putExtra("actionId", actionId)).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return act.findViewById(R.id.actiondetailfgt_btn_join).isShown(); } });

		act.findViewById(R.id.actiondetailfgt_btn_join).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return act.findViewById(R.id.actiondetailfgt_btn_sign).isShown(); } });
		assertEquals("1", store.table("actions").get(actionId).getAsJsonObject("joins").get("2").getAsString());

		act.onBackPressed();
		assertEquals("1", shadowOf(act).getResultIntent().getStringExtra("joinStatue"));
	}
}
