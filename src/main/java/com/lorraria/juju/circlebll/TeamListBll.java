/*
 * Fetches team data from TeamListService off the main thread and hands each result to an
 * IAsyncTaskCallBack. getTeamList and getTeamDicts subclass AsyncTask directly and forward
 * onPreExecute and onPostExecute to the callback themselves. getTeamUpgradeCode leaves that
 * forwarding to SimpleAsyncTask. Every task turns the service's response string into a
 * ResponseParam the same way: an error form when ResponseParamUtil reports one, a Gson parse into
 * the typed list or Object otherwise, and a network-error form on NetworkErrorException. All three
 * share one TeamListService, created lazily from the constructor's Context.
 */
package com.lorraria.juju.circlebll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.SimpleAsyncTask;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.SysDictItemDTO;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.circles.TeamListService;

import java.util.List;

public class TeamListBll {
	private Context mContext;
	private TeamListService mTeamListService;

	/**
	 * Private so no instance exists without the Context that getTeamListService passes on.
	 */
	private TeamListBll() {

	}

	public TeamListBll(Context context) {
		mContext = context;
	}

	/**
	 * Built on first use and kept for later calls, so the three requests of one instance go
	 * through the same service object.
	 */
	private TeamListService getTeamListService() {
		if (mTeamListService == null) {
			mTeamListService = new TeamListService(mContext);
		}
		return mTeamListService;
	}

	/**
	 * 获取所有团队
	 * 
	 * @param callBack
	 * @param userId
	 */
	public void getTeamList(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>> callBack,
			final String userId) {
		// Because this subclasses android.os.AsyncTask directly, the callback hooks are wired
		// here: onPreExecute and onPostExecute run on the main thread, doInBackground on a worker
		// thread.
		AsyncTask<String, Integer, ResponseParam<List<Group>>> projectLeaderTask = new AsyncTask<String, Integer, ResponseParam<List<Group>>>() {

			@Override
			protected void onPreExecute() {
				// callBack may be null; the request still runs and its result is simply discarded.
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<List<Group>> doInBackground(
					String... params) {

				// Returned as is, empty, when a non-network exception is caught, so onPostExecute
				// never passes null on that path.
				ResponseParam<List<Group>> responseType = new ResponseParam<List<Group>>();
				try {
					String response = getTeamListService().getTeamList(userId);
					System.out.println(response);
					if (ResponseParamUtil.hasError(response)) {
						responseType = ResponseParamUtil.getErrorType(response,
								responseType);
					} else {
						// The TypeToken carries List<Group> so Gson builds Group elements; with a
						// raw List the entries would come back as generic maps.
						responseType = JsonHelper.getInstance().fromJson(
								response,
								new TypeToken<ResponseParam<List<Group>>>() {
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

			@Override
			protected void onPostExecute(ResponseParam<List<Group>> result) {
				// AsyncTask's own onPostExecute does nothing, so the callback is the only consumer
				// of result.
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}

		};
		// execute() queues the task on AsyncTask's default serial executor, so it waits behind
		// other AsyncTasks started the same way.
		projectLeaderTask.execute();
	}

	/**
	 * 获取团队类型详细
	 * 
	 * @param callBack
	 * @param name
	 */
	public void getTeamDicts(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<SysDictItemDTO>>> callBack,
			final String name) {
		// Same structure as getTeamList, differing only in the service call, which takes name, and
		// in the element type of the result list.
		AsyncTask<String, Integer, ResponseParam<List<SysDictItemDTO>>> projectLeaderTask = new AsyncTask<String, Integer, ResponseParam<List<SysDictItemDTO>>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<List<SysDictItemDTO>> doInBackground(
					String... params) {

				ResponseParam<List<SysDictItemDTO>> responseType = new ResponseParam<List<SysDictItemDTO>>();
				try {
					String response = getTeamListService().getTeamDicts(name);
					System.out.println(response);
					if (ResponseParamUtil.hasError(response)) {
						responseType = ResponseParamUtil.getErrorType(response,
								responseType);
					} else {
						// The TypeToken names SysDictItemDTO as the element type so each list
						// entry is deserialised into that class.
						responseType = JsonHelper.getInstance().fromJson(
								response,
								new TypeToken<ResponseParam<List<SysDictItemDTO>>>() {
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

			@Override
			protected void onPostExecute(
					ResponseParam<List<SysDictItemDTO>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}

		};
		projectLeaderTask.execute();
	}

	/**
	 * 获取团队升级码
	 * 
	 * @param callBack
	 * @param userId
	 * @param mobileNumber
	 */
	public void getTeamUpgradeCode(
			IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final String userId, final String mobileNumber) {
		// SimpleAsyncTask takes the callback in its constructor, so callBack need not be final and
		// no pre or post hooks are overridden here.
		SimpleAsyncTask<ResponseParam<Object>> projectLeaderTask = new SimpleAsyncTask<ResponseParam<Object>>(
				callBack) {

			@Override
			public ResponseParam<Object> onDoInBackgroup(String... params) {
				// Stays empty when a non-network exception is caught, matching the fallback of the
				// other two methods.
				ResponseParam<Object> responseType = new ResponseParam<Object>();
				try {
					String response = getTeamListService().getTeamUpgradeCode(
							userId, mobileNumber);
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
