package com.lorraria.juju;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMServer;
import com.google.gson.JsonObject;
import com.lorraria.juju.actions.GuideAct;
import com.lorraria.juju.common.Bimp;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.helper.AppHelper;
import com.lorraria.juju.helper.BllHelper;
import com.lorraria.juju.helper.LoginHelper;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pub.IndexAct;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.stubserver.BackendServer;
import com.lorraria.juju.stubserver.ContactsArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.ui.LoginActivity;
import com.valbevia.jujuplus.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** What the job tests share: the backend stand-in, a signed-in user, waiting for background work, the screen's texts. */
public final class JobTestSupport {

	public interface Check {
		boolean ok();
	}

	private JobTestSupport() {
	}

	/** Starts the backend stand-in if needed and empties it and the IM stand-in. */
	public static Store resetServer() {
		freshHelpers();
		MyApplicationMember.setPersonal(true);
		// the photos an earlier test picked, and the screens its late callbacks started
		Bimp.drr.clear();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		BackendServer.reset();
		EMServer.reset();
		return BackendServer.store();
	}

	/**
	 * Drops the app's helper singletons: they keep the Application of the first test in this sandbox, while
	 * Robolectric makes a new one for every test; they bind again to the current one when next used.
	 */
	public static void freshHelpers() {
		ReflectionHelpers.setStaticField(AppHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(LoginHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(BllHelper.class, "instance", null);
	}

	/**
	 * A user known to the server (password "123456") who is signed in on this device with a server session,
	 * for jobs that begin behind the login screen (the login jobs themselves go through LoginActivity).
	 */
	public static User signIn(String userId, String nickName, String mobile) {
		Store store = BackendServer.store();
		JsonObject u = ContactsArea.addUser(store, userId, nickName, mobile, mobile);
		if (!u.has("password")) {
			u.addProperty("password", "123456");
		}
		User user = new User();
		user.setUserId(userId);
		user.setAccount(mobile);
		user.setMobile(mobile);
		user.setNickName(nickName);
		user.setUserName(nickName);
		user.setCompanyList(new ArrayList<Group>());
		String hash = store.newSession(userId);
		AppHelper.getInstance().setLoginUser(user);
		AppHelper.getInstance().setLoginHash(hash);
		MyApplicationMember.getApplication().setLoginUser(user);
		MyApplicationMember.getApplication().loginHash = hash;
		return user;
	}

	/**
	 * The way a user comes in: a user known to the server (password "123456") starts the app from the launcher
	 * IndexAct, skips the guide (跳过) on a version's first run, passes the router, then types his mobile and
	 * password on the login screen and taps 登录; answers the main tab host that the login opens (or that a saved
	 * login opens at once).
	 */
	public static MainPageTabHostAct launchAndLogIn(String userId, String nickName, String mobile)
			throws InterruptedException {
		JsonObject u = ContactsArea.addUser(BackendServer.store(), userId, nickName, mobile, mobile);
		if (!u.has("password")) {
			u.addProperty("password", "123456");
		}
		Activity screen = Robolectric.buildActivity(IndexAct.class).setup().get();
		for (int i = 0; i < 6 && !(screen instanceof MainPageTabHostAct); i++) {
			if (screen instanceof GuideAct) {
				screen.findViewById(R.id.guide_tv_skip).performClick();
			} else if (screen instanceof LoginActivity) {
				((EditText) screen.findViewById(R.id.loginact_et_account)).setText(mobile);
				((EditText) screen.findViewById(R.id.loginact_et_pwd)).setText(u.get("password").getAsString());
				shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
				screen.findViewById(R.id.loginact_btn_login).performClick();
			}
			final Activity from = screen;
			waitUntil(new Check() {
				public boolean ok() {
					return shadowOf(from).peekNextStartedActivity() != null;
				}
			});
			screen = start(shadowOf(from).getNextStartedActivity(), null);
		}
		// what the screens on the way started is done with
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return (MainPageTabHostAct) screen;
	}

	/**
	 * Does the TabHost's part that Robolectric's TabHost shadow skips: shows the tab and starts the page of its
	 * tab spec with the host as its parent, as LocalActivityManager does on a device.
	 */
	public static Activity openTab(MainPageTabHostAct host, int tab) {
		host.setCurrentTab(tab);
		ShadowTabHost tabHost = Shadow.extract(host.getTabHost());
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabHost.getCurrentTabSpec());
		return start(spec.getContentAsIntent(), host);
	}

	/** Creates and shows the screen the intent names, as the system does; a tab page gets its host as parent. */
	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent, Activity parent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
			if (parent != null) {
				shadowOf(controller.get()).setParent(parent);
			}
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the check holds (background tasks post their results there), at most 5 s. */
	public static void waitUntil(Check check) throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.ok()) {
				return;
			}
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("condition reached", check.ok());
	}

	/**
	 * Ends the send-code countdown that a screen started: its worker sends the screen a message a second while
	 * the screen's mTimes is above 0, for up to two minutes. One that comes while the next test's Robolectric is
	 * starting lays this screen out before there is an application again (a NullPointerException from
	 * ActivityThread.currentApplication in that test). Waits out the worker's last second.
	 */
	public static void endCountdown(Object screen) throws InterruptedException {
		ReflectionHelpers.setField(screen, "mTimes", 0);
		Thread.sleep(1500);
	}

	/** Every text shown under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	public static boolean hasText(View view, String text) {
		return texts(view).contains(text);
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
