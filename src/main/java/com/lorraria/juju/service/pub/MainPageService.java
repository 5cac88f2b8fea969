/*
 * Requests main page feeds. Each method builds an unencoded form-style parameter string, sends it
 * to a Configs endpoint through getSyncJson, and returns the raw response.
 */
package com.lorraria.juju.service.pub;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.service.utils.BaseServiceil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class MainPageService extends BaseServiceil {
	private Context mContext;

	@SuppressWarnings("unused")
	private MainPageService() {}

	public MainPageService(final Context context) {
		this.mContext = context;
	}
	/**
	 * The feed filter is sent as "condition", taken from type.getValue(); userId, pageSize and
	 * currentPage are joined without encoding.
	 */
	public String getMainPage(String userId,String pageSize,String currentPage,Enums.MainPageChooseType type) throws UnsupportedEncodingException,NetworkErrorException,IOException{
		String json = "userId=" + userId +"&pageSize="+
				pageSize+"&currentPage="+currentPage+"&condition="+type.getValue();
		String respString = getFinalHttp(mContext).getSyncJson(Configs.MAINPAGE_URL,json);
		// Writes the full response to standard output on every call.
		System.out.println(respString);
		return respString;
	}
	/**
	 * Adds a group id and a timestamp to the paging fields; getMainPageVD builds the same string
	 * and differs only in the endpoint, Configs.GET_MAINPAGE_VD.
	 */
	public String getMainPageVC(String userId,String superGroupId,String pageSize,String currentPage,String timestamp) throws UnsupportedEncodingException,NetworkErrorException,IOException{
		String json = "userId=" + userId +"&id="+superGroupId+"&pageSize="+
				pageSize+"&currentPage="+currentPage+"&timestamp="+timestamp;
		String respString = getFinalHttp(mContext).getSyncJson(Configs.GET_MAINPAGE_VC,json);
		return respString;
	}
	public String getMainPageVD(String userId,String superGroupId,String pageSize,String currentPage,String timestamp) throws UnsupportedEncodingException,NetworkErrorException,IOException{
		String json = "userId=" + userId +"&id="+superGroupId+"&pageSize="+
				pageSize+"&currentPage="+currentPage+"&timestamp="+timestamp;
		String respString = getFinalHttp(mContext).getSyncJson(Configs.GET_MAINPAGE_VD,json);
		return respString;
	}
}
