import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lorraria.juju.plugin.CordovaPluginsJobTest;
import com.lorraria.juju.plugin.GetActionParamsPlugin;
import com.lorraria.juju.plugin.JJNotificationPlugin;
import com.lorraria.juju.plugin.PhoneGapPlugin;
import com.lorraria.juju.plugin.SelectTimePlugin;
import com.lorraria.juju.plugin.StorePlugin;
import com.valbevia.jujuplus.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * README's example of the HTML5 modules: it reaches the Cordova host (CubeAndroid, a plain stand-in) the way
 * the app opens it – launcher, login, home in the team's role, 任务, the team's 会议 in MainIndexPageMenuDlg – and
 * then does the host's part: calls each plugin of com.lorraria.juju.plugin as Cordova would, execute(action, args,
 * callbackContext), and prints what it answers from what the app stored. Pickers the plugins open are shown; the
 * date picker is answered as a user would.
 * Not a test of surefire's default includes: run it with `mvn -B test -Dtest=PluginsExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsExample {

	private Activity mHost;

	@Test
	public void callEachPlugin() throws Exception {
		mHost = CordovaPluginsJobTest.openMeetingModule();
		CordovaInterface cordova = new CordovaInterface() {
			public Activity getActivity() {
				return mHost;
			}

			public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
				mHost.startActivityForResult(intent, requestCode);
			}
		};

		call(cordova, new StorePlugin(), "getStoreValue", "[\"userId\",\"groupId\",\"flowDefTagId\"]");
		call(cordova, new JJNotificationPlugin(), "postNotifictionCommand", "[\"groupId\"]");
		System.out.println("    broadcast sent: " + shadowOf(mHost.getApplication()).getBroadcastIntents()
				.get(shadowOf(mHost.getApplication()).getBroadcastIntents().size() - 1).getAction());
		call(cordova, new GetActionParamsPlugin(), "getActionParams", "[]");

		PhoneGapPlugin phoneGap = new PhoneGapPlugin();
		call(cordova, phoneGap, "getUserInfo", "[]");
		call(cordova, phoneGap, "showMessageBarView", "[\"\",\"已保存\"]");
		System.out.println("    toast: " + ShadowToast.getTextOfLatestToast());
		call(cordova, phoneGap, "pushSelectGroupView", "[]");
		System.out.println("    opened " + shadowOf(mHost).getNextStartedActivity().getComponent().getShortClassName());

		CallbackContext time = call(cordova, new SelectTimePlugin(), "selectTime", "[\"开始时间\"]");
		Dialog picker = ShadowDialog.getLatestDialog();
		System.out.println("    a date picker is open; the user taps 完成");
		picker.findViewById(R.id.dialog_finish).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		print(time);
	}

	private CallbackContext call(CordovaInterface cordova, CordovaPlugin plugin, String action, String args) throws Exception {
		plugin.initialize(cordova);
		CallbackContext cb = new CallbackContext(plugin.getClass().getSimpleName() + "." + action);
		boolean known = plugin.execute(action, new JSONArray(args), cb);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(plugin.getClass().getSimpleName() + ".execute(\"" + action + "\", " + args + ") -> " + known);
		print(cb);
		return cb;
	}

	private static void print(CallbackContext cb) {
		for (PluginResult r : cb.getResults()) {
			System.out.println("    answers " + r.getStatus() + " " + r.getMessage());
		}
	}
}
