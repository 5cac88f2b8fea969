/*
 * Wraps project requests to ProjectService in background tasks that report to a caller's
 * IAsyncTaskCallBack. Each public method builds a SimpleAsyncTask whose onDoInBackgroup calls the
 * service and turns the raw response string into a ResponseParam<Object>. That result is an error
 * form when ResponseParamUtil flags one, a Gson parse otherwise, or a network-error form on
 * NetworkErrorException. Both methods share one lazily created ProjectService bound to the Context
 * given at construction.
 */
package com.lorraria.juju.circlebll;

import android.accounts.NetworkErrorException;
import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.SimpleAsyncTask;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.circles.ProjectService;

public class ProjectBll {
	private Context mContext;
	private ProjectService mProjectService;

	/**
	 * Kept private so every instance is built with a Context; without one, getProjectService would
	 * hand null to ProjectService.
	 */
	private ProjectBll() {

	}

	public ProjectBll(Context context) {
		mContext = context;
	}

	/**
	 * Creates the service on first use and reuses it for every later task of this instance; the
	 * first call happens inside whichever task's onDoInBackgroup runs first.
	 */
	private ProjectService getProjectService() {
		if (mProjectService == null) {
			mProjectService = new ProjectService(mContext);
		}
		return mProjectService;
	}

	/**
	 * 完成项目
	 * 
	 * @param callBack
	 * @param userId
	 * @param projectId
	 */
	public void finishProject(IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final String userId, final String projectId) {
		SimpleAsyncTask<ResponseParam<Object>> projectLeaderTask = new SimpleAsyncTask<ResponseParam<Object>>(
				callBack) {

			@Override
			public ResponseParam<Object> onDoInBackgroup(String... params) {
				// Starts as an empty ResponseParam; when a non-network exception is caught it is
				// returned unchanged, so the callback receives this blank object rather than null.
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					String response = getProjectService().finishProject(userId,
							projectId);
					if (ResponseParamUtil.hasError(response)) {
						responseType = ResponseParamUtil.getErrorType(response,
								responseType);
					} else {

						// The anonymous TypeToken subclass keeps the full ResponseParam<Object>
						// type at runtime so Gson can build the wrapper; a plain class literal
						// would lose the type argument.
						responseType = JsonHelper.getInstance().fromJson(
								response,
								new TypeToken<ResponseParam<Object>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

		};
		// Runs with no params: userId and projectId reach onDoInBackgroup through the captured
		// final variables, so its varargs stay empty.
		projectLeaderTask.execute();
	}

	/**
	 * 获取菜单展示信息
	 * 
	 * @param callBack
	 * @param userId
	 * @param projectId
	 */
	public void getTaskMenuCreateModels(
			IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final String userId, final String projectId) {
		SimpleAsyncTask<ResponseParam<Object>> projectLeaderTask = new SimpleAsyncTask<ResponseParam<Object>>(
				callBack) {

			@Override
			public ResponseParam<Object> onDoInBackgroup(String... params) {
				// Same fallback as in finishProject: an empty ResponseParam is returned if an
				// exception other than NetworkErrorException is thrown.
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					String response = getProjectService().finishProject(userId,
							projectId);
					if (ResponseParamUtil.hasError(response)) {
						responseType = ResponseParamUtil.getErrorType(response,
								responseType);
					} else {

						responseType = JsonHelper.getInstance().fromJson(
								response,
								new TypeToken<ResponseParam<Object>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

		};
		projectLeaderTask.execute();
	}

}
