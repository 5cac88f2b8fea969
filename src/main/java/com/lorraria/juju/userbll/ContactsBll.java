/*
 * Runs each contacts and friends request from this app on its own AsyncTask, so the caller on the
 * UI thread gets the server's answer back through an IAsyncTaskCallBack. Most public methods share
 * one path: onPreExecute notifies the callback, doInBackground calls ContactsService or
 * UserService, an error body is turned into an error ResponseParam, and otherwise Gson parses the
 * JSON into the ResponseParam type the caller asked for. onPostExecute then hands that object to
 * the callback. The two services are built lazily from the stored Context and reused by later
 * calls on the same instance. getUserDyncDetail differs and returns a flat Map carrying a
 * "haserror" flag instead of a ResponseParam.
 */
package com.lorraria.juju.userbll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.actions.ActionMainPage;
import com.lorraria.juju.pojo.users.FriendUsers;
import com.lorraria.juju.pojo.users.MobileContactInfo;
import com.lorraria.juju.pojo.users.NewUserFriend;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.users.UserFriend;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.JsonToMap;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.users.ContactsService;
import com.lorraria.juju.service.users.UserService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录模块
 */
public class ContactsBll {

	/**
	 * Set only by the public constructor and read only when a service is first built, so the
	 * service objects use this same Context.
	 */
	private Context mContext;
	private ContactsService mContactsService;

	/**
	 * Builds the service on first use and then reuses it for every later request on this instance;
	 * it is called from doInBackground, so the first creation happens on a background thread.
	 */
	private ContactsService getContactsService() {
		if (mContactsService == null)
			mContactsService = new ContactsService(mContext);
		return mContactsService;
	}

	/**
	 * Used only by getUserEvent; all other requests go through ContactsService.
	 */
	private UserService mUserService;

	/**
	 * Lazily created in the same way as getContactsService, from the same stored Context.
	 */
	private UserService getUserService() {
		if (mUserService == null)
			mUserService = new UserService(mContext);
		return mUserService;
	}

	/**
	 * Private, so code outside the class must pass a Context, which the lazy service getters need.
	 */
	private ContactsBll() {
	}

	/**
	 * The Context is kept as given and held for as long as this object lives.
	 */
	public ContactsBll(Context context) {
		this.mContext = context;
	}
  
