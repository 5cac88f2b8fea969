package com.lorraria.juju.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.lorraria.juju.JobTestSupport;
import com.google.gson.JsonObject;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.stubserver.BackendServer;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.ui.adapter.CircleMemberAdapter;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The member page as CircleSettingActivity opens it for the manager: removing a member reaches the server and the caller is told. */
@RunWith(RobolectricTestRunner.class)
public class CircleMemberActTest {

	@Test
	public void managerRemovesMember() throws Exception {
		Store store = JobTestSupport.resetServer();
		ContactsArea.addUser(store, "1", "Alice", "13800000001", "13800000001");
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		JsonObject g = CircleArea.createGroup(store, "读书会", "1", "1");
		CircleArea.addMember(store, g, "2");
		final String groupId = g.get("groupId").getAsString();
		User me = new User();
		me.setUserId("1");
		me.setAccount("13800000001");
		MyApplicationMember.getApplication().setLoginUser(me);
		MyApplicationMember.getApplication().loginHash = store.newSession("1");

		Bundle bundle = new Bundle();
		bundle.putString("groupId", groupId);
		bundle.putBoolean("isManager", true);
		bundle.putBoolean("isProject", false);
		bundle.putString("managerId", "1");
		bundle.putBoolean("isjoin", true);
		bundle.putBoolean("isDepartment", false);
		final CircleMemberAct act = Robolectric.buildActivity(CircleMemberAct.class, new Intent().putExtras(bundle)).setup().get();
		final GridView grid = (GridView) act.findViewById(R.id.circlememberact_gv_members);
		// two members, then the invite and delete cells
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return grid.getAdapter().getCount() == 4; } });

		GroupMember bob = (GroupMember) grid.getAdapter().getItem(1);
		assertEquals("2", bob.getUserId());
		act.del(bob);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return grid.getAdapter().getCount() == 2; } });
		assertFalse(store.table("groupMembers").containsKey(groupId + "-2"));

		act.finish();
		assertTrue(shadowOf(act).getResultIntent().getBooleanExtra("groupMemberChanged", false));
	}
}
