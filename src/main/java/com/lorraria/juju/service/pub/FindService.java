/*
 * Runs paged searches for actions, circles and users. Each method builds a form-style string from
 * the RequestParam's id, hash, page size and current page, and adds the search term only when it
 * is non-empty. The string goes to getSyncJson with the matching Configs endpoint, and the raw
 * response is returned.
 */
package com.lorraria.juju.service.pub;

import android.content.Context;

import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;

import java.net.URLEncoder;

public class FindService extends BaseServiceil {
	private Context mContext;

	@SuppressWarnings("unused")
	private FindService() {
	}

	public FindService(final Context context) {
		this.mContext = context;
	}
	public String findActionInfo(RequestParam<String> requestParam) throws Exception{
		
		// Values are joined as they are; only the search term is URL-encoded, so the other fields
		// must not contain '&' or '='.
		String param = "userId=" + requestParam.getId()+"&hash="+requestParam.getHash()
				+"&pageSize="+requestParam.getPageSize()+"&currentPage="+requestParam.getCurrentPage();
		if(requestParam.getCondition()!=null&&requestParam.getCondition().length()!=0){
			// Encoded twice: "a b" becomes "a+b" on the first pass and "a%2Bb" on the second, so
			// the receiver must decode twice to recover the term.
			param +="&name="+URLEncoder.encode(URLEncoder.encode(requestParam.getCondition(),"UTF-8"),"UTF-8");
		}
		String respString = getFinalHttp(mContext).getSyncJson(
				Configs.FIND_ACTION, param);
		return respString;
	}
	public String findCircleInfo(RequestParam<String> requestParam) throws Exception{
		
		String param = "userId=" + requestParam.getId()+"&hash="+requestParam.getHash()
				+"&pageSize="+requestParam.getPageSize()+"&currentPage="+requestParam.getCurrentPage();
		if(requestParam.getCondition()!=null&&requestParam.getCondition().length()!=0){
			param +="&name="+URLEncoder.encode(URLEncoder.encode(requestParam.getCondition(),"UTF-8"),"UTF-8");
		}
		String respString = getFinalHttp(mContext).getSyncJson(
				Configs.FIND_CIRCLE, param);
		return respString;
	}
	
	
	public String findUserInfo(RequestParam<String> requestParam) throws Exception{
		String param = "userId=" + requestParam.getId()+"&hash="+requestParam.getHash()
				+"&pageSize="+requestParam.getPageSize()+"&currentPage="+requestParam.getCurrentPage();
		if(requestParam.getCondition()!=null&&requestParam.getCondition().length()!=0){
			// Same as the other searches, but the term is sent under the key "condition" instead
			// of "name".
			param +="&condition="+URLEncoder.encode(URLEncoder.encode(requestParam.getCondition(),"UTF-8"),"UTF-8");
		}
		String respString = getFinalHttp(mContext).getSyncJson(
				Configs.FIND_USER, param);
		return respString;
	}
}
