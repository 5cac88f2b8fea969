/*
 * Fetches a user or a group for an instant-messaging account off the UI thread and hands the
 * parsed result back through a callback. Each public method starts its own AsyncTask. The
 * callback's onPreExecute and onPostExecute run on the UI thread around a background step that
 * sends userId and account through a lazily created IMService and turns the returned JSON into a
 * ResponseParam. An error reply, a network failure or any other exception each end in a
 * ResponseParam rather than a thrown exception, so callers only inspect the result.
 */
package com.lorraria.juju.userbll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.users.IMService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.lang.reflect.Type;

/**
 * IM即时通讯Bll层
 */
public class IMBll {

	private Context mContext;
	private IMService mImService;

	/**
	 * Creates the service on first use with the stored Context and reuses it afterwards; both
	 * background tasks reach the service only through here.
	 */
	private IMService getImService() {
		if (mImService == null) {
			mImService = new IMService(mContext);
		}
		return mImService;
	}

	/**
	 * An instance built this way would keep a null mContext and pass it to the service when the
	 * service is first created.
	 */
	private IMBll() {

	}

	public IMBll(Context context) {
		this.mContext = context;
	}

	public void getUserByAccount(
			final IAsyncTaskCallBack<Integer, ResponseParam<User>> callback,
			final String userId, final String account) {
		new AsyncTask<Void, Integer, ResponseParam<User>>() {
			@Override
			public void onPreExecute() {
				if (callback != null) {
					callback.onPreExecute();
				}

			}

			@Override
			public void onPostExecute(ResponseParam<User> result) {

				if (callback != null) {
					callback.onPostExecute(result);
				}
			}

			@Override
			protected ResponseParam<User> doInBackground(Void... params) {
				// 申明
				ResponseParam<User> responseUserType = new ResponseParam<User>();
				AjaxParams ajaxParamsParams = new AjaxParams();
				try {
					ajaxParamsParams.put("userId", userId);
					ajaxParamsParams.put("name", account);
					String userJson = getImService().getUserByIdAccount(ajaxParamsParams);
					System.out.println(userJson);
					// An error reply is converted by ResponseParamUtil and returned at once,
					// skipping the typed parse below.
					if (ResponseParamUtil.hasError(userJson)) {
						responseUserType = ResponseParamUtil.getErrorType(
								userJson, responseUserType);
						return responseUserType;
					}

					// The anonymous TypeToken subclass keeps the full generic ResponseParam<User>
					// type, which a plain class literal would erase.
					Type userType = new TypeToken<ResponseParam<User>>() {
					}.getType();
					responseUserType = (ResponseParam<User>) JsonHelper.getInstance().fromJson(
							userJson, userType);

				} catch (NetworkErrorException e) {
					responseUserType = ResponseParamUtil.getNetWorkErrorType(
							e, responseUserType);
				} catch (Exception e) {
					// Other failures only print a trace, and the result returned is then the empty
					// ResponseParam created at the start.
					e.printStackTrace();
				}

				return responseUserType;
			}

		}.execute();
	}

	public void getGroupByAccount(
			final IAsyncTaskCallBack<Integer, ResponseParam<Group>> callback,
			final String userId, final String account) {
		new AsyncTask<Void, Integer, ResponseParam<Group>>() {
			@Override
			public void onPreExecute() {
				if (callback != null) {
					callback.onPreExecute();
				}

			}

			@Override
			public void onPostExecute(ResponseParam<Group> result) {

				if (callback != null) {
					callback.onPostExecute(result);
				}
			}

			@Override
			protected ResponseParam<Group> doInBackground(Void... params) {
				AjaxParams ajaxParamsParams = new AjaxParams();
				ResponseParam<Group> retTypes = new ResponseParam<Group>();
				// Unlike the user lookup, the fields are filled before the try block; the same
				// keys, userId and name, are sent.
				ajaxParamsParams.put("userId", userId);
				ajaxParamsParams.put("name", account);
				try {
					String userJson = getImService().getGroupByAccount(ajaxParamsParams);
					if (ResponseParamUtil.hasError(userJson)) {
						retTypes = ResponseParamUtil.getErrorType(userJson,
								retTypes);
						return retTypes;
					}
					Type userType = new TypeToken<ResponseParam<Group>>() {
					}.getType();
					retTypes = (ResponseParam<Group>) JsonHelper.getInstance().fromJson(userJson,
							userType);
				} catch (NetworkErrorException e) {
					retTypes = ResponseParamUtil.getNetWorkErrorType(e,
							retTypes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return retTypes;
			}

		}.execute();
	}
}
