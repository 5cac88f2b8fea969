/*
 * Reads and updates circle membership data on Configs endpoints. Lookups send AjaxParams through
 * getSync, while changes serialize a RequestParam with JsonHelper and send it with postSyncJson.
 * Each method returns the raw response string, and mContext is the only state.
 */
package com.lorraria.juju.service.circles;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.util.Map;

public class CircleMemberService extends BaseServiceil{
	
	/**
	 * Handed to getFinalHttp on every call.
	 */
	private Context mContext;
	
	@SuppressWarnings("unused")
	private CircleMemberService() {};

	public CircleMemberService(Context context) {
		mContext = context;
	}

	public String getCircleMembers(AjaxParams param) throws Exception {
		String responseString = getFinalHttp(mContext).getSync(
				Configs.CIRCLE_MEMBER_URL, param);
		return responseString;
	}
	
	public String postUpdateMembersInfo(RequestParam<Map<String, Object>> param) throws Exception {
		// The payload is a free-form map, so the caller alone decides its field names and values.
		String post_data =  JsonHelper.getInstance().toJson(param);
		String responseString;
		responseString = getFinalHttp(mContext).postSyncJson(Configs.CIRCLE_INFO_URL_UPDATE, post_data);
		return responseString;
	}
	
	public String getCircleMembersInfo(AjaxParams param) throws Exception {
		String responseString = getFinalHttp(mContext).getSync(
				Configs.CIRCLE_INFO_URL, param);
		return responseString;
	}
	
	public String circleExit(RequestParam<String> param) throws Exception {
		String post_data =  JsonHelper.getInstance().toJson(param);
		// Echoes the JSON body to standard output before it is posted.
		System.out.println(post_data);
		String responseString;
		responseString = getFinalHttp(mContext).postSyncJson(Configs.CIRCLE_EXIT_URL, post_data);
		return responseString;
	}
	
	public String changeMaster(RequestParam<String> param) throws Exception {
		// Same RequestParam<String> shape as circleExit, sent to a different endpoint.
		String post_data =  JsonHelper.getInstance().toJson(param);
		String responseString;
		responseString = getFinalHttp(mContext).postSyncJson(Configs.CIRCLE_CHANGE_MASTER, post_data);
		return responseString;
	}

}
