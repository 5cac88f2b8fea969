/*
 * Sends account-settings requests (version lookup, password check and change, feedback, email
 * verification link, phone binding, profile updates, third-party binding, blacklist and dynamic
 * lists) to endpoints named in Configs and returns each raw response body as a String. Most
 * methods serialize the whole RequestParam with the JsonHelper singleton and post the JSON. A few
 * pass a query string or AjaxParams to a GET, and the profile update sends a multipart entity.
 * Every call goes through the client from getFinalHttp with the stored Context, and any exception
 * propagates to the caller.
 */
package com.lorraria.juju.service.setter;

import android.content.Context;
import android.util.Log;

import com.lorraria.juju.pojo.setter.SysFeedbackDTO;
import com.lorraria.juju.pojo.setter.UserThirdAuth;
import com.lorraria.juju.pojo.users.UpdateConfig;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

import internal.org.apache.http.entity.mime.MultipartEntity;

public class SetterService extends BaseServiceil {

	/**
	 * Private, so instances are made only through the Context constructor, which sets the field
	 * every request needs.
	 */
	private SetterService() {
	}

	/**
	 * Passed to getFinalHttp on every call and set once in the constructor.
	 */
	private Context mContext;

	public SetterService(Context context) {
		mContext = context;
	}

	/**
	 * Only the condition of the RequestParam is sent, as the name query value; for example,
	 * condition "abc" gives "name=abc". All other fields are ignored.
	 */
	public String getVersionInfo(RequestParam<String> param) throws Exception {
		String respString = this.getFinalHttp(mContext).getSyncJson(
				Configs.UPDATE_VERSION, "name=" + param.getCondition());
		return respString;
	}

	public String postCheckPwd(RequestParam<String> param) throws Exception {
		String json = JsonHelper.getInstance().toJson(param);
		String result = this.getFinalHttp(mContext).postSyncJson(
				Configs.CHECK_PWD, json);
		return result;
	}

	public String postUpdatePwd(RequestParam<User> param) throws Exception {
		String json = JsonHelper.getInstance().toJson(param);
		String result = this.getFinalHttp(mContext).postSyncJson(
				Configs.UPDATE_PWD, json);
		return result;
	}

	public String postFeedBookInfo(RequestParam<SysFeedbackDTO> param)
			throws Exception {
		String json = JsonHelper.getInstance().toJson(param);
		String result = this.getFinalHttp(mContext).postSyncJson(
				Configs.FEEd_BOOK, json);
		return result;
	}

	public String postSendVerifyLinkToEmail(RequestParam<String> param)
			throws Exception {
		String json = JsonHelper.getInstance().toJson(param);
		String result = this.getFinalHttp(mContext).postSyncJson(
				Configs.SEND_CODE, json);
		return result;
	}

	public String postBindPhoneInfo(RequestParam<User> param) throws Exception {
		String json = JsonHelper.getInstance().toJson(param);
		String result = this.getFinalHttp(mContext).postSyncJson(
				Configs.VERIFY_NEWMOBILE, json);
		return result;
	}

	/**
	 * The caller builds the multipart entity and it is forwarded as is, so file parts and text
	 * fields must already be added.
	 */
	public String postUpdateUserInfo(MultipartEntity entity) throws Exception {
		Log.i("test", Configs.UPDATE_USER);
		String respString = this.getFinalHttp(mContext).postSyncAndFile(
				Configs.UPDATE_USER, entity);
		return respString;
	}

	public String postUpdateUserInfoVe(RequestParam<UpdateConfig> param)
			throws Exception {
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.UPDATE_USERVE, json);
		return respString;
	}

	public String postUpdateUserOther(RequestParam<User> param)
			throws Exception {
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.USER_OTHER, json);
		return respString;
	}

	public String postBoundAccountInfo(RequestParam<UserThirdAuth> param)
			throws Exception {
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.BOUND_ACCOUNT, json);
		return respString;
	}

	/**
	 * Posts to VERFY_BOUND, a different endpoint from the VERIFY_NEWMOBILE one that
	 * postBindPhoneInfo uses.
	 */
	public String postVerifyNewMobile(RequestParam<String> param)
			throws Exception {
		String json = JsonHelper.getInstance().toJson(param);
		Log.i("test", json);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.VERFY_BOUND, json);
		return respString;
	}

	/**
	 * The AjaxParams go to getSync rather than getSyncJson, so the caller supplies an object
	 * instead of a prebuilt query string.
	 */
	public String getUserBlacklist(AjaxParams params) throws Exception {
		String repString = this.getFinalHttp(mContext).getSync(
				 Configs.BLACK_LIST, params);
		return repString;
	}

	public String getLookDynamicList(AjaxParams params) throws Exception {
		String respString = this.getFinalHttp(mContext).getSync(
				Configs.DYNAMIC_SECRET, params);
		return respString;
	}

}
