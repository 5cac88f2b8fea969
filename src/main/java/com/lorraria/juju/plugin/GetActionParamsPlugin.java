/*
 * Answers the web page's "getActionParams" action with the logged-in user's id and
 * MyApplicationMember.mActionId, sent as a JSON string. Both are read at call time, so the reply
 * holds whatever was stored there last.
 */
package com.lorraria.juju.plugin;

import com.lorraria.juju.common.MyApplicationMember;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取跳入121详情时的userId和actionId
 *
 */
public class GetActionParamsPlugin extends CordovaPlugin{
	@Override
	public boolean execute(String action, JSONArray args,CallbackContext callbackContext) throws JSONException {
		if(action.equals("getActionParams")){
			String userId = MyApplicationMember.getApplication().loginUser.getUserId();
			String actionId = MyApplicationMember.mActionId;
			JSONObject obj = new JSONObject();
			obj.put("userId", userId);
			obj.put("actionId", actionId);
			// The object is sent as a string, so the page must parse it.
			callbackContext.success(obj.toString());
		}
		return true;
	}
}
