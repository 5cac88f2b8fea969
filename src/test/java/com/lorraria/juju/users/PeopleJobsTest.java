package com.lorraria.juju.users;

import static com.lorraria.juju.JobTestSupport.hasText;
import static com.lorraria.juju.JobTestSupport.texts;
import static com.lorraria.juju.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.FriendsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.ui.AddFriendsActivity;
import com.lorraria.juju.ui.AddressListActivity;
import com.lorraria.juju.ui.UserDetailActivity;
import com.valbevia.jujuplus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The address book, adding friends, friend requests, a profile and per-friend options, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

	private Store mStore;

	@Before
	public void setUp() {
		mStore = JobTestSupport.resetServer();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		ContactsArea.addUser(mStore, "2", "Bob", "13800000002", "13800000002");
	}

	/** The address book lists my circles (the team org chart: HomeJobsTest, after the identity switch). */
	@Test
	public void addressBookListsMyCircles() throws Exception {
		ContactsArea.addGroup(mStore, "Hiking", "im1", "1", "2");
		final AddressListActivity personal = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		personal.findViewById(R.id.addresslist_tv_lefttab).performClick();
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return hasText(personal.getWindow().getDecorView(), "Hiking");
			}
		});
	}

	/** Add a friend by search; invite a phone contact; the SMS invitation carries the invite code; WeChat is missing. */
	@Test
	public void addFriends() throws Exception {
		final AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
		add.findViewById(R.id.search_layout).performClick();
		final SearchUserAct search = start(SearchUserAct.class, shadowOf(add).getNextStartedActivity());
		((EditText) search.findViewById(R.id.ctrlsearch_et_keyword)).setText("Bo");
		search.findViewById(R.id.ctrlsearch_iv_search).performClick();
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return hasText(search.getWindow().getDecorView(), "Bob");
			}
		});
		clickRow(search.getWindow().getDecorView(), "Bob");
		assertEquals("2", shadowOf(search).getNextStartedActivity().getStringExtra("userId"));

		Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
		add.findViewById(R.id.addcontactsact_llyt_addphone).performClick();
		final AddressListAct phone = start(AddressListAct.class, shadowOf(add).getNextStartedActivity());
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return hasText(phone.getWindow().getDecorView(), "Carol");
			}
		});
		clickRow(phone.getWindow().getDecorView(), "Carol");
		phone.findViewById(R.id.titleact2_tv_action).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.customdialog2act_tv_positive).performClick();
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return mStore.table("smsInvites").containsKey("1-13900000003");
			}
		});
		// Carol registers meanwhile; the phone contacts opened again match her number anew
		ContactsArea.addUser(mStore, "3", "Carol", "13900000003", "13900000003");
		add.findViewById(R.id.addcontactsact_llyt_addphone).performClick();
		start(AddressListAct.class, shadowOf(add).getNextStartedActivity());
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return mStore.table("phoneBooks").containsKey("1-3");
			}
		});

		add.findViewById(R.id.addcontactsact_llyt_addmessage).performClick();
		final Intent[] sms = new Intent[1];
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				sms[0] = shadowOf(add).getNextStartedActivity();
				return sms[0] != null;
			}
		});
		String code = mStore.table("inviteCodes").get("1").get("code").getAsString();
		assertEquals(Intent.ACTION_SENDTO, sms[0].getAction());
		assertTrue(sms[0].getStringExtra("sms_body").contains("id=1&cd=" + code));

		add.findViewById(R.id.addcontactsact_llyt_addweixin).performClick();
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return "您未安装微信，安装完再来分享吧！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A friend request shows on 新朋友; accepting it makes us friends. */
	@Test
	public void handleFriendRequest() throws Exception {
		FriendsArea.request(mStore, "2", "1", "我是Bob");
		final AddressListActivity book = Robolectric.buildActivity(AddressListActivity.class).setup().get();
		final TextView count = (TextView) book.findViewById(R.id.contactlist_tv_newfriend_count);
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return count.getVisibility() == View.VISIBLE && "1".equals(count.getText().toString());
			}
		});
		book.findViewById(R.id.contactlist_newfriend_layout).performClick();
		final NewFriendListAct list = start(NewFriendListAct.class, shadowOf(book).getNextStartedActivity());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return hasText(list.getWindow().getDecorView(), "我是Bob");
			}
		});
		final View row = rowWithText(list.getWindow().getDecorView(), "我是Bob");
		textView(row, "添加").performClick();
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return mStore.table("friends").containsKey("1-2") && hasText(list.getWindow().getDecorView(), "已添加");
			}
		});
	}

	/** A stranger's profile shows his name and 加好友; sending the request stores it for him. */
	@Test
	public void viewProfileAndConnect() throws Exception {
		mStore.table("users").get("2").addProperty("userSign", "hello");
		Intent intent = new Intent(RuntimeEnvironment(), UserDetailActivity.class).putExtra("userId", "2");
		final UserDetailActivity detail = start(UserDetailActivity.class, intent);
		final TextView chat = (TextView) detail.findViewById(R.id.userdetail_tv_chat);
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return "加好友".equals(chat.getText().toString()) && hasText(detail.getWindow().getDecorView(), "hello");
			}
		});
		assertEquals("Bob", ((TextView) detail.findViewById(R.id.userdetail_tv_name)).getText().toString());
		chat.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.customdialog2act_tv_content)).setText("一起爬山");
		dialog.findViewById(R.id.customdialog2act_tv_positive).performClick();
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return detail.isFinishing();
			}
		});
		assertEquals("一起爬山", mStore.table("friendRequests").get("2-1").get("content").getAsString());
	}

	/** A friend's options: hide his dynamics, blacklist, clear chat, delete; the profile goes back to 加好友. */
	@Test
	public void perFriendOptions() throws Exception {
		ContactsArea.addFriends(mStore, "1", "2");
		final View book = JobTestSupport.openTab(JobTestSupport.launchAndLogIn("1", "Alice", "13800000001"),
				MainPageTabHostAct.TAB_ADDRESS).getWindow().getDecorView();
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return hasText(book, "Bob");
			}
		});
		clickRow(book, "Bob");
		final UserDetailActivity detail = start(UserDetailActivity.class,
				shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
		final TextView chat = (TextView) detail.findViewById(R.id.userdetail_tv_chat);
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return "聊天".equals(chat.getText().toString());
			}
		});
		detail.findViewById(R.id.userdetail_iv_menu).performClick();
		Intent settings = shadowOf(detail).getNextStartedActivity();
		final UserSettingAct set = start(UserSettingAct.class, settings);
		set.findViewById(R.id.usersetting_sb_donotlook).performClick();
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return "0".equals(field("1-2", "lookHisDynamic"));
			}
		});
		set.findViewById(R.id.usersetting_sb_joinblacklist).performClick();
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return "1".equals(field("1-2", "black"));
			}
		});
		set.findViewById(R.id.usersetting_tv_clearchatrecord).performClick();
		assertEquals("清除成功！", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.usersetting_tv_deletefriend).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_menu2_tv_delete).performClick();
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				return set.isFinishing();
			}
		});
		assertTrue(!mStore.table("friends").containsKey("1-2") && !mStore.table("friends").containsKey("2-1"));
		shadowOf(detail).receiveResult(settings, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
		assertEquals("加好友", chat.getText().toString());
	}

	// ---- helpers ----

	/** The phone's contacts: Bob (registered) and Carol (not). */
	public static class PhoneBook extends android.content.ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[]{"display_name", "data1", "photo_id", "contact_id", "sort_key"});
			c.addRow(new Object[]{"Bob", "138-0000-0002", null, "1", "Bob"});
			c.addRow(new Object[]{"Carol", "+8613900000003", null, "2", "Carol"});
			return c;
		}

		@Override
		public String getType(android.net.Uri uri) {
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
			return null;
		}

		@Override
		public int delete(android.net.Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps the list row that shows the text, as a finger would: the row's own listener, else the list's item click. */
	private static void clickRow(View root, String text) {
		View row = rowWithText(root, text);
		if (row.hasOnClickListeners()) {
			row.performClick();
			return;
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) row.getParent();
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	private static android.content.Context RuntimeEnvironment() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}

	private String field(String key, String name) {
		JsonObject f = mStore.table("friends").get(key);
		return f == null || !f.has(name) ? null : f.get(name).getAsString();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		assertNotNull("screen opened", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static Intent waitForStart(final Activity from) throws InterruptedException {
		final Intent[] next = new Intent[1];
		waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** The list row (direct child of a list view) that shows the text. */
	private static View rowWithText(View root, String text) {
		View tv = textView(root, text);
		assertNotNull("shown: " + text + " in " + texts(root), tv);
		View v = tv;
		while (v.getParent() instanceof View && !(v.getParent() instanceof android.widget.AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static View textView(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = textView(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
