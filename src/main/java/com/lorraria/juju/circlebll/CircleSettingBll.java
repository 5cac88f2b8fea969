/*
 * Runs six circle-settings server calls off the UI thread: updating a circle's profile with an
 * optional file, updating and reading a member's per-circle profile, reading circle settings,
 * replacing the invite code, and toggling address-book saving. Five methods use a hand-written
 * AsyncTask that forwards onPreExecute and onPostExecute to the callback. saveInAddressBook
 * instead hands the callback to SimpleAsyncTask and supplies only the background work. Each
 * background step builds its request, calls the shared lazily created CircleSettingService, and
 * turns the JSON reply into a typed ResponseParam, using ResponseParamUtil's error converter when
 * it reports an error.
 */
package com.lorraria.juju.circlebll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.SimpleAsyncTask;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupConfig;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.circles.CircleSettingService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 圈设置业务逻辑总类
 */
public class CircleSettingBll {
	/**
	 * Stays null until a background task first asks for it, then is shared by every task of this
	 * instance.
	 */
	private CircleSettingService mCircleSettingService;
	/**
	 * Kept only so the service can be created on first use.
	 */
	private Context mContext;

	/**
	 * Hidden so every instance is built with the Context the service needs.
	 */
	private CircleSettingBll() {

	}

	public CircleSettingBll(Context context) {
		mContext = context;
	}

	/**
	 * Called from worker threads; the first call creates the service and later calls return that
	 * same object.
	 */
	private CircleSettingService getCircleSettingService() {
		if (mCircleSettingService == null) {
			mCircleSettingService = new CircleSettingService(mContext);
		}

		return mCircleSettingService;
	}

	/**
	 * 设置圈资料
	 * 
	 * @param callBack
	 */
	public void setCircle(final IAsyncTaskCallBack<Integer, ResponseParam<Group>> callBack, final String hash,
			final String userId, final String id, final Group group, final File file) {
		// Uploads the circle profile as a multipart form. The file part is added only when a file
		// is given; with a null file the form holds just hash, userId and params.
		AsyncTask<String, Integer, ResponseParam<Group>> task = new AsyncTask<String, Integer, ResponseParam<Group>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Group> doInBackground(String... params) {
				// If anything below throws before a reassignment, the callback receives this empty
				// response rather than null.
				ResponseParam<Group> responseType = new ResponseParam<Group>();
				try {
					MultipartEntity requestParams = new MultipartEntity();

					if (file != null) {
						requestParams.addPart("file", new FileBody(file));
					}

					// Text parts are encoded as UTF-8, so non-ASCII values such as Chinese names
					// reach the server intact.
					requestParams.addPart("hash", new StringBody(hash, Charset.forName("UTF-8")));
					requestParams.addPart("userId", new StringBody(userId, Charset.forName("UTF-8")));
					// Writes id into the caller's own Group before it is serialized, so the caller
					// sees the changed groupId afterwards. A null group throws here and ends in
					// the generic catch, so the callback gets the empty response.
					group.setGroupId(id);
					// The whole Group, including the id just set, is sent as one JSON string in
					// the params part.
					requestParams.addPart("params", new StringBody(JsonHelper.getInstance().toJson(group), Charset.forName("UTF-8")));

					String jsonString = getCircleSettingService().setCircle(requestParams);
					System.out.println(jsonString);

					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(jsonString, responseType);

					} else {
						// 将json转成ResponseType
						Type type = new TypeToken<ResponseParam<Group>>() {
						}.getType();
						responseType = JsonHelper.getInstance().fromJson(jsonString, type);
					}
				} catch (NetworkErrorException e) {
					// NetworkErrorException is caught before the general branch because it
					// subclasses Exception; a failed conversion leaves the empty response in
					// place.
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					// Parse errors and other failures are only logged; the callback still gets the
					// empty response created at the start.
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}

			// 执行完结果后的回调方法
			@Override
			protected void onPostExecute(ResponseParam<Group> result) {
				// Runs on the main thread, so the callback can update views with the result.
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		};
		task.execute();
	}

	/**
	 * 设置圈个人资料
	 * 
	 * @param callBack
	 * @param userId
	 *            userId
	 * @param groupmap
	 *            更新项参数
	 * @param uid
	 *            组用户Id
	 * @param groupId
	 *            组Id
	 */
	public void setCircleUser(final IAsyncTaskCallBack<Integer, ResponseParam<GroupConfig>> callBack,
			final String userId, final Map<String, Object> groupmap, final String uid, final String groupId) {
		// Updates one member's settings inside a circle. uid and groupId pick the member and
		// circle, userId goes alongside, and groupmap is set as params unchanged.
		AsyncTask<String, Integer, ResponseParam<GroupConfig>> task = new AsyncTask<String, Integer, ResponseParam<GroupConfig>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<GroupConfig> doInBackground(String... params) {
				ResponseParam<GroupConfig> responseType = new ResponseParam<GroupConfig>();
				try {
					RequestParam<Map<String, Object>> param = new RequestParam<Map<String, Object>>();
					param.setUserId(userId);
					param.setUid(uid);
					param.setGroupId(groupId);
					param.setParams(groupmap);

					String jsonString = getCircleSettingService().setCircleUser(param);
					System.out.println(jsonString);

					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(jsonString, responseType);

					} else {
						// 将json转成ResponseType
						Type type = new TypeToken<ResponseParam<GroupConfig>>() {
						}.getType();
						responseType = JsonHelper.getInstance().fromJson(jsonString, type);
					}
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}

			// 执行完结果后的回调方法
			@Override
			protected void onPostExecute(ResponseParam<GroupConfig> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		};
		task.execute();
	}

