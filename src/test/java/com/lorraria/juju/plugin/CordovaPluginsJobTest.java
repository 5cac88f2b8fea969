package com.lorraria.juju.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.pojo.mainpage.VpMobileMenuDto;
import com.lorraria.juju.pojo.utils.PreferenceHelper;
import com.lorraria.juju.pub.MainPageTabHostAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.stubserver.CircleArea;
import com.lorraria.juju.stubserver.Store;
import com.lorraria.juju.stubserver.TaskArea;
import com.valbevia.juju.view.CubeAndroid;
import com.valbevia.jujuplus.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** In the team role, home 任务 → the team's 会议 opens the meeting module, whose plugins answer what the app stored. */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsJobTest {

	/** From the launcher Alice (user "1"), a member of the team, logs in with home left in the team's role; answers home. */
	public static Activity teamHome(Store store, JsonObject team) throws InterruptedException {
		MainPageTabHostAct host = JobTestSupport.launchAndLogIn("1", "Alice", "13800000001");
		PreferenceHelper prefs = new PreferenceHelper(RuntimeEnvironment.getApplication(), null);
		prefs.putString("roleId", team.get("groupId").getAsString());
		prefs.putString("roleName", team.get("groupName").getAsString());
		prefs.putInt("roleType", 2);
		return JobTestSupport.openTab(host, MainPageTabHostAct.TAB_INDEX);
	}

	/**
	 * The way the app opens the meeting module: in the team's role Alice taps 任务 on home and, in
	 * MainIndexPageMenuDlg, the team's 会议; answers the Cordova host it opened.
	 */
	public static CubeAndroid openMeetingModule() throws InterruptedException {
		Store store = JobTestSupport.resetServer();
		JsonObject team = CircleArea.createGroup(store, "星火团队", "3", "1");
		team.addProperty("companyId", team.get("groupId").getAsString());
		TaskArea.addFlowDef(store, team.get("groupId").getAsString(), "TEAM_TY_HUIYI", "会议", null);

		Activity home = teamHome(store, team);
		final GridView menus = (GridView) home.findViewById(R.id.view_menu_container).findViewById(R.id.gv);
		final int[] task = {-1};
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				for (int i = 0; i < menus.getAdapter().getCount(); i++) {
					task[0] = "TASK".equals(((VpMobileMenuDto) menus.getAdapter().getItem(i)).getVpMenuAzUrl()) ? i : task[0];
				}
				return task[0] >= 0;
			}
		});
		menus.performItemClick(null, task[0], task[0]);
		JobTestSupport.waitUntil(new JobTestSupport.Check() {
			public boolean ok() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && JobTestSupport.hasText(d.getWindow().getDecorView(), "会议");
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.ctrlcirclefunctionmenu_llyt1).performClick();
		Intent opened = shadowOf(home.getParent()).getNextStartedActivity();
		assertEquals("com.app.newmeeting", opened.getStringExtra("identify"));
		return Robolectric.buildActivity(CubeAndroid.class, opened).setup().get();
	}

	@Test
	public void meetingModuleReadsStoreAndNotifies() throws Exception {
		final CubeAndroid host = openMeetingModule();
		String teamId = MyApplicationMember.getApplication().getLoginUser().getCompanyList().get(0).getGroupId();
		CordovaInterface cordova = new CordovaInterface() {
			public Activity getActivity() {
				return host;
			}

			public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
				host.startActivityForResult(intent, requestCode);
			}
		};
		CordovaPlugin store = new StorePlugin();
		store.initialize(cordova);
		CallbackContext cb = new CallbackContext("1");
		assertTrue(store.execute("getStoreValue", new JSONArray("[\"userId\",\"groupId\",\"flowDefTagId\"]"), cb));
		JSONObject answer = new JSONObject(cb.getLastResult().getMessage());
		assertEquals("1", answer.getString("userId"));
		assertEquals(teamId, answer.getString("groupId"));
		assertEquals("TEAM_TY_HUIYI", answer.getString("flowDefTagId"));

		CordovaPlugin notify = new JJNotificationPlugin();
		notify.initialize(cordova);
		CallbackContext cb2 = new CallbackContext("2");
		notify.execute("postNotifictionCommand", new JSONArray("[\"groupId\"]"), cb2);
		assertEquals(teamId, new JSONObject(cb2.getLastResult().getMessage()).getString("groupId"));
		boolean sent = false;
		for (Intent i : shadowOf(host.getApplication()).getBroadcastIntents()) {
			sent |= "postNotifictionCommand".equals(i.getAction());
		}
		assertTrue(sent);
		// unknown actions are answered true and send nothing
		CallbackContext cb4 = new CallbackContext("4");
		assertTrue(store.execute("nothing", new JSONArray(), cb4));
		assertEquals(0, cb4.getResults().size());

		// the page's loading indicator shows again after the user cancelled the last one with back
		CordovaPlugin page = new PhoneGapPlugin();
		page.initialize(cordova);
		page.execute("showHubView", new JSONArray("[\"1\",\"\"]"), new CallbackContext("5"));
		ShadowDialog.getLatestDialog().cancel();
		page.execute("showHubView", new JSONArray("[\"1\",\"\"]"), new CallbackContext("6"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		page.execute("showHubView", new JSONArray("[\"0\",\"\"]"), new CallbackContext("7"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
