/*
 * Fetches user detail, events, messages and invite codes, and posts verification-code logins,
 * against endpoints in Configs. The plain detail lookup builds a query string from a RequestParam.
 * Other reads pass caller-built AjaxParams to getSync, and codeLogin posts JSON from the
 * JsonHelper singleton. Every method returns the raw response and lets exceptions propagate.
 */
package com.lorraria.juju.service.users;

import android.content.Context;
import android.util.Log;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

public class UserService extends BaseServiceil {

	private UserService() {
	}

	private Context mContext;

	public UserService(Context context) {
		mContext = context;
	}

	/**
	 * Only id and hash are read from param; for example, id "u" and hash "h" give
	 * "userId=u&hash=h". This calls the same endpoint as ContactsService.getUserDetail without a
	 * friend id.
	 */
	public String getUserInfo(RequestParam<String> param) throws Exception {
		String respString = this.getFinalHttp(mContext).getSyncJson(
				Configs.USER_DETAIL, "userId=" + param.getId() + "&hash="

				+ param.getHash());
		return respString;
	}

	public String getUserInfoVe(AjaxParams param) throws Exception {

		String respString = this.getFinalHttp(mContext).getSync(
				Configs.USER_DETAILVE, param);
		return respString;
	}

	public String getUserEvent(AjaxParams param) throws Exception {

		String respString = this.getFinalHttp(mContext).getSync(
				Configs.PERSONAL_EVENT, param);
		// The response is logged under the tag MyActionAct before it is returned.
		Log.i("MyActionAct", respString);
		return respString;
	}

	public String getUserMessage(AjaxParams params) throws Exception {
		String respString = this.getFinalHttp(mContext).getSync(
				Configs.USER_MESSAGE, params);
		return respString;
	}

	public String codeLogin(RequestParam<String> param) throws Exception {
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.CODE_LOGIN, json);

		return respString;

	}

	public String getInviteCode(AjaxParams params) throws Exception {
		String repString = this.getFinalHttp(mContext).getSync(
				Configs.GET_INVITE_CODE, params);
		return repString;
	}

	/**
	 * The three upgrade methods share one shape and differ only in their Configs endpoint, so any
	 * order between them is up to the caller.
	 */
	public String getUpgradeInviteCode(AjaxParams params) throws Exception {
		String repString = this.getFinalHttp(mContext).getSync(
				Configs.GET_GET_UPGRADE_INVITE_CODE, params);
		return repString;
	}

	public String checkUpgradeInviteCode(AjaxParams params) throws Exception {
		String repString = this.getFinalHttp(mContext).getSync(
				Configs.GET_CHECK_UPGRADE_INVITE_CODE, params);
		return repString;
	}

	public String effectUpgradeInviteCode(AjaxParams params) throws Exception {
		String repString = this.getFinalHttp(mContext).getSync(
				Configs.GET_EFFECT_UPGRADE_INVITE_CODE, params);
		return repString;
	}
}
