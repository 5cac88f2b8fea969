package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.lorraria.juju.users.FriendAddPartnerAct;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the multi-person chat, the department page and adding partners rest on: the chat's name and members, a team's departments, a role's partner relation. */
@RunWith(RobolectricTestRunner.class)
public class ChatDepartmentPartnerRulesTest {

	private static int groupsOfType(Store store, String type) {
		int n = 0;
		for (JsonObject g : store.table(CircleArea.GROUPS).values()) {
			n += type.equals(g.get("groupType").getAsString()) ? 1 : 0;
		}
		return n;
	}

	private static Intent picked(String ids, String names) {
		return new Intent().putExtra("userIds", ids).putExtra("nickNames", names);
	}

	@Test
	public void multiPersonChatNeedsMembersAndItsNameIsCapped() throws Exception {
		final Store store = JobTestSupport.resetServer();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(store, "2", "Bartholomew", "13800000002", "13800000002");
		ContactsArea.addUser(store, "3", "Cy", "13800000003", "13800000003");
		MyApplicationMember.setGroupId("13800000001");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MessageListActivity tab = ChatDepartmentPartnerJobsTest.messageTab(host);

		// nobody picked: the server refuses, no chat opens
		tab.onTabActivityResult(1, Activity.RESULT_OK, picked("", ""));
		for (int i = 0; i < 10; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(0, groupsOfType(store, "-1"));
		assertNull(shadowOf(host).getNextStartedActivityForResult());

		// a cancelled picker changes nothing
		tab.onTabActivityResult(1, Activity.RESULT_CANCELED, null);
		assertEquals(0, groupsOfType(store, "-1"));

		// long names: 10 characters and "..."; every picked member is in the chat
		tab.onTabActivityResult(1, Activity.RESULT_OK, picked("2,3", "Bartholomew,Cy"));
		final Activity h = host;
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return groupsOfType(store, "-1") == 1; } });
		for (JsonObject g : store.table(CircleArea.GROUPS).values()) {
			assertEquals("Alice、Bart...", g.get("groupName").getAsString());
			int members = 0;
			for (JsonObject m : store.table("groupMembers").values()) {
				members += g.get("groupId").getAsString().equals(m.get("groupId").getAsString()) ? 1 : 0;
			}
			assertEquals(3, members);
		}
		final Intent[] chat = new Intent[1];
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(h).getNextStartedActivityForResult();
			chat[0] = r == null ? chat[0] : r.intent;
			return chat[0] != null; } });
		assertTrue(chat[0].getBooleanExtra("createGroup", false));
	}

	@Test
	public void departmentsAreTheTeamsOwnAndNotTheTeamItself() throws Exception {
		Store store = JobTestSupport.resetServer();
		User me = JobTestSupport.signIn("1", "Alice", "13800000001");
		Group team = TeamJobsTest.joinTeam(store, me, "研发部落", "1");
		Group otherTeam = TeamJobsTest.joinTeam(store, me, "别家公司", "1");
		JsonObject mine = CircleArea.createGroup(store, "前端组", TaskArea.DEPARTMENT_TYPE, "1");
		mine.addProperty("companyId", team.getGroupId());
		JsonObject elsewhere = CircleArea.createGroup(store, "财务部", TaskArea.DEPARTMENT_TYPE, "1");
		elsewhere.addProperty("companyId", otherTeam.getGroupId());
		JsonObject notMine = CircleArea.createGroup(store, "后端组", TaskArea.DEPARTMENT_TYPE, "9");
		notMine.addProperty("companyId", team.getGroupId());

		// 选择部门 (DepartmentListActivity, as the create hub opens it for a report)
		DepartmentListActivity pick = Robolectric.buildActivity(DepartmentListActivity.class, new Intent()
				.putExtra("groupId", team.getGroupId()).putExtra("id", "def1").putExtra("type", "报告")).setup().get();
		final ListView list = (ListView) pick.findViewById(R.id.lv);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return list.getAdapter() != null; } });
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(JobTestSupport.hasText(list.getAdapter().getView(0, null, list), "前端组"));
	}

	@Test
	public void partnerRelationIsTheRolesOwn() throws Exception {
		final Store store = JobTestSupport.resetServer();
		User me = JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		ContactsArea.addUser(store, "3", "Carol", "13800000003", "13800000003");
		ContactsArea.addFriends(store, "1", "2");
		ContactsArea.addFriends(store, "1", "3");
		Group team = TeamJobsTest.joinTeam(store, me, "研发部落", "1");
		PartnerJobsTest.partner(store, team.getGroupId(), "2"); // the team's partner
		PartnerJobsTest.partner(store, "1", "3"); // Alice's own partner, not the team's

		MyApplicationMember.setGroupId(team.getGroupId());
		FriendAddPartnerAct friends = Robolectric.buildActivity(FriendAddPartnerAct.class,
				new Intent().putExtra("isperson", false)).setup().get();
		final ListView list = (ListView) friends.findViewById(R.id.partnerlist_lv);
		final View[] rows = new View[2];
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			if (list.getAdapter() == null || list.getAdapter().getCount() < 2) {
				return false;
			}
			for (int i = 0; i < 2; i++) {
				rows[i] = list.getAdapter().getView(i, null, list);
				if (rows[i].findViewById(R.id.partner_tv_add).getVisibility() != View.VISIBLE) {
					return false;
				}
			}
			return true; } });
		for (View row : rows) {
			String shown = JobTestSupport.texts(row).toString();
			assertTrue(shown, shown.contains("Bob") ? shown.contains("已添加") : !shown.contains("已添加"));
		}
	}
}
