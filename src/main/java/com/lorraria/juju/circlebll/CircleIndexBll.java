/*
 * Runs circle-index requests through CircleIndexService on AsyncTasks, so the network call and
 * JSON parsing happen off the UI thread and the caller's IAsyncTaskCallBack is told before the
 * request starts and again with the parsed ResponseParam. Each request method builds its
 * parameters, fetches a JSON string, and checks it with ResponseParamUtil.hasError. If there is no
 * error, it deserializes the string through JsonHelper with a TypeToken for its own payload type.
 * The service is created on first use and shared by every later request made through the same
 * instance. getActionList is a synchronous helper that copies ActionMain entries into Action
 * objects.
 */
package com.lorraria.juju.circlebll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.actions.ActionMain;
import com.lorraria.juju.pojo.circles.CircleIndexData;
import com.lorraria.juju.pojo.circles.CircleIndexDataNew;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.circles.CircleIndexService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircleIndexBll {

	private Context mContext;
	private CircleIndexService mCircleIndexService;

	/**
	 * Kept private so an instance can only be built with a Context, which the service constructor
	 * needs.
	 */
	private CircleIndexBll() {
	}

	/**
	 * Only stores the context; no service exists until the first request calls
	 * getCircleIndexService.
	 */
	public CircleIndexBll(Context context) {
		mContext = context;
	}

	/**
	 * Lazy getter: the first call builds the service from mContext, and later calls return that
	 * same object.
	 */
	private CircleIndexService getCircleIndexService() {
		if (mCircleIndexService == null) {
			mCircleIndexService = new CircleIndexService(mContext);
		}

		return mCircleIndexService;
	}

	/**
	 * Returns at once; the page of events for userId and id arrives later through callBack.
	 * pageSize and currentPage are sent as strings exactly as given. A null callBack still runs
	 * the request but discards the result.
	 */
	public void getCircleIndexEvent(
			final IAsyncTaskCallBack<Integer, ResponseParam<CircleIndexData>> callBack,
			final String userId, final String id, final String pageSize,
			final String currentPage) {
		(new AsyncTask<String, Integer, ResponseParam<CircleIndexData>>() {

			@Override
			protected void onPreExecute() {
				// The null check lets callers start the request without listening for the outcome.
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<CircleIndexData> doInBackground(
					String... params) {
				// Starts as a blank ResponseParam, so a failure caught by the generic handler
				// below still hands this object to onPostExecute.
				ResponseParam<CircleIndexData> responseType = new ResponseParam<CircleIndexData>();

				try {
					try {

						AjaxParams param = new AjaxParams();
						param.put("userId", userId);
						param.put("id", id);
						param.put("pageSize", pageSize);
						param.put("currentPage", currentPage);

						String jsonString = getCircleIndexService()
								.getCircleIndexEvent(param);

						System.out.println("jsonString==============="
								+ jsonString);

						// An error reply is turned into an error ResponseParam by getErrorType and
						// returned before Gson parsing is attempted.
						if (ResponseParamUtil.hasError(jsonString)) {

							responseType = ResponseParamUtil.getErrorType(
									jsonString, responseType);
							return responseType;
						}

						// The anonymous TypeToken subclass keeps the full generic type, so Gson
						// can build a nested CircleIndexData instead of a raw map.
						Type type = new TypeToken<ResponseParam<CircleIndexData>>() {
						}.getType();
						responseType = JsonHelper.getInstance().fromJson(
								jsonString, type);

					} catch (NetworkErrorException e) {
						// Network failures become an error ResponseParam through
						// getNetWorkErrorType rather than being dropped.
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						// Any other exception is only logged, so the result stays the blank
						// ResponseParam created above.
						LogHelper.log(e.getMessage(), e);
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			@Override
			protected void onPostExecute(
					final ResponseParam<CircleIndexData> result) {
				// onPostExecute runs on the main thread, so the callback can touch views directly.
				super.onPostExecute(result);

				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}).execute();
	}

	/**
	 * Same flow as getCircleIndexEvent, but it sends userId, id and timestamp to the service's
	 * getComtCount and expects an Integer payload.
	 */
	public void getCircleUpdateTime(
			final IAsyncTaskCallBack<Integer, ResponseParam<Integer>> callBack,
			final String userId, final String id, final String timestamp) {
		(new AsyncTask<String, Integer, ResponseParam<Integer>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Integer> doInBackground(String... params) {
				ResponseParam<Integer> responseType = new ResponseParam<Integer>();

				try {
					try {

						AjaxParams param = new AjaxParams();
						param.put("userId", userId);
						param.put("id", id);
						param.put("timestamp", timestamp);
						System.out.println("timestamp============" + timestamp);
						// Unlike the paged requests, the string sent here only carries the
						// timestamp filter and no paging values.
						String jsonString = getCircleIndexService()
								.getComtCount(param);

						System.out.println("jsonString==============="
								+ jsonString);

						if (ResponseParamUtil.hasError(jsonString)) {

							responseType = ResponseParamUtil.getErrorType(
									jsonString, responseType);
							return responseType;
						}

						// Parsed as ResponseParam<Integer>, so the payload must be a JSON number.
						Type type = new TypeToken<ResponseParam<Integer>>() {
						}.getType();
						responseType = JsonHelper.getInstance().fromJson(
								jsonString, type);

					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						LogHelper.log(e.getMessage(), e);
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			@Override
			protected void onPostExecute(final ResponseParam<Integer> result) {
				super.onPostExecute(result);

				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}).execute();
	}

	/**
	 * 增加查询条件 新的。
	 * 
	 * @param callBack
	 * @param userId
	 * @param id
	 * @param pageSize
	 * @param currentPage
	 * @param condition
	 */
	public void getCircleIndexActions(
			final IAsyncTaskCallBack<Integer, ResponseParam<CircleIndexDataNew>> callBack,
			final String userId, final String id, final String pageSize,
			final String currentPage, final String condition) {
		(new AsyncTask<String, Integer, ResponseParam<CircleIndexDataNew>>() {

			// Listener hooks match the other request methods, so callers can handle every request
			// in this class the same way.
			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<CircleIndexDataNew> doInBackground(
					String... params) {
				ResponseParam<CircleIndexDataNew> responseType = new ResponseParam<CircleIndexDataNew>();

				try {
					try {

						AjaxParams param = new AjaxParams();
						param.put("userId", userId);
						param.put("id", id);
						param.put("pageSize", pageSize);
						param.put("currentPage", currentPage);
						// condition is the only extra parameter compared with getCircleIndexEvent;
						// it is added to the same AjaxParams.
						param.put("condition", condition);

						// Goes to getCircleIndexEventNew, and its reply is parsed into
						// CircleIndexDataNew rather than CircleIndexData.
						String jsonString = getCircleIndexService()
								.getCircleIndexEventNew(param);

						System.out.println(jsonString);

						if (ResponseParamUtil.hasError(jsonString)) {

							responseType = ResponseParamUtil.getErrorType(
									jsonString, responseType);
							return responseType;
						}

						Type type = new TypeToken<ResponseParam<CircleIndexDataNew>>() {
						}.getType();
						responseType = JsonHelper.getInstance().fromJson(
								jsonString, type);

					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e) {
						// As with the other methods, an unexpected exception leaves the blank
						// response to be delivered.
						LogHelper.log(e.getMessage(), e);
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			@Override
			protected void onPostExecute(
					final ResponseParam<CircleIndexDataNew> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}).execute();
	}

	/**
	 * 获取成员接口
	 * 
	 * @param callBack
	 * @param userId
	 * @param groupId
	 */
	public void getPartners(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>> callBack,
			final String userId, final String groupId) {
		(new AsyncTask<String, Integer, ResponseParam<List<Group>>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<List<Group>> doInBackground(
					String... params) {
				ResponseParam<List<Group>> responseType = new ResponseParam<List<Group>>();

				try {
					try {
						// userId and groupId are passed straight to the service instead of through
						// AjaxParams.
						String jsonString = getCircleIndexService()
								.getPartners(userId, groupId);

						System.out.println(jsonString);
						if (ResponseParamUtil.hasError(jsonString)) {

							responseType = ResponseParamUtil.getErrorType(
									jsonString, responseType);
							return responseType;
						}

						// The payload is a JSON array, so the TypeToken nests List<Group> to get
						// typed Group elements.
						Type type = new TypeToken<ResponseParam<List<Group>>>() {
						}.getType();
						responseType = JsonHelper.getInstance().fromJson(
								jsonString, type);
					} catch (NetworkErrorException e) {
						responseType = ResponseParamUtil
								.getNetWorkErrorType(e, responseType);
					} catch (Exception e) {
						LogHelper.log(e.getMessage(), e);
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return responseType;
			}

			@Override
			protected void onPostExecute(
					ResponseParam<List<Group>> result) {
				super.onPostExecute(result);

				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}).execute();
	}

	/**
	 * Converts ActionMain entries into Action objects.
	 * 
	 * @param actionMainList
	 */
	public List<Action> getActionList(List<ActionMain> actionMainList) {

		// The result is never null: for null or empty input, the empty list is returned.
		List<Action> actionList = new ArrayList<Action>();

		// The size check only skips the loop; an empty input gives the same empty list.
		if (actionMainList != null && actionMainList.size() > 0) {

			Iterator<ActionMain> mainIt = actionMainList.iterator();
			ActionMain actionMain = null;
			Action action = null;

			while (mainIt.hasNext()) {
				actionMain = mainIt.next();

				// A fresh Action is made for each entry and added in iteration order, so the
				// output keeps the input's order and length.
				action = new Action();
				action.setActionAdd(actionMain.getActionAdd());
				action.setActionCoverImg(actionMain.getActionCoverImg());
				action.setActionDesc(actionMain.getActionDesc());
				action.setActionId(actionMain.getActionId());
				action.setActionMedia(actionMain.getActionAdd());
				actionList.add(action);
			}
		}

		return actionList;
	}
}
