package com.lorraria.juju.users;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.pojo.users.MobileContactInfo;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.circles.CircleService;
import com.lorraria.juju.service.pub.FindService;
import com.lorraria.juju.service.users.ContactsService;
import com.lorraria.juju.service.users.UserService;
import com.lorraria.juju.service.utils.http.AjaxParams;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.FriendsArea;
import com.lorraria.juju.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The server rules the people jobs rest on, as the app's services send and read them. */
@RunWith(RobolectricTestRunner.class)
public class FriendRulesTest {

	private Store mStore;
	private ContactsService mContacts;

	@Before
	public void setUp() {
		mStore = JobTestSupport.resetServer();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
		ContactsArea.addUser(mStore, "3", "Carol", "13800000003", "13800000003");
		mContacts = new ContactsService(context());
	}

	@Test
	public void friendRequestLifecycle() throws Exception {
		assertEquals("0", detail("1", "2").get("relationStatus").getAsString());
		assertEquals("不能添加自己为好友", message(mContacts.inviteFriend("", "1", "d", "1", "Alice", "hi")));
		assertEquals("用户不存在", message(mContacts.inviteFriend("", "1", "d", "99", "Alice", "hi")));
		assertEquals("好友请求不存在", message(mContacts.verifyAdd("", "2", "1")));
		ok(mContacts.inviteFriend("", "1", "d", "2", "Alice", "hi"));
		assertEquals("1", detail("1", "2").get("relationStatus").getAsString());
		JsonObject bobs = data(mContacts.getFriends("", "2", "d", "2")).getAsJsonObject();
		assertEquals(1, bobs.get("newFriCount").getAsInt());
		JsonObject mine = data(mContacts.getNewFriends("", "1")).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("3", mine.get("updateType").getAsString());
		ok(mContacts.verifyAdd("", "2", "1"));
		assertEquals("你们已经是好友了", message(mContacts.verifyAdd("", "2", "1")));
		assertEquals("你们已经是好友了", message(mContacts.inviteFriend("", "1", "d", "2", "Alice", "hi")));
		assertEquals("2", detail("1", "2").get("relationStatus").getAsString());
		assertEquals("4", data(mContacts.getNewFriends("", "2")).getAsJsonArray().get(0).getAsJsonObject()
				.get("updateType").getAsString());

		mStore.table("users").get("3").addProperty("userFlag", "0");
		ok(mContacts.inviteFriend("", "1", "d", "3", "Alice", ""));
		assertEquals("2", detail("1", "3").get("relationStatus").getAsString());
	}

	@Test
	public void perFriendSettingsNeedAFriend() throws Exception {
		assertEquals("对方不是您的好友", message(mContacts.settingsFriend("", "d", "1", "2",
				Enums.SettingsFriendType.lookMyDynamic, "0")));
		assertEquals("对方不是您的好友", message(mContacts.deleteFriend("", "1", "2")));
		assertEquals("用户不存在", message(mContacts.add2BlackList("", "1", "99", Enums.AddBlackListCondition.AddToBlackList)));
		ContactsArea.addFriends(mStore, "1", "2");
		ok(mContacts.settingsFriend("", "d", "1", "2", Enums.SettingsFriendType.lookMyDynamic, "0"));
		ok(mContacts.add2BlackList("", "1", "2", Enums.AddBlackListCondition.AddToBlackList));
		JsonObject bob = detail("1", "2");
		assertEquals("0", bob.get("lookMyDynamic").getAsString());
		assertEquals("1", bob.get("lookHisDynamic").getAsString());
		assertEquals("3", bob.get("relationStatus").getAsString());
		ok(mContacts.add2BlackList("", "1", "2", Enums.AddBlackListCondition.RemoveFromBlackList));
		assertEquals("2", detail("1", "2").get("relationStatus").getAsString());
		ok(mContacts.deleteFriend("", "1", "2"));
		assertEquals("0", detail("2", "1").get("relationStatus").getAsString());
	}

