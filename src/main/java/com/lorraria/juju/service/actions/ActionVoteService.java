/*
 * Wraps the vote endpoints of an action as blocking calls that return the raw response text.
 * Reading a vote's details and its voters sends a query string, submitting a vote posts a
 * JSON-serialised RequestParam, and creating a vote action posts a multipart entity. The context
 * from the public constructor is passed to getFinalHttp on every call.
 */
package com.lorraria.juju.service.actions;

import android.content.Context;

import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;

import internal.org.apache.http.entity.mime.MultipartEntity;

public class ActionVoteService extends BaseServiceil{
	
	/* =============================初始化============================= */
	private ActionVoteService() {
	}

	public ActionVoteService(Context context) {
		mContext = context;
	}

	/* =============================成员变量============================= */
	private Context mContext;
	
	/**
	 * 根据活动ID获取投票详情
	 * @param request
	 * @return
	 */
	public String getActionVoteInfo(RequestParam<String> request) throws Exception{
		
		// The action id travels in the request's condition field and is sent under the key id.
		String result = getFinalHttp(mContext).getSyncJson(Configs.GET_ACTION_VOTE, 
				"userId=" + request.getUserId()
				+ "&id=" + request.getCondition());
		return result;
	}
	
	/**
	 * 提交投票数据
	 * @param request
	 * @return
	 */
	public String postVoteAction(RequestParam<Action> request) throws Exception{
		
		String json = JsonHelper.getInstance().toJson(request);
		String result = getFinalHttp(mContext).postSyncJson(
				Configs.SUBMIT_VOIT, 
				json);
		
		return result;

	}
	
	/**
	 * 获取投票人身份
	 * @param request
	 * @return
	 */
	public String getVotePerson(RequestParam<String> request) throws Exception{
		
		// pageSize is sent here, but no currentPage.
		String result = getFinalHttp(mContext).getSyncJson(Configs.VOTE_MEMBERS, 
				"userId=" + request.getUserId()
				+ "&id=" + request.getCondition()
				+ "&pageSize=" + request.getPageSize());
		return result;
	}

	/**
	 * 创建投票活动
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public String createVoteAction (MultipartEntity entity) throws Exception{
		
        // The caller builds the multipart entity, including any files, and this method only posts
        // it.
        String respString = getFinalHttp(mContext).postSyncAndFile(Configs.ACTION_VOTE, entity);
        
        return respString;
	}
}
