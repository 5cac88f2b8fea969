/*
 * Sends circle membership requests through CircleJoinService on AsyncTasks: inviting a list of
 * users, accepting a group or project invitation, and a general invite with hash, type and
 * condition. Each request is wrapped in a RequestParam carrying userId and a typed params payload,
 * and the returned JSON is checked with ResponseParamUtil.hasError before it is parsed by
 * JsonHelper. Each outcome is passed to the optional IAsyncTaskCallBack from onPostExecute.
 * postInvitejoin, postAcceptJoin and postAcceptJoinProject replace the result with an
 * exception-built ResponseParam on unexpected errors. inviteJoin only logs and returns the blank
 * response. The service is created lazily and shared by all requests made through one instance.
 */
package com.lorraria.juju.circlebll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.circles.InviteUser;
import com.lorraria.juju.pojo.users.MemberId;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.circles.CircleJoinService;

import java.lang.reflect.Type;
import java.util.List;

public class CircleJoinBll {

	private Context mContext;
	private CircleJoinService mCircleJoinService;

	/**
	 * Kept private so the class cannot be built without the Context that CircleJoinService needs.
	 */
	private CircleJoinBll() {
	}

	public CircleJoinBll(Context context) {
		mContext = context;
	}

	/**
	 * Builds the service on first call and reuses it after that.
	 */
	private CircleJoinService getCircleJoinService() {
		if (mCircleJoinService == null) {
			mCircleJoinService = new CircleJoinService(mContext);
		}

		return mCircleJoinService;
	}

	/**
	 * Sends the InviteUser list for circle id on behalf of userId; the list is placed in the
	 * request as given.
	 */
	public void postInvitejoin(
			final IAsyncTaskCallBack<Integer, ResponseParam<Boolean>> callBack,
			final String id, final String userId, final List<InviteUser> params) {

		// onPreExecute and onPostExecute forward to callBack, which receives the result after
		// doInBackground returns.
		AsyncTask<String, Integer, ResponseParam<Boolean>> asyncTask = new AsyncTask<String, Integer, ResponseParam<Boolean>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected void onPostExecute(ResponseParam<Boolean> result) {
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}

			@Override
			protected ResponseParam<Boolean> doInBackground(String... args) {
				// Blank default, returned as-is only if the outer catch is reached.
				ResponseParam<Boolean> responseType = new ResponseParam<Boolean>();

				try {
					try {
						// The request body is typed to the invite list, so the service serializes
						// the users under params alongside userId and id.
						RequestParam<List<InviteUser>> requestParam = new RequestParam<List<InviteUser>>();
						requestParam.setUserId(userId);
						requestParam.setId(id);
						requestParam.setParams(params);

						String result = getCircleJoinService().inviteUserjoin(
								requestParam);
						Log.i("test", "result " + result);
						// A server-reported error is converted and returned before any parsing.
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}

						// 将json解析为Java类
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<Boolean>>() {
								}.getType());
					} catch (NetworkErrorException e) {
						// Network failures are mapped to an error ResponseParam via
						// getNetWorkErrorType.
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						e.printStackTrace();
						// Wrapping the exception means the callback receives a response describing
						// the failure instead of a blank one.
						responseType = new ResponseParam<Boolean>(e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;

			}
		};

		asyncTask.execute();
	}