	@Test
	public void phoneBookImportMarksEachContact() throws Exception {
		ContactsArea.addFriends(mStore, "1", "2");
		List<MobileContactInfo> book = new ArrayList<MobileContactInfo>();
		book.add(contact("Bob", "13800000002"));
		book.add(contact("Carol", "13800000003"));
		book.add(contact("Dan", "13900000004"));
		JsonArray rows = data(mContacts.importContacts("", "1", "d", book)).getAsJsonArray();
		assertEquals("2", rows.get(0).getAsJsonObject().get("state").getAsString());
		assertEquals("0", rows.get(1).getAsJsonObject().get("state").getAsString());
		assertEquals("1", rows.get(2).getAsJsonObject().get("state").getAsString());
		JsonObject found = data(mContacts.getNewFriends("", "1")).getAsJsonArray().get(0).getAsJsonObject();
		assertEquals("3", found.get("newFriendId").getAsString());
		assertEquals("1", found.get("updateType").getAsString());
		ok(mContacts.inviteFriend("", "1", "d", "13900000004,13800000003,", "", "我是Alice"));
		assertEquals(true, mStore.table("smsInvites").containsKey("1-13900000004"));
		assertEquals("我是Alice", mStore.table("friendRequests").get("3-1").get("content").getAsString());
	}

	@Test
	public void searchAndInviteCode() throws Exception {
		ContactsArea.addUser(mStore, "4", "小明", "13800000004", "13800000004");
		RequestParam<String> p = new RequestParam<String>();
		p.setId("1");
		p.setPageSize("30");
		p.setCurrentPage("1");
		p.setCondition("小明");
		JsonArray list = data(new FindService(context()).findUserInfo(p)).getAsJsonObject().getAsJsonArray("list");
		assertEquals(1, list.size());
		assertEquals("4", list.get(0).getAsJsonObject().get("userId").getAsString());
		p.setCondition("Alice");
		assertEquals(0, data(new FindService(context()).findUserInfo(p)).getAsJsonObject().getAsJsonArray("list").size());

		AjaxParams a = new AjaxParams();
		a.put("userId", "1");
		String code = data(new UserService(context()).getInviteCode(a)).getAsString();
		assertEquals(code, data(new UserService(context()).getInviteCode(a)).getAsString());
	}

	@Test
	public void departmentsAreForTeamMembers() throws Exception {
		String team = ContactsArea.addGroup(mStore, "Acme", "im1", "1").get("groupId").getAsString();
		JsonObject dept = ContactsArea.addGroup(mStore, "Sales", "im2", "2");
		dept.addProperty("superGroupId", team);
		CircleService circles = new CircleService(context());
		assertEquals("Sales", data(circles.getAllDepartments("1", team)).getAsJsonArray().get(0).getAsJsonObject()
				.get("groupName").getAsString());
		assertEquals("您不是该团队成员", message(circles.getAllDepartments("3", team)));
		assertEquals("团队不存在", message(circles.getAllDepartments("1", "999")));
	}

	private JsonObject detail(String userId, String id) throws Exception {
		return data(mContacts.getUserDetail(userId, id, "")).getAsJsonObject();
	}

	private static MobileContactInfo contact(String name, String mobile) {
		MobileContactInfo c = new MobileContactInfo();
		c.nickName = name;
		c.mobile = mobile;
		c.sortKey = name;
		return c;
	}

	private static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	private static void ok(String json) {
		assertEquals(json, 1, JsonParser.parseString(json).getAsJsonObject().get("code").getAsInt());
	}

	private static JsonElement data(String json) {
		ok(json);
		return JsonParser.parseString(json).getAsJsonObject().get("data");
	}

	private static String message(String json) {
		JsonObject o = JsonParser.parseString(json).getAsJsonObject();
		assertEquals(json, 0, o.get("code").getAsInt());
		return o.get("message").getAsString();
	}
}
