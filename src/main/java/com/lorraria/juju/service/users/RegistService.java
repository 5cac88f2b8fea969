/*
 * Handles registration and password recovery: SMS code requests go as GET query strings, code
 * checks and password resets as posted JSON, and the final registration as a multipart upload.
 * Responses come back as raw strings, and exceptions propagate.
 */
package com.lorraria.juju.service.users;

import android.content.Context;

import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;

import internal.org.apache.http.entity.mime.MultipartEntity;

public class RegistService extends BaseServiceil {

	private RegistService() {
	}

	private Context mContext;

	public RegistService(Context context) {
		mContext = context;
	}

	/**
	 * Only the condition of param is sent, as "name=" followed by that condition.
	 */
	public String sendRegisterMsg(RequestParam<String> param) throws Exception {
		String respString = this.getFinalHttp(mContext).getSyncJson(
				Configs.SENDREGISTERMSG_URL, "name=" + param.getCondition());
		return respString;
	}

	/**
	 * The mobile number becomes the name query value; for example, "123" gives "name=123".
	 */
	public String sendFindPwdCode(String mobile) throws Exception {
		String params = "name=" + mobile;
		String respString = this.getFinalHttp(mContext).getSyncJson(
				Configs.SENDFINDPWDCODE_URL, params);
		return respString;
	}

	public String checkCode(RequestParam<String> param) throws Exception {
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.CHECKCODE_URL, json);
		return respString;
	}

	/**
	 * The caller builds the multipart entity, including any file parts.
	 */
	public String register(MultipartEntity param) throws Exception {
		String respString = this.getFinalHttp(mContext).postSyncAndFile(
				Configs.REGISTER_URL, param);
		return respString;
	}

	public String forgotPwd(String hash, String recoverCode,
			String newPassword, String confirmPassword, String mobilePhone)
			throws Exception {
		// The fields are packed in this layout: recoverCode in id, newPassword in name, and
		// confirmPassword and mobilePhone in the nested User's password and account.
		RequestParam<User> param = new RequestParam<User>();
		param.setId(recoverCode);
		param.setName(newPassword);
		param.setHash(hash);
		User user = new User();
		user.setPassword(confirmPassword);
		user.setAccount(mobilePhone);
		param.setParams(user);
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.FORGOTPWD_URL, json);
		return respString;
	}

}
