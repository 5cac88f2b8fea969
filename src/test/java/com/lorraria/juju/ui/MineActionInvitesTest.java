package com.lorraria.juju.ui;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorraria.juju.JobTestSupport;
import com.google.gson.JsonObject;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.stubserver.ActionDetailArea;
import com.lorraria.juju.stubserver.BackendServer;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的邀请 (MineActionInvitesListActivity): an invitation another user sent shows on the received page with its sender. */
@RunWith(RobolectricTestRunner.class)
public class MineActionInvitesTest {

	@Test
	public void receivedInvitationListed() throws Exception {
		Store store = JobTestSupport.resetServer();
		ContactsArea.addUser(store, "1", "Alice", "13800000001", "13800000001");
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		JsonObject g = CircleArea.createGroup(store, "读书会", "1", "1");
		JsonObject a = ActionDetailArea.createAction(store, "周末爬山", g.get("groupId").getAsString(), "1");
		ActionDetailArea.invite(a, "2", "1");
		User me = new User();
		me.setUserId("2");
		me.setAccount("13800000002");
		MyApplicationMember.getApplication().setLoginUser(me);
		MyApplicationMember.getApplication().loginHash = store.newSession("2");

		final MineActionInvitesListActivity act = Robolectric.buildActivity(MineActionInvitesListActivity.class).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			View root = act.getWindow().getDecorView();
			return JobTestSupport.hasText(root, "周末爬山") && JobTestSupport.hasText(root, "来自Alice的邀请");
		} });
	}
}
