/*
 * Fetches album information by passing the caller's AjaxParams to the album endpoint through
 * getFinalHttp(mContext), and returns the response text unchanged.
 */
package com.lorraria.juju.service.actions;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

public class AlbumService extends BaseServiceil{

	private Context mContext; 

	private AlbumService() {
	}

	public AlbumService(Context context) {
		mContext = context;
	}
	
	/**
	 * 得到相册的信息
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public String getAlbumInfo(AjaxParams params) throws Exception{
		String json = getFinalHttp(mContext).getSync(Configs.ALBUM_INFO, params);
		return json;
	}
	
}
