/*
 * Runs user-related server calls on background tasks and hands each outcome to the caller's
 * callback as a ResponseParam. Each public method captures its arguments, starts an AbsAsybTask,
 * and in doInBackground builds the request parameters and calls the UserService shared by this
 * instance. If ResponseParamUtil.hasError flags the returned string, it becomes an error response;
 * otherwise JsonHelper parses the string into the generic ResponseParam type.
 * NetworkErrorException is mapped by its own helper, and any other exception is wrapped in a new
 * ResponseParam, so the callback always gets a response object instead of a thrown error.
 */
package com.lorraria.juju.bll.users;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.AbsAsybTask;
import com.lorraria.juju.pojo.actions.ActionMessageNotice;
import com.lorraria.juju.pojo.actions.ActionMessagePage;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.users.UserConfig;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.users.UserService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.util.List;

public class UserBll {
	// 上下文环境
	private Context mContext;
	/**
	 * Created on first use and then reused by every task started from this UserBll.
	 */
	private UserService mUserService;

	/**
	 * Because this constructor is private, callers must use the Context constructor, so
	 * getUserService always has a context to pass on.
	 */
	private UserBll() {

	}

	public UserBll(Context context) {
		this.mContext = context;
	}

	/**
	 * Runs inside doInBackground, so the first call creates the service on the worker thread of
	 * whichever task gets there first.
	 */
	private UserService getUserService() {
		if (mUserService == null) {
			mUserService = new UserService(mContext);
		}
		return mUserService;
	}

