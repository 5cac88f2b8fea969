package com.lorraria.juju.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circles.CircleEventAct;
import com.lorraria.juju.common.EventDetailAct;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.view.DefaultListView;
import com.lorraria.juju.stubserver.Store;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Bob reads Alice's circle dynamic, replies to her comment and likes it; reopened from the circle's 动态 list, it
 * keeps its like and comment counts, and Alice deletes it there.
 */
@RunWith(RobolectricTestRunner.class)
public class EventDetailJobTest {

	@Test
	public void replyLikeAndDelete() throws Exception {
		final Store store = JobTestSupport.resetServer();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		String groupId = CircleArea.createGroup(store, "读书会", "1", "1").get("groupId").getAsString();
		JsonObject c = new JsonObject();
		c.addProperty("albComtId", "500");
		c.addProperty("userId", "1");
		c.addProperty("objectId", groupId);
		c.addProperty("albumType", "1");
		c.addProperty("content", "今天读完了第三章");
		c.addProperty("updateTime", System.currentTimeMillis());
		store.table("albumComts").put("500", c);
		JsonObject d = new JsonObject();
		d.addProperty("albComtDetId", "501");
		d.addProperty("albComtId", "500");
		d.addProperty("userId", "1");
		d.addProperty("nickName", "Alice");
		d.addProperty("albumComment", "欢迎讨论");
		store.table("albumComtDetails").put("501", d);

		JobTestSupport.signIn("2", "Bob", "13800000002");
		final EventDetailAct bobs = Robolectric.buildActivity(EventDetailAct.class, new Intent().putExtra("id", "500")).setup().get();
		final ListView lv = (ListView) bobs.findViewById(R.id.event_detail_lv);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			return JobTestSupport.hasText(bobs.getWindow().getDecorView(), "今天读完了第三章") && lv.getAdapter() != null && lv.getAdapter().getCount() == 2;
		} });
		lv.getAdapter().getView(1, null, lv).performClick();
		EditText input = (EditText) bobs.findViewById(R.id.editEmojicon);
		assertEquals("回复:Alice", input.getHint().toString());
		input.setText("我也读完了");
		bobs.findViewById(R.id.event_detail_tv_send).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return store.table("albumComtDetails").size() == 2; } });
		JsonObject reply = null;
		for (JsonObject x : store.table("albumComtDetails").values()) {
			reply = x;
		}
		assertEquals("我也读完了", reply.get("albumComment").getAsString());
		assertEquals("501", reply.get("parentId").getAsString());
		bobs.findViewById(R.id.dynamicitem2ctrl_iv_love).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return store.table("likes").containsKey("2-500-2"); } });
		assertEquals(View.GONE, bobs.findViewById(R.id.dynamicitem2ctrl_tv_delete).getVisibility());

		JobTestSupport.signIn("1", "Alice", "13800000001");
		// the circle's 动态 list, as its page's 动态 opens it
		CircleEventAct events = Robolectric.buildActivity(CircleEventAct.class, new Intent().putExtra("groupId", groupId)).setup().get();
		final ListView rows = ((DefaultListView) events.findViewById(R.id.circleeventact_lv)).getRefreshableView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount(); } });
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
		final EventDetailAct alices = Robolectric.buildActivity(EventDetailAct.class, shadowOf(events).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, alices.findViewById(R.id.dynamicitem2ctrl_tv_delete).getVisibility());
		assertEquals("1", ((TextView) alices.findViewById(R.id.dynamicitem2ctrl_tv_lovecount)).getText().toString());
		assertEquals("2", ((TextView) alices.findViewById(R.id.dynamicitem2ctrl_tv_comment)).getText().toString());
		alices.findViewById(R.id.dynamicitem2ctrl_tv_delete).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.alert_tv_sure).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return alices.isFinishing(); } });
		assertTrue(store.table("albumComts").isEmpty());
	}
}
