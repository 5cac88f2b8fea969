/*
 * Sends an edited activity as one multipart request on a background AsyncTask and reports the
 * parsed reply through the optional callback. Besides the files, the request carries the cover
 * image when one is given, plus UTF-8 text parts for id, condition, hash, userId and the Action as
 * JSON. The service is created lazily on first use and reused. Server errors and network failures
 * become ResponseParam results through ResponseParamUtil.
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
import com.lorraria.juju.service.actions.EditActionService;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;

public class EditActionBll {

	private Context mContext;
	private EditActionService mEditActionService;
	
	public EditActionBll(Context context)
	{
		mContext=context;
	}
	
	private EditActionService getEditActionService()
	{
		if(mEditActionService==null)
		    mEditActionService=new EditActionService(mContext);
		
		return mEditActionService;
	}
	
	public void editAction(final IAsyncTaskCallBack<Integer,ResponseParam<String>> callBack,
			final String hash,final String userId, final Action param,final File[] files,final boolean firstIsCover,
			final String condition,final String id,final File coverfile)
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
					if(files!=null){
						// Every file in the array is numbered from zero with no cover slot, so two
						// files go up as file0 and file1. The cover image is sent separately from
						// coverfile.
						for(int i = 0; i < files.length; i++){
							entity.addPart("file"+i, new FileBody(files[i]));
						}
					}
					if(coverfile!=null){
							entity.addPart("actionCoverImg", new FileBody(coverfile));
					}
					// id and condition come from the arguments, not from the Action, and each is
					// sent as its own UTF-8 text part.
					entity.addPart("id", new StringBody(id,Charset.forName("UTF-8")));
					entity.addPart("condition", new StringBody(condition,Charset.forName("UTF-8")));
					
					entity.addPart("hash", new StringBody(hash,Charset.forName("UTF-8")));
					entity.addPart("userId", new StringBody(userId,Charset.forName("UTF-8")));
					entity.addPart("params", new StringBody(JsonHelper.getInstance().toJson(param),Charset.forName("UTF-8")));
					
					// Returns the raw JSON reply, which is checked for a server error before
					// normal parsing.
					String jsonString=getEditActionService().editAction(entity);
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
					// Other exceptions are only printed and logged, so the caller gets the empty
					// ResponseParam created at the start.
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
