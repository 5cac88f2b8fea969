/*
 * Loads one page of an album's data on a plain AsyncTask and hands the parsed
 * ResponseParam<Action> to the caller. onPreExecute and onPostExecute forward to the callback only
 * when it is non-null, so with a null callback the request still runs but its result is dropped.
 * The service is created lazily and then reused.
 */
package com.lorraria.juju.bll.actions;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.actions.AlbumService;
import com.lorraria.juju.service.utils.http.AjaxParams;

public class AlbumBll {
	
	private Context mContext;
	private AlbumService mAlbumService;
	
	@SuppressWarnings("unused")
	private AlbumBll()
	{
		
	}
	
	public AlbumBll(Context context)
	{
		mContext=context;
	}
	
	private AlbumService getalbumService()
	{
		if(mAlbumService==null)
		{
		    mAlbumService=new AlbumService(mContext);
		}
		return mAlbumService;
	}
	
	
	public void getAlbumInfo(final IAsyncTaskCallBack<Integer,ResponseParam<Action>> callBack,
			final String userId,final String id, 
			final String pageSize,final String currentPage)
	{
		new AsyncTask<String, Integer, ResponseParam<Action>>()
		{

			@Override
			protected void onPreExecute() {
				if(callBack!=null)
					callBack.onPreExecute();
			}

			@Override
			protected ResponseParam<Action> doInBackground(String... params) {
				ResponseParam<Action> responseType=new ResponseParam<Action>();
				
				try 
				{
					AjaxParams param = new AjaxParams();
					// userId is optional and is left out of the parameters when null. id, pageSize
					// and currentPage are always added.
					if(userId!=null)
						param.put("userId", userId);
					param.put("id", id);
					param.put("pageSize", pageSize);
					param.put("currentPage", currentPage);
					
					String jsonString=getalbumService().getAlbumInfo(param);
					System.out.println(jsonString);
					
					//解析并判断是否有错误
					if(ResponseParamUtil.hasError(jsonString))
					{
					    // Server-reported errors are converted and returned before the normal body
					    // is parsed.
					    responseType=ResponseParamUtil.getErrorType(jsonString, responseType);
						return responseType;
					}
					
					responseType=JsonHelper.getInstance().fromJson(jsonString,new TypeToken<ResponseParam<Action>>() {}.getType());
				}
				catch (NetworkErrorException e) 
				{
					responseType=ResponseParamUtil.getNetWorkErrorType(e, responseType);
					return responseType;
				}
				catch (Exception e) 
				{
					// Any other exception is only logged. The method then returns the empty
					// ResponseParam created above, with no error details set by this code.
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<Action> result) {
				super.onPostExecute(result);
				if(callBack!=null)
					callBack.onPostExecute(result);
			}
		
		}.execute();
	}

}
