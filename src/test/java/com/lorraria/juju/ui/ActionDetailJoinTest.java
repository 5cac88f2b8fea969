package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorraria.juju.JobTestSupport;
import com.google.gson.JsonObject;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.stubserver.ActionDetailArea;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The activity detail (ActionDetailNewFgt in ActionDetailNewActivity) as an invited user reaches it from 我的 → 我的邀请:
 * 拒绝 with a reason is stored and the invitation shows 已拒绝; reopened, 参加 is stored, and going back hands the new
 * join status to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionDetailJoinTest {

	@Test
	public void invitedUserDeclinesThenJoins() throws Exception {
		final Store store = JobTestSupport.resetServer();
		ContactsArea.addUser(store, "1", "Alice", "13800000001", "13800000001");
		JsonObject g = CircleArea.createGroup(store, "读书会", "1", "1");
		final JsonObject a = ActionDetailArea.createAction(store, "周末爬山", g.get("groupId").getAsString(), "1");
		ActionDetailArea.invite(a, "2", "1");
		MainPageTabHostAct host = JobTestSupport.launchAndLogIn("2", "Bob", "13800000002");
		JobTestSupport.openTab(host, MainPageTabHostAct.TAB_MINE).findViewById(R.id.minesact_llyt_myinvite).performClick();
		MineActionInvitesListActivity invites = (MineActionInvitesListActivity) JobTestSupport.start(shadowOf(host).getNextStartedActivity(), null);
		final ListView received = (ListView) invites.findViewById(R.id.mineinvitesfgt_lv);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return "待处理".equals(status(received)); } });

		final ActionDetailNewActivity act = open(invites, received, R.id.actiondetailfgt_btn_refuse);
		act.findViewById(R.id.actiondetailfgt_btn_refuse).performClick();
		Dialog reason = ShadowDialog.getLatestDialog();
		((EditText) reason.findViewById(R.id.customdialog2act_tv_content)).setText("那天加班");
		reason.findViewById(R.id.customdialog2act_tv_positive).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return !act.findViewById(R.id.actiondetailfgt_btn_refuse).isShown(); } });
		assertEquals("2", a.getAsJsonObject("joins").get("2").getAsString());
		assertEquals("那天加班", a.get("lastRejectReason").getAsString());
		act.onBackPressed();
		shadowOf(invites).receiveResult(act.getIntent(), Activity.RESULT_OK, shadowOf(act).getResultIntent());
		assertEquals("已拒绝", status(received));

		final ActionDetailNewActivity again = open(invites, received, R.id.actiondetailfgt_btn_join);
		again.findViewById(R.id.actiondetailfgt_btn_join).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return again.findViewById(R.id.actiondetailfgt_btn_sign).isShown(); } });
		assertEquals("1", a.getAsJsonObject("joins").get("2").getAsString());
		again.onBackPressed();
		assertEquals("1", shadowOf(again).getResultIntent().getStringExtra("joinStatue"));
	}

	/** Taps the invitation and shows the detail page it opens, once the given button is up. */
	private static ActionDetailNewActivity open(Activity invites, ListView list, final int button) throws Exception {
		list.performItemClick(null, 0, 0);
		final ActionDetailNewActivity act = Robolectric.buildActivity(ActionDetailNewActivity.class,
				shadowOf(invites).getNextStartedActivityForResult().intent).setup().get();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return act.findViewById(button).isShown(); } });
		return act;
	}

	private static String status(ListView list) {
		return list.getAdapter() == null || list.getAdapter().getCount() == 0 ? null : ((TextView) list.getAdapter()
				.getView(0, null, list).findViewById(R.id.ctrlmyinvitesitem_tv_dealstatue)).getText().toString();
	}
}
