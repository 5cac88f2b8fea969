/*
 * Sends a like action for a user to LikeService on an AsyncTask worker thread and passes the
 * parsed ActionLike reply to an optional callback. The service is created lazily from the stored
 * Context.
 */
package com.lorraria.juju.circlebll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.actions.ActionLike;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.circles.LikeService;

public class LikeBll {

	private Context mContext;

	private LikeService mLikeService;

	/**
	 * Creates LikeService on the first request and reuses it afterwards.
	 */
	private LikeService getLikeService() {
		if (mLikeService == null) {
			mLikeService = new LikeService(mContext);
		}
		return mLikeService;
	}

	public LikeBll(Context context) {
		super();
		mContext = context;
	}

	private LikeBll() {
	}

	public void like(
			final IAsyncTaskCallBack<Integer, ResponseParam<ActionLike>> callBack,
			final String userId, final String likeType, final ActionLike like) {
		// The callback is notified on the UI thread before and after the background request.
		new AsyncTask<String, Integer, ResponseParam<ActionLike>>() {

			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<ActionLike> doInBackground(String... params) {
				ResponseParam<ActionLike> responseType = new ResponseParam<ActionLike>();
				try {

					// The user id, the like type and the ActionLike payload are packed into one
					// RequestParam, which is what the service sends.
					RequestParam<ActionLike> param = new RequestParam<ActionLike>();

					param.setUserId(userId);
					param.setType(likeType);
					param.setParams(like);
					String jsonString = getLikeService().like(param);
					System.out.println(jsonString);
					// An error reply is turned into an error ResponseParam and returned before any
					// parsing.
					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(
								jsonString, responseType);
						return responseType;

					}
					// A successful reply is parsed with JsonHelper into ResponseParam<ActionLike>.
					responseType = JsonHelper
							.getInstance()
							.fromJson(
									jsonString,
									new TypeToken<ResponseParam<ActionLike>>() {
									}.getType());

				} catch (NetworkErrorException e) {
					// A network failure is reported through a network-error ResponseParam.
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
					return responseType;
				} catch (Exception e) {
					// Other exceptions are logged, and the empty ResponseParam is returned.
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
					return responseType;
				}

				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<ActionLike> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}

		}.execute();
	}

}
