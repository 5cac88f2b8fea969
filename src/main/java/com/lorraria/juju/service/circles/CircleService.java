/*
 * Gathers many circle-related server calls: hot and friend groups, invite codes, project details,
 * partner lists and relations, company members, departments, invite-code binding and a group-chat
 * check. Every method obtains the client from getFinalHttp(mContext), makes one request and
 * returns the response text without parsing. Reads use either getSyncJson with a concatenated
 * query string or getSync with AjaxParams. Writes serialize a RequestParam with JsonHelper and
 * send it via postSyncJson. Only getCanGroupChat catches request failures; every other method lets
 * exceptions reach the caller.
 */
package com.lorraria.juju.service.circles;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.lorraria.juju.pojo.users.UserFriend;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

public class CircleService extends BaseServiceil {

	/**
	 * The only state; it is passed to getFinalHttp on each request.
	 */
	private Context mContext;

	@SuppressWarnings("unused")
	private CircleService() {
	};

	public CircleService(Context context) {
		mContext = context;
	}

	public String getHotGroups(String userId,String pageSize,String currentPage) throws UnsupportedEncodingException,
			NetworkErrorException, IOException {
		// Built by concatenation, so a null argument appears as the text null. Example: userId 5,
		// pageSize 20, currentPage 1 gives userId=5&pageSize=20&currentPage=1.
		String params = "userId=" + userId + "&pageSize=" + pageSize + "&currentPage=" + currentPage;
		String responseString = getFinalHttp(mContext).getSyncJson(
				Configs.HOTGROUPS_VB_URL, params);
		return responseString;
	}
	// 好友群
	public String getFriendGroups(String userId, String friendUserId , String page,String pageSize) throws NetworkErrorException, IOException {
		// friendUserId is sent under key id and page under key currentPage.
		AjaxParams param = new AjaxParams();
		param.put("userId", userId);
		param.put("id", friendUserId);
		param.put("currentPage", page);
		param.put("pageSize", pageSize);
		String json = getFinalHttp(mContext).getSync(Configs.GET_FRIEND_GROUP_URL, param);
		// The response is printed to standard output as well as returned.
		System.out.println(json);
		return json;
	}
	
	public String getGroupInviteCode(String userId,String groupId) throws UnsupportedEncodingException,
	NetworkErrorException, IOException {
		// groupId is sent under key id.
		String params = "userId=" + userId + "&id=" + groupId;
		String responseString = getFinalHttp(mContext).getSyncJson(
				Configs.GET_GROUP_INVITECODE_URL, params);
		return responseString;
	}
	
	// 项目详情
	public String getProjectDetail(AjaxParams params) throws NetworkErrorException, IOException {
		// Prints the raw response before returning it; getPartnerRelation does the same.
		String jsonStr = getFinalHttp(mContext).getSync(Configs.PROJECT_DETAIL_URL, params);
		System.out.println(jsonStr);
		return jsonStr;
	}
	
	// 服务商关系
	public String getPartnerRelation(AjaxParams params) throws NetworkErrorException, IOException {
		String jsonStr = getFinalHttp(mContext).getSync(Configs.COMPANY_PARTNERS_RELATION_URL, params);
		System.out.println(jsonStr);
		return jsonStr;
	}
	
	// 服务商列表
	public String getPartner(String userId,String id,String condition) throws UnsupportedEncodingException,
	NetworkErrorException, IOException {
		// condition is always appended, even when null, unlike CircleIndexService.getPartners,
		// which drops empty optional pairs.
		String params = "userId=" + userId + "&id=" + id + "&condition=" + condition;
		String responseString = getFinalHttp(mContext).getSyncJson(
				Configs.GET_PARTNER_URL, params);
		return responseString;
	}
	
	// vc列表
	public String getPartnerVc(String userId,String id,String condition) throws UnsupportedEncodingException,
	NetworkErrorException, IOException {
		// Same query as getPartner, aimed at a different endpoint.
		String params = "userId=" + userId + "&id=" + id + "&condition=" + condition;
		String responseString = getFinalHttp(mContext).getSyncJson(
				Configs.GET_PARTNER_URL_VC, params);
		return responseString;
	}
	
	// vd列表
	public String getPartnerVd(String userId,String id) throws UnsupportedEncodingException,
	NetworkErrorException, IOException {
		// Only userId and id are sent; this lookup takes no condition.
		String params = "userId=" + userId + "&id=" + id ;
		String responseString = getFinalHttp(mContext).getSyncJson(
				Configs.GET_PARTNER_URL_VD, params);
		return responseString;
	}
	
	

