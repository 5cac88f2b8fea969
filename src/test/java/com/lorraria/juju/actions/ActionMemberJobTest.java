package com.lorraria.juju.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.actions.ActionMemberAct;
import com.lorraria.juju.stubserver.ActionDetailArea;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The creator's 活动成员 page lists members and the people he invited; he invites one more and removes a member. */
@RunWith(RobolectricTestRunner.class)
public class ActionMemberJobTest {

	@Test
	public void creatorInvitesAndRemoves() throws Exception {
		final Store store = JobTestSupport.resetServer();
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		ContactsArea.addUser(store, "3", "Carol", "13800000003", "13800000003");
		ContactsArea.addUser(store, "4", "Dave", "13800000004", "13800000004");
		JobTestSupport.signIn("1", "Alice", "13800000001");
		JsonObject g = CircleArea.createGroup(store, "读书会", "2", "1");
		final JsonObject a = ActionDetailArea.createAction(store, "周末爬山", g.get("groupId").getAsString(), "1");
		a.getAsJsonObject("joins").addProperty("2", "1");
		ActionDetailArea.invite(a, "3", "1");

		Intent start = new Intent();
		start.putExtra("actionId", a.get("actionId").getAsString());
		start.putExtra("isCreator", true);
		start.putExtra("isjoin", true);
		final ActionMemberAct act = Robolectric.buildActivity(ActionMemberAct.class, start).setup().get();
		final View root = act.getWindow().getDecorView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			return rowOf(act, R.id.action_member_gv, "Bob") != null && rowOf(act, R.id.myactioninvitelistact_lv, "Carol") != null;
		} });
		assertEquals("待处理", ((TextView) rowOf(act, R.id.myactioninvitelistact_lv, "Carol").findViewById(R.id.item_circle_member_tv_sign)).getText().toString());

		act.findViewById(R.id.add_member).performClick();
		Intent picker = shadowOf(act).getNextStartedActivityForResult().intent;
		shadowOf(act).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("userIds", "4"));
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return rowOf(act, R.id.myactioninvitelistact_lv, "Dave") != null; } });

		act.findViewById(R.id.titleact2_tv_action).performClick();
		rowOf(act, R.id.action_member_gv, "Bob").findViewById(R.id.item_circle_member_iv_del).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return "2".equals(a.getAsJsonObject("joins").get("2").getAsString()); } });
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return rowOf(act, R.id.action_member_gv, "Bob") == null; } });
	}

	/** A member who signed in shows the sign mark where the delete mark goes; tapping it outside delete mode removes no one. */
	@Test
	public void signMarkOutsideDeleteModeKeepsTheMember() throws Exception {
		final Store store = JobTestSupport.resetServer();
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		JobTestSupport.signIn("1", "Alice", "13800000001");
		JsonObject g = CircleArea.createGroup(store, "读书会", "2", "1");
		final JsonObject a = ActionDetailArea.createAction(store, "周末爬山", g.get("groupId").getAsString(), "1");
		a.getAsJsonObject("joins").addProperty("2", "3");

		Intent start = new Intent();
		start.putExtra("actionId", a.get("actionId").getAsString());
		start.putExtra("isCreator", true);
		start.putExtra("isjoin", true);
		final ActionMemberAct act = Robolectric.buildActivity(ActionMemberAct.class, start).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return rowOf(act, R.id.action_member_gv, "Bob") != null; } });
		View mark = rowOf(act, R.id.action_member_gv, "Bob").findViewById(R.id.item_circle_member_iv_del);
		assertEquals(View.VISIBLE, mark.getVisibility());
		mark.performClick();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("3", a.getAsJsonObject("joins").get("2").getAsString());
		assertNotNull(rowOf(act, R.id.action_member_gv, "Bob"));
	}

	/** The row of the list showing the name, made by its adapter as the list would. */
	static View rowOf(Activity act, int listId, String name) {
		ListView lv = (ListView) act.findViewById(listId);
		if (lv.getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			TextView tv = (TextView) row.findViewById(R.id.item_circle_member_tv_name);
			if (tv != null && name.equals(tv.getText().toString())) {
				return row;
			}
		}
		return null;
	}
}
