package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.im.ChatManager;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.stubserver.ActionDetailArea;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.ProjectArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.view.DefaultListView;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * Who joins a circle (加入圈子), an activity (参加) or a project (an accepted invitation) after they were
 * made chats in their group chat, and the manager's conversation holds what he sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatJobsTest {

	@Test
	public void joinersChatInTheGroupsTheyJoined() throws Exception {
		Store store = JobTestSupport.resetServer();
		ContactsArea.addUser(store, "1", "沈清和", "13800000001", "13800000001");
		JsonObject circle = CircleArea.createGroup(store, "茶友会", "1", "1");
		JsonObject runners = CircleArea.createGroup(store, "跑团", "1", "1");
		JsonObject action = ActionDetailArea.createAction(store, "东湖夜跑", runners.get("groupId").getAsString(), "1");
		ActionDetailArea.invite(action, "2", "1");
		JsonObject project = CircleArea.createGroup(store, "新品发布", ProjectArea.PROJECT_TYPE, "1");
		project.addProperty("beginTime", System.currentTimeMillis());
		project.addProperty("endTime", System.currentTimeMillis() + 86400000L);
		ProjectArea.invite(store, project, "2", "1");
		MainPageTabHostAct host = JobTestSupport.launchAndLogIn("2", "陆明川", "13800000002");

		// 首页 → 发现 → the circle → 加入圈子 → 聊天
		Activity home = JobTestSupport.openTab(host, MainPageTabHostAct.TAB_INDEX);
		final View menus = home.getWindow().getDecorView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { HomeJobsTest.layout(menus); return JobTestSupport.hasText(menus, "发现"); } });
		GridView grid = HomeJobsTest.findGrid(menus, "发现");
		int pos = HomeJobsTest.positionOf(grid, "发现");
		grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, pos);
		final Activity discover = JobTestSupport.start(shadowOf(home).getNextStartedActivity(), null);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return JobTestSupport.hasText(discover.getWindow().getDecorView(), "茶友会"); } });
		assertTrue(ProcessTaskHandleJobTest.tapRow(discover.getWindow().getDecorView(), "茶友会"));
		final CircleIndexActNew page = (CircleIndexActNew) JobTestSupport.start(shadowOf(discover).getNextStartedActivity(), null);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return page.findViewById(R.id.circleindexnew_btn_join).isShown(); } });
		page.findViewById(R.id.circleindexnew_btn_join).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return page.isMember(); } });
		page.findViewById(R.id.circleindexnew_llyt_chat).performClick();
		send(shadowOf(page).getNextStartedActivity(), "新人报到，周六一起喝茶");

		// 我的 → 我的邀请 → the activity → 参加 → 聊天
		JobTestSupport.openTab(host, MainPageTabHostAct.TAB_MINE).findViewById(R.id.minesact_llyt_myinvite).performClick();
		Activity invites = JobTestSupport.start(shadowOf(host).getNextStartedActivity(), null);
		final ListView received = (ListView) invites.findViewById(R.id.mineinvitesfgt_lv);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return received.getAdapter() != null && received.getAdapter().getCount() == 1; } });
		received.performItemClick(null, 0, 0);
		final Activity detail = JobTestSupport.start(shadowOf(invites).getNextStartedActivityForResult().intent, null);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return detail.findViewById(R.id.actiondetailfgt_btn_join).isShown(); } });
		detail.findViewById(R.id.actiondetailfgt_btn_join).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return detail.findViewById(R.id.actiondetailfgt_btn_sign).isShown(); } });
		detail.findViewById(R.id.actiondetail_iv_chat).performClick();
		send(shadowOf(detail).getNextStartedActivity(), "今晚七点东湖见");

		// 消息 → 消息中心 → the project's invitation → accept → 聊天
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		JobTestSupport.openTab(host, MainPageTabHostAct.TAB_MESSAGE).findViewById(R.id.activity_mainpage_llyt_newmsg).performClick();
		Activity centre = JobTestSupport.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), null);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // its first load starts after 400 ms
		final ListView messages = ((DefaultListView) centre.findViewById(R.id.messagelist_lv)).getRefreshableView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return JobTestSupport.texts(messages).size() > 0; } });
		messages.performItemClick(null, messages.getHeaderViewsCount(), 0); // 邀请您加入项目
		final Activity projectPage = JobTestSupport.start(shadowOf(centre).getNextStartedActivity(), null);
		ProjectJobsTest.waitForText(projectPage, "新品发布");
		projectPage.findViewById(R.id.ctrlbuttontwo_btn3).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return "加入成功！".equals(ShadowToast.getTextOfLatestToast()); } });
		projectPage.findViewById(R.id.tv_chat).performClick();
		send(shadowOf(projectPage).getNextStartedActivity(), "收到，明天对方案");

		// the manager's conversations hold the three
		ChatManager.getInstance().logOut();
		ChatManager.getInstance().login("13800000001", "13800000001");
		assertEquals("新人报到，周六一起喝茶", lastText(circle.get("imGroupId").getAsString()));
		assertEquals("今晚七点东湖见", lastText(action.get("imGroupId").getAsString()));
		assertEquals("收到，明天对方案", lastText(project.get("imGroupId").getAsString()));
	}

	/** Opens the chat the intent names, types the text and taps 发送; the message must have gone. */
	private static void send(Intent chatIntent, String text) {
		assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
		ChatActivity chat = (ChatActivity) JobTestSupport.start(chatIntent, null);
		((EditText) chat.findViewById(R.id.chat_et_content)).setText(text);
		chat.findViewById(R.id.chat_btn_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast == null || !toast.startsWith("消息发送失败"));
		assertEquals(text, lastText(chatIntent.getStringExtra("groupId")));
	}

	private static String lastText(String conversation) {
		EMMessage last = EMChatManager.getInstance().getConversation(conversation).getLastMessage();
		return last == null ? null : ((TextMessageBody) last.getBody()).getMessage();
	}
}
