/*
 * Runs paged find and search queries for actions, circles and users against FindService, and
 * returns each result to a callback as a typed ResponseParam. Each public method starts an
 * AbsAsybTask that wraps the callback. In the task's doInBackground it builds a RequestParam from
 * its string arguments and sends it, then turns the returned JSON into either an error response or
 * a parsed result. The search variants differ from the plain ones only by also setting a condition
 * on the request, and they use the same FindService calls. One FindService is created on first use
 * and shared by every task started from the same FindBll.
 */
package com.lorraria.juju.bll.pub;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.AbsAsybTask;
import com.lorraria.juju.pojo.actions.FindActionResult;
import com.lorraria.juju.pojo.circles.FindCircleResult;
import com.lorraria.juju.pojo.users.FindUserResult;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.pub.FindService;

public class FindBll {
	/**
	 * Created lazily by getFindService and read only through that method, so it is never used
	 * while null.
	 */
	private FindService mFindService;
	private Context mContext;

	/**
	 * Only reachable from within this class; outside code must supply a Context, from which
	 * FindService is later built.
	 */
	private FindBll() {

	}

	public FindBll(Context context) {
		mContext = context;
	}

	/**
	 * Builds the FindService from the stored context on the first call and returns that same
	 * instance afterwards, so all tasks started from one FindBll share it.
	 */
	private FindService getFindService() {
		if (mFindService == null) {
			mFindService = new FindService(mContext);
		}
		return mFindService;
	}

