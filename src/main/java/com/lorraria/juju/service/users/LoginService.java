/*
 * Sends password login, logout and third-party login requests, each as the JSON of a RequestParam
 * serialized by the JsonHelper singleton, to its own Configs endpoint. It returns the raw
 * response, and exceptions reach the caller.
 */
package com.lorraria.juju.service.users;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;

import java.util.Map;

public class LoginService extends BaseServiceil {

	private LoginService() {
	}

	private Context mContext;

	public LoginService(Context context) {
		mContext = context;
	}

	public String login(RequestParam<String> param) throws Exception {
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.LOGIN_URL, json);
		// Runs only after the post returns, so nothing is printed if the request throws.
		System.out.println(Configs.LOGIN_URL);
		return respString;

	}

	public String exitLogin(RequestParam<String> param) throws Exception {
		String json = JsonHelper.getInstance().toJson(param);

		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.EXIT_LOGIN, json);

		return respString;

	}

	/**
	 * The map of provider fields is serialized as the params payload.
	 */
	public String thirdPartLogin(RequestParam<Map<String, String>> param)
			throws Exception {
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.THIRD_LOGIN, json);
		return respString;

	}
}
