package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMServer;
import com.easemob.chat.TextMessageBody;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.setter.MessageToastAct;
import com.lorraria.juju.stubserver.MainPageArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.users.MyMessageListAct;
import com.lorraria.juju.users.NewFriendListAct;
import com.lorraria.juju.view.SlipButton;
import com.valbevia.jujuplus.R;
import com.valbevia.zillasdk.Zilla;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push and the message centre, a one-to-one chat, the new-message alert settings. */
@RunWith(RobolectricTestRunner.class)
public class MessageChatJobsTest {

	private Store mStore;

	@Before
	public void setUp() throws Exception {
		mStore = JobTestSupport.resetServer();
		JobTestSupport.signIn("101", "Alice", "13800000101");
		JobTestSupport.signIn("102", "Bob", "13800000102");
		JobTestSupport.signIn("101", "Alice", "13800000101");
	}

	/** Bob asks Alice to be friends and comments on her dynamic; a tap on each notification opens its screen. */
	@Test
	public void pushNotificationsOpenTheirScreens() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Zilla.deliver(app, MainPageArea.addMessage(mStore, "101", "1001", "102", "102", "", ""));
		assertEquals(NewFriendListAct.class.getName(), tapNotification().getComponent().getClassName());
		Zilla.deliver(app, MainPageArea.addMessage(mStore, "101", "3003", "102", "c1", "好照片", "周末爬山"));
		Intent tap = tapNotification();
		assertEquals(MyMessageListAct.class.getName(), tap.getComponent().getClassName());

		MyMessageListAct centre = Robolectric.buildActivity(MyMessageListAct.class, tap).setup().get();
		final View root = centre.getWindow().getDecorView();
		org.robolectric.shadows.ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				HomeJobsTest.layout(root);
				return JobTestSupport.hasText(root, "回复：好照片") || JobTestSupport.hasText(root, "好照片");
			}
		});
	}

	/** Alice writes to Bob in ChatActivity and Bob answers; both sides hold the talk, home shows it once. */
	@Test
	public void chatMessageReachesTheOtherSide() throws Exception {
		EMChatManager im = EMChatManager.getInstance();
		im.createAccountOnServer("13800000102", "123456");
		MainPageTabHostAct host = JobTestSupport.launchAndLogIn("101", "Alice", "13800000101");
		final View home = JobTestSupport.openTab(host, MainPageTabHostAct.TAB_INDEX).getWindow().getDecorView();
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		open.putExtra("userName", "Bob");
		open.putExtra("juhuiAccount", "13800000102");
		open.putExtra("chatType", 1);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
		((EditText) chat.findViewById(R.id.chat_et_content)).setText("周六见");
		chat.findViewById(R.id.chat_btn_send).performClick();
		EMMessage answer = EMMessage.createSendMessage(EMMessage.Type.TXT);
		answer.setFrom("13800000102");
		answer.setReceipt("13800000101");
		answer.addBody(new TextMessageBody("好的"));
		EMServer.send(answer);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				HomeJobsTest.layout(home);
				return JobTestSupport.hasText(home, "好的");
			}
		});
		HomeJobsTest.layout(chat.getWindow().getDecorView());
		assertTrue(JobTestSupport.hasText(chat.getWindow().getDecorView(), "周六见"));
		assertEquals(1, java.util.Collections.frequency(JobTestSupport.texts(home), "Bob"));

		login("13800000102");
		List<EMMessage> bobs = im.getConversation("13800000101").getAllMessages();
		assertEquals(2, bobs.size());
		assertEquals("周六见", ((TextMessageBody) bobs.get(0).getBody()).getMessage());
		assertEquals(EMMessage.Direct.RECEIVE, bobs.get(0).direct());
	}

	/** Switching sound on in 新消息提醒 is kept and applied, and read back when the screen opens again. */
	@Test
	public void alertSettingsAreKeptAndShownAgain() {
		MessageToastAct first = Robolectric.buildActivity(MessageToastAct.class).setup().get();
		SlipButton sound = (SlipButton) first.findViewById(R.id.messagetoast_sp_sound);
		assertTrue(!sound.isChecked());
		sound.performClick();
		assertTrue(new PreferenceHelper(first, null).getBoolean(MessageToastAct.IS_SOUND, false));

		MessageToastAct again = Robolectric.buildActivity(MessageToastAct.class).setup().get();
		assertTrue(((SlipButton) again.findViewById(R.id.messagetoast_sp_sound)).isChecked());
		assertTrue(!((SlipButton) again.findViewById(R.id.messagetoast_sp_vibrate)).isChecked());
	}

	/** The user taps the notification shown last; answers the screen it opened. */
	private static Intent tapNotification() throws Exception {
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(nm).getNotification(112).contentIntent.send();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void login(String account) {
		EMChatManager.getInstance().login(account, "123456", new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			public void onProgress(int progress, String status) {
			}
		});
	}
}
