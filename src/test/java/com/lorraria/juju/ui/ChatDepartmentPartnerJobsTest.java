package com.lorraria.juju.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.circles.CircleIndexActNew;
import com.lorraria.juju.circles.DayWorkAct;
import com.lorraria.juju.circles.SearchPartnerAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.im.activity.ChatActivity;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.stubserver.TaskArea;
import com.lorraria.juju.users.AddressAddPartnerAct;
import com.lorraria.juju.users.FriendAddPartnerAct;
import com.lorraria.juju.view.DefaultListView;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.users.ChooseContactsActNew;
import com.valbevia.jujuplus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The conversation list and a new multi-person chat, a department's page, adding partners. */
@RunWith(RobolectricTestRunner.class)
public class ChatDepartmentPartnerJobsTest {

	/**
	 * MessageListActivity starts its screens through getParent() (the tab host, whose tabs Robolectric
	 * can't host): it is built here as the child of a plain host activity, and the host's results are
	 * handed back the way MainPageTabHostAct.onActivityResult does, through onTabActivityResult.
	 */
	static MessageListActivity messageTab(Activity host) {
		ActivityController<MessageListActivity> c = Robolectric.buildActivity(MessageListActivity.class);
		shadowOf(c.get()).setParent(host);
		return c.setup().get();
	}

