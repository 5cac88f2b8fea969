package com.lorraria.juju.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.pojo.users.User;
import com.valbevia.juju.view.CubeAndroid;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J51: the task module's page, opened in the Cordova host, asks the plugins for what the native screen stored. */
@RunWith(RobolectricTestRunner.class)
public class CordovaPluginsJobTest {

	@Test
	public void pageReadsStoreAndNotifies() throws Exception {
		User me = new User();
		me.setUserId("1");
		me.setAccount("13800000001");
		MyApplicationMember.getApplication().setLoginUser(me);
		MyApplicationMember.mActionId = "77";
		// what MainIndexPageMenuDlg stores before it opens the task module
		CommonStore.shareInstance().put("groupId", "1001");
		CommonStore.shareInstance().put("userId", "1");
		CommonStore.shareInstance().put("flowDefTagId", "TEAM_TY_HUIYI");
		Intent it = new Intent().putExtra("identify", "com.app.newmeeting").putExtra("path", "/sdcard/com.valbevia.jujuplus").putExtra("from", "main");
		final CubeAndroid host = Robolectric.buildActivity(CubeAndroid.class, it).setup().get();
		assertTrue(com.lorraria.juju.JobTestSupport.hasText(host.getWindow().getDecorView(), "com.app.newmeeting\n/sdcard/com.valbevia.jujuplus"));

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
		assertTrue(store.execute("getStoreValue", new JSONArray("[\"groupId\",\"flowDefTagId\"]"), cb));
		JSONObject answer = new JSONObject(cb.getLastResult().getMessage());
		assertEquals("1001", answer.getString("groupId"));
		assertEquals("TEAM_TY_HUIYI", answer.getString("flowDefTagId"));

		CordovaPlugin notify = new JJNotificationPlugin();
		notify.initialize(cordova);
		CallbackContext cb2 = new CallbackContext("2");
		notify.execute("postNotifictionCommand", new JSONArray("[\"userId\"]"), cb2);
		assertEquals("1", new JSONObject(cb2.getLastResult().getMessage()).getString("userId"));
		boolean sent = false;
		for (Intent i : shadowOf(host.getApplication()).getBroadcastIntents()) {
			sent |= "postNotifictionCommand".equals(i.getAction());
		}
		assertTrue(sent);

		CordovaPlugin params = new GetActionParamsPlugin();
		params.initialize(cordova);
		CallbackContext cb3 = new CallbackContext("3");
		params.execute("getActionParams", new JSONArray(), cb3);
		assertEquals("77", new JSONObject(cb3.getLastResult().getMessage()).getString("actionId"));
		// unknown actions are answered true and send nothing
		CallbackContext cb4 = new CallbackContext("4");
		assertTrue(store.execute("nothing", new JSONArray(), cb4));
		assertEquals(0, cb4.getResults().size());
	}
}
