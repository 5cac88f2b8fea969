/*
 * Looks up IM accounts and groups by sending caller-built AjaxParams to two Configs endpoints.
 * Failures are caught and printed here, so callers get an empty string instead of an exception.
 */
package com.lorraria.juju.service.users;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

public class IMService extends BaseServiceil {
	private IMService() {
	}

	private Context mContext;

	public IMService(Context context) {
		mContext = context;
	}

	public String getUserByIdAccount(AjaxParams param) {
		// This empty value is returned when the request throws.
		String json = "";
		try {
			json = this.getFinalHttp(mContext).getSync(
					Configs.ACCOUNT_USER_URL, param);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	public String getGroupByAccount(AjaxParams param) {
		String json = "";
		try {
			json = this.getFinalHttp(mContext).getSync(
					Configs.ACCOUNT_GROUP_URL, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

}
