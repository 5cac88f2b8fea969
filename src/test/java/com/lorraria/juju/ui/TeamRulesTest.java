package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TeamArea;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The gates the team and partner jobs rest on: upgrade codes are refused unless bought, the create form's checks, partner invite codes. */
@RunWith(RobolectricTestRunner.class)
public class TeamRulesTest {

	private static int teams(Store store) {
		int n = 0;
		for (JsonObject g : store.table("groups").values()) {
			n += "3".equals(g.get("groupType").getAsString()) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void upgradeCodesAreRefusedUnlessBoughtAndOnlyOnce() throws Exception {
		final Store store = JobTestSupport.resetServer();
		JobTestSupport.signIn("1", "Alice", "13800000001");

		// a code nobody bought: no team
		final TeamCreateNewActivity create = Robolectric.buildActivity(TeamCreateNewActivity.class).setup().get();
		((EditText) create.findViewById(R.id.name_et)).setText("新团队");
		((EditText) create.findViewById(R.id.input_code_edt)).setText("FREE-1");
		create.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return "优惠码无效".equals(ShadowToast.getTextOfLatestToast()); } });
		assertEquals(0, teams(store));
		assertFalse(create.isFinishing());

		// asking for a code by phone keeps the request and makes no usable code
		final MineUpgradeActivity upgrade = Robolectric.buildActivity(MineUpgradeActivity.class).setup().get();
		upgrade.findViewById(R.id.get_code_tv).performClick();
		upgrade.findViewById(R.id.send_tv).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return store.table("upgradeCodeRequests").size() == 1; } });
		assertTrue(store.table("upgradeCodes").isEmpty());

		// a bought code works once: the team uses it up, the upgrade is then refused
		TeamArea.registerUpgradeCode(store, "YH-1");
		((EditText) create.findViewById(R.id.input_code_edt)).setText("YH-1");
		create.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return teams(store) == 1; } });
		((EditText) upgrade.findViewById(R.id.input_code_edt)).setText("YH-1");
		int broadcasts = shadowOf(upgrade.getApplication()).getBroadcastIntents().size();
		upgrade.findViewById(R.id.finish_tv).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return "升级失败".equals(ShadowToast.getTextOfLatestToast()); } });
		assertFalse(upgrade.isFinishing());
		assertEquals(broadcasts, shadowOf(upgrade.getApplication()).getBroadcastIntents().size());
		assertFalse(store.table("users").get("1").has("upgradeStatus"));
		JobTestSupport.endCountdown(upgrade);
	}

	@Test
	public void createFormNeedsCodeAndAcceptedTerms() throws Exception {
		Store store = JobTestSupport.resetServer();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		TeamArea.registerUpgradeCode(store, "YH-2");
		TeamCreateNewActivity create = Robolectric.buildActivity(TeamCreateNewActivity.class).setup().get();
		((EditText) create.findViewById(R.id.name_et)).setText("新团队");
		create.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast());
		((EditText) create.findViewById(R.id.input_code_edt)).setText("YH-2");
		((CheckBox) create.findViewById(R.id.protocol_cb)).setChecked(false);
		create.findViewById(R.id.titleact2_tv_action).performClick();
		assertEquals("请阅读并接受《聚事团队版使用条款》", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return true; } });
		assertEquals(0, teams(store));
	}

	@Test
	public void partnerInviteCode() throws Exception {
		final Store store = JobTestSupport.resetServer();
		User me = JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(store, "3", "Carol", "13800000003", "13800000003");
		for (String[] c : new String[][]{{"1", "JS1"}, {"3", "JS3"}}) {
			JsonObject row = new JsonObject();
			row.addProperty("userId", c[0]);
			row.addProperty("code", c[1]);
			store.table("inviteCodes").put(c[0], row);
		}
		MyApplicationMember.setGroupId(me.getAccount());
		AddPartnerAct add = Robolectric.buildActivity(AddPartnerAct.class, new Intent().putExtra("isperson", true)).setup().get();
		add.findViewById(R.id.addcontactsact_llyt_addmessage).performClick();
		final UserInviteCode act = TeamJobsTest.next(add, UserInviteCode.class);
		String[][] cases = {{"NOPE", "邀请码不存在"}, {"JS1", "不能添加自己为合作伙伴"}, {"JS3", "邀请成功"}, {"JS3", "已经是合作伙伴了"}};
		for (final String[] c : cases) {
			((EditText) act.findViewById(R.id.edit_code)).setText(c[0]);
			act.findViewById(R.id.titleact2_tv_action).performClick();
			JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return c[1].equals(ShadowToast.getTextOfLatestToast()); } });
		}
		assertTrue(store.table("partners").containsKey("1-3"));
		assertEquals(1, store.table("partners").size());
	}
}
