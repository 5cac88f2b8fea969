package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.actions.ActionEditAct;
import com.lorraria.juju.common.EventDetailAct;
import com.lorraria.juju.common.SendEventAct;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.stubserver.ActionDetailArea;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.ui.ActionDetailNewActivity;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A member likes an activity on its page; its creator opens 编辑 from the same page and renames it, and opens the
 * activity's group chat. She posts a dynamic (发动态), which shows with her name on return and opens.
 * (Joining and declining: ActionDetailJoinTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ActionDetailJobTest {

	@Test
	public void likeThenCreatorEdits() throws Exception {
		final Store store = JobTestSupport.resetServer();
		ContactsArea.addUser(store, "1", "Alice", "13800000001", "13800000001");
		JsonObject g = CircleArea.createGroup(store, "读书会", "2", "1");
		final JsonObject a = ActionDetailArea.createAction(store, "周末爬山", g.get("groupId").getAsString(), "1");
		a.addProperty("beginTime", System.currentTimeMillis() + 86400000L);
		a.addProperty("endTime", System.currentTimeMillis() + 2 * 86400000L);
		final String id = a.get("actionId").getAsString();
		JsonObject earlier = new JsonObject(); // a member's dynamic, stored as posted
		earlier.addProperty("albComtId", "c1");
		earlier.addProperty("objectId", id);
		earlier.addProperty("userId", "1");
		earlier.addProperty("content", "集合点在东门");
		store.table("albumComts").put("c1", earlier);

		JobTestSupport.signIn("2", "Bob", "13800000002");
		final ActionDetailNewActivity bobs = Robolectric.buildActivity(ActionDetailNewActivity.class,
				new Intent().putExtra("actionId", id)).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return JobTestSupport.hasText(bobs.getWindow().getDecorView(), "周末爬山"); } });
		assertEquals(View.GONE, bobs.ivEdit.getVisibility());
		bobs.findViewById(R.id.actiondetail_iv_like).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return store.table("likes").containsKey("1-" + id + "-2"); } });

		JobTestSupport.signIn("1", "Alice", "13800000001");
		final ActionDetailNewActivity alices = Robolectric.buildActivity(ActionDetailNewActivity.class,
				new Intent().putExtra("actionId", id)).setup().get();
		// the edit icon shows before the action has loaded: wait for its name, then it must be visible
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return JobTestSupport.hasText(alices.getWindow().getDecorView(), "周末爬山"); } });
		assertEquals(View.VISIBLE, alices.ivEdit.getVisibility());
		alices.ivEdit.performClick();
		Intent edit = shadowOf(alices).getNextStartedActivity();
		final ActionEditAct editAct = Robolectric.buildActivity(ActionEditAct.class, edit).setup().get();
		EditText name = (EditText) editAct.findViewById(R.id.actionedit_et_name);
		assertEquals("周末爬山", name.getText().toString());
		name.setText("周日爬香山");
		editAct.findViewById(R.id.actionedit_tv_save).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return "周日爬香山".equals(store.table("actions").get(id).get("actionName").getAsString()); } });

		alices.findViewById(R.id.actiondetail_iv_refresh).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return JobTestSupport.hasText(alices.getWindow().getDecorView(), "周日爬香山"); } });
		assertTrue(store.table("likes").size() == 1);

		View chat = alices.findViewById(R.id.actiondetail_iv_chat);
		assertEquals(View.VISIBLE, chat.getVisibility());
		chat.performClick();
		Intent chatting = shadowOf(alices).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chatting.getComponent().getClassName());
		assertEquals(a.get("imGroupId").getAsString(), chatting.getStringExtra("groupId"));

		alices.findViewById(R.id.actiondetailfgt_btn_dynamic).performClick();
		Intent post = shadowOf(alices).getNextStartedActivityForResult().intent;
		final SendEventAct send = Robolectric.buildActivity(SendEventAct.class, post).setup().get();
		((EditText) send.findViewById(R.id.actionuploadphotosact_et_content)).setText("山顶见");
		send.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return send.isFinishing(); } });
		shadowOf(alices).receiveResult(post, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return JobTestSupport.hasText(alices.getWindow().getDecorView(), "Alice：山顶见"); } });
		assertTrue(JobTestSupport.hasText(alices.getWindow().getDecorView(), "Alice：集合点在东门"));
		((ViewGroup) alices.findViewById(R.id.actiondetailfgt_llyt_dynamics)).getChildAt(1).performClick();
		Intent open = shadowOf(alices).getNextStartedActivity();
		assertEquals(EventDetailAct.class.getName(), open.getComponent().getClassName());
		assertEquals("c1", open.getStringExtra("id"));
	}
}