	/**
	 * Pages through actions for userId: pageSize and currentPage are sent as strings exactly as
	 * given, together with hash, and the parsed ResponseParam is the result of the AbsAsybTask
	 * that holds callBack.
	 */
	public void findActionInfo(
			IAsyncTaskCallBack<Void, ResponseParam<FindActionResult>> callBack,
			final String userId, final String pageSize,
			final String currentPage, final String hash) {
		new AbsAsybTask<ResponseParam<FindActionResult>>(callBack) {
			@Override
			protected ResponseParam<FindActionResult> doInBackground(
					Void... params) {
				// Starts as an empty response so that a value exists to return even if nothing
				// below replaces it.
				ResponseParam<FindActionResult> responseType = new ResponseParam<FindActionResult>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setId(userId);
					requestParam.setPageSize(pageSize);
					requestParam.setCurrentPage(currentPage);
					requestParam.setHash(hash);
					String result = getFindService().findActionInfo(
							requestParam);
					Log.i("test","result "+result);
					// The raw text is checked for a server-side error before parsing; on error,
					// getErrorType fills the response from that text and Gson is not run on it.
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						// The anonymous TypeToken subclass keeps the generic argument
						// FindActionResult at runtime, which Gson needs to build the nested
						// result; a plain ResponseParam class would lose it to erasure.
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<FindActionResult>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					// NetworkErrorException is caught before Exception because it is a subclass of
					// it; Java rejects the reverse order as unreachable, and this case gets its
					// own network error response.
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					// Any other failure, including a Gson parse error, is wrapped in a
					// ResponseParam built from the exception, so the failure is returned as a
					// response rather than thrown.
					responseType = new ResponseParam<FindActionResult>(e);
				}
				return responseType;
			}

		}.execute();
	}

	/**
	 * Same flow as findActionInfo, but the request goes to FindService.findCircleInfo and the body
	 * is parsed as FindCircleResult.
	 */
	public void findCircleInfo(
			IAsyncTaskCallBack<Void, ResponseParam<FindCircleResult>> callBack,
			final String userId, final String pageSize,
			final String currentPage, final String hash) {
		new AbsAsybTask<ResponseParam<FindCircleResult>>(callBack) {
			@Override
			protected ResponseParam<FindCircleResult> doInBackground(
					Void... params) {
				ResponseParam<FindCircleResult> responseType = new ResponseParam<FindCircleResult>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setId(userId);
					requestParam.setPageSize(pageSize);
					requestParam.setCurrentPage(currentPage);
					requestParam.setHash(hash);
					// Writes userId and hash to logcat under the tag test before the request is
					// sent.
					Log.i("test","userid "+userId+" "+hash);
					String result = getFindService().findCircleInfo(
							requestParam);
					Log.i("test","result "+result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<FindCircleResult>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<FindCircleResult>(e);
				}
				return responseType;
			}

		}.execute();
	}

	/**
	 * Same flow for users: the request goes to FindService.findUserInfo and the body is parsed as
	 * FindUserResult.
	 */
	public void findUserInfo(
			IAsyncTaskCallBack<Void, ResponseParam<FindUserResult>> callBack,
			final String userId, final String pageSize,
			final String currentPage, final String hash) {
		new AbsAsybTask<ResponseParam<FindUserResult>>(callBack) {
			@Override
			protected ResponseParam<FindUserResult> doInBackground(
					Void... params) {
				ResponseParam<FindUserResult> responseType = new ResponseParam<FindUserResult>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setId(userId);
					requestParam.setPageSize(pageSize);
					requestParam.setCurrentPage(currentPage);
					requestParam.setHash(hash);
					String result = getFindService().findUserInfo(
							requestParam);
					Log.i("test","result "+result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<FindUserResult>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<FindUserResult>(e);
				}
				return responseType;
			}
		}.execute();
	}

	/**
	 * Search form of findActionInfo: the request also carries condition but is still sent through
	 * FindService.findActionInfo, so plain and search queries differ only in that field.
	 */
	public void findSearchActionInfo(
			IAsyncTaskCallBack<Void, ResponseParam<FindActionResult>> callBack,
			final String userId, final String pageSize,
			final String currentPage, final String hash ,final String condition ) {
		new AbsAsybTask<ResponseParam<FindActionResult>>(callBack) {
			
			@Override
			protected ResponseParam<FindActionResult> doInBackground(
					Void... params) {
				ResponseParam<FindActionResult> responseType = new ResponseParam<FindActionResult>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setId(userId);
					requestParam.setPageSize(pageSize);
					requestParam.setCurrentPage(currentPage);
					requestParam.setHash(hash);
					// condition is the only field that sets this request apart from the one
					// findActionInfo builds; it is passed on as given, null included.
					requestParam.setCondition(condition);
					String result = getFindService().findActionInfo(
							requestParam);
					Log.i("test","result "+result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<FindActionResult>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<FindActionResult>(e);
				}
				return responseType;
			}

		}.execute();
	}

	/**
	 * Search form of findCircleInfo: the same request plus condition, sent through
	 * FindService.findCircleInfo and parsed as FindCircleResult.
	 */
	public void findSearchCircleInfo(
			IAsyncTaskCallBack<Void, ResponseParam<FindCircleResult>> callBack,
			final String userId, final String pageSize,
			final String currentPage, final String hash ,final String condition ) {
		new AbsAsybTask<ResponseParam<FindCircleResult>>(callBack) {
			@Override
			protected ResponseParam<FindCircleResult> doInBackground(
					Void... params) {
				ResponseParam<FindCircleResult> responseType = new ResponseParam<FindCircleResult>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setId(userId);
					requestParam.setPageSize(pageSize);
					requestParam.setCurrentPage(currentPage);
					requestParam.setHash(hash);
					requestParam.setCondition(condition);
					Log.i("test","userid "+userId+" "+hash);
					String result = getFindService().findCircleInfo(
							requestParam);
					Log.i("test","result "+result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<FindCircleResult>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<FindCircleResult>(e);
				}
				return responseType;
			}

		}.execute();
	}

	/**
	 * Search form of findUserInfo: the same request plus condition, sent through
	 * FindService.findUserInfo and parsed as FindUserResult.
	 */
	public void findSearchUserInfo(
			IAsyncTaskCallBack<Void, ResponseParam<FindUserResult>> callBack,
			final String userId, final String pageSize,
			final String currentPage, final String hash,final String condition) {
		new AbsAsybTask<ResponseParam<FindUserResult>>(callBack) {
			@Override
			protected ResponseParam<FindUserResult> doInBackground(
					Void... params) {
				ResponseParam<FindUserResult> responseType = new ResponseParam<FindUserResult>();
				try {
					RequestParam<String> requestParam = new RequestParam<String>();
					requestParam.setId(userId);
					requestParam.setPageSize(pageSize);
					requestParam.setCurrentPage(currentPage);
					requestParam.setHash(hash);
					requestParam.setCondition(condition);
					String result = getFindService().findUserInfo(
							requestParam);
					Log.i("test","result "+result);
					if (ResponseParamUtil.hasError(result)) {
						responseType = ResponseParamUtil.getErrorType(result,
								responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								result,
								new TypeToken<ResponseParam<FindUserResult>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					e.printStackTrace();
					responseType = new ResponseParam<FindUserResult>(e);
				}
				return responseType;
			}
		}.execute();
	}
}
