/*
 * Creates circles and adds partners to a circle by calling CreateCircleService off the main thread
 * and handing the parsed reply to an optional callback. Each public method starts its own
 * AsyncTask. onPreExecute notifies the callback. doInBackground builds the request, calls the
 * service, and turns the JSON reply into a ResponseParam. onPostExecute passes that result back to
 * the callback. The only shared state is the Context, which is used to create the service lazily
 * the first time it is needed.
 */
package com.lorraria.juju.circlebll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupProject;
import com.lorraria.juju.pojo.circles.Partner;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.circles.CreateCircleService;
import com.valbevia.zdnstsdk.BusinessInterface;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;

public class CreateCircleBll extends BusinessInterface {
	/**
	 * Context passed to CreateCircleService when it is first created; it stays null if the object
	 * was made through the private constructor.
	 */
	private Context mContext;

	private CreateCircleService mCreateCircleService;

	/**
	 * Builds the service on first use and reuses it for every later call. It is reached from
	 * doInBackground, so creation happens on a worker thread.
	 */
	private CreateCircleService getCreateCircleService() {
		if (mCreateCircleService == null) {
			mCreateCircleService = new CreateCircleService(mContext);
		}
		return mCreateCircleService;
	}

	public CreateCircleBll(Context context) {
		super();
		mContext = context;
	}

	private CreateCircleBll() {
	}

	/**
	 * Description:新建圈子
	 * */
	public void createCircle(
			final IAsyncTaskCallBack<Integer, ResponseParam<Group>> callBack,
			final String hash, final String userId, final Group group,
			final File headBitmap, final File record, final String id) {
		// The callback's onPreExecute and onPostExecute run on the UI thread, and the multipart
		// upload runs in doInBackground on a worker thread. execute() starts the task without
		// arguments, so all inputs come from the captured final parameters.
		new AsyncTask<String, Integer, ResponseParam<Group>>() {

			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			};

			protected ResponseParam<Group> doInBackground(String... params) {
				// Fallback result. It is returned unchanged when a non-network exception is
				// thrown, so the callback receives an empty ResponseParam rather than parsed data.
				ResponseParam<Group> responseType = new ResponseParam<Group>();

				try {
					MultipartEntity entity = new MultipartEntity();

					// The image part is added only when a file is given, so a circle can be
					// created without a picture. The same rule applies to the record part below.
					if (headBitmap != null) {
						entity.addPart("file", new FileBody(headBitmap));
					}

					if (record != null) {
						entity.addPart("record", new FileBody(record));
					}

					// Text parts are encoded as UTF-8 so that non-ASCII values such as Chinese
					// names reach the server intact.
					entity.addPart("hash",
							new StringBody(hash, Charset.forName("UTF-8")));
					entity.addPart("userId",
							new StringBody(userId, Charset.forName("UTF-8")));
					// The whole Group is serialised to JSON and sent as the single "params" form
					// field.
					entity.addPart("params", new StringBody(JsonHelper
							.getInstance().toJson(group), Charset
							.forName("UTF-8")));
					entity.addPart("id",
							new StringBody(id, Charset.forName("UTF-8")));
					String jsonString = getCreateCircleService().createCircle(
							entity);
					System.out.println(jsonString);
					// An error reply is checked for before parsing. It is converted by
					// getErrorType instead of being read as a Group payload.
					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(
								jsonString, responseType);
						return responseType;
					}
					Gson gson = new GsonBuilder().create();
					// The anonymous TypeToken keeps the generic type ResponseParam<Group>, so Gson
					// builds a Group inside the wrapper rather than a raw map.
					responseType = gson.fromJson(jsonString,
							new TypeToken<ResponseParam<Group>>() {
							}.getType());

				} catch (NetworkErrorException e) {
					// A network failure becomes a network-error ResponseParam, so the caller can
					// tell it apart from a server error.
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
					return responseType;
				} catch (Exception e) {
					e.printStackTrace();
					// Any other failure is logged, and the empty fallback result is returned.
					LogHelper.log(e.getMessage(), e);
					return responseType;
				}

				return responseType;
			}

			protected void onPostExecute(ResponseParam<Group> result) {
				super.onPostExecute(result);
				// The callback is optional. Without one, the request still runs and its result is
				// dropped.
				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			}

		}.execute();

	}

	/**
	 * Description:新建圈子
	 * */
	public void createCircleNew(
			final IAsyncTaskCallBack<Integer, ResponseParam<Group>> callBack,
			final String hash, final String userId,
			final GroupProject groupProj, final File headBitmap) {
		// Same flow as createCircle, with these differences: a GroupProject is sent as "params",
		// there are no "record" or "id" parts, and the request goes to the service's
		// createCircleNew.
		new AsyncTask<String, Integer, ResponseParam<Group>>() {

			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			protected ResponseParam<Group> doInBackground(String... params) {
				ResponseParam<Group> responseType = new ResponseParam<Group>();

				try {
					MultipartEntity entity = new MultipartEntity();

					if (headBitmap != null) {
						entity.addPart("file", new FileBody(headBitmap));
					}

					entity.addPart("hash",
							new StringBody(hash, Charset.forName("UTF-8")));
					entity.addPart("userId",
							new StringBody(userId, Charset.forName("UTF-8")));
					entity.addPart("params", new StringBody(JsonHelper
							.getInstance().toJson(groupProj), Charset
							.forName("UTF-8")));
					String jsonString = getCreateCircleService()
							.createCircleNew(entity);
					System.out.println(jsonString);
					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(
								jsonString, responseType);
						return responseType;
					}
					Gson gson = new GsonBuilder().create();
					responseType = gson.fromJson(jsonString,
							new TypeToken<ResponseParam<Group>>() {
							}.getType());

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
					return responseType;
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
					return responseType;
				}

				return responseType;
			}

			protected void onPostExecute(ResponseParam<Group> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			}

		}.execute();

	}

	public void addToCowork(
			final IAsyncTaskCallBack<Integer, ResponseParam<String>> callBack,
			final Partner partner, final String id) {
		new AsyncTask<String, Integer, ResponseParam<String>>() {

			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			protected ResponseParam<String> doInBackground(String... param) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				try {
					// The circle id and the Partner travel together in one RequestParam, which the
					// service posts. The reply is parsed as ResponseParam<String>.
					RequestParam<Partner> params = new RequestParam<Partner>();
					params.setId(id);
					params.setParams(partner);
					String jsonString = getCreateCircleService().addToCowork(
							params);
					System.out.println(jsonString);
					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(
								jsonString, responseType);
						return responseType;

					}
					Gson gson = new GsonBuilder().create();
					responseType = gson.fromJson(jsonString,
							new TypeToken<ResponseParam<String>>() {
							}.getType());

				} catch (NetworkErrorException e) {
					responseType = ResponseParamUtil.getNetWorkErrorType(e,
							responseType);
					return responseType;
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
					return responseType;
				}

				return responseType;
			}

			protected void onPostExecute(ResponseParam<String> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			}

		}.execute();

	}

	public String getModuleIdentifier() {
		// Fixed identifier string by which this business module is known.
		return "com.valbevia.circleModule";
	}

	public Class getInfoClass() {
		// Returns the runtime class, so a subclass reports itself rather than CreateCircleBll.
		return this.getClass();
	}

}
