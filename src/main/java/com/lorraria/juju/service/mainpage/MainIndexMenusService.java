/*
 * Fetches the main index menus: the constructor stores a Context, and getMainIndexMenus sends the
 * AjaxParams as a synchronous GET to Configs.GET_MOBILE_MENUS and returns the raw response string.
 */
package com.lorraria.juju.service.mainpage;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

public class MainIndexMenusService extends BaseServiceil {
	private Context mContext;

	@SuppressWarnings("unused")
	private MainIndexMenusService() {}

	public MainIndexMenusService(final Context context) {
		this.mContext = context;
	}
	public String getMainIndexMenus(AjaxParams params) throws Exception{
		String respString = getFinalHttp(mContext).getSync(
				Configs.GET_MOBILE_MENUS, params);
		return respString;
	}
}
