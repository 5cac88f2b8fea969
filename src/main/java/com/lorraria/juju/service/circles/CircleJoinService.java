/*
 * Posts join and invitation requests to Configs endpoints. All four methods share one shape:
 * serialize the whole RequestParam with JsonHelper, send it through
 * getFinalHttp(mContext).postSyncJson, and return the raw response. They differ only in payload
 * type and target endpoint.
 */
package com.lorraria.juju.service.circles;

import android.content.Context;

import com.lorraria.juju.pojo.circles.InviteUser;
import com.lorraria.juju.pojo.users.MemberId;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;

import java.util.List;

public class CircleJoinService extends BaseServiceil {
	
	/**
	 * The only state; it is given to getFinalHttp on each request.
	 */
	private Context mContext;
	
	@SuppressWarnings("unused")
	private CircleJoinService() {};

	public CircleJoinService(Context context) {
		mContext = context;
	}

	public String inviteJoin(RequestParam<String> requestParam) throws Exception {
		String post_data =  JsonHelper.getInstance().toJson(requestParam);
		// The response string is returned unparsed, so the caller has to read success or failure
		// from it.
		String responseString = getFinalHttp(mContext).postSyncJson(Configs.CIRCLE_JOIN_URL, post_data);
		return responseString;
	}
	
	public String inviteGroupJoin(RequestParam<MemberId> requestParam) throws Exception {
		String post_data =  JsonHelper.getInstance().toJson(requestParam);
		String responseString = getFinalHttp(mContext).postSyncJson(Configs.CIRCLE_ACCEPT_JOIN, post_data);
		return responseString;
	}
	
	public String inviteProjectJoin(RequestParam<MemberId> requestParam) throws Exception {
		String post_data =  JsonHelper.getInstance().toJson(requestParam);
		String responseString = getFinalHttp(mContext).postSyncJson(Configs.PROJECT_ACCEPT_JOIN, post_data);
		return responseString;
	}
	
	/**
	 * Carries a list of InviteUser entries, so a single request covers every user in that list.
	 */
	public String inviteUserjoin(RequestParam<List<InviteUser>> requestParam) throws Exception {
		String post_data =  JsonHelper.getInstance().toJson(requestParam);
		String responseString = getFinalHttp(mContext).postSyncJson(Configs.INVATE_JOIN, post_data);
		return responseString;
	}
}
