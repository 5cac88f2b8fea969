/*
 * Fetches cowork community data: the constructor stores a Context, and getCoworkCommunity sends
 * the AjaxParams as a synchronous GET to Configs.GET_COWORK_COMMUNITY_VD and returns the raw
 * response string.
 */
package com.lorraria.juju.service.mainpage;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

public class CoworkCommunityService extends BaseServiceil {
	private Context mContext;

	@SuppressWarnings("unused")
	private CoworkCommunityService() {}

	public CoworkCommunityService(final Context context) {
		this.mContext = context;
	}
	public String getCoworkCommunity(AjaxParams params) throws Exception{
		String respString = getFinalHttp(mContext).getSync(
				Configs.GET_COWORK_COMMUNITY_VD, params);
		return respString;
	}
}
