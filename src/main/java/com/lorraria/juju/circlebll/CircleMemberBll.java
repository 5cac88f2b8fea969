/*
 * Wraps five circle-member server calls (list members, read one member's details, quit or remove,
 * hand over the master role, update member info) so each runs off the UI thread and reports back
 * through an IAsyncTaskCallBack. Every public method builds its own AsyncTask. Its onPreExecute
 * forwards to the callback. Its doInBackground packs the arguments into AjaxParams or a
 * RequestParam, calls the matching CircleMemberService method and turns the JSON reply into a
 * typed ResponseParam. Its onPostExecute hands that result to the callback. All tasks of one
 * instance share a lazily created CircleMemberService tied to the Context given at construction,
 * and each public method must be called from the main thread because it uses AsyncTask.execute.
 */
package com.lorraria.juju.circlebll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.dto.MemberConfig;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.circles.CircleMemberService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class CircleMemberBll {
	/**
	 * Stays null until the first background task needs it, then is reused by every later task this
	 * instance starts.
	 */
	private CircleMemberService mCircleMemberService;
	/**
	 * Held only so the service can be built on first use instead of in the constructor.
	 */
	private Context mContext;

	/**
	 * Hidden so no instance can exist without the Context the service is built from.
	 */
	private CircleMemberBll() {

	}

	/**
	 * Only stores the Context; no service or network work happens until a method's task runs.
	 */
	public CircleMemberBll(Context context) {
		mContext = context;
	}

	/**
	 * Called from doInBackground, so the service is first built on a worker thread; once set, the
	 * same object serves every later call.
	 */
	private CircleMemberService getCircleMemberService() {
		if (mCircleMemberService == null) {
			mCircleMemberService = new CircleMemberService(mContext);
		}

		return mCircleMemberService;
	}

	/**
	 * 获取圈成员
	 * 
	 * @param callBack
	 */
	public void getCircleMembers(final IAsyncTaskCallBack<Integer, ResponseParam<List<GroupMember>>> callBack,
			final String hash, final String userId, final String groupId) {
		// Lists a circle's members. hash, userId and groupId go out as query fields, with groupId
		// sent under the key "id". The callback may be null: the request still runs and its result
		// is simply dropped.
		AsyncTask<String, Integer, ResponseParam<List<GroupMember>>> task = new AsyncTask<String, Integer, ResponseParam<List<GroupMember>>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<List<GroupMember>> doInBackground(String... params) {
				// Starts as an empty response so that, if anything throws before a reassignment,
				// the callback still receives this object rather than null.
				ResponseParam<List<GroupMember>> responseType = new ResponseParam<List<GroupMember>>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("hash", hash);
					param.put("userId", userId);
					param.put("id", groupId);

					String jsonString = getCircleMemberService().getCircleMembers(param);
					System.out.println(jsonString);

					// Only replies that pass this check are parsed as a member list; the rest are
					// turned into an error response by ResponseParamUtil, reusing responseType.
					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(jsonString, responseType);

					} else {
						// 将json转成ResponseType
						Type type = new TypeToken<ResponseParam<List<GroupMember>>>() {
						}.getType();
						// Gson reads the element type from the TypeToken subclass above. Without
						// it, erasure would leave the list holding untyped maps instead of
						// GroupMember objects.
						responseType = JsonHelper.getInstance().fromJson(jsonString, type);
					}
				} catch (NetworkErrorException e) {
					// NetworkErrorException is a subclass of Exception, so it must be caught first
					// or the compiler rejects the later branch. If building the network-error
					// response fails too, the empty response stays.
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e, responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

				} catch (Exception e) {
					// Any other failure, such as a parse error, is logged, and the callback gets
					// the empty instance from the start, because every reassignment is the last
					// step of its branch.
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}

			// 执行完结果后的回调方法
			@Override
			protected void onPostExecute(ResponseParam<List<GroupMember>> result) {
				// Runs on the main thread after doInBackground returns, so the callback can touch
				// views directly.
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		};
		// Passes no arguments because doInBackground reads the captured final parameters, never
		// its params array.
		task.execute();
	}

	/**
	 * 获取圈成员详情
	 * 
	 * @param callBack
	 */
	public void getCircleMembersInfo(final IAsyncTaskCallBack<Integer, ResponseParam<MemberConfig>> callBack,
			final String userId, final String uid, final String companyId) {
		// Fetches one member's details as a MemberConfig. userId, uid and companyId are sent as
		// query fields, with the same error and exception handling as getCircleMembers.
		AsyncTask<String, Integer, ResponseParam<MemberConfig>> task = new AsyncTask<String, Integer, ResponseParam<MemberConfig>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<MemberConfig> doInBackground(String... params) {
				ResponseParam<MemberConfig> responseType = new ResponseParam<MemberConfig>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("userId", userId);
					param.put("uid", uid);
					param.put("companyId", companyId);

					String jsonString = getCircleMemberService().getCircleMembersInfo(param);
					System.out.println(jsonString);

					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(jsonString, responseType);

					} else {
						// 将json转成ResponseType
						Type type = new TypeToken<ResponseParam<MemberConfig>>() {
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
			protected void onPostExecute(ResponseParam<MemberConfig> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		};
		task.execute();
	}

	/**
	 * 退出或删除圈成员
	 * 
	 * @param callBack
	 */
	public void quitOrDelete(final IAsyncTaskCallBack<Integer, ResponseParam<String>> callBack, final String hash,
			final String userId, final String id, final String userIds) {
		// Sends the quit-or-remove request through circleExit. id names the circle and userIds
		// travels unchanged in the params slot; this method itself makes no choice between
		// quitting and removing.
		AsyncTask<String, Integer, ResponseParam<String>> task = new AsyncTask<String, Integer, ResponseParam<String>>() {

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
					// A RequestParam is used instead of AjaxParams, so the service receives one
					// object holding userId, id, hash and params rather than flat query fields.
					RequestParam<String> param = new RequestParam<String>();
					param.setUserId(userId);
					param.setId(id);
					param.setHash(hash);
					param.setParams(userIds);

					String jsonString = getCircleMemberService().circleExit(param);
					System.out.println(jsonString);

					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(jsonString, responseType);

					} else {
						// 将json转成ResponseType
						Type type = new TypeToken<ResponseParam<String>>() {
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
			protected void onPostExecute(ResponseParam<String> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		};
		task.execute();
	}

	/**
	 * 转让圈管理员
	 * 
	 * @param callBack
	 */
	public void changeMaster(final IAsyncTaskCallBack<Integer, ResponseParam<String>> callBack, final String hash,
			final String userId, final String id, final String changeUserId) {
		// Transfers the circle's master role. changeUserId rides in the params slot next to id,
		// hash and userId, through the same request shape as quitOrDelete.
		AsyncTask<String, Integer, ResponseParam<String>> task = new AsyncTask<String, Integer, ResponseParam<String>>() {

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
					RequestParam<String> param = new RequestParam<String>();
					param.setUserId(userId);
					param.setId(id);
					param.setHash(hash);
					param.setParams(changeUserId);

					String jsonString = getCircleMemberService().changeMaster(param);
					System.out.println(jsonString);

					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(jsonString, responseType);

					} else {
						// 将json转成ResponseType
						Type type = new TypeToken<ResponseParam<String>>() {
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
			protected void onPostExecute(ResponseParam<String> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		};
		task.execute();
	}

	/**
	 * 修改群成员资料
	 * 
	 * @param callBack
	 */
	public void postUpdateMemberInfo(final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final String userId, final String uid, final String companyId, final Map<String, Object> config) {
		// Updates a member's info. Unlike the quit and master calls, the request carries uid and
		// companyId instead of id and hash, and the config map is set as params as it stands.
		AsyncTask<String, Integer, ResponseParam<Object>> task = new AsyncTask<String, Integer, ResponseParam<Object>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				// The reply's data is declared as plain Object, so Gson fills it with maps, lists,
				// strings or numbers rather than a typed bean.
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					RequestParam<Map<String, Object>> param = new RequestParam<Map<String, Object>>();
					param.setUserId(userId);
					param.setUid(uid);
					param.setCompanyId(companyId);
					param.setParams(config);

					String jsonString = getCircleMemberService().postUpdateMembersInfo(param);
					System.out.println(jsonString);

					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(jsonString, responseType);

					} else {
						// 将json转成ResponseType
						Type type = new TypeToken<ResponseParam<Object>>() {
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
			protected void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		};
		task.execute();
	}

}
