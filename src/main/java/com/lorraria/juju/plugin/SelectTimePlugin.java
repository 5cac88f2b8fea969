package com.lorraria.juju.plugin;

import com.lorraria.juju.common.DatePickDialog;

import java.util.Calendar;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * For "selectTime", matched without regard to case, a DatePickDialog opens on the Cordova activity
 * and execute returns at once. When the user finishes, the listener sends the display string and
 * timestamp back as a JSON object. The callback is therefore answered later, from the dialog, not
 * from execute.
 */
public class SelectTimePlugin extends CordovaPlugin{
	@Override
	public boolean execute(String action, JSONArray args,final CallbackContext callbackContext) throws JSONException {
		if(action.equalsIgnoreCase("selectTime")){
			// Argument 0 is only printed; it does not shape the dialog.
			System.out.println(args.get(0));
			
			new DatePickDialog().showDialog(cordova.getActivity(), null, new DatePickDialog.OnDialogFinishListener() {
				@Override
				public void onFinish(String str, String timeStamp,Calendar calendar) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("timeStr", str);
						obj.put("timeStamp", timeStamp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					PluginResult result = new PluginResult(PluginResult.Status.OK, obj);
					callbackContext.sendPluginResult(result);
				}
			});
		}
		return true;
	}
}
