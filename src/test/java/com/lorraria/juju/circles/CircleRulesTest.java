package com.lorraria.juju.circles;

import static com.lorraria.juju.JobTestSupport.resetServer;
import static com.lorraria.juju.JobTestSupport.waitUntil;
import static com.lorraria.juju.JobTestSupport.signIn;
import static com.lorraria.juju.circles.CircleJobsTest.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.ui.CircleCreateActivity;
import com.lorraria.juju.ui.CircleSettingActivity;
import com.lorraria.juju.ui.InviteFriendsActivity;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the circle jobs rest on: the create form's limits, who may leave, who may invite. */
@RunWith(RobolectricTestRunner.class)
public class CircleRulesTest {

	/** Name over 15 characters, intro over 140, or a blank name: a toast, and nothing is created. */
	@Test
	public void createFormLimitsStopCreation() throws Exception {
		Store store = resetServer();
		signIn("1", "Alice", "13800000001");
		CircleCreateActivity act = Robolectric.buildActivity(CircleCreateActivity.class, new Intent()).setup().get();
		EditText name = (EditText) act.findViewById(R.id.name_et);
		EditText intro = (EditText) act.findViewById(R.id.intro_et);

		name.setText("一二三四五六七八九十一二三四五六");
		intro.setText("简介");
		act.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals("圈子名称超过15个字！", ShadowToast.getTextOfLatestToast());

		name.setText("  一二三四五六七八九十一二三四五  ");
		intro.setText(new String(new char[141]).replace('\0', '字'));
		act.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals("圈子简介不应超过140个字", ShadowToast.getTextOfLatestToast());

		name.setText("   ");
		intro.setText("简介");
		act.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals("请输入圈子名称！", ShadowToast.getTextOfLatestToast());
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return true; } });
		assertTrue(store.table(CircleArea.GROUPS).isEmpty());
	}

	/** The manager's 退出圈子 is answered with code 311 and the client's own text; a member leaves. */
	@Test
	public void managerCannotLeaveButMemberCan() throws Exception {
		final Store store = resetServer();
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		signIn("1", "Alice", "13800000001");
		JsonObject g = CircleArea.createGroup(store, "读书会", "1", "1");
		CircleArea.addMember(store, g, "2");
		final String groupId = g.get("groupId").getAsString();

		final CircleSettingActivity manager = settings(groupId, "1");
		manager.findViewById(R.id.circle_setting_tv_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_1_tv_yes).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return "您是管理员，不能直接退出！".equals(ShadowToast.getTextOfLatestToast()); } });
		assertFalse(manager.isFinishing());
		assertTrue(store.table(CircleArea.MEMBERS).containsKey(groupId + "-1"));

		signIn("2", "Bob", "13800000002");
		final CircleSettingActivity member = settings(groupId, "1");
		assertFalse("only the manager edits the name", member.findViewById(R.id.circle_setting_tv_name).isEnabled());
		member.findViewById(R.id.circle_setting_tv_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_1_tv_yes).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return member.isFinishing(); } });
		assertFalse(store.table(CircleArea.MEMBERS).containsKey(groupId + "-2"));
	}

	/** Someone outside the circle can't add people to it: the server's refusal is shown and nobody joins. */
	@Test
	public void strangerCannotInvite() throws Exception {
		final Store store = resetServer();
		ContactsArea.addUser(store, "1", "Alice", "13800000001", "13800000001");
		ContactsArea.addUser(store, "3", "Carol", "13800000003", "13800000003");
		signIn("2", "Bob", "13800000002");
		JsonObject g = CircleArea.createGroup(store, "读书会", "1", "1");
		final String groupId = g.get("groupId").getAsString();

		InviteFriendsActivity act = Robolectric.buildActivity(InviteFriendsActivity.class,
				new Intent().putExtra("groupId", groupId).putExtra("groupName", "读书会")).setup().get();
		act.findViewById(R.id.add_friend_jushiben_ll).performClick();
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("userIds", "3"));
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return "您不是该圈子成员，无权邀请".equals(ShadowToast.getTextOfLatestToast()); } });
		assertFalse(store.table(CircleArea.MEMBERS).containsKey(groupId + "-3"));
	}
}
