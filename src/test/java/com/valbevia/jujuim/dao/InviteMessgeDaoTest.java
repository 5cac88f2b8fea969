package com.valbevia.jujuim.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;

import com.valbevia.jujuim.domain.InviteMessage;
import com.valbevia.jujuim.domain.InviteMessage.InviteMesageStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InviteMessgeDaoTest {

	@Test
	public void savedInviteIsReadBackAndItsStatusUpdated() {
		Context context = RuntimeEnvironment.getApplication();
		InviteMessage msg = new InviteMessage();
		msg.setFrom("alice");
		msg.setTime(1400000000000L);
		msg.setReason("加个好友");
		msg.setStatus(InviteMesageStatus.BEINVITEED);
		new InviteMessgeDao(context).saveMessage(msg);

		// A second DAO over the same database, as ChatManager's next lookup would be.
		InviteMessgeDao dao = new InviteMessgeDao(context);
		List<InviteMessage> list = dao.getMessagesList();
		assertEquals(1, list.size());
		InviteMessage read = list.get(0);
		assertEquals("alice", read.getFrom());
		assertEquals(1400000000000L, read.getTime());
		assertEquals("加个好友", read.getReason());
		assertEquals(InviteMesageStatus.BEINVITEED, read.getStatus());
		assertNull(read.getGroupId());

		ContentValues values = new ContentValues();
		values.put("status", InviteMesageStatus.AGREED.ordinal());
		dao.updateMessage(read.getId(), values);
		assertEquals(InviteMesageStatus.AGREED, dao.getMessagesList().get(0).getStatus());
	}
}
