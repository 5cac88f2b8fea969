/*
 * Fetches circle index events, discussion counts and partner lists from Configs endpoints,
 * returning each raw response string. The AjaxParams methods go through getSync, while the partner
 * lookups build their query by concatenation and use getSyncJson. mContext is the only state and
 * is passed on every call.
 */
package com.lorraria.juju.service.circles;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

public class CircleIndexService extends BaseServiceil {

	/**
	 * Given to getFinalHttp on each request.
	 */
	private Context mContext;

	@SuppressWarnings("unused")
	private CircleIndexService() {
	};

	public CircleIndexService(Context context) {
		mContext = context;
	}

	public String getCircleIndexEvent(AjaxParams param) throws Exception {
		String responseString = getFinalHttp(mContext).getSync(
				Configs.CIRCLE_INDEX_URL, param);
		return responseString;
	}

	/**
	 * 获取讨论数目
	 * 
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public String getComtCount(AjaxParams param) throws Exception {
		String responseString = getFinalHttp(mContext).getSync(
				Configs.COMT_COUNT, param);
		return responseString;
	}

	public String getCircleIndexEventNew(AjaxParams param) throws Exception {
		String responseString = getFinalHttp(mContext).getSync(
				Configs.CIRCLE_INDEX_URL_NEW, param);
		return responseString;
	}

	/**
	 * 获取服务商列表
	 * 
	 * @param userId
	 * @param groupId
	 * @return
	 */

	public String getPartners(String userId, String groupId) throws Exception {
		// groupId goes under key id; for userId u1 and groupId g9 the query is userId=u1&id=g9.
		String params = "userId=" + userId + "&id=" + groupId;
		String responseString = getFinalHttp(mContext).getSyncJson(
				Configs.PARTNERS_URL, params);
		return responseString;
	}

	/**
	 * 服务商列表
	 * 
	 * @param userId
	 * @param groupId
	 * @param condition
	 * @param type
	 *            all 获取所有
	 * @return
	 * @throws Exception
	 */
	public String getPartners(String userId, String groupId, String condition,
			String type) throws Exception {
		String params = "userId=" + userId + "&id=" + groupId;
		// condition and type are added only when non-null and non-empty, so passing null for both
		// sends the same query as the two-argument overload.
		if (condition != null && !condition.isEmpty()) {
			params += "&condition=" + condition;
		}
		if (type != null && !type.isEmpty()) {
			params += "&type=" + type;
		}
		String responseString = getFinalHttp(mContext).getSyncJson(
				Configs.PARTNERS_URL, params);
		return responseString;
	}
}
