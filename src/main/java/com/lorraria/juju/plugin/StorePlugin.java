/*
 * Answers "getStoreValue" by looking up each argument as a CommonStore key and returning a JSON
 * string that maps each key to its value. org.json drops null values, so unknown keys are left
 * out.
 */
package com.lorraria.juju.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StorePlugin extends CordovaPlugin{
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		if(action.equals("getStoreValue")){
			int length = args.length();
			JSONObject obj = new JSONObject();
			for(int i = 0;i<length;i++){
				String key = args.getString(i);
				obj.put(key, CommonStore.shareInstance().get(key));
			}
			callbackContext.success(obj.toString());
			return true;
		}
		return true;
	}
}
