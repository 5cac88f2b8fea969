package com.lorraria.juju.setter;

import static com.lorraria.juju.JobTestSupport.hasText;
import static com.lorraria.juju.JobTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.stubserver.AccountArea;
import com.lorraria.juju.stubserver.BackendServer;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.SettingArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.ui.EditUserInfoActivity;
import com.lorraria.juju.ui.LoginActivity;
import com.lorraria.juju.ui.OperatingInstructionShowActivity;
import com.lorraria.juju.ui.OperatingInstructionsActivity;
import com.lorraria.juju.ui.PersonalInfoActivity;
import com.lorraria.juju.ui.view.WheelView;
import com.lorraria.juju.users.MinesAct;
import com.valbevia.jujuplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/** The jobs of 我的 and 设置, through the screens the app opens, on the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	static final String ME = "5001";
	static final String MOBILE = "13900000001";
	Store store;

	@Before
	public void setUp() throws Exception {
		store = reset();
		JobTestSupport.signIn(ME, "Lily", MOBILE);
		// what the login screen keeps for the next start: "name,password,roleId,userId"
		new PreferenceHelper(RuntimeEnvironment.getApplication(), null)
				.putString("SharePreferenceKey_LoginAct_LastLoginUser", MOBILE + ",x, ," + ME);
	}

	@After
	public void tearDown() throws Exception {
		JobTestSupport.freshHelpers(); // the next test's screens bind the helpers to its own application
	}

	/** Empties the stand-ins and makes sure the settings endpoints are served. */
	static Store reset() {
		Store s = JobTestSupport.resetServer();
		new SettingArea().install(BackendServer.start());
		return s;
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity the given one started, built with the intent and extras it passed. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		sLastIntent = i;
		assertNotNull("a screen was opened", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return open(cls, i);
	}

	/** Clicks the first visible view under root that shows the text. */
	static boolean clickText(View root, String text) {
		if (root.getVisibility() == View.VISIBLE && root instanceof TextView
				&& text.equals(((TextView) root).getText().toString())) {
			View v = root;
			while (!v.isClickable() && v.getParent() instanceof View) {
				v = (View) v.getParent();
			}
			return v.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static Intent sLastIntent;

	/** Hands the finished screen's result back to the screen that opened it for a result. */
	static void returnResult(Activity to, Intent request, Activity from) {
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Taps a profile row (the first view under it that listens to clicks). */
	static boolean clickRow(View row) {
		if (row.hasOnClickListeners()) {
			return row.performClick();
		}
		if (row instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
				if (clickRow(((ViewGroup) row).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static JsonObject user(Store s, String id) {
		return s.table("users").get(id);
	}

	// 我的 shows the user, a tap on the head reloads it from the server; the entries open their screens.
	@Test
	public void myPage() throws Exception {
		user(store, ME).addProperty("userSign", "周末爬山");
		user(store, ME).addProperty("gender", "1");
		final MinesAct mines = open(MinesAct.class, new Intent());
		assertTrue(hasText(root(mines), "Lily"));
		assertTrue(hasText(root(mines), "简介:这家伙很懒，啥都没说"));
		mines.findViewById(R.id.minesact_civ_head).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return hasText(root(mines), "简介:周末爬山"); } });
		assertEquals("1", MyApplicationMember.getApplication().getLoginUser().getGender());
		mines.findViewById(R.id.minesact_llyt_set).performClick();
		assertEquals(SetterAct.class.getName(), shadowOf(mines).getNextStartedActivity().getComponent().getClassName());
	}

	// 我的 → 设置 → 个人信息: text fields (an empty 昵称 refused), the area and nation wheels turned to late
	// entries (assets) and a new education entry, each saved and shown again; 我的 shows the new 昵称 after a reload.
	@Test
	public void editProfile() throws Exception {
		final MinesAct mines = (MinesAct) JobTestSupport.openTab(JobTestSupport.launchAndLogIn(ME, "Lily", MOBILE),
				MainPageTabHostAct.TAB_MINE);
		mines.findViewById(R.id.minesact_llyt_set).performClick();
		SetterAct setter = next(mines, SetterAct.class);
		setter.findViewById(R.id.setting_llyt_personal).performClick();
		final PersonalInfoActivity info = next(setter, PersonalInfoActivity.class);
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return hasText(root(info), "Lily"); } });

		// 学院, 专业, 单位 and 昵称: typed and saved
		int[] rows = {R.id.school_view, R.id.prefession_view, R.id.company_view, R.id.nickname_view};
		String[] typed = {"清华大学", "数学", "聚事科技", "Lucy"};
		for (int i = 0; i < rows.length; i++) {
			clickRow(info.findViewById(rows[i]));
			EditUserInfoActivity edit = next(info, EditUserInfoActivity.class);
			if (i == 3) {
				type(edit, R.id.et_user_info, "");
				edit.findViewById(R.id.titleact2_tv_action).performClick();
				assertEquals("昵称不能为空！", latestToast());
				assertFalse(edit.isFinishing());
			}
			type(edit, R.id.et_user_info, typed[i]);
			edit.findViewById(R.id.titleact2_tv_action).performClick();
			waitUntilFinished(edit);
		}

		// 所在地区 and 国籍: the wheels are turned to 广东省 深圳市 and to the last nation
		clickRow(info.findViewById(R.id.area_view));
		final EditUserInfoActivity area = next(info, EditUserInfoActivity.class);
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return hasText(root(area), "北京市"); } });
		turn((WheelView) area.findViewById(R.id.wheel_view), "广东省");
		turn((WheelView) area.findViewById(R.id.wheel_view2), "深圳市");
		area.findViewById(R.id.sure_tv).performClick();
		waitUntilFinished(area);
		clickRow(info.findViewById(R.id.nationality_view));
		final EditUserInfoActivity nation = next(info, EditUserInfoActivity.class);
		Intent request = sLastIntent;
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return hasText(root(nation), "汉族"); } });
		turn((WheelView) nation.findViewById(R.id.wheel_view), "土家族");
		nation.findViewById(R.id.sure_tv).performClick();
		waitUntilFinished(nation);
		returnResult(info, request, nation);
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return hasText(root(info), "土家族"); } });
		for (String shown : new String[] {"清华大学", "数学", "聚事科技", "Lucy", "广东省 深圳市"}) {
			assertTrue(shown, hasText(root(info), shown));
		}
		mines.findViewById(R.id.minesact_civ_head).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return "Lucy".equals(user(store, ME).get("nickName").getAsString())
				&& hasText(root(mines), "Lucy"); } });

		// 教育经历: the last row adds one
		ListView edu = (ListView) info.findViewById(R.id.listview_education);
		edu.performItemClick(null, edu.getCount() - 1, 0);
		EducationAct add = next(info, EducationAct.class);
		request = sLastIntent;
		add.findViewById(R.id.edu_stardate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2010, 8, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		type(add, R.id.edu_school, "北京大学");
		type(add, R.id.edu_major, "数学");
		add.findViewById(R.id.titleact2_tv_action).performClick();
		waitUntilFinished(add);
		assertEquals("北京大学", user(store, ME).getAsJsonArray("educationList").get(0).getAsJsonObject()
				.get("schoolName").getAsString());
		returnResult(info, request, add);
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return hasText(root(info), "北京大学"); } });
	}

	// 设置 → 修改密码: the old password is checked, then the new one holds and the user is logged out.
	@Test
	public void changePassword() throws Exception {
		SetterAct setter = open(SetterAct.class, new Intent());
		setter.findViewById(R.id.update_pwd_layout).performClick();
		final ResetPasswdAct reset = next(setter, ResetPasswdAct.class);
		type(reset, R.id.oldpassword, "123456");
		type(reset, R.id.new_password, "654321");
		type(reset, R.id.new_password2, "654321");
		reset.findViewById(R.id.ok).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return shadowOf(reset).peekNextStartedActivity() != null; } });
		assertEquals("654321", user(store, ME).get("password").getAsString());
		assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
		assertNull(MyApplicationMember.getApplication().loginUser);
	}

	// 设置 → 账号 → 手机 → 立即更换: a code to the new phone binds it; 邮箱: password, then a link binds the e-mail.
	@Test
	public void bindPhoneAndEmail() throws Exception {
		AccountAct account = open(AccountAct.class, new Intent());
		account.findViewById(R.id.account_rlyt_phone).performClick();
		BindPhoneAlreadyAct already = next(account, BindPhoneAlreadyAct.class);
		assertTrue(hasText(root(already), "绑定手机号:" + MOBILE));
		already.findViewById(R.id.bind_phone_already_tv_change).performClick();
		final BindNewPhoneAct bind = next(already, BindNewPhoneAct.class);
		type(bind, R.id.et_phone, "13900000002");
		bind.findViewById(R.id.tv_resend_recover_code).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return "验证码已发送".equals(latestToast()); } });
		String code = AccountArea.smsCode(store, AccountArea.PURPOSE_REGISTER, "13900000002");
		type(bind, R.id.et_recovercode, code);
		type(bind, R.id.et_password, "123456");
		bind.findViewById(R.id.btn_bing_phone).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return shadowOf(bind).peekNextStartedActivity() != null; } });
		assertEquals("13900000002", user(store, ME).get("mobile").getAsString());
		BindPhoneAlreadyAct shown = next(bind, BindPhoneAlreadyAct.class);
		assertTrue(hasText(root(shown), "绑定手机号:13900000002"));

		account.findViewById(R.id.account_rlyt_email).performClick();
		final VerificationPwdAct verify = next(account, VerificationPwdAct.class);
		type(verify, R.id.verification_pwd_edit, "123456");
		verify.findViewById(R.id.verification_pwd_finish).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return shadowOf(verify).peekNextStartedActivity() != null; } });
		final BindEmailAct email = next(verify, BindEmailAct.class);
		type(email, R.id.bindemail_et_email, "lily@example.com");
		type(email, R.id.bindemail_et_pwd, "123456");
		email.findViewById(R.id.bindemail_tv_send).performClick();
		waitUntilFinished(email);
		String token = AccountArea.emailLinks(store).keySet().iterator().next();
		assertEquals(200, get("user/verifyEmail?token=" + token).getResponseCode());
		final PersonalInfoActivity info = open(PersonalInfoActivity.class, new Intent());
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return hasText(root(info), "lily@example.com"); } });
		JobTestSupport.endCountdown(bind);
	}

	// 我的 → 设置 → 安全与隐私: the three switches are stored, each keeping the others; the three lists show
	// who is hidden or blacklisted.
	@Test
	public void privacyAndBlacklist() throws Exception {
		ContactsArea.addUser(store, "5002", "Bob", "13900000003", "13900000003");
		ContactsArea.addUser(store, "5003", "Carl", "13900000004", "13900000004");
		ContactsArea.addFriends(store, ME, "5002");
		ContactsArea.addFriends(store, ME, "5003");
		SettingArea.setFriendSetting(store, ME, "5002", "lookMyDynamic", "0");
		SettingArea.setBlacklisted(store, ME, "5003", true);
		user(store, ME).addProperty("userFlag", "0");
		user(store, ME).addProperty("groupFlag", "0");

		MinesAct mines = (MinesAct) JobTestSupport.openTab(JobTestSupport.launchAndLogIn(ME, "Lily", MOBILE),
				MainPageTabHostAct.TAB_MINE);
		mines.findViewById(R.id.minesact_llyt_set).performClick();
		SetterAct setter = next(mines, SetterAct.class);
		setter.findViewById(R.id.setting_llyt_secert).performClick();
		final SecretAct secret = next(setter, SecretAct.class);
		final String[] flags = {"userFlag", "groupFlag", "projectFlag"};
		int[] switches = {R.id.secret_sw_friend, R.id.secret_sw_group, R.id.secret_sw_project};
		for (int i = 0; i < 3; i++) {
			secret.findViewById(switches[i]).performClick();
			final String flag = flags[i];
			waitUntil(new JobTestSupport.Check() { public boolean ok() {
				return "1".equals(ReflectionHelpers.getField(MyApplicationMember.getApplication().getLoginUser(), flag)); } });
		}
		for (String flag : flags) {
			assertEquals(flag, "1", user(store, ME).get(flag).getAsString());
		}

		secret.findViewById(R.id.bu_rang_ta_kan).performClick();
		final BlackListAct notMine = next(secret, BlackListAct.class);
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return hasText(root(notMine), "Bob"); } });
		assertFalse(hasText(root(notMine), "Carl"));
		secret.findViewById(R.id.rlyt_blacklist).performClick();
		final BlackListAct black = next(secret, BlackListAct.class);
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return hasText(root(black), "Carl"); } });
		assertTrue(hasText(root(black), "黑名单"));
		assertFalse(hasText(root(black), "Bob"));
	}

	// 设置 → 检查更新: a newer release offers its download; the file is not signed like the app, so it is refused.
	@Test
	public void checkUpdateRefusesUnsignedDownload() throws Exception {
		SettingArea.publishVersion(store, 200, "修复若干问题", "not a signed apk".getBytes("UTF-8"));
		SetterAct setter = open(SetterAct.class, new Intent());
		setter.findViewById(R.id.update_app_laytou).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && hasText(d.getWindow().getDecorView(), "修复若干问题"); } });
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		final DownloadUpdateActivity download = next(setter, DownloadUpdateActivity.class);
		waitUntilFinished(download);
		assertEquals("安装包下载失败", latestToast());
		assertNull("nothing installed", shadowOf(download).getNextStartedActivity());
		// The red mark now tells of the newer version.
		SetterAct again = open(SetterAct.class, new Intent());
		assertEquals(View.VISIBLE, again.findViewById(R.id.update_icon).getVisibility());
	}

	// Feedback is stored; help shows the server's page; about → contact dials; the cache is cleared; the tutorials open.
	@Test
	public void feedbackHelpAboutCacheTutorials() throws Exception {
		SetterAct setter = open(SetterAct.class, new Intent());
		setter.findViewById(R.id.setting_llyt_feedback).performClick();
		FeedbackAct feedback = next(setter, FeedbackAct.class);
		type(feedback, R.id.feedbook_edit, "希望增加夜间模式");
		feedback.findViewById(R.id.titleact2_tv_action).performClick();
		waitUntilFinished(feedback);
		assertEquals("反馈成功", latestToast());
		assertEquals("希望增加夜间模式", store.table(SettingArea.FEEDBACK).values().iterator().next().get("content").getAsString());

		SettingArea.addHelpQuestion(store, "如何创建圈子？", "首页点建圈子");
		setter.findViewById(R.id.setting_llyt_helper).performClick();
		HelpAct help = next(setter, HelpAct.class);
		String url = shadowOf((WebView) help.findViewById(R.id.help_wv)).getLastLoadedUrl();
		assertEquals(Configs.BaseUrl + "app/QAList.html", url);
		assertTrue(read(new URL(url)).contains("如何创建圈子？"));

		setter.findViewById(R.id.setting_llyt_about).performClick();
		AboutAct about = next(setter, AboutAct.class);
		about.findViewById(R.id.about_rlyt_contact).performClick();
		SettingContactAct contact = next(about, SettingContactAct.class);
		contact.findViewById(R.id.setting_call).performClick();
		Intent call = shadowOf(contact).getNextStartedActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		assertEquals("tel:" + ((TextView) contact.findViewById(R.id.settingcontact_tv_phone)).getText(), call.getDataString());

		final File photos = new File(Configs.photoPath);
		photos.mkdirs();
		new FileOutputStream(new File(photos, "a.jpg")).close();
		new FileOutputStream(new File(photos, "b.jpg")).close();
		setter.findViewById(R.id.clear_cache_layout).performClick();
		assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return photos.list().length == 0; } });

		OperatingInstructionsActivity tutorials = open(OperatingInstructionsActivity.class, new Intent());
		ListView list = (ListView) firstOf(root(tutorials), ListView.class);
		list.performItemClick(null, 0, 0);
		OperatingInstructionShowActivity show = next(tutorials, OperatingInstructionShowActivity.class);
		assertFalse(show.isFinishing());
	}

	/** Turns the wheel a row at a time, as a finger does, until the entry is in its band or it turns no further. */
	static void turn(WheelView wheel, String entry) {
		int row = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getHeight();
		for (int i = 0; i < 20 && !entry.equals(wheel.getSeletedItem()); i++) {
			wheel.scrollBy(0, row);
			wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertEquals(entry, wheel.getSeletedItem());
	}

	static void waitUntilFinished(final Activity a) throws InterruptedException {
		try {
			waitUntil(new JobTestSupport.Check() { public boolean ok() { return a.isFinishing(); } });
		} catch (AssertionError e) {
			throw new AssertionError(a.getClass().getSimpleName() + " still open, last toast: " + latestToast());
		}
	}

	static HttpURLConnection get(String path) throws Exception {
		return (HttpURLConnection) new URL(BackendServer.baseUrl() + path).openConnection();
	}

	static String read(URL url) throws Exception {
		Scanner s = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A");
		try {
			return s.hasNext() ? s.next() : "";
		} finally {
			s.close();
		}
	}

	static View firstOf(View root, Class<?> type) {
		if (type.isInstance(root)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = firstOf(((ViewGroup) root).getChildAt(i), type);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
