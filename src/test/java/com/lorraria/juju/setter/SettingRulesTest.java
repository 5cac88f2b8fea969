package com.lorraria.juju.setter;

import static com.lorraria.juju.JobTestSupport.hasText;
import static com.lorraria.juju.JobTestSupport.waitUntil;
import static com.lorraria.juju.setter.SettingJobsTest.ME;
import static com.lorraria.juju.setter.SettingJobsTest.MOBILE;
import static com.lorraria.juju.setter.SettingJobsTest.latestToast;
import static com.lorraria.juju.setter.SettingJobsTest.open;
import static com.lorraria.juju.setter.SettingJobsTest.root;
import static com.lorraria.juju.setter.SettingJobsTest.type;
import static com.lorraria.juju.setter.SettingJobsTest.user;
import static com.lorraria.juju.setter.SettingJobsTest.waitUntilFinished;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.stubserver.AccountArea;
import com.lorraria.juju.stubserver.BackendServer;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.SettingArea;
import com.lorraria.juju.stubserver.Store;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valbevia.jujuplus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetSocketAddress;

/** The rules and error paths under the settings jobs: what the settings screens refuse, and how. */
@RunWith(RobolectricTestRunner.class)
public class SettingRulesTest {

	Store store;

	@Before
	public void setUp() throws Exception {
		store = SettingJobsTest.reset();
		JobTestSupport.signIn(ME, "Lily", MOBILE);
	}

	@After
	public void tearDown() throws Exception {
		JobTestSupport.freshHelpers();
	}

	// A wrong old password is answered "原密码错误"; the password stays and the user stays signed in.
	@Test
	public void wrongOldPasswordChangesNothing() throws Exception {
		final ResetPasswdAct reset = open(ResetPasswdAct.class, new Intent());
		type(reset, R.id.oldpassword, "000000");
		type(reset, R.id.new_password, "654321");
		type(reset, R.id.new_password2, "654321");
		reset.findViewById(R.id.ok).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return "原密码错误".equals(latestToast()); } });
		assertEquals("123456", user(store, ME).get("password").getAsString());
		assertNull(shadowOf(reset).getNextStartedActivity());
		assertEquals(ME, MyApplicationMember.getApplication().loginUser.getUserId());
	}

	// Binding a phone refuses a wrong code, and a number another account has; the old number stays.
	@Test
	public void bindPhoneRefusesWrongCodeAndTakenNumber() throws Exception {
		final BindNewPhoneAct bind = open(BindNewPhoneAct.class, new Intent());
		type(bind, R.id.et_phone, "13900000002");
		bind.findViewById(R.id.tv_resend_recover_code).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return "验证码已发送".equals(latestToast()); } });
		String code = AccountArea.smsCode(store, AccountArea.PURPOSE_REGISTER, "13900000002");
		type(bind, R.id.et_recovercode, code.equals("1111") ? "2222" : "1111");
		type(bind, R.id.et_password, "123456");
		bind.findViewById(R.id.btn_bing_phone).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return "验证码错误".equals(latestToast()); } });

		ContactsArea.addUser(store, "5009", "Tom", "13900000009", "13900000009");
		type(bind, R.id.et_phone, "13900000009");
		bind.findViewById(R.id.tv_resend_recover_code).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return "该用户已存在".equals(latestToast()); } });
		type(bind, R.id.et_recovercode, code);
		bind.findViewById(R.id.btn_bing_phone).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return "该手机号已被其他账号绑定".equals(latestToast()); } });
		assertEquals(MOBILE, user(store, ME).get("mobile").getAsString());
		assertEquals(MOBILE, MyApplicationMember.getApplication().getLoginUser().getMobile());
		assertNull(shadowOf(bind).getNextStartedActivity());
		JobTestSupport.endCountdown(bind);
	}

	// Empty feedback is refused with the server's word and the screen stays open.
	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		final FeedbackAct feedback = open(FeedbackAct.class, new Intent());
		type(feedback, R.id.feedbook_edit, "  ");
		feedback.findViewById(R.id.titleact2_tv_action).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return "请输入反馈内容".equals(latestToast()); } });
		assertFalse(feedback.isFinishing());
		assertTrue(store.table(SettingArea.FEEDBACK).isEmpty());
	}

	// No release yet shows nothing; a release no newer than the installed 134 says so and offers no download.
	@Test
	public void noNewerVersion() throws Exception {
		SetterAct setter = open(SetterAct.class, new Intent());
		setter.findViewById(R.id.update_app_laytou).performClick();
		Thread.sleep(500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(latestToast());
		SettingArea.publishVersion(store, 134, "同一版本", new byte[]{1});
		setter.findViewById(R.id.update_app_laytou).performClick();
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return "当前版本已经是最新的了".equals(latestToast()); } });
		android.app.Dialog d = ShadowDialog.getLatestDialog(); // the check's progress dialog, no offer
		assertFalse(d.isShowing() && hasText(d.getWindow().getDecorView(), "同一版本"));
		assertNull(shadowOf(setter).getNextStartedActivity());
	}

	// An empty blacklist is drawn as an empty list.
	@Test
	public void emptyBlacklist() throws Exception {
		final BlackListAct black = open(BlackListAct.class, new Intent().putExtra("type", 3));
		final ListView lv = (ListView) black.findViewById(R.id.black_list_lv);
		waitUntil(new JobTestSupport.Check() { public boolean ok() { return lv.getAdapter() != null; } });
		assertTrue(hasText(root(black), "黑名单"));
		assertEquals(0, lv.getAdapter().getCount());
	}

	// An archive signed like the app is installed only when the bytes read match the size the server declared.
	@Test
	public void updateDownloadMustMatchItsDeclaredSize() throws Exception {
		final byte[] apk = "signed like the app".getBytes("UTF-8");
		JsonObject v = SettingArea.publishVersion(store, 200, "修复若干问题", apk);
		DownloadUpdateActivity probe = open(DownloadUpdateActivity.class, new Intent());
		String pkg = probe.getPackageName();
		PackageInfo archive = new PackageInfo();
		archive.packageName = pkg;
		archive.signatures = new Signature[]{new Signature("0102")};
		shadowOf(probe.getPackageManager()).setPackageArchiveInfo(
				probe.getAPKFile(MyApplicationMember.getApplication()).getAbsolutePath(), archive);
		shadowOf(probe.getPackageManager()).getInternalMutablePackageInfo(pkg).signatures = archive.signatures;

		// from the server, which declares the file's size: installed
		final DownloadUpdateActivity whole = open(DownloadUpdateActivity.class, new Intent().putExtra("path",
				BackendServer.baseUrl() + "utils/downloadImg/" + v.get("fileName").getAsString()));
		waitUntilFinished(whole);
		assertEquals(Intent.ACTION_VIEW, shadowOf(whole).getNextStartedActivity().getAction());

		// the same bytes from a mirror that declares no size: refused
		HttpServer mirror = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mirror.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ex.sendResponseHeaders(200, 0);
				ex.getResponseBody().write(apk);
				ex.close();
			}
		});
		mirror.start();
		try {
			DownloadUpdateActivity cut = open(DownloadUpdateActivity.class, new Intent().putExtra("path",
					"http://127.0.0.1:" + mirror.getAddress().getPort() + "/juju.apk"));
			waitUntilFinished(cut);
			assertEquals("安装包下载失败", latestToast());
			assertNull(shadowOf(cut).getNextStartedActivity());
		} finally {
			mirror.stop(0);
		}
	}
}
