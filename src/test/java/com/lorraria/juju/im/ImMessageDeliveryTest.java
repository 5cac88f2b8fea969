package com.lorraria.juju.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMServer;
import com.easemob.chat.TextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-process IM: a message another device sends reaches this device's new-message receiver (registered
 * as MessageListActivity does), its conversation with an unread count, and the sender's conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImMessageDeliveryTest {

	@Test
	public void sentMessageReachesReceiverAndBothConversations() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		EMServer.reset();
		EMChat.getInstance().init(context);
		EMChatManager.getInstance().createAccountOnServer("13800000001", "13800000001");
		EMChatManager.getInstance().createAccountOnServer("13800000002", "13800000002");
		login("13800000002");

		final List<String> received = new ArrayList<String>();
		IntentFilter filter = new IntentFilter();
		filter.addAction(EMChatManager.getInstance().getNewMessageBroadcastAction());
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context ctx, Intent intent) {
				EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
				received.add(intent.getStringExtra("from") + ":" + ((TextMessageBody) message.getBody()).getMessage());
			}
		}, filter);

		// The other side's device sends.
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setFrom("13800000001");
		message.setReceipt("13800000002");
		message.addBody(new TextMessageBody("明天九点开会"));
		EMServer.send(message);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, received.size());
		assertEquals("13800000001:明天九点开会", received.get(0));
		EMConversation mine = new EMConversation("13800000001");
		assertEquals(1, mine.getUnreadMsgCount());
		mine.resetUnsetMsgCount();
		assertEquals(0, EMChatManager.getInstance().getConversation("13800000001").getUnreadMsgCount());

		EMChatManager.getInstance().logout();
		login("13800000001");
		EMConversation senders = EMChatManager.getInstance().getConversation("13800000002");
		assertEquals(1, senders.getMsgCount());
		assertEquals(0, senders.getUnreadMsgCount());
		assertEquals("明天九点开会", ((TextMessageBody) senders.getLastMessage().getBody()).getMessage());
	}

	private static void login(String account) {
		EMChatManager.getInstance().login(account, account, new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
				throw new AssertionError(message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
}
