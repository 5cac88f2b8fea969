/*
 * Runs vote-related server calls on background tasks and turns each JSON reply into a
 * ResponseParam for the caller's callback. Each public method starts an AbsAsybTask built around
 * the given callBack. Its doInBackground builds the request, calls the shared ActionVoteService
 * and parses the reply. When ResponseParamUtil.hasError flags the raw reply, an error result is
 * built and returned before normal parsing. A NetworkErrorException becomes a network-error
 * result, and any other exception is wrapped in a new ResponseParam.
 */
package com.lorraria.juju.bll.actions;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.AbsAsybTask;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionUser;
import com.lorraria.juju.pojo.circles.ObjectPage;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.actions.ActionVoteService;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;
import java.util.List;

public class ActionVoteBll
{
	private Context mContext;
	
	private ActionVoteService mActionVoteService;
	
	/**
	 * The private no-arg constructor means instances can only be made with a Context, which the
	 * service needs.
	 */
	@SuppressWarnings("unused")
	private ActionVoteBll()
	{
		
	}
	
	public ActionVoteBll(Context context)
	{
		mContext=context;
	}
	
	/**
	 * Creates the service from the stored Context on the first call, and every later call returns
	 * that same object.
	 */
	private ActionVoteService getActionVoteService()
	{
		if(mActionVoteService==null)
		{
			mActionVoteService=new ActionVoteService(mContext);
		}
		return mActionVoteService;
	}
	
	/**
	 * Fetches one vote's details. userId and the vote id (sent as the request condition) go into a
	 * RequestParam, and the reply is parsed into ResponseParam<Action>.
	 */
	public void getActionVoteInfo(IAsyncTaskCallBack<Void,ResponseParam<Action>> callBack,String userId,String id)
	{
		new AbsAsybTask<ResponseParam<Action>>(callBack)
		{
			@Override
			protected ResponseParam<Action> doInBackground(Void... params) 
			{
				ResponseParam<Action> userinfo=new ResponseParam<Action>();
				
				try
				{
					RequestParam<String> requestParam=new RequestParam<String>();
					requestParam.setUserId(userId);
					requestParam.setCondition(id);
					String result= getActionVoteService().getActionVoteInfo(requestParam);
					Log.i("test", "result "+result);
					
					// Error replies are converted and returned here, so the Gson parse below only
					// sees normal replies.
					if(ResponseParamUtil.hasError(result))
					{
					    userinfo=ResponseParamUtil.getErrorType(result, userinfo);
						return userinfo;
					}
					userinfo=JsonHelper.getInstance().fromJson(result,new TypeToken<ResponseParam<Action>>() {}.getType());
				}
			    catch (NetworkErrorException e) 
				{
			    	userinfo=ResponseParamUtil.getNetWorkErrorType(e, userinfo);
			    	return userinfo;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					userinfo=new ResponseParam<Action>(e);
					return userinfo;
				}
				
				return userinfo;
			}

		}.execute();
	}
	
	/**
	 * Fetches the list of people who voted on the vote id, on behalf of userId.
	 */
	public void getActionVotePersonInfo(IAsyncTaskCallBack<Void,ResponseParam<String>> callBack,String userId,String id)
	{
		new AbsAsybTask<ResponseParam<String>>(callBack)
		{
			@Override
			protected ResponseParam<String> doInBackground(Void... params) 
			{
				ResponseParam<String> userinfo=new ResponseParam<String>();
				
				try
				{
					RequestParam<String> requestParam=new RequestParam<String>();
					requestParam.setUserId(userId);
					requestParam.setCondition(id);
					// Asks for a page size of 10000, so a single call returns the voters in one
					// page.
					requestParam.setPageSize("10000");
					String result= getActionVoteService().getVotePerson(requestParam);
					Log.i("test", "result "+result);
					
					if(ResponseParamUtil.hasError(result))
					{
					    userinfo=ResponseParamUtil.getErrorType(result, userinfo);
						return userinfo;
					}
					// Gson builds the result from the ObjectPage<ActionUser> token, so the data
					// inside is a page of users even though the declared type parameter is String.
					// Callers must read it that way.
					userinfo=JsonHelper.getInstance().fromJson(result,new TypeToken<ResponseParam<ObjectPage<ActionUser>>>() {}.getType());
				}
			    catch (NetworkErrorException e) 
				{
			    	userinfo=ResponseParamUtil.getNetWorkErrorType(e, userinfo);
			    	return userinfo;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					userinfo=new ResponseParam<String>(e);
					return userinfo;
				}
				
				return userinfo;
			}

		}.execute();
	}
	