	/**
	 * 获取好友列表
	 * @param callBack
	 * @param hash
	 * @param userId
	 * @param deviceId
	 * @param type
	 */
	public void getFriends(
			final IAsyncTaskCallBack<Integer, ResponseParam<FriendUsers>> callBack,
			final String hash, final String userId, final String deviceId,
			final String type) {
		// A new task is created per call because an AsyncTask can run only once; execute() is
		// called with no arguments, so params stays empty and the Integer progress type is never
		// published.
		new AsyncTask<String, Integer, ResponseParam<FriendUsers>>() {

			// 运行在UI线程中，在调用doInBackground()之前执行
			@Override
			protected void onPreExecute() {
				// The callback is optional: with null the request still runs, but nobody is
				// notified.
				if (callBack != null)
					callBack.onPreExecute();

			}

			// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
			@Override
			protected ResponseParam<FriendUsers> doInBackground(
					String... params) {
				// This default instance is what the callback receives when a non-network exception
				// interrupts the request, so onPostExecute gets a non-null but unfilled
				// ResponseParam.
				ResponseParam<FriendUsers> responseType = new ResponseParam<FriendUsers>();
				try {
					// The outer try only catches what escapes the inner catch blocks, for example
					// an exception thrown while logging.
					try {
						String result = getContactsService().getFriends(hash,
								userId, deviceId, type);
						// Prints the whole raw response body to standard output on every call.
						System.out.println(result);
						// An error body is converted by ResponseParamUtil and returned early, so
						// Gson never tries to parse it as a FriendUsers payload.
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}
						// The anonymous TypeToken subclass keeps the full generic type
						// ResponseParam<FriendUsers>, so Gson builds typed FriendUsers data
						// instead of generic maps; the cast narrows JsonHelper's result to that
						// type.
						responseType = (ResponseParam<FriendUsers>) JsonHelper
								.getInstance().fromJson(
										result,
										new TypeToken<ResponseParam<FriendUsers>>() {
										}.getType());

					} catch (NetworkErrorException e) {
						// A NetworkErrorException from the service becomes a network-error
						// ResponseParam, which lets the caller tell connection trouble apart from
						// a server error.
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						// Covers parse failures and other runtime errors; because the failing
						// assignment never completed, responseType still holds the empty default
						// from the start.
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reached after a successful parse, a network error, or a swallowed exception;
				// null is returned only if the JSON helper itself yields null.
				return responseType;
			}

			// 运行在UI线程中，在doInBackground()执行完毕后执行
			@Override
			protected void onPostExecute(
					ResponseParam<FriendUsers> responseType) {
				super.onPostExecute(responseType);
				// Runs on the UI thread, so the callback can touch views directly.
				if (callBack != null)
					callBack.onPostExecute(responseType);
			}

		}.execute();
	}
	
	
	
	
	
	/**
	 * 按分组和条件获取好友
	 * @param callBack
	 * @param hash
	 * @param userId
	 * @param groupId
	 * @param type
	 * @param condition
	 */
	public void getFriendsVb(
			final IAsyncTaskCallBack<Integer, ResponseParam<FriendUsers>> callBack,
			final String hash, final String userId, final String groupId,
			final String type, final String condition) {
		// Same flow as getFriends, but the service is asked for friends filtered by groupId, type
		// and condition instead of deviceId.
		new AsyncTask<String, Integer, ResponseParam<FriendUsers>>() {

			// 运行在UI线程中，在调用doInBackground()之前执行
			@Override
			protected void onPreExecute() {
				if (callBack != null)
					callBack.onPreExecute();

			}

			// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
			@Override
			protected ResponseParam<FriendUsers> doInBackground(
					String... params) {
				ResponseParam<FriendUsers> responseType = new ResponseParam<FriendUsers>();
				try {
					try {
						String result = getContactsService().getFriendsVb(
								hash, userId, groupId, type, condition);
						System.out.println(result);
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}
						responseType = (ResponseParam<FriendUsers>) JsonHelper
								.getInstance().fromJson(
										result,
										new TypeToken<ResponseParam<FriendUsers>>() {
										}.getType());

					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			// 运行在UI线程中，在doInBackground()执行完毕后执行
			@Override
			protected void onPostExecute(
					ResponseParam<FriendUsers> responseType) {
				super.onPostExecute(responseType);
				if (callBack != null)
					callBack.onPostExecute(responseType);
			}

		}.execute();
	}
	

	/**
	 * 获取用户动态详情
	 * @param callBack
	 * @param userId
	 * @param uid
	 * @param groupId
	 */
	public void getUserDyncDetail(
			final IAsyncTaskCallBack<Integer, Map<String, Object>> callBack,
			final String userId, final String uid, final String groupId) {
		// The result is a plain Map rather than a ResponseParam, so callers must read the
		// "haserror" key to decide whether the call worked.
		new AsyncTask<String, Integer, Map<String, Object>>() {

			// 运行在UI线程中，在调用doInBackground()之前执行
			@Override
			protected void onPreExecute() {
				if (callBack != null)
					callBack.onPreExecute();

			}

			// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
			@Override
			protected Map<String, Object> doInBackground(String... params) {
				// Starts empty and is returned as-is on every path, so the callback never receives
				// null; on success it holds "haserror" plus every top-level field of the response.
				Map<String, Object> mMap = new HashMap<String, Object>();
				try {
					try {
						// This request is sent as AjaxParams keyed uid, userId and groupId, using
						// the AjaxParams overload of getUserDetail rather than the string one used
						// by the other getUserDetail method below.
						AjaxParams param = new AjaxParams();
						param.put("uid", uid);
						param.put("userId", userId);
						param.put("groupId", groupId);
						String result = getContactsService().getUserDetail(
								param);
						// On a server error the response body is thrown away and a fixed
						// parameter-error message is stored under "msg".
						if (ResponseParamUtil.hasError(result)) {
							mMap.put("haserror", true);
							mMap.put("msg", "参数错误");
							return mMap;
						}
						// Set before parsing; a parse failure after this is caught below, which
						// sets "haserror" back to true.
						mMap.put("haserror", false);
						// The whole response is converted to a map and merged on top, so a server
						// field that is also named "haserror" or "msg" replaces the value set
						// here, since putAll overwrites existing keys.
						JsonObject mJsonobj = JsonToMap.parseJson(result);
						Map<String, Object> map = JsonToMap.toMap(mJsonobj);
						System.out.println(map);
						mMap.putAll(map);
					} catch (NetworkErrorException e) {

						// Network failure stores a fixed "network is poor, try later" message
						// under "msg".
						mMap.put("haserror", true);
						mMap.put("msg", "当前网络环境不好,请稍后再试");
					} catch (Exception e) {
						// Other failures set only the flag, with no "msg" key: a parse error
						// yields just {haserror=true}, so callers reading "msg" get null.
						mMap.put("haserror", true);
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The same map object is returned on every path, after whatever keys the branches
				// above added.
				return mMap;
			}

			// 运行在UI线程中，在doInBackground()执行完毕后执行
			@Override
			protected void onPostExecute(Map<String, Object> result) {
				super.onPostExecute(result);
				if (callBack != null)
					callBack.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * 获取用户详情
	 * 
	 * @param callBack
	 * @param userId
	 * @param friendId
	 * @param hash
	 */
	public void getUserDetail(
			final IAsyncTaskCallBack<Integer, ResponseParam<User>> callBack,
			final String userId, final String friendId, final String hash) {
		// Same flow as getFriends, typed to a single User; no deviceId is sent, and the friend is
		// identified by friendId together with the hash.
		new AsyncTask<String, Integer, ResponseParam<User>>() {

			// 运行在UI线程中，在调用doInBackground()之前执行
			@Override
			protected void onPreExecute() {
				if (callBack != null)
					callBack.onPreExecute();

			}

			// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
			@Override
			protected ResponseParam<User> doInBackground(String... params) {
				ResponseParam<User> responseType = new ResponseParam<User>();
				try {

					try {
						// The string overload of getUserDetail, unlike the AjaxParams overload
						// used by getUserDyncDetail above.
						String result = getContactsService().getUserDetail(
								userId, friendId, hash);
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}
						responseType = (ResponseParam<User>) JsonHelper
								.getInstance().fromJson(result,
										new TypeToken<ResponseParam<User>>() {
										}.getType());
					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			// 运行在UI线程中，在doInBackground()执行完毕后执行
			@Override
			protected void onPostExecute(ResponseParam<User> responseType) {
				super.onPostExecute(responseType);
				if (callBack != null)
					callBack.onPostExecute(responseType);
			}

		}.execute();
	}

	/**
	* 获取用户动态
	* 
	* @param callBack
	* @param userId
	* 用户Id
	* @param pageSize
	* 每页条数
	* @param currentPage
	* 当前页码
	*/
	public void getUserEvent(
	final IAsyncTaskCallBack<Integer, ResponseParam<ActionMainPage>> callBack,
	final String userId, final String pageSize, final String currentPage) {
	// The only request that goes through UserService; the result is parsed into ActionMainPage.
	new AsyncTask<String, Integer, ResponseParam<ActionMainPage>>() {

	//运行在UI线程中，在调用doInBackground()之前执行
	@Override
	protected void onPreExecute() {
	if (callBack != null)
	callBack.onPreExecute();
	}
	//后台运行的方法，可以运行非UI线程，可以执行耗时的方法
	@Override
	protected ResponseParam<ActionMainPage> doInBackground(
	String... params) {
	ResponseParam<ActionMainPage> responseType = new ResponseParam<ActionMainPage>();
	try {

	try {
	    // The paging values are passed on as the caller supplied them, with no range or number
	    // check, so the server decides how to treat values such as "0" or an empty string.
	    AjaxParams param = new AjaxParams();
	    param.put("userId", userId);
	    param.put("pageSize", pageSize);
	    param.put("currentPage", currentPage);
	String result = getUserService().getUserEvent(param);
	// Logs the raw response at info level under the tag shown.
	Log.i("AlbumDetailAct", result);
	if (ResponseParamUtil.hasError(result)) {
	responseType = ResponseParamUtil.getErrorType(result,
	responseType);
	return responseType;
	}
	
	responseType = (ResponseParam<ActionMainPage>) JsonHelper
	.getInstance().fromJson(
	result,
	new TypeToken<ResponseParam<ActionMainPage>>() {
	           }.getType());
	
	} catch (NetworkErrorException e) {
	responseType = ResponseParamUtil.getNetWorkErrorType(e,
	responseType);
	} catch (Exception e) {
	e.printStackTrace();
	LogHelper.log(e.getMessage(), e);
	}
	} catch (Exception e) {
	e.printStackTrace();
	}
	
	return responseType;
	}
	
	//运行在UI线程中，在doInBackground()执行完毕后执行
	@Override
	protected void onPostExecute(ResponseParam<ActionMainPage> responseType) {
	super.onPostExecute(responseType);
	if (callBack != null)
	callBack.onPostExecute(responseType);
	}
	
	}.execute();
	}
	
	
	/**
	 * 邀请好友
	 * 
	 * @param callBack
	 * @param hash
	 *            hash 码
	 * @param userId
	 *            用户id
	 * @param deviceId
	 *            设备id
	 * @param friendUserId
	 *            好友id
	 * @param friendUserName
	 *            好友名称
	 * @param message
	 *            邀请信息
	 */
	public void inviteFriend(
			final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final String hash, final String userId, final String deviceId,
			final String friendUserId, final String friendUserName,
			final String message) {
		// The payload type is Object, so callers learn success or failure from ResponseParam and
		// should not expect typed data.
		new AsyncTask<String, Integer, ResponseParam<Object>>() {

			// 运行在UI线程中，在调用doInBackground()之前执行
			@Override
			protected void onPreExecute() {
				if (callBack != null)
					callBack.onPreExecute();

			}

			// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					try {
						String result = getContactsService().inviteFriend(hash,
								userId, deviceId, friendUserId, friendUserName,
								message);
						System.out.println(result);
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}
						// With Object as the type argument Gson fills data with its generic maps,
						// lists, strings or doubles, whatever the JSON holds.
						responseType = (ResponseParam<Object>) JsonHelper
								.getInstance().fromJson(result,
										new TypeToken<ResponseParam<Object>>() {
										}.getType());
					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			// 运行在UI线程中，在doInBackground()执行完毕后执行
			@Override
			protected void onPostExecute(ResponseParam<Object> responseType) {
				super.onPostExecute(responseType);
				if (callBack != null)
					callBack.onPostExecute(responseType);
			}

		}.execute();
	}

	/**
	 * 验证添加好友
	 * 
	 * @param callBack
	 *            回调方法
	 * @param hash
	 *            hash 码
	 * @param userId
	 *            用户id
	 * @param friendId
	 *            好友id
	 */
	public void verifyAdd(
			final IAsyncTaskCallBack<Integer, ResponseParam<String>> callBack,
			final String hash, final String userId, final String friendId) {
		// The data field is parsed as a String; the flow is otherwise the same as getFriends.
		new AsyncTask<String, Integer, ResponseParam<String>>() {

			// 运行在UI线程中，在调用doInBackground()之前执行
			@Override
			protected void onPreExecute() {
				if (callBack != null)
					callBack.onPreExecute();

			}

			// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
			@Override
			protected ResponseParam<String> doInBackground(String... params) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				try {
					try {
						String result = getContactsService().verifyAdd(hash,
								userId, friendId);
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}
						responseType = (ResponseParam<String>) JsonHelper
								.getInstance().fromJson(result,
										new TypeToken<ResponseParam<String>>() {
										}.getType());
					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			// 运行在UI线程中，在doInBackground()执行完毕后执行
			@Override
			protected void onPostExecute(ResponseParam<String> responseType) {
				super.onPostExecute(responseType);
				if (callBack != null)
					callBack.onPostExecute(responseType);
			}

		}.execute();
	}

	/**
	 * 设置好友信息
	 *
	 * @param callBack 回调方法
	 * @param hash hash 码
	 * @param deviceId 设备id
	 * @param userId 用户id
	 * @param friendUserId 好友id
	 * @param type 设置类型
	 * @param condition 设置对应的内容
	 */
	public void settingsFriend(
			final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final String hash, final String deviceId, final String userId,
			final String friendUserId,
			final Enums.SettingsFriendType type, final String condition) {
		// The enum type and its condition text go to the service unchanged; the way they are
		// encoded is decided there.
		new AsyncTask<String, Integer, ResponseParam<Object>>() {

			// 运行在UI线程中，在调用doInBackground()之前执行
			@Override
			protected void onPreExecute() {
				if (callBack != null)
					callBack.onPreExecute();

			}

			// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					try {
						// The argument order (hash, deviceId, userId, friendUserId) differs from
						// this method's own parameter order, so mind it when changing either
						// signature.
						String result = getContactsService().settingsFriend(
								hash, deviceId, userId, friendUserId, type,
								condition);
						System.out.println(result);
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}
						responseType = (ResponseParam<Object>) JsonHelper
								.getInstance().fromJson(result,
										new TypeToken<ResponseParam<Object>>() {
										}.getType());

					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			// 运行在UI线程中，在doInBackground()执行完毕后执行
			@Override
			protected void onPostExecute(ResponseParam<Object> responseType) {
				super.onPostExecute(responseType);
				if (callBack != null)
					callBack.onPostExecute(responseType);
			}

		}.execute();
	}

	/**
	 * Removes the friend record identified by id through ContactsService; the reply is parsed
	 * untyped as in inviteFriend.
	 */
	public void deleteFriend(
			final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final String hash, final String userId, final String id) {
		new AsyncTask<String, Integer, ResponseParam<Object>>() {

			// 运行在UI线程中，在调用doInBackground()之前执行
			@Override
			protected void onPreExecute() {
				if (callBack != null)
					callBack.onPreExecute();

			}

			// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					try {
						String result = getContactsService().deleteFriend(hash,
								userId, id);
						System.out.println(result);
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}
						responseType = (ResponseParam<Object>) JsonHelper
								.getInstance().fromJson(result,
										new TypeToken<ResponseParam<Object>>() {
										}.getType());

					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			// 运行在UI线程中，在doInBackground()执行完毕后执行
			@Override
			protected void onPostExecute(ResponseParam<Object> responseType) {
				super.onPostExecute(responseType);
				if (callBack != null)
					callBack.onPostExecute(responseType);
			}

		}.execute();
	}

	/**
	 * Sends a blacklist request for friendUserId with the given enum condition; the result is an
	 * untyped ResponseParam.
	 */
	public void add2BlackList(
			final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final String hash, final String userId, final String friendUserId,
			final Enums.AddBlackListCondition condition) {
		new AsyncTask<String, Integer, ResponseParam<Object>>() {

			// 运行在UI线程中，在调用doInBackground()之前执行
			@Override
			protected void onPreExecute() {
				if (callBack != null)
					callBack.onPreExecute();

			}

			// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					try {
						String result = getContactsService().add2BlackList(
								hash, userId, friendUserId, condition);
						System.out.println(result);
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}
						responseType = (ResponseParam<Object>) JsonHelper
								.getInstance().fromJson(result,
										new TypeToken<ResponseParam<Object>>() {
										}.getType());
					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			// 运行在UI线程中，在doInBackground()执行完毕后执行
			@Override
			protected void onPostExecute(ResponseParam<Object> responseType) {
				super.onPostExecute(responseType);
				if (callBack != null)
					callBack.onPostExecute(responseType);
			}

		}.execute();
	}

	/**
	 * Declares throws Exception, so callers must handle it even though the request work runs
	 * inside the task and its errors reach the callback instead.
	 */
	public void getNewFriends(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<NewUserFriend>>> callBack,
			final String hash, final String userId) throws Exception {
		new AsyncTask<String, Integer, ResponseParam<List<NewUserFriend>>>() {

			// 运行在UI线程中，在调用doInBackground()之前执行
			@Override
			protected void onPreExecute() {
				if (callBack != null)
					callBack.onPreExecute();

			}

			// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
			@Override
			protected ResponseParam<List<NewUserFriend>> doInBackground(
					String... params) {
				ResponseParam<List<NewUserFriend>> responseType = new ResponseParam<List<NewUserFriend>>();
				try {
					try {
						String result = getContactsService().getNewFriends(
								hash, userId);
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}
						// Parses data as a list of NewUserFriend; when an error body is returned
						// early, the list is never built.
						responseType = (ResponseParam<List<NewUserFriend>>) JsonHelper
								.getInstance().fromJson(
										result,
										new TypeToken<ResponseParam<List<NewUserFriend>>>() {
										}.getType());
					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			// 运行在UI线程中，在doInBackground()执行完毕后执行
			@Override
			protected void onPostExecute(
					ResponseParam<List<NewUserFriend>> responseType) {
				super.onPostExecute(responseType);
				if (callBack != null)
					callBack.onPostExecute(responseType);
			}

		}.execute();
	}

	/**
	 * 把本地通讯录的数据保存到服务端.
	 * 
	 * @param callBack
	 *            回调方法
	 * @param hash
	 *            hash 码
	 * @param userId
	 *            用户id
	 * @param deviceId
	 *            设备id
	 * @param mobileContactInfos
	 *            联系人集合
	 */
	public void importContacts(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<UserFriend>>> callBack,
			final String hash, final String userId, final String deviceId,
			final List<MobileContactInfo> mobileContactInfos) {
		// Uploads the local contact list; the list is read on the background thread, so changing
		// it before onPostExecute changes what gets sent.
		new AsyncTask<String, Integer, ResponseParam<List<UserFriend>>>() {

			// 运行在UI线程中，在调用doInBackground()之前执行
			@Override
			protected void onPreExecute() {
				if (callBack != null)
					callBack.onPreExecute();

			}

			// 后台运行的方法，可以运行非UI线程，可以执行耗时的方法
			@Override
			protected ResponseParam<List<UserFriend>> doInBackground(
					String... params) {
				ResponseParam<List<UserFriend>> responseType = new ResponseParam<List<UserFriend>>();
				try {

					try {
						// The whole collection goes in one request; the reply is parsed into the
						// matching UserFriend list.
						String result = getContactsService().importContacts(
								hash, userId, deviceId, mobileContactInfos);
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}
						responseType = (ResponseParam<List<UserFriend>>) JsonHelper
								.getInstance().fromJson(
										result,
										new TypeToken<ResponseParam<List<UserFriend>>>() {
										}.getType());
					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						e.printStackTrace();
						LogHelper.log(e.getMessage(), e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			// 运行在UI线程中，在doInBackground()执行完毕后执行
			@Override
			protected void onPostExecute(
					ResponseParam<List<UserFriend>> responseType) {
				super.onPostExecute(responseType);
				if (callBack != null)
					callBack.onPostExecute(responseType);
			}

		}.execute();
	}
}