	/**
	 * 导入服务商关系（个人）
	 */
	public String postImportPartnerPerson(RequestParam<List<UserFriend>> param)
			throws Exception {
		// The whole RequestParam is serialized and posted; the methods through postSearchPartners
		// follow this same pattern and differ only in payload type and endpoint.
		String post_data = JsonHelper.getInstance().toJson(param);
		String responseString = getFinalHttp(mContext).postSyncJson(
				Configs.PERSON_RPARTNERS_ADD_URL, post_data);
		return responseString;

	}

	/**
	 * 邀请服务商关系 （个人）
	 */
	public String postinvitePartnerPerson(RequestParam<List<String>> param)
			throws Exception {
		String post_data = JsonHelper.getInstance().toJson(param);
		String responseString = getFinalHttp(mContext).postSyncJson(
				Configs.COMPANY_PARTNERS_URL_ADD_FRIEND, post_data);
		return responseString;

	}

	/**
	 * 邀请服务商关系 （企业）
	 */
	public String postinvitePartnerCompany(RequestParam<List<String>> param)
			throws Exception {
		String post_data = JsonHelper.getInstance().toJson(param);
		String responseString = getFinalHttp(mContext).postSyncJson(
				Configs.COMPANY_PARTNERS_URL_ADD_COMPANY, post_data);
		return responseString;
	}

	/**
	 * 导入服务商关系（企业）
	 */
	public String postImportPartnerCompany(RequestParam<List<UserFriend>> param)
			throws Exception {
		String post_data = JsonHelper.getInstance().toJson(param);
		String responseString = getFinalHttp(mContext).postSyncJson(
				Configs.COMPANY_RPARTNERS_ADD_URL, post_data);
		return responseString;

	}

	/**
	 * 服务商搜索(个人)
	 */
	public String postSearchPartner(RequestParam<Map<String, Object>> param)
			throws Exception {
		String post_data = JsonHelper.getInstance().toJson(param);
		String responseString = getFinalHttp(mContext).postSyncJson(
				Configs.PARTNERS_PERSONAL_URL, post_data);
		return responseString;

	}

	/**
	 * 服务商搜索(企业)
	 */
	public String postSearchPartners(RequestParam<Map<String, Object>> param)
			throws Exception {
		String post_data = JsonHelper.getInstance().toJson(param);
		String responseString = getFinalHttp(mContext).postSyncJson(
				Configs.PARTNERS_COMPANY_URL, post_data);
		return responseString;

	}
	
	// 获取公司人员
	public String getCompanyMemberList(String userId , String id ,String type, String condition,
			String pageSize, String currentPage) throws NetworkErrorException, IOException {
		// All six keys are put regardless of their values, so paging and filtering are exactly
		// what the caller passes.
		AjaxParams param = new AjaxParams();
		param.put("userId", userId);
		param.put("id", id);
		param.put("type", type);
		param.put("condition", condition);
		param.put("pageSize", pageSize);
		param.put("currentPage", currentPage);
		String json = getFinalHttp(mContext).getSync(Configs.GET_COMPANY_MEMBER_URL, param);
		return json;
	}
	
	// 所有部门列表
	public String getAllDepartments(String userId, String id) throws NetworkErrorException, IOException{
		AjaxParams param = new AjaxParams();
		param.put("userId", userId);
		param.put("id", id);
		String json = getFinalHttp(mContext).getSync(Configs.GET_ALL_DEPARTMENT, param);
		return json;
	}
	
	// 绑定邀请码
	public String userInviteCode(RequestParam<Map<String, Object>> param) throws Exception{
		// Posts the caller's map, wrapped in RequestParam, as JSON.
		String data = JsonHelper.getInstance().toJson(param);
		String json = getFinalHttp(mContext).postSyncJson(Configs.PARTNERS_CODE_USER_URL, data);
		return json;
	}
	
	public String getCanGroupChat(AjaxParams params) {
		// Returned unchanged when either checked exception is caught, so callers get an empty
		// string instead of an exception on network or I/O failure.
		String json = "";
		try {
			// Failures are printed as stack traces rather than rethrown, which lets this method
			// declare no checked exceptions.
			json = getFinalHttp(mContext).getSync(Configs.CAN_CHAT, params);
		} catch (NetworkErrorException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return json;
	}
}
