/*
 * Turns app requests about actions, users, circles, invites and tags into background HTTP calls
 * and hands the decoded replies back through an IAsyncTaskCallBack. Every public method except
 * getTagList starts an AsyncTask and returns at once. Inside the task it builds the request from a
 * RequestParam, an AjaxParams map, plain strings or a multipart entity, then calls ActionService
 * (or CircleEventService for uploads). It then checks the raw reply with the inherited hasError.
 * The reply becomes either an error object from getErrorType or a typed ResponseParam decoded by
 * JsonHelper with a TypeToken. Both services are created lazily and then shared by every task
 * started from the same instance. getTagList is a plain synchronous mapper for tag results.
 */
package com.lorraria.juju.bll.actions;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.AbsAsybTask;
import com.lorraria.juju.bll.utils.SimpleAsyncTask;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionAlbumComt;
import com.lorraria.juju.pojo.actions.ActionBase;
import com.lorraria.juju.pojo.actions.ActionInterestTag;
import com.lorraria.juju.pojo.actions.ActionPage;
import com.lorraria.juju.pojo.actions.ActionTagType;
import com.lorraria.juju.pojo.actions.ActionUser;
import com.lorraria.juju.pojo.actions.FindActionResult;
import com.lorraria.juju.pojo.circles.FindCircleResult;
import com.lorraria.juju.pojo.circles.ObjectPage;
import com.lorraria.juju.pojo.pub.PageList;
import com.lorraria.juju.pojo.pub.TagTypePojo;
import com.lorraria.juju.pojo.users.FindUserResult;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.actions.ActionService;
import com.lorraria.juju.service.circles.CircleEventService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * @title: ActionBll
 * @description:
 *BLL:即（Business Logic Layer）业务逻辑层，业务逻辑层负责业务判断
*/
public class ActionBll extends ResponseParamUtil{
	
	/**
	 * Context handed to each service when it is first built; the class does not use it for
	 * anything else.
	 */
	private Context mContext;
	/**
	 * Null until getActionService first runs. After that the same ActionService serves every call
	 * made on this ActionBll, so all tasks started from one instance share it.
	 */
	private ActionService mActionService;
	/**
	 * Built lazily like mActionService, but only sendActionEvent reaches it, through
	 * getCircleEventService.
	 */
	private CircleEventService mCircleEventService;
	
	/**
	 * Private so that no instance can be made without a Context; the lazy getters pass mContext to
	 * the service constructors.
	 */
	private ActionBll(){}
	
	/**
	 * @param context
	 */
	public ActionBll(Context context){
		// Only stores the Context. No service is created until a request method first needs one,
		// so constructing ActionBll does no network or setup work.
		this.mContext = context;
	}
	
	/**
	 * The first call builds the ActionService from mContext, and later calls return that same
	 * object. It is called from inside doInBackground, so the first creation normally happens on
	 * an AsyncTask worker thread rather than on the caller's thread.
	 */
	private ActionService getActionService() {
		if (mActionService == null) {
			mActionService = new ActionService(mContext);
		}
		return mActionService;
	}
	
