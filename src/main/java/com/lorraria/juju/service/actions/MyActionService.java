/*
 * Fetches the current user's action lists as blocking calls that return the raw response. Actions
 * waiting to be joined and actions already joined are paged through a query string, and album
 * actions use AjaxParams supplied by the caller. The context from the public constructor is passed
 * to getFinalHttp on each call.
 */
package com.lorraria.juju.service.actions;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

public class MyActionService extends BaseServiceil {

	private Context mContext;

	@SuppressWarnings("unused")
	private MyActionService() {
	}
	public MyActionService(Context context) {
		mContext = context;
	}

	/**
	 * 获取待加入的个人信息
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public String getWaitJoinInfo(RequestParam<String> request) throws Exception {
		// The user id comes from getUserId() and is followed by the page size and current page.
		// For example, "userId=7&pageSize=10&currentPage=1".
		String result = getFinalHttp(mContext).getSyncJson(Configs.WAIT_JOIN,
				"userId=" + request.getUserId() 
				        + "&pageSize=" + request.getPageSize() 
				        + "&currentPage=" + request.getCurrentPage());

		return result;
	}

	/**
	 * 获取我加入的个人信息
	 * 
	 * @param request
	 * @return
	 * @throws Exception
	 */
	public String getMyJoinInfo(RequestParam<String> request) throws Exception {
		// The query is built the same way as in getWaitJoinInfo, sent to the joined-actions
		// endpoint.
		String result = getFinalHttp(mContext).getSyncJson(Configs.MY_JOIN,
				"userId=" + request.getUserId() 
		                + "&pageSize=" + request.getPageSize() 
		                + "&currentPage=" + request.getCurrentPage());

		return result;
	}

	/**
	 * 相册活动
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public String getActionEvent(AjaxParams params) throws Exception {
		// The caller's AjaxParams are passed unchanged to getSync.
		String json = getFinalHttp(mContext).getSync(Configs.ACTION_EVENT,
				params);
		return json;
	}
}
