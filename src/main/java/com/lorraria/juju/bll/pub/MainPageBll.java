/*
 * Loads main-page data from MainPageService on Android AsyncTasks and reports each stage to an
 * IAsyncTaskCallBack. Each method forwards onPreExecute to the callback and makes the service call
 * in doInBackground. It then turns the JSON into a typed ResponseParam or an error response and
 * hands that to the callback from onPostExecute. The error checks come from the ResponseParamUtil
 * superclass, and one MainPageService, built on first use, serves every task of an instance.
 */
package com.lorraria.juju.bll.pub;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.pub.ActionMainPage;
import com.lorraria.juju.pojo.pub.IndexDto;
import com.lorraria.juju.pojo.pub.PageList;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.pub.MainPageService;

public class MainPageBll extends ResponseParamUtil {
 
	/**
	 * Set only by getMainPageService; other code reads it through that method.
	 */
	private MainPageService mMainPageService;
	private Context mContext;

	private MainPageBll() {

	}

	public MainPageBll(Context context) {
		mContext = context;
	}

	/**
	 * Creates the service from the stored context on the first call and reuses it afterwards.
	 */
	private MainPageService getMainPageService() {
		if (mMainPageService == null) {
			mMainPageService = new MainPageService(mContext);
		}
		return mMainPageService;
	}

	/**
	 * Fetches the main page for userId using the given MainPageChooseType; callBack may be null,
	 * in which case the task still runs but no one is notified.
	 */
	public void getMainPage(
			IAsyncTaskCallBack<Integer, ResponseParam<ActionMainPage>> callBack,
			final String userId, final String pageSize,final String currentPage,final Enums.MainPageChooseType mainPageChooseType) {
		new AsyncTask<String, Integer, ResponseParam<ActionMainPage>>() {

			@Override
			protected void onPreExecute() {
				// AsyncTask runs onPreExecute on the main thread before doInBackground starts, so
				// the callback can update its UI here.
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<ActionMainPage> doInBackground(
					String... params) {
				ResponseParam<ActionMainPage> responseType = new ResponseParam<ActionMainPage>();
				try {
					String jsonString = getMainPageService().getMainPage(
							userId, pageSize, currentPage, mainPageChooseType);
					
					// hasError and getErrorType are called unqualified because this class extends
					// ResponseParamUtil.
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										jsonString,
										new TypeToken<ResponseParam<ActionMainPage>>() {
										}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					// Other failures are only logged; no assignment above has completed, so the
					// callback receives the empty ResponseParam created at the start.
					LogHelper.log(e.getMessage(), e);
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<ActionMainPage> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					// AsyncTask calls onPostExecute on the main thread with the value
					// doInBackground returned, which is how the callback gets the response.
					callBack.onPostExecute(result);
				}
			}

		}.execute();
	}
	/**
	 * 获取主页动态消息列表
	 */
	public void getMainPageVC(
			IAsyncTaskCallBack<Integer, ResponseParam<PageList<IndexDto>>> callBack,
			final String userId, final String superGroupId,
			final String pageSize, final String currentPage,final String timestamp) {
		// Fetches a page of IndexDto entries for userId and superGroupId; timestamp is passed to
		// the service along with the paging strings.
		new AsyncTask<String, Integer, ResponseParam<PageList<IndexDto>>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<PageList<IndexDto>> doInBackground(
					String... params) {
				ResponseParam<PageList<IndexDto>> responseType = new ResponseParam<PageList<IndexDto>>();
				try {
					String jsonString = getMainPageService().getMainPageVC(
							userId, superGroupId, pageSize, currentPage, timestamp);
					// Prints the raw JSON and a separator line to standard output before the text
					// is checked for errors.
					System.out.println(jsonString);
					System.out.println("======================");
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										jsonString,
										new TypeToken<ResponseParam<PageList<IndexDto>>>() {
										}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(
					ResponseParam<PageList<IndexDto>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
	/**
	 * 获取主页动态消息列表
	 */
	public void getMainPageVD(
			IAsyncTaskCallBack<Integer, ResponseParam<PageList<IndexDto>>> callBack,
			final String userId, final String superGroupId,
			final String pageSize, final String currentPage,final String timestamp) {
		// Same flow and arguments as getMainPageVC, but the text comes from
		// MainPageService.getMainPageVD.
		new AsyncTask<String, Integer, ResponseParam<PageList<IndexDto>>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<PageList<IndexDto>> doInBackground(
					String... params) {
				ResponseParam<PageList<IndexDto>> responseType = new ResponseParam<PageList<IndexDto>>();
				try {
					String jsonString = getMainPageService().getMainPageVD(
							userId, superGroupId, pageSize, currentPage, timestamp);
					System.out.println(jsonString);
					System.out.println("======================");
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										jsonString,
										new TypeToken<ResponseParam<PageList<IndexDto>>>() {
										}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(
					ResponseParam<PageList<IndexDto>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}
}