	/**
	 * Accepts a group invitation: only groupId is set on the MemberId, and no circle id is sent.
	 */
	public void postAcceptJoin(
			final IAsyncTaskCallBack<Integer, ResponseParam<Boolean>> callBack,
			final String userId, final String groupId) {
		// As with postInvitejoin, callBack receives the outcome through onPreExecute and
		// onPostExecute.
		AsyncTask<String, Integer, ResponseParam<Boolean>> asyncTask = new AsyncTask<String, Integer, ResponseParam<Boolean>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected void onPostExecute(ResponseParam<Boolean> result) {
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}

			@Override
			protected ResponseParam<Boolean> doInBackground(String... args) {
				ResponseParam<Boolean> responseType = new ResponseParam<Boolean>();

				try {
					try {
						// MemberId is the params payload, so the group id travels inside params
						// rather than as a top-level field.
						RequestParam<MemberId> requestParam = new RequestParam<MemberId>();
						requestParam.setUserId(userId);
						MemberId memberId = new MemberId();
						memberId.setGroupId(groupId);
						requestParam.setParams(memberId);

						// Goes to inviteGroupJoin; the same Boolean error handling as
						// postInvitejoin applies.
						String result = getCircleJoinService().inviteGroupJoin(
								requestParam);
						Log.i("test", "result " + result);
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}

						// 将json解析为Java类
						responseType = JsonHelper.getInstance().fromJson(
								result, new TypeToken<ResponseParam<User>>() {
								}.getType());
					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						e.printStackTrace();
						responseType = new ResponseParam<Boolean>(e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;

			}
		};

		asyncTask.execute();
	}

	/**
	 * Same flow as postAcceptJoin but for a project. The order in which the AsyncTask overrides
	 * are declared has no effect on when they run.
	 */
	public void postAcceptJoinProject(
			final IAsyncTaskCallBack<Integer, ResponseParam<Boolean>> callBack,
			final String userId, final String projectId) {
		AsyncTask<String, Integer, ResponseParam<Boolean>> asyncTask = new AsyncTask<String, Integer, ResponseParam<Boolean>>() {

			@Override
			protected ResponseParam<Boolean> doInBackground(String... args) {
				ResponseParam<Boolean> responseType = new ResponseParam<Boolean>();

				try {
					try {
						RequestParam<MemberId> requestParam = new RequestParam<MemberId>();
						requestParam.setUserId(userId);
						MemberId memberId = new MemberId();
						// Sets the project id through setPrejectId on MemberId; groupId is left
						// unset.
						memberId.setPrejectId(projectId);
						requestParam.setParams(memberId);

						// Goes to inviteProjectJoin instead of inviteGroupJoin.
						String result = getCircleJoinService()
								.inviteProjectJoin(requestParam);
						Log.i("test", "result " + result);
						if (ResponseParamUtil.hasError(result)) {
							responseType = ResponseParamUtil.getErrorType(
									result, responseType);
							return responseType;
						}

						// 将json解析为Java类
						responseType = JsonHelper.getInstance().fromJson(
								result, new TypeToken<ResponseParam<User>>() {
								}.getType());
					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						e.printStackTrace();
						responseType = new ResponseParam<Boolean>(e);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;

			}

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected void onPostExecute(ResponseParam<Boolean> result) {
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		};

		asyncTask.execute();
	}

	/**
	 * 圈子邀请接口
	 * 
	 * @param callBack
	 * @param hash
	 * @param id
	 * @param userId
	 * @param type
	 * @param paramss
	 * @param condition
	 */
	public void inviteJoin(
			final IAsyncTaskCallBack<Integer, ResponseParam<Boolean>> callBack,
			final String hash, final String id, final String userId,
			final String type, final String paramss, final String condition) {
		(new AsyncTask<String, Integer, ResponseParam<Boolean>>() {

			// Listener hooks match the others in this class.
			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Boolean> doInBackground(String... params) {

				ResponseParam<Boolean> responseType = new ResponseParam<Boolean>();

				try {
					try {

						// params carries paramss as a plain string, next to hash, id, userId, type
						// and condition.
						RequestParam<String> param = new RequestParam<String>();
						param.setHash(hash);
						param.setId(id);
						param.setUserId(userId);
						param.setParams(paramss);
						param.setType(type);
						param.setCondition(condition);

						String jsonString = getCircleJoinService().inviteJoin(
								param);
						System.out.println(jsonString);

						// Error replies are returned through getErrorType before Gson parsing.
						if (ResponseParamUtil.hasError(jsonString)) {

							responseType = ResponseParamUtil.getErrorType(
									jsonString, responseType);
							return responseType;
						}

						// The payload is read as a Boolean wrapped in ResponseParam.
						Type responseTypeToken = new TypeToken<ResponseParam<Boolean>>() {
						}.getType();
						responseType = JsonHelper.getInstance().fromJson(
								jsonString, responseTypeToken);
					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						// Unlike the other three methods, this one only logs, so the callback gets
						// the blank ResponseParam created above.
						LogHelper.log(e.getMessage(), e);
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			@Override
			protected void onPostExecute(final ResponseParam<Boolean> result) {
				// The callback is only invoked when one was supplied.
				super.onPostExecute(result);

				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}).execute();
	}
}
