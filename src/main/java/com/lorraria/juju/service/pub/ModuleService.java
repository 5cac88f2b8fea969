/*
 * Fetches a user's module list: getUserModuleList sends "userId=<userId>&id=<id>", joined without
 * encoding, to Configs.GET_USER_MODULE_LIST_URL through getSyncJson and returns the raw response.
 */
package com.lorraria.juju.service.pub;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.utils.BaseServiceil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class ModuleService extends BaseServiceil {
	private Context mContext;

	@SuppressWarnings("unused")
	private ModuleService() {}

	public ModuleService(final Context context) {
		this.mContext = context;
	}
	public String getUserModuleList(String userId,String id) throws UnsupportedEncodingException,NetworkErrorException,IOException{
		String param = "userId=" + userId +"&id="+
				id;
		String respString = getFinalHttp(mContext).getSyncJson(Configs.GET_USER_MODULE_LIST_URL,param);
		return respString;
	}
	
}
