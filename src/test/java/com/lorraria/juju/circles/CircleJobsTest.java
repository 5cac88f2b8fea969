package com.lorraria.juju.circles;

import static com.lorraria.juju.JobTestSupport.hasText;
import static com.lorraria.juju.JobTestSupport.resetServer;
import static com.lorraria.juju.JobTestSupport.signIn;
import static com.lorraria.juju.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.actions.ActionVoteAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.ActivityJobs;
import com.lorraria.juju.common.ShareDialog;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.pub.ReportAct;
import com.lorraria.juju.pub.SearchFindAct;
import com.lorraria.juju.stubserver.ActionDetailArea;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.DiscoverArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.ui.ActionCreateNewActivity;
import com.lorraria.juju.ui.CircleCreateActivity;
import com.lorraria.juju.ui.CircleSettingActivity;
import com.lorraria.juju.ui.InviteFriendsActivity;
import com.lorraria.juju.ui.JushibenFriendSelectActivity;
import com.lorraria.juju.ui.ProjectEditNameActivity;
import com.lorraria.juju.users.RecommendNewAct;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Circles (and the circle's create menu of activities and votes), discovery, sharing and reports, through the screens the app opens, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	/**
	 * 建圈子 from the home menu: name, intro and an avatar from a camera photo (through the crop screen);
	 * the new circle's page opens, and its 创建 menu (the circle's modules) opens the activity and the vote forms for it.
	 */
	@Test
	public void createCircleWithAvatar() throws Exception {
		final Store store = resetServer();
		MainPageTabHostAct host = JobTestSupport.launchAndLogIn("1", "Alice", "13800000001");
		final CircleCreateActivity act = (CircleCreateActivity) ActivityJobs.homeMenu(
				JobTestSupport.openTab(host, MainPageTabHostAct.TAB_INDEX), "建圈子");
		((EditText) act.findViewById(R.id.name_et)).setText("读书会");
		((EditText) act.findViewById(R.id.intro_et)).setText("每周读一本书");
		act.findViewById(R.id.add_head_icon_iv).performClick();
		ActivityJobs.cameraPhoto(act);
		act.findViewById(R.id.titleact2_tv_action).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return act.isFinishing(); } });

		final JsonObject g = store.table(CircleArea.GROUPS).values().iterator().next();
		assertEquals("读书会", g.get("groupName").getAsString());
		assertEquals("每周读一本书", g.get("groupDesc").getAsString());
		assertEquals("0", g.get("publicFlag").getAsString());
		assertTrue("avatar stored", store.file(g.get("groupImg").getAsString()).length > 0);
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(CircleIndexActNew.class.getName(), next.getComponent().getClassName());
		final CircleIndexActNew page = Robolectric.buildActivity(CircleIndexActNew.class, next).setup().get();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return page.isManager(); } });
		assertTrue(hasText(page.getWindow().getDecorView(), "每周读一本书"));
		assertTrue(hasText(page.getWindow().getDecorView(), "1名成员"));
		String[][] menu = {{"活动", ActionCreateNewActivity.class.getName()}, {"投票", ActionVoteAct.class.getName()}};
		for (final String[] item : menu) {
			page.findViewById(R.id.circleindexnew_llyt_create).performClick();
			waitUntil(new JobTestSupport.Check() { public boolean ok() {
				return ShadowDialog.getLatestDialog() != null && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item[0]);
			} });
			tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item[0]);
			Intent form = shadowOf(page).getNextStartedActivity();
			assertEquals(item[1], form.getComponent().getClassName());
			assertEquals(g.get("groupId").getAsString(), form.getStringExtra("groupId"));
		}
	}

	/** 关注的圈子 → a circle's page with its activity → 动态 lists the circle's dynamics. */
	@Test
	public void browseFollowedCircleAndItsDynamics() throws Exception {
		Store store = resetServer();
		ContactsArea.addUser(store, "1", "Alice", "13800000001", "13800000001");
		signIn("2", "Bob", "13800000002");
		JsonObject g = CircleArea.createGroup(store, "摄影圈", "1", "1");
		String groupId = g.get("groupId").getAsString();
		ActionDetailArea.createAction(store, "周末外拍", groupId, "1");
		JsonObject comt = new JsonObject();
		comt.addProperty("objectId", groupId);
		comt.addProperty("userId", "1");
		comt.addProperty("content", "今天的照片");
		store.table(ActionDetailArea.COMTS).put("c1", comt);
		CircleArea.follow(store, g, "2");

		final FollowCircleListAct list = Robolectric.buildActivity(FollowCircleListAct.class, new Intent()).setup().get();
		shadowOf(list.getMainLooper()).idleFor(Duration.ofMillis(600));
		final ListView lv = ((com.lorraria.juju.view.DefaultListView) list.findViewById(R.id.ptrlstv_recommend_action)).getRefreshableView();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return field(list, "followList") != null && ((java.util.List<?>) field(list, "followList")).size() == 1; } });
		BaseAdapter adapter = (BaseAdapter) field(list, "followAdapter");
		View row = adapter.getView(0, null, lv);
		assertTrue(hasText(row, "摄影圈"));
		row.performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(groupId, open.getStringExtra("groupId"));

		final CircleIndexActNew page = Robolectric.buildActivity(CircleIndexActNew.class, open).setup().get();
		final ListView actions = (ListView) page.findViewById(R.id.circleindexnew_lv_actions);
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return actions.getAdapter().getCount() == 1; } });
		assertFalse("a follower is not a member", page.isMember());
		page.findViewById(R.id.circleindexnew_llyt_dynamic).performClick();
		Intent dyn = shadowOf(page).getNextStartedActivity();
		assertEquals(CircleEventAct.class.getName(), dyn.getComponent().getClassName());
		final CircleEventAct events = Robolectric.buildActivity(CircleEventAct.class, dyn).setup().get();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return ((java.util.List<?>) field(events, "mData")).size() == 1; } });
	}

	/** The manager renames the circle, hands the manager role to Bob, mutes the chat and then leaves. */
	@Test
	public void settingsRenameChangeManagerMuteAndLeave() throws Exception {
		final Store store = resetServer();
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		signIn("1", "Alice", "13800000001");
		final JsonObject g = CircleArea.createGroup(store, "读书会", "1", "1");
		CircleArea.addMember(store, g, "2");
		final String groupId = g.get("groupId").getAsString();

		final CircleSettingActivity act = settings(groupId, "1");
		act.findViewById(R.id.name_layout).performClick();
		Intent edit = shadowOf(act).getNextStartedActivityForResult().intent;
		final ProjectEditNameActivity name = Robolectric.buildActivity(ProjectEditNameActivity.class, edit).setup().get();
		((EditText) name.findViewById(R.id.et_user_info)).setText("夜读会");
		name.findViewById(R.id.titleact2_tv_action).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return name.isFinishing(); } });
		assertEquals("夜读会", g.get("groupName").getAsString());
		shadowOf(act).receiveResult(edit, Activity.RESULT_OK, shadowOf(name).getResultIntent());
		assertEquals("夜读会", ((TextView) act.findViewById(R.id.circle_setting_tv_name)).getText().toString());

		act.findViewById(R.id.circle_setting_change_circle).performClick();
		Intent choose = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(ChooseCircleMemberAct.class.getName(), choose.getComponent().getClassName());
		shadowOf(act).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("userId", "2"));
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return "2".equals(g.get("managerId").getAsString()); } });

		act.findViewById(R.id.circle_setting_sp_message_notification).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return store.table(CircleArea.MEMBERS).get(groupId + "-1").has("groupChatNotice") && "0".equals(store.table(CircleArea.MEMBERS).get(groupId + "-1").get("groupChatNotice").getAsString()); } });

		final CircleSettingActivity again = settings(groupId, "2");
		again.findViewById(R.id.circle_setting_tv_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu_1_tv_yes).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return again.isFinishing(); } });
		assertFalse(store.table(CircleArea.MEMBERS).containsKey(groupId + "-1"));
		assertEquals("bottom", shadowOf(again).getResultIntent().getStringExtra("type"));
	}

	/** 加成员 from a team's home: pick a JuJu friend in the friend picker, who becomes a member. */
	@Test
	public void inviteFriendIntoCircle() throws Exception {
		Store store = resetServer();
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		signIn("1", "Alice", "13800000001");
		ContactsArea.addFriends(store, "1", "2");
		JsonObject g = CircleArea.createGroup(store, "读书会", "1", "1");
		String groupId = g.get("groupId").getAsString();

		final InviteFriendsActivity act = Robolectric.buildActivity(InviteFriendsActivity.class,
				new Intent().putExtra("groupId", groupId).putExtra("groupName", "读书会")).setup().get();
		act.findViewById(R.id.add_friend_jushiben_ll).performClick();
		Intent pick = shadowOf(act).getNextStartedActivityForResult().intent;
		assertEquals(JushibenFriendSelectActivity.class.getName(), pick.getComponent().getClassName());
		final JushibenFriendSelectActivity picker = Robolectric.buildActivity(JushibenFriendSelectActivity.class, pick).setup().get();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return hasText(picker.getWindow().getDecorView(), "Bob"); } });
		Intent chosen = new Intent().putExtra("userIds", "2");
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, chosen);
		final String key = groupId + "-2";
		final Store s = store;
		// the member is stored before the answer reaches the screen, which then toasts and finishes
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return s.table(CircleArea.MEMBERS).containsKey(key) && act.isFinishing(); } });
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
	}

	/** 发现 shows the hot circle; its search finds the circle by a word of its name; a stranger follows it from its page. */
	@Test
	public void discoverAndSearchCircles() throws Exception {
		final Store store = resetServer();
		ContactsArea.addUser(store, "1", "Alice", "13800000001", "13800000001");
		signIn("2", "Bob", "13800000002");
		CircleArea.createGroup(store, "周末登山队", "1", "1");
		CircleArea.createGroup(store, "读书会", "1", "1");

		final RecommendNewAct rec = Robolectric.buildActivity(RecommendNewAct.class, new Intent()).setup().get();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return rec.findViewById(R.id.recommendnewact_llyt_hotgroups).getVisibility() == View.VISIBLE; } });
		rec.findViewById(R.id.recommend_iv_search).performClick();
		Intent search = shadowOf(rec).getNextStartedActivity();
		assertEquals(SearchFindAct.class.getName(), search.getComponent().getClassName());

		final SearchFindAct act = Robolectric.buildActivity(SearchFindAct.class, search).setup().get();
		act.findViewById(R.id.ctrl_tvtab_three_tv_two).performClick();
		shadowOf(act.getMainLooper()).idle();
		EditText et = (EditText) act.findViewById(R.id.searchcommon_et_keyword);
		et.setText("登山");
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return ((BaseAdapter) field(act, "circleAdapter")).getCount() == 1; } });
		View row = ((BaseAdapter) field(act, "circleAdapter")).getView(0, null, new ListView(act));
		assertTrue(hasText(row, "周末登山队"));

		// The found circle's page offers 关注 to a stranger; the circle is then under 关注的圈子
		row.performClick();
		final CircleIndexActNew page = Robolectric.buildActivity(CircleIndexActNew.class, shadowOf(act).getNextStartedActivityForResult().intent).setup().get();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return page.findViewById(R.id.circleindexnew_btn_follow).isShown(); } });
		page.findViewById(R.id.circleindexnew_btn_follow).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return store.table(CircleArea.FOLLOWS).size() == 1; } });
		final FollowCircleListAct list = Robolectric.buildActivity(FollowCircleListAct.class, new Intent()).setup().get();
		shadowOf(list.getMainLooper()).idleFor(Duration.ofMillis(600));
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return field(list, "followList") != null && ((java.util.List<?>) field(list, "followList")).size() == 1; } });
	}

	/** Taps the view under root that shows the text (or its clickable parent). */
	static void tap(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (!v.hasOnClickListeners()) {
				v = (View) v.getParent();
			}
			v.performClick();
		} else if (root instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
				tap(((android.view.ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	/** Share an activity: WeChat fetches the invite code and the share stand-in reports no client; 举报 files a report. */
	@Test
	public void shareActivityAndReportIt() throws Exception {
		final Store store = resetServer();
		ContactsArea.addUser(store, "1", "Alice", "13800000001", "13800000001");
		signIn("2", "Bob", "13800000002");
		JsonObject a = ActionDetailArea.createAction(store, "周末外拍", null, "1");
		String actionId = a.get("actionId").getAsString();

		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		android.os.Bundle bundle = new android.os.Bundle();
		bundle.putString("actionId", actionId);
		bundle.putString("actionCover", Configs.imgPath);
		bundle.putString("actionName", "周末外拍");
		new ShareDialog().showDialog(host, bundle, Enums.ShareType.ActionShare);
		Dialog dlg = ShadowDialog.getLatestDialog();
		dlg.findViewById(R.id.sharedialog_iv_weixinfriend).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return store.table(DiscoverArea.SHARE_CODES).size() == 1; } });
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return "您未安装微信，安装完再来分享吧！".equals(ShadowToast.getTextOfLatestToast()); } });

		dlg.findViewById(R.id.sharedialog_iv_report).performClick();
		Intent report = shadowOf(host).getNextStartedActivity();
		assertEquals(ReportAct.class.getName(), report.getComponent().getClassName());
		ReportAct act = Robolectric.buildActivity(ReportAct.class, report).setup().get();
		act.findViewById(R.id.reportact_tv_cheat).performClick();
		Dialog reason = ShadowDialog.getLatestDialog();
		((EditText) reason.findViewById(R.id.customdialog2act_tv_content)).setText("虚假活动");
		reason.findViewById(R.id.customdialog2act_tv_positive).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return store.table(DiscoverArea.REPORTS).size() == 1; } });
		JsonObject r = store.table(DiscoverArea.REPORTS).values().iterator().next();
		assertEquals(actionId, r.get("targetId").getAsString());
		assertEquals("1", r.get("feedbackType").getAsString());
		assertEquals("虚假活动", r.get("content").getAsString());
	}

	/** The settings screen as CircleIndexActNew opens it, with the group loaded. */
	static CircleSettingActivity settings(String groupId, String managerId) throws Exception {
		Intent i = new Intent().putExtra("groupId", groupId).putExtra("managerId", managerId)
				.putExtra("isteam", false).putExtra("isdepartment", false);
		final CircleSettingActivity act = Robolectric.buildActivity(CircleSettingActivity.class, i).setup().get();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return ((TextView) act.findViewById(R.id.circle_setting_tv_name)).getText().length() > 0; } });
		return act;
	}

	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
