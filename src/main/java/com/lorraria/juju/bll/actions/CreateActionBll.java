/*
 * Uploads a new activity as one multipart request built on a background AsyncTask, and passes the
 * parsed reply to the caller's callback when one is given. The request holds image files, an
 * optional media file, and UTF-8 text parts for hash, userId and the Action as JSON. The service
 * is created lazily and reused. Server errors and network failures become ResponseParam results
 * through ResponseParamUtil.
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
import com.lorraria.juju.service.actions.CreateActionService;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;

public class CreateActionBll extends ResponseParamUtil{

	private Context mContext;
	private CreateActionService mCreateActionService;
	
	public CreateActionBll(Context context)
	{
		mContext=context;
	}
	
	private CreateActionService getCreateActionService()
	{
		if(mCreateActionService==null)
		{
			mCreateActionService=new CreateActionService(mContext);
		}
		return mCreateActionService;
	}
	
	public void createAction(final IAsyncTaskCallBack<Integer,ResponseParam<String>> callBack,
			final String hash,final String userId, final Action param,final File[] files,final File mediaFile)
	{
		new AsyncTask<String, Integer, ResponseParam<String>>()
		{

			@Override
			protected void onPreExecute() {
				if(callBack!=null)
					callBack.onPreExecute();
			}

			@Override
			protected ResponseParam<String> doInBackground(String... params) {
				ResponseParam<String> responseType=new ResponseParam<String>();
				
				try 
				{
					MultipartEntity entity=new MultipartEntity();
					// files[0] is sent as the cover image and the rest as file1, file2 and so on,
					// so three files give actionCoverImg, file1 and file2. A null array sends no
					// images.
					if(files!=null){
						// the first file is the cover image
						for(int i = 0; i < files.length; i++){
							if(i==0){
								entity.addPart("actionCoverImg", new FileBody(files[i]));
							}else{
								entity.addPart("file"+i, new FileBody(files[i]));
							}
						}
					}
					// The media part is added only when a media file is given.
					if(mediaFile!=null)
						entity.addPart("media", new FileBody(mediaFile));
					entity.addPart("hash", new StringBody(hash,Charset.forName("UTF-8")));
					entity.addPart("userId", new StringBody(userId,Charset.forName("UTF-8")));
					// The Action's fields reach the server only inside this JSON text part.
					entity.addPart("params", new StringBody(JsonHelper.getInstance().toJson(param),Charset.forName("UTF-8")));
					
					String jsonString=getCreateActionService().createAction(entity);
					System.out.println(jsonString);
					if(ResponseParamUtil.hasError(jsonString))
					{
					    responseType=ResponseParamUtil.getErrorType(jsonString, responseType);
						return responseType;
					}
					
					responseType=JsonHelper.getInstance().fromJson(jsonString,new TypeToken<ResponseParam<String>>() {}.getType());
				}
				catch (NetworkErrorException e) 
				{
					responseType=ResponseParamUtil.getNetWorkErrorType(e, responseType);
					return responseType;
				}
				catch (Exception e) 
				{
					// Other exceptions are printed and logged, and the empty ResponseParam from
					// the start of doInBackground is returned.
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}
				
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<String> result) {
				super.onPostExecute(result);
				if(callBack!=null)
					callBack.onPostExecute(result);
			}
		
		}.execute();
	}
}
