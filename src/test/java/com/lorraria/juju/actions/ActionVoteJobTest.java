package com.lorraria.juju.actions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorraria.juju.ActivityJobs;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.actions.ActionDetailVoteAct;
import com.lorraria.juju.actions.ActionDetailVoteResultAct;
import com.lorraria.juju.actions.ActionVoteAct;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.Store;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Alice starts a vote in her circle with two options; Bob, a member, picks one; the result page counts it and lists him. */
@RunWith(RobolectricTestRunner.class)
public class ActionVoteJobTest {

	@Test
	public void createCastAndSeeResult() throws Exception {
		final Store store = JobTestSupport.resetServer();
		JobTestSupport.signIn("2", "Bob", "13800000002");
		JobTestSupport.signIn("1", "Alice", "13800000001");
		JsonObject g = CircleArea.createGroup(store, "读书会", "2", "1");
		CircleArea.addMember(store, g, "2");

		Bundle b = new Bundle();
		b.putString("groupId", g.get("groupId").getAsString());
		b.putString("groupName", "读书会");
		b.putString("groupType", "2");
		final ActionVoteAct act = Robolectric.buildActivity(ActionVoteAct.class, new Intent().putExtras(b)).setup().get();
		((EditText) act.findViewById(R.id.actionvoteact_et_subject)).setText("午饭吃什么");
		((EditText) act.findViewById(R.id.actionvoteact_et_desc)).setText("周五聚餐");
		act.findViewById(R.id.actionvoteact_tv_voteendtime).performClick();
		ActivityJobs.pickDate(1, 12);
		ListView options = (ListView) act.findViewById(R.id.actionvoteact_llyt_lv);
		((EditText) options.getChildAt(0).findViewById(R.id.actioncreatevoteitem_et_desc)).setText("面");
		((EditText) options.getChildAt(1).findViewById(R.id.actioncreatevoteitem_et_desc)).setText("饭");
		act.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return act.isFinishing(); } });
		Intent detail = shadowOf(act).getNextStartedActivity();
		assertEquals(ActionDetailVoteAct.class.getName(), detail.getComponent().getClassName());

		JobTestSupport.signIn("2", "Bob", "13800000002");
		final ActionDetailVoteAct vote = Robolectric.buildActivity(ActionDetailVoteAct.class, detail).setup().get();
		final ListView items = (ListView) vote.findViewById(R.id.actiondetailvote_lv_items);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return items.getAdapter().getCount() == 2; } });
		items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);
		vote.findViewById(R.id.actiondetailvote_btn_submit).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return vote.isFinishing(); } });
		Intent result = shadowOf(vote).getNextStartedActivity();
		assertEquals(ActionDetailVoteResultAct.class.getName(), result.getComponent().getClassName());

		final ActionDetailVoteResultAct res = Robolectric.buildActivity(ActionDetailVoteResultAct.class, result).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return JobTestSupport.hasText(res.getWindow().getDecorView(), "1人"); } });
		JsonObject stored = store.table("actions").get(detail.getStringExtra("actionId"));
		assertEquals("[\"2\"]", stored.getAsJsonArray("voitList").get(1).getAsJsonObject().get("voters").toString());
		assertEquals(0, stored.getAsJsonArray("voitList").get(0).getAsJsonObject().getAsJsonArray("voters").size());
	}
}