	/**
	 * Same lazy pattern for the circle-event service, whose addCircleEvent receives the multipart
	 * upload built in sendActionEvent.
	 */
	private CircleEventService getCircleEventService() {
		if (mCircleEventService == null) {
			mCircleEventService = new CircleEventService(mContext);
		}
		return mCircleEventService;
	}
	/**
	 * 获取用户信息
	 * @param callBack
	 * @param userId
	 * @param pageSize
	 * @param currentPage
	 */
	public void getUserInfo(final IAsyncTaskCallBack<Void, ResponseParam<FindUserResult>> callBack, final String userId, final String pageSize, final String currentPage){
		// Returns at once; the network call runs in the AbsAsybTask started by execute(). The
		// callback given to the task's constructor is how the caller receives the ResponseParam.
		// Its first type argument is Void here, while the inline AsyncTask methods further down
		// use Integer.
		new AbsAsybTask<ResponseParam<FindUserResult>>(callBack) {

			@Override
			protected ResponseParam<FindUserResult> doInBackground(Void... params) {
				// Starting value. It is handed to getErrorType or getNetWorkErrorType on the
				// failure paths and replaced by the decoded object on the success path.
				ResponseParam<FindUserResult> userinfo = new ResponseParam<FindUserResult>();
				try {
					// userId travels in the id field of the request. pageSize and currentPage are
					// passed as the caller's strings, for example "20" and "1", without being
					// parsed or range-checked.
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setId(userId);
					requestParam.setPageSize(pageSize);
					requestParam.setCurrentPage(currentPage);
					String result = getActionService().getUserInfo(requestParam);
					// Logs the raw reply under the tag "test" before it is checked, so error
					// bodies are logged as well.
					Log.i("test", "result " + result);
					// hasError, inherited from ResponseParamUtil, decides from the raw string
					// alone. When it reports an error the body is never parsed as FindUserResult,
					// and getErrorType builds the returned object instead.
					if(hasError(result)) {
						userinfo = getErrorType(result, userinfo);
					}else {
						//把Json串转换成业务Model，如果不能正常反序列问题请检查字段名是否正确，或者Model是否有无参构造
						userinfo = JsonHelper.getInstance().fromJson(result, new TypeToken<ResponseParam<FindUserResult>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					// Caught before Exception because it is the narrower type. A network failure
					// therefore gets getNetWorkErrorType's result rather than the generic wrapper
					// below.
					userinfo = getNetWorkErrorType(e, userinfo);
				}catch (Exception e) {
					e.printStackTrace();
					// Any other failure, such as malformed JSON, is passed to the ResponseParam
					// constructor that takes the exception. The callback still gets an object
					// built from the cause rather than the empty starting value.
					userinfo = new ResponseParam<FindUserResult>(e);
				}
				return userinfo;
			}
		}.execute();
	}
	
	/**
	 * 获取用户的活动信息
	 * @param callBack
	 * @param userId
	 * @param pageSize
	 * @param currentPage
	 */
	public void getActionInfo(final IAsyncTaskCallBack<Void, ResponseParam<FindActionResult>> callBack, final String userId, final String pageSize, final String currentPage){
		// Same flow as getUserInfo, but the request goes to ActionService.getActionInfo and the
		// reply is parsed as FindActionResult.
		new AbsAsybTask<ResponseParam<FindActionResult>>(callBack) {

			@Override
			protected ResponseParam<FindActionResult> doInBackground(Void... params) {
				ResponseParam<FindActionResult> userinfo = new ResponseParam<FindActionResult>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setId(userId);
					requestParam.setPageSize(pageSize);
					requestParam.setCurrentPage(currentPage);
					String result = getActionService().getActionInfo(requestParam);
					Log.i("test", "result " + result);
					if(hasError(result)) {
						userinfo = getErrorType(result, userinfo);
					}else {
						//把Json串转换成业务Model，如果不能正常反序列问题请检查字段名是否正确，或者Model是否有无参构造
						userinfo = JsonHelper.getInstance().fromJson(result, new TypeToken<ResponseParam<FindActionResult>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					userinfo = getNetWorkErrorType(e, userinfo);
				}catch (Exception e) {
					e.printStackTrace();
					userinfo = new ResponseParam<FindActionResult>(e);
				}
				return userinfo;
			}
		}.execute();
	}
	
	/**
	 * @param callBack
	 * @param userId
	 * @param id
	 * @param pageSize
	 * @param currentPage
	 * @throws Exception 
	 */
	public void getActionsVB(final IAsyncTaskCallBack<Void, ResponseParam<FindActionResult>> callBack, final String userId, final String id, final String pageSize, final String currentPage) throws Exception{
		// Sends userId, id, pageSize and currentPage to the service as four separate strings
		// instead of a RequestParam. Failures inside the task are caught there and returned
		// through the callback; the declared throws Exception only obliges callers to catch or
		// declare it.
		new AbsAsybTask<ResponseParam<FindActionResult>>(callBack) {

			@Override
			protected ResponseParam<FindActionResult> doInBackground(Void... params) {
				ResponseParam<FindActionResult> userinfo = new ResponseParam<FindActionResult>();
				try {
					String result = getActionService().getActionsVB(userId,id,pageSize,currentPage);
					Log.i("test", "result " + result);
					if(hasError(result)) {
						userinfo = getErrorType(result, userinfo);
					}else {
						//把Json串转换成业务Model，如果不能正常反序列问题请检查字段名是否正确，或者Model是否有无参构造
						userinfo = JsonHelper.getInstance().fromJson(result, new TypeToken<ResponseParam<FindActionResult>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					userinfo = getNetWorkErrorType(e, userinfo);
				}catch (Exception e) {
					e.printStackTrace();
					userinfo = new ResponseParam<FindActionResult>(e);
				}
				return userinfo;
			}
		}.execute();
	}
	
	/**
	 * 获取圈子信息
	 * @param callBack
	 * @param userId
	 * @param pageSize
	 * @param currentPage
	 */
	public void getCircleInfo(final IAsyncTaskCallBack<Void, ResponseParam<FindCircleResult>> callBack, final String userId, final String pageSize, final String currentPage){
		// Although it returns circle data, this asks ActionService, not CircleEventService, and
		// parses a FindCircleResult. The request is built exactly as in getUserInfo.
		new AbsAsybTask<ResponseParam<FindCircleResult>>(callBack) {

			@Override
			protected ResponseParam<FindCircleResult> doInBackground(Void... params) {
				ResponseParam<FindCircleResult> userinfo = new ResponseParam<FindCircleResult>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setId(userId);
					requestParam.setPageSize(pageSize);
					requestParam.setCurrentPage(currentPage);
					String result = getActionService().getCircleInfo(requestParam);
					Log.i("test", "result " + result);
					if(hasError(result)) {
						userinfo = getErrorType(result, userinfo);
					}else {
						//把Json串转换成业务Model，如果不能正常反序列问题请检查字段名是否正确，或者Model是否有无参构造
						userinfo = JsonHelper.getInstance().fromJson(result, new TypeToken<ResponseParam<FindCircleResult>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					userinfo = getNetWorkErrorType(e, userinfo);
				}catch (Exception e) {
					e.printStackTrace();
					userinfo = new ResponseParam<FindCircleResult>(e);
				}
				return userinfo;
			}
		}.execute();
	}
	
	/**
	 * 搜索用户信息
	 * @param callBack
	 * @param userId
	 * @param pageSize
	 * @param currentPage
	 */
	public void getSearchUserInfo(final IAsyncTaskCallBack<Void, ResponseParam<FindUserResult>> callBack, final String userId, final String pageSize, final String currentPage){
		// Search variant with the same request fields as getUserInfo, sent to getSearchUserInfo;
		// the id field carries whatever the caller passes as userId.
		new AbsAsybTask<ResponseParam<FindUserResult>>(callBack) {

			@Override
			protected ResponseParam<FindUserResult> doInBackground(Void... params) {
				ResponseParam<FindUserResult> userinfo = new ResponseParam<FindUserResult>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setId(userId);
					requestParam.setPageSize(pageSize);
					requestParam.setCurrentPage(currentPage);
					String result = getActionService().getSearchUserInfo(requestParam);
					Log.i("test", "result " + result);
					if(hasError(result)) {
						userinfo = getErrorType(result, userinfo);
					}else {
						//把Json串转换成业务Model，如果不能正常反序列问题请检查字段名是否正确，或者Model是否有无参构造
						userinfo = JsonHelper.getInstance().fromJson(result, new TypeToken<ResponseParam<FindUserResult>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					userinfo = getNetWorkErrorType(e, userinfo);
				}catch (Exception e) {
					e.printStackTrace();
					userinfo = new ResponseParam<FindUserResult>(e);
				}
				return userinfo;
			}
		}.execute();
	}
	
	/**
	 * 搜索活动
	 * @param callBack
	 * @param userId
	 * @param pageSize
	 * @param currentPage
	 */
	public void getSearchActionInfo(final IAsyncTaskCallBack<Void, ResponseParam<FindActionResult>> callBack, final String userId, final String pageSize, final String currentPage){
		// Search counterpart of getActionInfo; only the service method differs.
		new AbsAsybTask<ResponseParam<FindActionResult>>(callBack) {

			@Override
			protected ResponseParam<FindActionResult> doInBackground(Void... params) {
				ResponseParam<FindActionResult> userinfo = new ResponseParam<FindActionResult>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setId(userId);
					requestParam.setPageSize(pageSize);
					requestParam.setCurrentPage(currentPage);
					String result = getActionService().getSearchActionInfo(requestParam);
					Log.i("test", "result " + result);
					if(hasError(result)) {
						userinfo = getErrorType(result, userinfo);
					}else {
						//把Json串转换成业务Model，如果不能正常反序列问题请检查字段名是否正确，或者Model是否有无参构造
						userinfo = JsonHelper.getInstance().fromJson(result, new TypeToken<ResponseParam<FindActionResult>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					userinfo = getNetWorkErrorType(e, userinfo);
				}catch (Exception e) {
					e.printStackTrace();
					userinfo = new ResponseParam<FindActionResult>(e);
				}
				return userinfo;
			}
		}.execute();
	}
	
	/**
	 * 搜索圈子
	 * @param callBack
	 * @param userId
	 * @param pageSize
	 * @param currentPage
	 */
	public void getSearchCircleInfo(final IAsyncTaskCallBack<Void, ResponseParam<FindCircleResult>> callBack, final String userId, final String pageSize, final String currentPage){
		// Search counterpart of getCircleInfo, also served by ActionService rather than the circle
		// service.
		new AbsAsybTask<ResponseParam<FindCircleResult>>(callBack) {

			@Override
			protected ResponseParam<FindCircleResult> doInBackground(Void... params) {
				ResponseParam<FindCircleResult> userinfo = new ResponseParam<FindCircleResult>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setId(userId);
					requestParam.setPageSize(pageSize);
					requestParam.setCurrentPage(currentPage);
					String result = getActionService().getSearchCircleInfo(requestParam);
					Log.i("test", "result " + result);
					if(hasError(result)) {
						userinfo = getErrorType(result, userinfo);
					}else {
						//把Json串转换成业务Model，如果不能正常反序列问题请检查字段名是否正确，或者Model是否有无参构造
						userinfo = JsonHelper.getInstance().fromJson(result, new TypeToken<ResponseParam<FindCircleResult>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					userinfo = getNetWorkErrorType(e, userinfo);
				}catch (Exception e) {
					e.printStackTrace();
					userinfo = new ResponseParam<FindCircleResult>(e);
				}
				return userinfo;
			}
		}.execute();
	}
	
	/**
	 * 获取感兴趣标签组
	 * @param callBack  
	 *         IAsyncTaskCallBack<Integer, ResponseParam<List<ActionInterestTag>>> callBack
	 * @param userId
	 * @param timestamp
	 */
	public void getUserTags(final IAsyncTaskCallBack<Integer, ResponseParam<List<ActionInterestTag>>> callBack, final String userId, final String timestamp){
		// From here on, most methods use an inline AsyncTask instead of AbsAsybTask. onPreExecute
		// and onPostExecute run on the main thread and forward to the callback, each behind a null
		// check, so a null callback just runs the request and drops the result. The Integer type
		// matches the callback's first type argument; no progress is ever published.
		new AsyncTask<String, Integer, ResponseParam<List<ActionInterestTag>>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<List<ActionInterestTag>> doInBackground(
					String... params) {
				// Unlike the AbsAsybTask methods, the generic catch below does not replace this
				// value. A parse error or other non-network exception therefore reaches the
				// callback as this empty ResponseParam, with the cause recorded only in the logs.
				ResponseParam<List<ActionInterestTag>> responseType = new ResponseParam<List<ActionInterestTag>>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setId(userId);
					// Only the user, in the id field, and the caller's timestamp are sent, both
					// passed through unchanged.
					requestParam.setTimestamp(timestamp);
					String jsonString = getActionService().getUserTags(requestParam);
					// Prints the raw reply to standard output, which Android routes to the system
					// log.
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<List<ActionInterestTag>>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					// LogHelper receives both the message, which can be null for some exceptions,
					// and the exception itself.
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<List<ActionInterestTag>> result) {
				// The base AsyncTask.onPostExecute does nothing, so forwarding the result is the
				// only effect. It runs on the main thread, where the callback may update views.
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 获取活动组
	 * @param callBack
	 * @param userId
	 * @param pageSize
	 * @param currentPage
	 * @param tagId
	 * @param type
	 * @param city
	 * @param timestamp
	 */
	public void getRecommendPage(final IAsyncTaskCallBack<Integer, ResponseParam<ActionPage>> callBack, final String userId, final int pageSize, final int currentPage, final String tagId, final String type, final String city, final String timestamp){
		// pageSize and currentPage arrive as ints and are turned into strings, so 20 and 1 become
		// "20" and "1". Unlike the earlier methods, the user goes into userId rather than id,
		// tagId into condition, city into params, and type and timestamp into their own fields.
		new AsyncTask<String, Integer, ResponseParam<ActionPage>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<ActionPage> doInBackground(String... params) {
				ResponseParam<ActionPage> responseType = new ResponseParam<ActionPage>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setUserId(userId);
					requestParam.setCurrentPage(currentPage + "");
					requestParam.setPageSize(pageSize + "");
					requestParam.setCondition(tagId);
					requestParam.setType(type);
					requestParam.setParams(city);
					requestParam.setTimestamp(timestamp);
					String jsonString = getActionService().getRecommendPage(requestParam);
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						// Parsed as ActionPage only on the success branch; an error body goes to
						// getErrorType and need not match ActionPage's fields.
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<ActionPage>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(
					ResponseParam<ActionPage> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 获取活动组(top1 comt and detail)
	 * @param callBack
	 * @param userId
	 * @param actionId
	 */
	public void getOneComtAndDetail(final IAsyncTaskCallBack<Integer, ResponseParam<ActionAlbumComt>> callBack, final String userId, final String actionId){
		// Fetches one action's detail and top comment. The action id is sent in the condition
		// field and the user in userId; nothing else is set on the request.
		new AsyncTask<String, Integer, ResponseParam<ActionAlbumComt>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<ActionAlbumComt> doInBackground(String... params) {
				ResponseParam<ActionAlbumComt> responseType = new ResponseParam<ActionAlbumComt>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setUserId(userId);
					requestParam.setCondition(actionId);
					String jsonString = getActionService().getOneComtAndDetail(requestParam);
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<ActionAlbumComt>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<ActionAlbumComt> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 
	 * @title: getActionMemberJoinList
	 * @description:获取活动成员
	 * @param callBack
	 * @param userId
	 * @param id
	 */
	public void getActionMemberJoinList(final IAsyncTaskCallBack<Integer, ResponseParam<List<ActionUser>>> callBack, final String userId, final String id){
		// Uses AjaxParams instead of RequestParam, so the service receives the literal keys
		// "userId" and "id". Renaming either key changes what is sent.
		new AsyncTask<String, Integer, ResponseParam<List<ActionUser>>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<List<ActionUser>> doInBackground(String... params) {
				ResponseParam<List<ActionUser>> responseType = new ResponseParam<List<ActionUser>>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("userId", userId);
					param.put("id", id);
					String jsonString = getActionService().getActionMemberJoinList(param);
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<List<ActionUser>>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<List<ActionUser>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 获取被邀请的人
	 * @title: getActionMyInviteList
	 * @param callBack
	 * @param userId
	 * @param id
	 */
	public void getActionMyInviteList(final IAsyncTaskCallBack<Integer, ResponseParam<List<ActionUser>>> callBack, final String userId, final String id){
		// Built like getActionMemberJoinList with the same two keys, but sent to
		// getActionMyInviteList.
		new AsyncTask<String, Integer, ResponseParam<List<ActionUser>>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<List<ActionUser>> doInBackground(String... params) {
				ResponseParam<List<ActionUser>> responseType = new ResponseParam<List<ActionUser>>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("userId", userId);
					param.put("id", id);
					String jsonString = getActionService().getActionMyInviteList(param);
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<List<ActionUser>>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<List<ActionUser>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 获取我收到的邀请
	 * @title: getInvitesMyReceived
	 * @param callBack
	 * @param userId
	 * @param pageSize
	 * @param currentPageIndex
	 */
	public void getInvitesMyReceived(final IAsyncTaskCallBack<Integer, ResponseParam<PageList<ActionBase>>> callBack, final String userId, final int pageSize, final int currentPageIndex){
		// The ints go to the service unchanged, so their formatting is left to ActionService.
		// Unlike most methods here, the raw reply is not printed.
		new AsyncTask<String, Integer, ResponseParam<PageList<ActionBase>>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<PageList<ActionBase>> doInBackground(String... params) {
				ResponseParam<PageList<ActionBase>> responseType = new ResponseParam<PageList<ActionBase>>();
				try {
					String jsonString = getActionService().getInvitesMyReceived(userId, pageSize, currentPageIndex);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						// The three extra strings are passed to a JsonHelper.fromJson overload
						// along with the type. getInvitesMySended passes the same three, so the
						// two calls should change together if the page model changes.
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<PageList<ActionBase>>>(){}.getType(), "manyColumnList", "parent", "actionInvite");
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<PageList<ActionBase>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 获取我发出去的邀请
	 * @title: getInvitesMySended
	 * @param callBack
	 * @param userId
	 * @param pageSize
	 * @param currentPageIndex
	 */
	public void getInvitesMySended(final IAsyncTaskCallBack<Integer, ResponseParam<PageList<ActionBase>>> callBack, final String userId, final int pageSize, final int currentPageIndex){
		// Mirror of getInvitesMyReceived for invites the user sent; only the service call differs.
		new AsyncTask<String, Integer, ResponseParam<PageList<ActionBase>>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<PageList<ActionBase>> doInBackground(String... params) {
				ResponseParam<PageList<ActionBase>> responseType = new ResponseParam<PageList<ActionBase>>();
				try {
					String jsonString = getActionService().getInvitesMySended(userId, pageSize, currentPageIndex);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<PageList<ActionBase>>>(){}.getType(), "manyColumnList", "parent", "actionInvite");
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<PageList<ActionBase>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 
	 * @title: actionInvite <br/>
	 * @description: 邀请 <br/>
	 * @param callBack
	 * @param userId
	 * @param actionId
	 * @param nickName
	 * @param userImg
	 * @param userSign
	 * @param inviteUserList
	 */
	public void actionInvite(final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack, final String userId, final String actionId, final String nickName,final String userImg,final String userSign,final List<ActionUser> inviteUserList){
		// The inviter's profile fields and the invitee list travel inside an Action set as the
		// request's params, while the user id sits on the outer RequestParam.
		new AsyncTask<String, Integer, ResponseParam<Object>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					RequestParam<Action> param = new RequestParam<Action>();
					param.setUserId(userId);
						Action action = new Action();
						action.setActionId(actionId);
						action.setUserImg(userImg);
						action.setUserSign(userSign);
						action.setNickName(nickName);
						action.setInviteUserList(inviteUserList);
					param.setParams(action);
					String jsonString = getActionService().actionInvite(param);
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						// The reply is parsed as ResponseParam<Object>, so any payload comes back
						// in Gson's untyped form, such as maps and lists for JSON objects and
						// arrays.
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<Object>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 
	 * @title: sendActionEvent <br/>
	 * @description:发动态 <br/>
	 * @param callBack
	 * @param userId
	 * @param condition
	 * @param content
	 * @param user
	 * @param actionId
	 * @param files
	 * @param latitude
	 * @param longitude
	 * @param address
	 */
	public void sendActionEvent(final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack, final String userId, final String condition, final String content, 
			final User user, final String actionId, final File[] files, final String latitude,final String longitude,final String address){
		// Posts a new event for an action as a multipart upload through CircleEventService rather
		// than ActionService. user must not be null: its getters are read first, and a
		// NullPointerException there ends in the generic catch with the empty starting response.
		new AsyncTask<String, Integer, ResponseParam<Object>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					ActionAlbumComt obj = new ActionAlbumComt();
					obj.setNickName(user.getNickName());
					obj.setUserImg(user.getUserImg());
					obj.setUserSign(user.getUserSign());
					obj.setObjectId(actionId);
					obj.setContent(content);
					// Coordinates are optional. Latitude goes into oy and longitude into ox, each
					// only when non-null, while address is set even when it is null.
					if(latitude != null) {
						obj.setOy(latitude);
					}
					if(longitude != null) {
						obj.setOx(longitude);
					}
					obj.setAddress(address);
					
					// The multipart body always has the text parts userId, condition and params.
					// Each is encoded as UTF-8, so non-ASCII content such as Chinese text is sent
					// intact.
					MultipartEntity entity = new MultipartEntity();
					StringBody staffIdSbody = new StringBody(userId, Charset.forName("utf-8"));
					entity.addPart("userId", staffIdSbody);
					StringBody methodNameSbody = new StringBody(condition, Charset.forName("utf-8"));
					entity.addPart("condition", methodNameSbody);
					// params carries the whole ActionAlbumComt as JSON, so the post's content,
					// author details, action id and location all travel in this one part.
					StringBody ownerIdSbody = new StringBody(JsonHelper.getInstance().toJson(obj), Charset.forName("utf-8"));
					entity.addPart("params", ownerIdSbody);
					// Files become parts named file1, file2 and so on, in array order; three files
					// give file1, file2 and file3. A null or empty array adds no file parts, and
					// the text-only post is still sent.
					if (files != null) {
						int len = files.length;
						for (int i = 0; i < len; i++) {
							entity.addPart("file" + (i + 1), new FileBody(files[i]));
						}
					}
					// The upload goes through CircleEventService.addCircleEvent; the reply is then
					// checked and parsed the same way as in the other methods.
					String jsonString = getCircleEventService().addCircleEvent(entity);
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<Object>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
		
	}
	
	/**
	 * 参与活动
	 * @param callBack
	 * @param userId
	 * @param actionId
	 */
	public void joinAction(final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack, final String userId, final String actionId){
		// Only the action id is placed in the Action; the joining user is carried by the outer
		// userId.
		new AsyncTask<String, Integer, ResponseParam<Object>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					RequestParam<Action> param = new RequestParam<Action>();
					Action action = new Action();
					action.setActionId(actionId);
					// params holds an Action whose fields other than actionId stay at their
					// defaults.
					param.setParams(action);
					param.setUserId(userId);
					String jsonString = getActionService().joinAction(param);
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<Object>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 拒绝邀请
	 * @param callBack
	 * @param userId
	 * @param rejectorId
	 * @param actionId
	 * @param actorId
	 * @param reason
	 */
	public void refuseAction(final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack, final String userId, final String rejectorId, final String actionId, final String actorId, final String reason){
		// Two user ids are sent: userId on the outer request, and rejectorId as the userId inside
		// the Action, together with actorId and reason.
		new AsyncTask<String, Integer, ResponseParam<Object>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					RequestParam<Action> param = new RequestParam<Action>();
					Action action = new Action();
					action.setUserId(rejectorId);
					action.setActionId(actionId);
					action.setActorId(actorId);
					action.setReason(reason);
					
					param.setParams(action);
					param.setUserId(userId);
					String jsonString = getActionService().refuseAction(param);
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<Object>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 获取推荐活动
	 * @param callBack
	 * @param userId
	 * @param pageSize
	 * @param currentPage
	 * @param city
	 * @param type
	 */
	public void getRecommendActions(final IAsyncTaskCallBack<Integer, ResponseParam<PageList<Action>>> callBack, final String userId, final String pageSize, final String currentPage, final String city, final String type){
		// All five arguments go straight to the service as strings. The varargs parameter named
		// param is the unused AsyncTask input.
		new AsyncTask<String, Integer, ResponseParam<PageList<Action>>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<PageList<Action>> doInBackground(
					String... param) {
				ResponseParam<PageList<Action>> responseType = new ResponseParam<PageList<Action>>();
				try {
					String jsonString = getActionService().getRecommendActions(userId, pageSize, currentPage, city, type);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<PageList<Action>>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<PageList<Action>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 获取附近的活动
	 * @param callBack
	 * @param userId
	 * @param pageSize
	 * @param currentPage
	 * @param city
	 * @param timestamp
	 * @param longitude
	 * @param latitude
	 */
	public void getNearbyActions(final IAsyncTaskCallBack<Integer, ResponseParam<PageList<Action>>> callBack, final String userId, final String pageSize, final String currentPage, final String city, final String timestamp, final String longitude, final String latitude){
		// The service takes longitude before latitude, the same order as this method's parameters.
		// Swapping the arguments at a call site would swap the coordinates sent.
		new AsyncTask<String, Integer, ResponseParam<PageList<Action>>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<PageList<Action>> doInBackground(
					String... param) {
				ResponseParam<PageList<Action>> responseType = new ResponseParam<PageList<Action>>();
				try {
					String jsonString = getActionService().getNearbyActions(userId, pageSize, currentPage, city, timestamp, longitude, latitude);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<PageList<Action>>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<PageList<Action>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 获取朋友我行动
	 * @param callBack
	 * @param userId
	 * @param pageSize
	 * @param currentPage
	 * @param city
	 * @param timestamp
	 */
	public void getFriendsAction(final IAsyncTaskCallBack<Integer, ResponseParam<PageList<Action>>> callBack, final String userId, final String pageSize, final String currentPage, final String city, final String timestamp){
		// Paged like getRecommendActions, but takes city and timestamp where that method takes
		// city and type.
		new AsyncTask<String, Integer, ResponseParam<PageList<Action>>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<PageList<Action>> doInBackground(
					String... param) {
				ResponseParam<PageList<Action>> responseType = new ResponseParam<PageList<Action>>();
				try {
					String jsonString = getActionService().getFriendsAction(userId, pageSize, currentPage, city, timestamp);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<PageList<Action>>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<PageList<Action>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 获取邀请码
	 * @param callBack
	 * @param userId
	 * @param actionId
	 */
	public void getActionInviteCode(final IAsyncTaskCallBack<Integer, ResponseParam<String>> callBack, final String userId, final String actionId){
		// The reply is parsed as ResponseParam<String>, so the payload arrives as a typed String.
		// userId and actionId are passed as two plain strings without a RequestParam.
		new AsyncTask<String, Integer, ResponseParam<String>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<String> doInBackground(String... params) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				try {
					String jsonString = getActionService().getActionInviteCode(userId, actionId);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<String>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<String> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 拒绝活动
	 * @param callBack
	 * @param userId
	 * @param actionid
	 * @param rejectReason
	 */
	public void rejectAction(final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack, final String userId, final String actionid, final String rejectReason){
		// Unlike refuseAction, this sends userId, actionid and rejectReason to the service as
		// three plain strings, with no Action object or RequestParam.
		new AsyncTask<String, Integer, ResponseParam<Object>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					String jsonString = getActionService().rejectAction(userId, actionid, rejectReason);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<Object>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
	/**
	 * 获取项目标签
	 * @param callBack
	 * @param userId
	 * @param condition
	 * @param timestamp
	 * @param groupId
	 * @param type
	 */
	public void getProjectTagTypes(final IAsyncTaskCallBack<Integer, ResponseParam<List<ActionTagType>>> callBack, final String userId, final String condition, final String timestamp, final String groupId, final String type){
		
		// Uses SimpleAsyncTask, which is given the callback; only the background step
		// onDoInBackgroup is overridden here. The error and parse handling matches the inline
		// AsyncTask methods, including the empty response left by the generic catch.
		new SimpleAsyncTask<ResponseParam<List<ActionTagType>>>(callBack) {
			
			@Override
			public ResponseParam<List<ActionTagType>> onDoInBackgroup(String... params) {
				ResponseParam<List<ActionTagType>> responseType = new ResponseParam<List<ActionTagType>>();
				try {
					// The service method is getProjectTagType, singular, and the five arguments
					// are passed in this order.
					String jsonString = getActionService().getProjectTagType(userId, condition, timestamp, groupId, type);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<List<ActionTagType>>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}
		}.execute();
		
	}
	
	/**
	 * Runs synchronously with no network: converts ActionTagType items, such as those from
	 * getProjectTagTypes, into TagTypePojo items. Null or empty input returns a new empty list,
	 * never null.
	 */
	public List<TagTypePojo> getTagList(List<ActionTagType> actionTags) {
		List<TagTypePojo> list = new ArrayList<TagTypePojo>();
		if (actionTags == null || actionTags.size() <= 0){
			return list;
		}
		// Input order is kept, so tags [A, B] give two items in the same order. tagColor is stored
		// as the icon, tagTypeId as the id and tagName as the name, and every item is marked
		// ProjectTagType.
		for (ActionTagType actionTag : actionTags) {
			TagTypePojo tagTypePojo = new TagTypePojo();
			tagTypePojo.setIcon(actionTag.getTagColor());
			tagTypePojo.setId(actionTag.getTagTypeId());
			tagTypePojo.setName(actionTag.getTagName());
			tagTypePojo.setTagType(Enums.TagType.ProjectTagType);
			list.add(tagTypePojo);
		}
		return list;
		
	}
	
	
	
	/**
	 * Fetches a page of actions typed as ObjectPage<Action>, so each entry is parsed into an
	 * Action. pageSize and currentPage are passed to the service as strings, and the raw reply is
	 * printed before the error check.
	 */
	public void getActionSignList(final IAsyncTaskCallBack<Integer, ResponseParam<ObjectPage<Action>>> callBack, final String userId, final String pageSize, final String currentPage){
		new AsyncTask<String, Integer, ResponseParam<ObjectPage<Action>>>(){

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<ObjectPage<Action>> doInBackground(
					String... params) {
				ResponseParam<ObjectPage<Action>> responseType = new ResponseParam<ObjectPage<Action>>();
				try {
					String jsonString = getActionService().getActionSignList(userId, pageSize, currentPage);
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					}else {
						responseType = JsonHelper.getInstance().fromJson(jsonString, new TypeToken<ResponseParam<ObjectPage<Action>>>(){}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				}catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(
					ResponseParam<ObjectPage<Action>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	
}
