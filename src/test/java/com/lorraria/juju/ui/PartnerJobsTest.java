package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circles.SearchPartnerAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.Partner;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pub.CaptureAct;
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
import org.robolectric.RuntimeEnvironment;

/** Partners (list, search, add from a profile) and the partner community feed. */
@RunWith(RobolectricTestRunner.class)
public class PartnerJobsTest {

	static void partner(Store store, String owner, String partnerId) {
		JsonObject row = new JsonObject();
		row.addProperty("owner", owner);
		row.addProperty("userId", partnerId);
		row.addProperty("partnerStatus", "8");
		store.table("partners").put(owner + "-" + partnerId, row);
	}

	@Test
	public void listSearchAndAddPartners() throws Exception {
		Store store = JobTestSupport.resetServer();
		User me = JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		ContactsArea.addUser(store, "3", "Carol", "13800000003", "13800000003");
		Group team = TeamJobsTest.joinTeam(store, me, "研发部落", "1");
		JsonObject other = CircleArea.createGroup(store, "设计工作室", "3", "3");
		partner(store, team.getGroupId(), "2");
		partner(store, team.getGroupId(), other.get("groupId").getAsString());

		// 通讯录 协同 → CoworkActivity: partners grouped by kind
		final CoworkActivity cowork = Robolectric.buildActivity(CoworkActivity.class,
				new Intent().putExtra("groupId", team.getGroupId())).setup().get();
		final ExpandableListAdapter groups = ((com.handmark.pulltorefresh.library.PullToRefreshExpandableListView)
				cowork.findViewById(R.id.cowork_lv)).getRefreshableView().getExpandableListAdapter();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return groups.getGroupCount() == 2; } });
		assertEquals("Bob", ((Partner) groups.getChild(0, 0)).getPartnerName());
		assertEquals("设计工作室", ((Partner) groups.getChild(1, 0)).getPartnerName());

		// 个人合作伙伴 (the role's id is the account) → AddPartnerAct → 扫码添加 → Carol's code → her profile →
		// 添加合作伙伴: one of the user's own partners, so 搜索 → SearchPartnerAct lists her as added
		MyApplicationMember.setGroupId(me.getAccount());
		AddPartnerAct add = Robolectric.buildActivity(AddPartnerAct.class,
				new Intent().putExtra("isperson", true)).setup().get();
		((AudioManager) add.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE); // no beep
		add.findViewById(R.id.addcontactsact_llyt_addscan).performClick();
		CaptureAct scan = TeamJobsTest.next(add, CaptureAct.class);
		scan.handleDecode(new Result("http://203.0.113.10:8888/maps1.1/share?userId=3&type=3&id=3&c=zd", null, null,
				BarcodeFormat.QR_CODE), null);
		UserDetailActivity profile = TeamJobsTest.next(scan, UserDetailActivity.class);
		final TextView button = (TextView) profile.findViewById(R.id.userdetail_tv_chat);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return "添加合作伙伴".equals(button.getText().toString()); } });
		button.performClick();
		final Store s = store;
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return s.table("partners").containsKey("1-3"); } });
		add.findViewById(R.id.search_layout).performClick();
		SearchPartnerAct search = TeamJobsTest.next(add, SearchPartnerAct.class);
		((AutoCompleteTextView) search.findViewById(R.id.ctrlsearch_et_keyword)).setText("Carol");
		search.findViewById(R.id.ctrlsearch_iv_search).performClick();
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) search.findViewById(R.id.partnerlist)).getRefreshableView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			ListAdapter a = list.getAdapter(); return a != null && a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1; } });
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("已添加", ((TextView) row.findViewById(R.id.partner_tv_add)).getText().toString());
	}

	@Test
	public void partnerCommunityShowsPartnersActivities() throws Exception {
		Store store = JobTestSupport.resetServer();
		User me = JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(store, "3", "Carol", "13800000003", "13800000003");
		Group team = TeamJobsTest.joinTeam(store, me, "研发部落", "1");
		JsonObject other = CircleArea.createGroup(store, "设计工作室", "3", "3");
		partner(store, team.getGroupId(), other.get("groupId").getAsString());
		ActionDetailArea.createAction(store, "联合发布会", other.get("groupId").getAsString(), "3");
		JsonObject stranger = CircleArea.createGroup(store, "别家公司", "3", "3");
		ActionDetailArea.createAction(store, "别家年会", stranger.get("groupId").getAsString(), "3");

		// Alice starts in the team role she chose last time: home lists the team's partner community
		MainPageTabHostAct host = JobTestSupport.launchAndLogIn("1", "Alice", "13800000001");
		RuntimeEnvironment.getApplication().getSharedPreferences("appref.preference", 0).edit()
				.putString("roleId", team.getGroupId()).putString("roleName", "研发部落").putInt("roleType", 2).commit();
		MainPageNewActivity home = (MainPageNewActivity) JobTestSupport.openTab(host, MainPageTabHostAct.TAB_INDEX);
		final View root = home.getWindow().getDecorView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			return JobTestSupport.hasText(root, "合作伙伴社区") && JobTestSupport.hasText(root, "有1条活动"); } });
		HomeJobsTest.tapRow((ListView) home.findViewById(R.id.mainindexnewact_lv_event), "合作伙伴社区");
		CoworkCommunityActivity act = TeamJobsTest.next(home, CoworkCommunityActivity.class);
		final ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) act.findViewById(R.id.lv)).getRefreshableView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			ListAdapter a = list.getAdapter(); return a != null && a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1; } });
		com.lorraria.juju.pojo.pub.IndexDto item = (com.lorraria.juju.pojo.pub.IndexDto) list.getAdapter().getItem(list.getHeaderViewsCount());
		assertEquals("联合发布会", item.getTitle());
		assertEquals(Integer.valueOf(1024), item.getType());
		assertTrue(JobTestSupport.texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("联合发布会"));
	}
}
