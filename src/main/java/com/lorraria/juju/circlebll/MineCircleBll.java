/*
 * Handles the user's own circles: it lists the circles the user joined, either by condition or
 * paged by company, lists the followed circles, and follows or unfollows a circle. Every public
 * method runs MineCircleService on its own AsyncTask. It reports start and finish to an optional
 * callback on the UI thread. Each reply is parsed into a ResponseParam, using error-handling
 * helpers inherited from ResponseParamUtil. The service is created lazily from the Context passed
 * to the public constructor.
 */
package com.lorraria.juju.circlebll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.circles.MineCircleService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.util.List;

/**
 * It extends ResponseParamUtil so that hasError, getErrorType and getNetWorkErrorType can be
 * called without a class prefix in the tasks below.
 */
public class MineCircleBll extends ResponseParamUtil {
	private Context mContext;

	private MineCircleService mMineCircleService;

	/**
	 * Creates MineCircleService on first use. All five requests share this one instance.
	 */
	private MineCircleService getMineCircleService() {
		if (mMineCircleService == null) {
			mMineCircleService = new MineCircleService(mContext);
		}
		return mMineCircleService;
	}

	public MineCircleBll(Context context) {
		super();
		mContext = context;
	}

	private MineCircleBll() {
	}

	/**
	 * Description:我的圈子（我参与的圈子）
	 * */
	public void getMineCircle(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>> callback,
			final String hash, final String userId, final String condition) {
		// The callback hooks run on the UI thread, and the request runs in doInBackground.
		new AsyncTask<String, Integer, ResponseParam<List<Group>>>() {

			protected void onPreExecute() {
				if (callback != null) {
					callback.onPreExecute();
				}
			};

			@Override
			protected ResponseParam<List<Group>> doInBackground(
					String... params) {
				ResponseParam<List<Group>> responseType = new ResponseParam<List<Group>>();
				try {
					// userId and condition are sent as form parameters.
					AjaxParams param = new AjaxParams();
					param.put("userId", userId);
					param.put("condition", condition);
					String JsonResponse = getMineCircleService()
							.getMineJoinCircle(param);
					// A null reply is replaced by an empty string, so the logging calls and
					// hasError below receive a non-null value.
					if (JsonResponse == null) {
						JsonResponse = "";
					}
					System.out.println(JsonResponse);
					Log.i("MineCircleBll", JsonResponse);

					// An error reply is turned into an error ResponseParam and returned without
					// parsing.
					if (hasError(JsonResponse)) {
						responseType = getErrorType(JsonResponse, responseType);
						return responseType;
					}

					// The TypeToken keeps the List<Group> element type, so JsonHelper builds Group
					// objects inside the wrapper.
					responseType = JsonHelper
							.getInstance()
							.fromJson(
									JsonResponse,
									new TypeToken<ResponseParam<List<Group>>>() {
									}.getType());

				} catch (NetworkErrorException e) {
					// A network failure yields a network-error result. Any other exception is
					// logged, and the empty result is returned.
					responseType = getNetWorkErrorType(e, responseType);
					return responseType;
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
					return responseType;
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<List<Group>> result) {
				super.onPostExecute(result);
				if (callback != null) {
					callback.onPostExecute(result);
				}
			}
		}.execute();
	}

	/**
	 * Description:我的圈子（我参与的圈子），按公司分页
	 * */
	public void getMineCircle(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>> callback,
			final String userId, final String companyId, final int pageSize,
			final int currentPage) {

		// This paged overload passes userId, companyId, pageSize and currentPage straight to the
		// service instead of building form parameters. Its error handling is the same as in the
		// first overload.
		new AsyncTask<String, Integer, ResponseParam<List<Group>>>() {

			protected void onPreExecute() {
				if (callback != null) {
					callback.onPreExecute();
				}
			};

			@Override
			protected ResponseParam<List<Group>> doInBackground(
					String... params) {
				ResponseParam<List<Group>> responseType = new ResponseParam<List<Group>>();
				try {
					// Unlike the first overload, this reply is passed to Log.i without a null
					// check.
					String JsonResponse = getMineCircleService()
							.getMineJoinCircle(userId, companyId, pageSize,
									currentPage);

					Log.i("MineCircleBll", JsonResponse);

					if (hasError(JsonResponse)) {
						responseType = getErrorType(JsonResponse, responseType);
						return responseType;
					}

					responseType = JsonHelper
							.getInstance()
							.fromJson(
									JsonResponse,
									new TypeToken<ResponseParam<List<Group>>>() {
									}.getType());

				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
					return responseType;
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
					return responseType;
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<List<Group>> result) {
				super.onPostExecute(result);
				if (callback != null) {
					callback.onPostExecute(result);
				}
			}
		}.execute();
	}

	/**
	 * Description:我的圈子（我关注的圈子）
	 * */
	public void getMineFollowCircle(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>> callback,
			final String hash, final String userId) {
		// Lists the circles the user follows. Only userId is sent as a form parameter.
		new AsyncTask<String, Integer, ResponseParam<List<Group>>>() {

			protected void onPreExecute() {
				if (callback != null) {
					callback.onPreExecute();
				}
			};

			@Override
			protected ResponseParam<List<Group>> doInBackground(
					String... params) {
				ResponseParam<List<Group>> responseType = new ResponseParam<List<Group>>();
				try {
					AjaxParams param = new AjaxParams();
					param.put("userId", userId);
					String JsonResponse = getMineCircleService()
							.getMineFollowCircle(param);
					System.out.println(JsonResponse);
					// An error reply is mapped by getErrorType and returned before it is parsed as
					// a list.
					if (hasError(JsonResponse)) {
						responseType = getErrorType(JsonResponse, responseType);
						return responseType;
					}
					responseType = JsonHelper
							.getInstance()
							.fromJson(
									JsonResponse,
									new TypeToken<ResponseParam<List<Group>>>() {
									}.getType());
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
					return responseType;
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
					return responseType;
				}
				return responseType;

			}

			protected void onPostExecute(ResponseParam<List<Group>> result) {
				super.onPostExecute(result);
				if (callback != null) {
					callback.onPostExecute(result);
				}
			}

		}.execute();

	}

	/**
	 * Description:我的圈子（关注圈子）
	 * */
	public void followCircle(
			final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callback,
			final String hash, final String userId, final String id) {
		// Follows the circle identified by id for userId. The reply payload is parsed as a generic
		// Object.
		new AsyncTask<String, Integer, ResponseParam<Object>>() {

			@Override
			protected void onPreExecute() {
				if (callback != null) {
					callback.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					// The follow request carries only the user id and the circle id. No hash is
					// set on it.
					RequestParam<String> param = new RequestParam<String>();
					param.setUserId(userId);
					param.setId(id);
					String JsonResponse = getMineCircleService().followCircle(
							param);
					System.out.println(JsonResponse);
					if (hasError(JsonResponse)) {
						responseType = getErrorType(JsonResponse, responseType);
						return responseType;
					}

					responseType = JsonHelper
							.getInstance()
							.fromJson(JsonResponse,
									new TypeToken<ResponseParam<Object>>() {
									}.getType());
				} catch (NetworkErrorException e) {
					// A network failure becomes a network-error ResponseParam. Other exceptions
					// are logged, and the empty result is returned.
					responseType = getNetWorkErrorType(e, responseType);
					return responseType;
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
					return responseType;
				}

				return responseType;
			}

			protected void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				if (callback != null) {
					callback.onPostExecute(result);
				}
			};

		}.execute();

	}

	/**
	 * Removes the user's follow on the circle identified by id, using the same request and parse
	 * flow as followCircle.
	 */
	public void deleteFollow(
			final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callback,
			final String hash, final String userId, final String id) {
		new AsyncTask<String, Integer, ResponseParam<Object>>() {

			@Override
			public void onPreExecute() {
				if (callback != null) {
					callback.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				// Unlike followCircle, the request is built before the try block, and the hash is
				// included along with the user id and circle id.
				RequestParam<String> param = new RequestParam<String>();
				param.setUserId(userId);
				param.setId(id);
				param.setHash(hash);
				try {
					String JsonResponse = getMineCircleService().deleteFollow(
							param);
					System.out.println(JsonResponse);
					// An error reply is converted by getErrorType and returned before parsing.
					if (hasError(JsonResponse)) {
						responseType = getErrorType(JsonResponse, responseType);
						return responseType;
					}

					responseType = JsonHelper
							.getInstance()
							.fromJson(JsonResponse,
									new TypeToken<ResponseParam<Object>>() {
									}.getType());
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
					return responseType;
				} catch (Exception e) {
					// Here an unexpected exception only prints its stack trace before the empty
					// result is returned. LogHelper is not called.
					e.printStackTrace();
					return responseType;
				}

				return responseType;
			}

			@Override
			public void onPostExecute(ResponseParam<Object> result) {
				super.onPostExecute(result);
				// The callback receives the result on the UI thread, if one was given.
				if (callback != null) {
					callback.onPostExecute(result);
				}

			}

		}.execute();
	}

}