	/**
	 * Submits the user's vote for voteId. Only userId and id are set, with no Action body, and the
	 * reply is parsed as ResponseParam<String>.
	 */
	public void postVoteAction(IAsyncTaskCallBack<Void,ResponseParam<String>> callBack,String userId,String voteId)
	{
	    new AbsAsybTask<ResponseParam<String>>(callBack)
		{
			@Override
			protected ResponseParam<String> doInBackground(Void... params) 
			{
				ResponseParam<String> userinfo=new ResponseParam<String>();
				
				try
				{
					RequestParam<Action> requestData=new RequestParam<Action>();
					requestData.setUserId(userId);
					requestData.setId(voteId);
					
					String result= getActionVoteService().postVoteAction(requestData);
					
					if(ResponseParamUtil.hasError(result))
					{
					    userinfo=ResponseParamUtil.getErrorType(result, userinfo);
						return userinfo;
					}
					userinfo=JsonHelper.getInstance().fromJson(result,new TypeToken<ResponseParam<String>>() {}.getType());
				}
			    catch (NetworkErrorException e) 
				{
			    	userinfo=ResponseParamUtil.getNetWorkErrorType(e, userinfo);
			    	return userinfo;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					userinfo=new ResponseParam<String>(e);
					return userinfo;
				}
				
				return userinfo;
			}

		}.execute();
	}
	
	/**
	 * Uploads a new vote as one multipart request made of option images, an optional cover image
	 * and the Action serialized to JSON together with userId.
	 */
	public void createNewVote(IAsyncTaskCallBack<Void,ResponseParam<String>> callBack,
			Action action,String userId,List<String> photoPathList, String actionCoverImg)
	{
		new AbsAsybTask<ResponseParam<String>>(callBack)
		{
			@Override
			protected ResponseParam<String> doInBackground(Void... params) 
			{
				ResponseParam<String> responseType=new ResponseParam<String>();
				
				try
				{
					MultipartEntity entity=new MultipartEntity();
					
					//投票选项图片
					for(int i=0;i<photoPathList.size();i++)
					{
						String photoPath = photoPathList.get(i);
						if(!TextUtils.isEmpty(photoPath))
						{
							File coverimg = new File(photoPath);
							if(coverimg.exists())
							{
								// Part names follow list positions starting at 1, and empty or
								// missing paths are skipped without renumbering. For the list [a,
								// "", c], only voteKey1 and voteKey3 are sent.
								entity.addPart("voteKey"+(i+1), new FileBody(coverimg));
							}
						}
					}
					
					RequestParam<Action> requestParam=new RequestParam<Action>(action);
					
					
					if(!TextUtils.isEmpty(actionCoverImg))
					{
						File coverimg = new File(actionCoverImg);
						entity.addPart("actionCoverImg", new FileBody(coverimg));
					}
					
					// userId must be set before the toJson call below, because the params part is
					// a snapshot of requestParam at that moment.
					requestParam.setUserId(userId);
					String myParams=JsonHelper.getInstance().toJson(requestParam);
					entity.addPart("params", new StringBody(myParams,Charset.forName("UTF-8")));//text/plain;charset=utf-8
					
					System.out.println(myParams);
					System.out.println(entity.toString());
					
					String jsonString= getActionVoteService().createVoteAction(entity);
					
					//解析并判断是否有错误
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
					e.printStackTrace();
					responseType=new ResponseParam<String>(e);
					return responseType;
				}
				
				return responseType;
			}
			
		}.execute();
	}
}