	@Test
	public void newMultiPersonChatIsListedAndOpens() throws Exception {
		final Store store = JobTestSupport.resetServer();
		ContactsArea.addUser(store, "2", "Bo", "13800000002", "13800000002");
		ContactsArea.addUser(store, "3", "Cy", "13800000003", "13800000003");
		ContactsArea.addFriends(store, "1", "2");
		ContactsArea.addFriends(store, "1", "3");

		final MainPageTabHostAct host = JobTestSupport.launchAndLogIn("1", "Al", "13800000001");
		assertEquals("消息", host.getTabTitle(MainPageTabHostAct.TAB_MESSAGE));
		JobTestSupport.openTab(host, MainPageTabHostAct.TAB_INDEX);
		MessageListActivity tab = (MessageListActivity) JobTestSupport.openTab(host, MainPageTabHostAct.TAB_MESSAGE);
		tab.findViewById(R.id.titleact3_llyt_right).performClick(); // +
		ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(ChooseContactsActNew.class.getName(), pick.intent.getComponent().getClassName());
		final ChooseContactsActNew choose = Robolectric.buildActivity(ChooseContactsActNew.class, pick.intent).setup().get();
		final ListView people = (ListView) choose.findViewById(R.id.choosecontactsact_list);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return people.getAdapter() != null && people.getAdapter().getCount() >= 2; } });
		HomeJobsTest.layout(choose.getWindow().getDecorView());
		clickRow(people, "Bo");
		clickRow(people, "Cy");
		choose.findViewById(R.id.titleact9_tv_action).performClick();
		assertTrue(choose.isFinishing());

		// the host hands the picker's result to the page of its current tab
		shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(choose).getResultIntent());
		final ShadowActivity shadowHost = shadowOf(host);
		final ShadowActivity.IntentForResult[] chat = new ShadowActivity.IntentForResult[1];
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return (chat[0] = shadowHost.getNextStartedActivityForResult()) != null; } });
		assertEquals(ChatActivity.class.getName(), chat[0].intent.getComponent().getClassName());
		assertTrue(chat[0].intent.getBooleanExtra("isTalkGroup", false));
		JsonObject group = store.table(CircleArea.GROUPS).get(chat[0].intent.getStringExtra("groupIdReal"));
		assertEquals("-1", group.get("groupType").getAsString());
		assertEquals("Al、Bo,Cy", group.get("groupName").getAsString());

		// the conversation list now holds the new chat; a tap opens it again
		ListView list = (ListView) tab.findViewById(R.id.recentchat_listview);
		HomeJobsTest.tapRow(list, "Al、Bo,Cy");
		ShadowActivity.IntentForResult again = shadowHost.getNextStartedActivityForResult();
		assertEquals(ChatActivity.class.getName(), again.intent.getComponent().getClassName());
		assertEquals(group.get("imGroupId").getAsString(), again.intent.getStringExtra("groupId"));
		assertTrue(again.intent.getBooleanExtra("isTalkGroup", false));

		// a new circle: 首页 → 建圈子 → its page → its chat → a message; back on the host the 消息 tab lists it
		MainPageNewActivity home = (MainPageNewActivity) JobTestSupport.openTab(host, MainPageTabHostAct.TAB_INDEX);
		final View menus = home.getWindow().getDecorView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { HomeJobsTest.layout(menus); return JobTestSupport.hasText(menus, "建圈子"); } });
		GridView grid = HomeJobsTest.findGrid(menus, "建圈子");
		int pos = HomeJobsTest.positionOf(grid, "建圈子");
		grid.performItemClick(grid.getChildAt(pos - grid.getFirstVisiblePosition()), pos, pos);
		final CircleCreateActivity create = (CircleCreateActivity) JobTestSupport.start(shadowOf(home).getNextStartedActivity(), null);
		((EditText) create.findViewById(R.id.name_et)).setText("读书会");
		create.findViewById(R.id.titleact2_tv_action).performClick();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return create.isFinishing(); } });
		final CircleIndexActNew circle = (CircleIndexActNew) JobTestSupport.start(shadowOf(create).getNextStartedActivity(), null);
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return circle.isManager(); } });
		circle.findViewById(R.id.circleindexnew_llyt_chat).performClick();
		ChatActivity circleChat = (ChatActivity) JobTestSupport.start(shadowOf(circle).getNextStartedActivity(), null);
		((EditText) circleChat.findViewById(R.id.chat_et_content)).setText("欢迎");
		circleChat.findViewById(R.id.chat_btn_send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = (ListView) ((MessageListActivity) JobTestSupport.openTab(host, MainPageTabHostAct.TAB_MESSAGE)).findViewById(R.id.recentchat_listview);
		HomeJobsTest.tapRow(rows, "读书会");
		assertEquals(ChatActivity.class.getName(), shadowHost.getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void departmentPageShowsItsMembersFinishedTasks() throws Exception {
		Store store = JobTestSupport.resetServer();
		User me = JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		Group team = TeamJobsTest.joinTeam(store, me, "研发部落", "1");
		JsonObject dept = CircleArea.createGroup(store, "前端组", TaskArea.DEPARTMENT_TYPE, "2");
		dept.addProperty("companyId", team.getGroupId());
		CircleArea.addMember(store, dept, "1");
		CircleArea.addMember(store, dept, "2");
		JsonObject flow = TaskArea.createSimpleTask(store, "2", "2", "接口联调", System.currentTimeMillis());
		flow.addProperty("groupId", dept.get("groupId").getAsString());
		flow.addProperty("flowType", "2");
		flow.addProperty("other3", team.getGroupId());
		// the home opens in the team's role, as it was left
		PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication(), null);
		prefs.putString("roleId", team.getGroupId());
		prefs.putString("roleName", team.getGroupName());
		prefs.putInt("roleType", 2);

		final MainPageNewActivity home = Robolectric.buildActivity(MainPageNewActivity.class).setup().get();
		final View root = home.getWindow().getDecorView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return JobTestSupport.hasText(root, "前端组"); } });
		HomeJobsTest.tapRow((ListView) home.findViewById(R.id.mainindexnewact_lv_event), "前端组");
		DayWorkAct day = TeamJobsTest.next(home, DayWorkAct.class);
		final ListView tasks = ((DefaultListView) day.findViewById(R.id.daywork_lv)).getRefreshableView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			return tasks.getAdapter() != null && tasks.getAdapter().getCount() > tasks.getHeaderViewsCount() + tasks.getFooterViewsCount(); } });
		SimpleTaskItem item = (SimpleTaskItem) tasks.getAdapter().getItem(tasks.getHeaderViewsCount());
		assertEquals("接口联调", item.getBizName());
		assertEquals("2", item.getUserId()); // Bob's step, seen on the department's page
	}

	@Test
	public void tappingTheDepartmentHeadOpensNoTask() throws Exception {
		Store store = JobTestSupport.resetServer();
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		Activity[] home = new Activity[1];
		FlowFormJobTest.launchInTeam(store, home);
		DayWorkAct day = FlowFormJobTest.openDepartment(home[0]);
		ListView tasks = ((DefaultListView) day.findViewById(R.id.daywork_lv)).getRefreshableView();
		tasks.performItemClick(tasks.getChildAt(0), 0, 0);
		assertEquals(null, shadowOf(day).getNextStartedActivity());
	}

	@Test
	public void teamAddsPartnersFromFriendsContactsAndCompanies() throws Exception {
		final Store store = JobTestSupport.resetServer();
		User me = JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(store, "2", "Bob", "13800000002", "13800000002");
		ContactsArea.addUser(store, "3", "Carol", "13900000003", "13900000003");
		ContactsArea.addUser(store, "4", "Dan", "13800000004", "13800000004");
		ContactsArea.addFriends(store, "1", "2");
		final Group team = TeamJobsTest.joinTeam(store, me, "研发部落", "1");
		final JsonObject other = CircleArea.createGroup(store, "设计工作室", "3", "4");
		MyApplicationMember.setGroupId(team.getGroupId());
		AddPartnerAct add = Robolectric.buildActivity(AddPartnerAct.class,
				new Intent().putExtra("isperson", false).putExtra("group", team)).setup().get();

		// 聚事好友: Bob → 添加
		add.findViewById(R.id.addcontactsact_llyt_addweixin).performClick();
		FriendAddPartnerAct friends = TeamJobsTest.next(add, FriendAddPartnerAct.class);
		tapAdd((ListView) friends.findViewById(R.id.partnerlist_lv), "Bob");
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return store.table("partners").containsKey(team.getGroupId() + "-2"); } });

		// 手机联系人: Carol is in the phone book and registered → 添加
		Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
		add.findViewById(R.id.addcontactsact_llyt_addphone).performClick();
		AddressAddPartnerAct phone = TeamJobsTest.next(add, AddressAddPartnerAct.class);
		tapAdd((ListView) phone.findViewById(R.id.partnerlist_lv), "Carol");
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return store.table("partners").containsKey(team.getGroupId() + "-3"); } });

		// 搜索 a company → 添加: the team invites it
		add.findViewById(R.id.search_layout).performClick();
		SearchPartnerAct search = TeamJobsTest.next(add, SearchPartnerAct.class);
		((AutoCompleteTextView) search.findViewById(R.id.ctrlsearch_et_keyword)).setText("设计");
		search.findViewById(R.id.ctrlsearch_iv_search).performClick();
		final ListView found = ((com.handmark.pulltorefresh.library.PullToRefreshListView) search.findViewById(R.id.partnerlist)).getRefreshableView();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			return found.getAdapter() != null && found.getAdapter().getCount() > found.getHeaderViewsCount() + found.getFooterViewsCount(); } });
		View row = found.getAdapter().getView(found.getHeaderViewsCount(), null, found);
		assertTrue(JobTestSupport.hasText(row, "设计工作室"));
		row.findViewById(R.id.partner_tv_add).performClick();
		final String invite = team.getGroupId() + "-" + other.get("groupId").getAsString();
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() { return store.table("partnerInvites").containsKey(invite); } });
	}

	/** Waits for the row's partner relation to load, then presses its button. */
	static void tapAdd(final ListView list, final String name) throws Exception {
		final View[] row = new View[1];
		JobTestSupport.waitUntil(new JobTestSupport.Check() { public boolean ok() {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				View v = list.getAdapter().getView(i, null, list);
				// once the relation is known the button reads 添加 (then 邀请 when redrawn); both add
				if (JobTestSupport.hasText(v, name) && (JobTestSupport.hasText(v, "添加") || JobTestSupport.hasText(v, "邀请"))) {
					row[0] = v;
					return true;
				}
			}
			return false;
		} });
		row[0].findViewById(R.id.partner_tv_add).performClick();
	}

	/** The phone's address book: Carol (registered) and Eve (not). */
	public static class PhoneBook extends android.content.ContentProvider {
		public boolean onCreate() { return true; }
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[]{"display_name", "data1", "photo_id", "contact_id", "sort_key"});
			c.addRow(new Object[]{"Carol", "+86 139-0000-0003", null, "1", "Carol"});
			c.addRow(new Object[]{"Eve", "13700000005", null, "2", "Eve"});
			return c;
		}
		public String getType(android.net.Uri uri) { return null; }
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
		public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
	}

	static void clickRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			if (JobTestSupport.hasText(row, name)) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}
}
