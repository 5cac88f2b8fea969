package com.lorraria.juju.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.stubserver.BackendServer;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.google.gson.JsonObject;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A circle's home, opened as GroupChatListActivity opens it: a stranger joins, and the caller gets the group back as joined. */
@RunWith(RobolectricTestRunner.class)
public class CircleIndexActNewTest {

	@Test
	public void strangerJoinsCircleAndCallerReadsJoinedGroup() throws Exception {
		Store store = JobTestSupport.resetServer();
		ContactsArea.addUser(store, "1", "Alice", "13800000001", "13800000001");
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		JsonObject g = CircleArea.createGroup(store, "读书会", "1", "1");
		String groupId = g.get("groupId").getAsString();
		User me = new User();
		me.setUserId("2");
		me.setAccount("13800000002");
		MyApplicationMember.getApplication().setLoginUser(me);
		MyApplicationMember.getApplication().loginHash = store.newSession("2");

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("groupId", groupId);
		intent.putExtras(bundle);
		ActivityController<CircleIndexActNew> c = Robolectric.buildActivity(CircleIndexActNew.class, intent).setup();
		CircleIndexActNew act = c.get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return act.findViewById(R.id.circleindexnew_btn_join).isShown(); } });

		act.findViewById(R.id.circleindexnew_btn_join).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return act.isMember(); } });
		assertTrue("Bob stored as a member", store.table("groupMembers").containsKey(groupId + "-2"));

		act.finish();
		Intent result = shadowOf(act).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
		assertEquals("3", ((Group) result.getSerializableExtra("group")).getJoinStatus());
	}
}