	/**
	 * 获取用户基本信息
	 * 
	 * @param callback
	 *            回调函数
	 * @param userId
	 *            用户id
	 * @param hash
	 */
	public void getUserInfo(
			IAsyncTaskCallBack<Void, ResponseParam<User>> callback,
			final String userId, final String hash) {
		// execute() starts the task, and AbsAsybTask passes the returned ResponseParam to the
		// callback's onPostExecute on the UI thread.
		new AbsAsybTask<ResponseParam<User>>(callback) {

			@Override
			protected ResponseParam<User> doInBackground(Void... params) {
				// Starts as an empty response that the error helpers receive and fill in.
				ResponseParam<User> responseType = new ResponseParam<User>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					// Unlike the other calls here, this one sends hash and id in a RequestParam
					// object rather than as AjaxParams key-value pairs.
					requestParam.setHash(hash);
					requestParam.setId(userId);
					String result = getUserService().getUserInfo(requestParam);
					Log.i("test", "result " + result);
					// Error payloads are handled before parsing, so they are never read as a
					// ResponseParam<User>.
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						// The anonymous TypeToken subclass keeps the full ResponseParam<User> type
						// at runtime, which erasure would otherwise lose, so the data field is
						// built as a User.
						responseType = (ResponseParam<User>) JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<User>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					// This clause sits before the general Exception clause, so network failures
					// get their own error mapping.
					responseType =ResponseParamUtil.getNetWorkErrorType(e, responseType);
				} catch (Exception e) {
					e.printStackTrace();
					// Every other failure, including a failure while parsing, is turned into a
					// response built from the exception.
					responseType = new ResponseParam<User>(e);
				}
				return responseType;
			}

		}.execute();
	}

	/**
	 * 获取用户信息和ve
	 * 
	 * @param callback
	 * @param userId
	 * @param uid
	 */
	public void getUserInfoVe(
			IAsyncTaskCallBack<Void, ResponseParam<UserConfig>> callback,
			final String userId, final String uid) {
		// Uses the same pipeline as getUserInfo, but sends userId and uid as form parameters and
		// parses into a ResponseParam<UserConfig>.
		new AbsAsybTask<ResponseParam<UserConfig>>(callback) {

			@Override
			protected ResponseParam<UserConfig> doInBackground(Void... params) {
				ResponseParam<UserConfig> responseType = new ResponseParam<UserConfig>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("userId", userId);
					param.put("uid", uid);
					String result = getUserService().getUserInfoVe(param);
					Log.i("test", "result " + result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = (ResponseParam<UserConfig>) JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<UserConfig>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType =ResponseParamUtil.getNetWorkErrorType(e, responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<UserConfig>(e);
				}
				return responseType;
			}

		}.execute();
	}

	/**
	 * 获取用户消息
	 * 
	 * @param callback
	 * @param userId
	 * @param pageSize
	 * @param currentPage
	 */
	public void getUserMessage(
			IAsyncTaskCallBack<Void, ResponseParam<ActionMessagePage>> callback,
			final String userId, final int pageSize, final int currentPage) {
		new AbsAsybTask<ResponseParam<ActionMessagePage>>(callback) {

			@Override
			protected ResponseParam<ActionMessagePage> doInBackground(
					Void... params) {
				ResponseParam<ActionMessagePage> responseType = new ResponseParam<ActionMessagePage>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("userId", userId);
					// Paging values go out as decimal strings, so pageSize 20 and currentPage 3
					// are sent as "20" and "3".
					param.put("pageSize", String.valueOf(pageSize));
					param.put("currentPage", String.valueOf(currentPage));
					String result = getUserService().getUserMessage(param);
					System.out.println(result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = (ResponseParam<ActionMessagePage>) JsonHelper
								.getInstance()
								.fromJson(
										result,
										new TypeToken<ResponseParam<ActionMessagePage>>() {
										}.getType());
						// Second parsing pass: each notice's messageContent field is itself a JSON
						// string, which is decoded here into a MessageContent object.
						ActionMessagePage action = responseType.getData();
						List<ActionMessageNotice> notices = action.getMsgList();
						for (ActionMessageNotice notice : notices) {
							String messageContent = notice.getMessageContent();

							// Builds a Gson with default settings for each notice, separate from
							// the JsonHelper used for the outer response.
							GsonBuilder builder = new GsonBuilder();
							Gson gson = builder.create();
							ActionMessageNotice.MessageContent msgcontnet = gson
									.fromJson(messageContent,
											ActionMessageNotice.MessageContent.class);
							// If one notice's content fails to parse, the exception reaches the
							// general catch, and the whole page is replaced by an error response.
							notice.setMsgContent(msgcontnet);
						}
					}
				} catch (NetworkErrorException e) {
					responseType =ResponseParamUtil.getNetWorkErrorType(e, responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<ActionMessagePage>(e);
				}
				return responseType;
			}

		}.execute();
	}

	/**
	 * 获得专属邀请码
	 * 
	 * @param callback
	 * @param userId
	 */
	public void getInviteCode(
			IAsyncTaskCallBack<Integer, ResponseParam<String>> callback,
			final String userId) {
		// The callback's first type argument is Integer here rather than Void; AbsAsybTask accepts
		// any first type through its wildcard, so the task runs the same way.
		new AbsAsybTask<ResponseParam<String>>(callback) {

			@Override
			protected ResponseParam<String> doInBackground(Void... params) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("userId", userId);
					String result = getUserService().getInviteCode(param);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = (ResponseParam<String>) JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<String>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType =ResponseParamUtil.getNetWorkErrorType(e, responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<String>(e);
				}
				return responseType;
			}

		}.execute();
	}

	/**
	 * 申请升级邀请码
	 * 
	 * @param callback
	 * @param userId
	 * @param phoneNumber
	 */
	public void getUpgradeInviteCode(
			IAsyncTaskCallBack<Void, ResponseParam<String>> callback,
			final String userId, final String phoneNumber) {
		new AbsAsybTask<ResponseParam<String>>(callback) {

			@Override
			protected ResponseParam<String> doInBackground(Void... params) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("userId", userId);
					// TextUtils.isEmpty is true for both null and "", so in either case the key is
					// left out and only userId is sent.
					if (!TextUtils.isEmpty(phoneNumber)) {
						// The phone number is sent under the key "name".
						param.put("name", phoneNumber);
					}
					String result = getUserService().getUpgradeInviteCode(
							param);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = (ResponseParam<String>) JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<String>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType =ResponseParamUtil.getNetWorkErrorType(e, responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<String>(e);
				}
				return responseType;
			}

		}.execute();
	}

	/**
	 * 检查升级邀请码是否可用
	 * 
	 * @param callback
	 * @param userId
	 */
	public void checkUpgradeInviteCode(
			IAsyncTaskCallBack<Void, ResponseParam<String>> callback,
			final String userId) {
		// Sends only userId and returns the server's string result in the same way as
		// getInviteCode.
		new AbsAsybTask<ResponseParam<String>>(callback) {

			@Override
			protected ResponseParam<String> doInBackground(Void... params) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("userId", userId);
					String result = getUserService().checkUpgradeInviteCode(
							param);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = (ResponseParam<String>) JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<String>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType =ResponseParamUtil.getNetWorkErrorType(e, responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<String>(e);
				}
				return responseType;
			}

		}.execute();
	}

	/**
	 * 进行升级操作
	 * 
	 * @param callback
	 * @param userId
	 * @param effectUserId
	 * @param upgradeCode
	 */
	public void effectUpgradeInviteCode(
			IAsyncTaskCallBack<Void, ResponseParam<String>> callback,
			final String userId, final String effectUserId,
			final String upgradeCode) {
		new AbsAsybTask<ResponseParam<String>>(callback) {

			@Override
			protected ResponseParam<String> doInBackground(Void... params) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("userId", userId);
					// The target user is sent as "id" and the upgrade code as "condition", with
					// the caller's own id as "userId".
					param.put("id", effectUserId);
					param.put("condition", upgradeCode);
					String result = getUserService().effectUpgradeInviteCode(
							param);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = (ResponseParam<String>) JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<String>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType =ResponseParamUtil.getNetWorkErrorType(e, responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<String>(e);
				}
				return responseType;
			}

		}.execute();
	}
}