	/**
	 * 圈设置详情管理员
	 * 
	 * @param callBack
	 */
	public void getCircleSettingDetail(final IAsyncTaskCallBack<Integer, ResponseParam<Group>> callBack,
			final String hash, final String id, final String userId) {
		// Reads the circle's settings as a Group. hash, id and userId are sent as query fields,
		// and errors are handled as in setCircle.
		AsyncTask<String, Integer, ResponseParam<Group>> task = new AsyncTask<String, Integer, ResponseParam<Group>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Group> doInBackground(String... params) {
				ResponseParam<Group> responseType = new ResponseParam<Group>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("hash", hash);
					param.put("id", id);
					param.put("userId", userId);

					String jsonString = getCircleSettingService().getCircleSettingDetail(param);

					System.out.println(jsonString);

					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(jsonString, responseType);

					} else {
						// 将json转成ResponseType
						Type type = new TypeToken<ResponseParam<Group>>() {
						}.getType();
						responseType = JsonHelper.getInstance().fromJson(jsonString, type);
					}
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}

			// 执行完结果后的回调方法
			@Override
			protected void onPostExecute(ResponseParam<Group> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		};
		task.execute();
	}

	/**
	 * 获取圈个人资料
	 * 
	 * @param callBack
	 * @param uid
	 * @param userId
	 * @param groupId
	 *            组Id
	 */

	public void getCircleSettingDetailVe(final IAsyncTaskCallBack<Integer, ResponseParam<GroupConfig>> callBack,
			final String uid, final String userId, final String groupId) {
		// Same read path as getCircleSettingDetail, but it returns a member's GroupConfig, keyed
		// by uid, userId and groupId; here the circle is sent under "groupId", not "id".
		AsyncTask<String, Integer, ResponseParam<GroupConfig>> task = new AsyncTask<String, Integer, ResponseParam<GroupConfig>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<GroupConfig> doInBackground(String... params) {
				ResponseParam<GroupConfig> responseType = new ResponseParam<GroupConfig>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("uid", uid);
					param.put("userId", userId);
					param.put("groupId", groupId);

					String jsonString = getCircleSettingService().getCircleSettingDetailVe(param);

					System.out.println(jsonString);

					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(jsonString, responseType);

					} else {
						// 将json转成ResponseType
						Type type = new TypeToken<ResponseParam<GroupConfig>>() {
						}.getType();
						responseType = JsonHelper.getInstance().fromJson(jsonString, type);
					}
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}

			// 执行完结果后的回调方法
			@Override
			protected void onPostExecute(ResponseParam<GroupConfig> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		};
		task.execute();
	}

	/**
	 * 更换二维码
	 * 
	 * @param callBack
	 */
	public void changeInviteCode(final IAsyncTaskCallBack<Integer, ResponseParam<Group>> callBack, final String id,
			final String userId) {
		// Asks the service to replace circle id's invite code and parses the reply as a whole
		// Group, the same type setCircle returns.
		AsyncTask<String, Integer, ResponseParam<Group>> task = new AsyncTask<String, Integer, ResponseParam<Group>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Group> doInBackground(String... params) {
				ResponseParam<Group> responseType = new ResponseParam<Group>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("id", id);
					param.put("userId", userId);

					String jsonString = getCircleSettingService().changeInviteCode(param);

					System.out.println(jsonString);

					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(jsonString, responseType);

					} else {
						// 将json转成ResponseType
						Type type = new TypeToken<ResponseParam<Group>>() {
						}.getType();
						responseType = JsonHelper.getInstance().fromJson(jsonString, type);
					}
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}

			// 执行完结果后的回调方法
			@Override
			protected void onPostExecute(ResponseParam<Group> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		};
		task.execute();
	}

	/**
	 * 保存到通讯录(讨论组)
	 * 
	 * @param callBack
	 *            回调
	 * @param userId
	 *            用户Id
	 * @param groupId
	 *            讨论组Id
	 * @param saveInAddressBook
	 *            是否保存通讯录
	 */
	public void saveInAddressBook(final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final String userId, final String groupId, final boolean saveInAddressBook) {
		// The callback goes to SimpleAsyncTask's constructor instead of being called here; only
		// onDoInBackgroup is overridden, so pre and post handling come from that class.
		SimpleAsyncTask<ResponseParam<Object>> task = new SimpleAsyncTask<ResponseParam<Object>>(callBack) {

			@Override
			public ResponseParam<Object> onDoInBackgroup(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					RequestParam<String> param = new RequestParam<String>();
					param.setUserId(userId);
					param.setId(groupId);
					// The flag travels as a string in condition: true sends "1" and false sends
					// "0".
					param.setCondition(saveInAddressBook ? "1" : "0");

					// Unlike the other methods, the request is serialized to JSON here, so the
					// service receives text rather than a RequestParam or AjaxParams.
					String requestJson = JsonHelper.getInstance().toJson(param);
					String jsonString = getCircleSettingService().saveInAddressBook(requestJson);

					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(jsonString, responseType);

					} else {
						// 将json转成ResponseType
						Type type = new TypeToken<ResponseParam<Object>>() {
						}.getType();
						// The reply's data is read as plain Object, so any payload comes back as
						// Gson's generic maps, lists or primitives.
						responseType = JsonHelper.getInstance().fromJson(jsonString, type);
					}
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}

		};

		// No arguments are given because the background step reads the captured userId, groupId
		// and flag, not its params array.
		task.execute();
	}

}
