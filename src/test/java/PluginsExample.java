import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lorraria.juju.JobTestSupport;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.plugin.CommonStore;
import com.lorraria.juju.plugin.GetActionParamsPlugin;
import com.lorraria.juju.plugin.JJNotificationPlugin;
import com.lorraria.juju.plugin.PhoneGapPlugin;
import com.lorraria.juju.plugin.SelectTimePlugin;
import com.lorraria.juju.plugin.StorePlugin;
import com.valbevia.juju.view.CubeAndroid;
import com.valbevia.jujuplus.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * README's example of the HTML5 modules (J51): it does the Cordova host's part. It opens the host activity
 * (CubeAndroid, a plain stand-in) for the meeting module as MainIndexPageMenuDlg does, with what the app puts in
 * CommonStore, then calls each plugin of com.lorraria.juju.plugin as Cordova would, execute(action, args,
 * callbackContext), and prints what it answers. Pickers the plugins open are answered as a user would.
 * Not a test of surefire's default includes: run it with `mvn -B test -Dtest=PluginsExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsExample {

	private Activity mHost;
	private CordovaPlugin mWaiting;
	private int mWaitingCode;

	@Test
	public void callEachPlugin() throws Exception {
		JobTestSupport.resetServer();
		JobTestSupport.signIn("1", "Alice", "13800000001");
		CommonStore.shareInstance().put("userId", "1");
		CommonStore.shareInstance().put("groupId", "1001");
		CommonStore.shareInstance().put("flowDefTagId", "TEAM_TY_HUIYI");
		MyApplicationMember.mActionId = "2001";
		mHost = Robolectric.buildActivity(CubeAndroid.class,
				new Intent().putExtra("identify", "com.app.newmeeting")).setup().get();
		CordovaInterface cordova = new CordovaInterface() {
			public Activity getActivity() {
				return mHost;
			}

			public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
				mWaiting = command;
				mWaitingCode = requestCode;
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
		CallbackContext circle = call(cordova, phoneGap, "pushSelectGroupView", "[]");
		Intent opened = shadowOf(mHost).getNextStartedActivity();
		System.out.println("    opened " + opened.getComponent().getShortClassName() + "; the user picks 星火团队");
		mWaiting.onActivityResult(mWaitingCode, Activity.RESULT_OK, new Intent()
				.putExtra("groupId", "1001").putExtra("groupName", "星火团队").putExtra("isPublic", true));
		print(circle);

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
