package com.lorraria.juju.im.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMServer;
import com.easemob.chat.TextMessageBody;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.users.User;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A text sent in a one-to-one chat, opened as UserDetailActivity opens it, reaches the other side's conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

	@Test
	public void textMessageReachesOtherSide() throws Exception {
		EMServer.reset();
		EMChat.getInstance().init(RuntimeEnvironment.getApplication());
		EMChatManager.getInstance().createAccountOnServer("13800000001", "13800000001");
		EMChatManager.getInstance().createAccountOnServer("13800000002", "13800000002");
		login("13800000001");
		User me = new User();
		me.setUserId("1");
		me.setAccount("13800000001");
		MyApplicationMember.getApplication().setLoginUser(me);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("userName", "Bob");
		intent.putExtra("juhuiAccount", "13800000002");
		intent.putExtra("chatType", 1);
		ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.chat_et_content)).setText("明天开会");
		activity.findViewById(R.id.chat_btn_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		login("13800000002");
		EMConversation conversation = new EMConversation("13800000001");
		assertEquals(1, conversation.getUnreadMsgCount());
		assertEquals("明天开会", ((TextMessageBody) conversation.getLastMessage().getBody()).getMessage());
	}

	private static void login(String account) {
		EMChatManager.getInstance().login(account, account, new EMCallBack() {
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
