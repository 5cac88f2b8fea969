/*
 * Handles "postNotifictionCommand": each argument is treated as a CommonStore key, and the
 * key-to-value pairs are gathered into a JSON object. A broadcast with that same action name and
 * no extras is then sent, and the object goes back as a JSON string.
 */
package com.lorraria.juju.plugin;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JJNotificationPlugin extends CordovaPlugin{
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		if(action.equals("postNotifictionCommand")){
			int length = args.length();
			JSONObject obj = new JSONObject();
			for(int i = 0;i<length;i++){
				String key = args.getString(i);
				// org.json drops a key put with a null value, so keys with nothing stored are left
				// out of the reply.
				obj.put(key, CommonStore.shareInstance().get(key));
			}
			Intent i = new Intent("postNotifictionCommand");
			cordova.getActivity().sendBroadcast(i);
			
			callbackContext.success(obj.toString());
			return true;
		}
		return true;
	}
}
