/*
 * Sends a client's circle-event, comment, task, address and advertisement requests and turns the
 * replies into results. The asynchronous methods run a CircleEventService call on a background
 * thread, through AsyncTask or SimpleAsyncTask, and parse the JSON reply into a ResponseParam for
 * an IAsyncTaskCallBack. In every asynchronous method, an error reply detected by
 * ResponseParamUtil.hasError becomes an error ResponseParam, and a NetworkErrorException becomes a
 * network-error result. Any other exception is logged, and whatever resultType holds at that point
 * is returned. The synchronous methods check connectivity with the stored Context, send one
 * FinalHttp request to a Configs URL and return the raw reply, leaving parsing and errors to the
 * caller. All asynchronous requests of one instance share a single lazily created
 * CircleEventService.
 */
package com.lorraria.juju.circlebll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.SimpleAsyncTask;
import com.lorraria.juju.pojo.actions.ActionAlbumComt;
import com.lorraria.juju.pojo.actions.ActionAlbumComtDetail;
import com.lorraria.juju.pojo.actions.ActionAlbumComtPage;
import com.lorraria.juju.pojo.actions.Advertisement;
import com.lorraria.juju.pojo.actions.NaviMenu;
import com.lorraria.juju.pojo.actions.TaskMenu;
import com.lorraria.juju.pojo.actions.TaskMenuCreateModelFlowType;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.lorraria.juju.pojo.users.User;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.NetworkHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.circles.CircleEventService;
import com.lorraria.juju.service.utils.FinalHttp;
import com.lorraria.juju.service.utils.http.AjaxParams;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An instance needs a Context: it builds the shared service and is passed to NetworkHelper in
 * every synchronous method.
 */
public class CircleEventBll {

	/**
	 * Context from the public constructor; it is passed to CircleEventService and to
	 * NetworkHelper.isNetworkConnected.
	 */
	private Context mContext;

	/**
	 * Being private, this constructor can't be called from outside, so other classes must supply a
	 * Context.
	 */
	private CircleEventBll() {

	}

	public CircleEventBll(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Stays null until getCircleEventService first runs, then holds the one service used by every
	 * asynchronous request of this object.
	 */
	private CircleEventService mCircleEventService;

	/**
	 * Builds the service with mContext on the first call and returns that same object on later
	 * calls, so requests from every background task reuse it.
	 */
	private CircleEventService getCircleEventService() {
		if (mCircleEventService == null) {
			mCircleEventService = new CircleEventService(mContext);
		}
		return mCircleEventService;
	}

	/**
	 * Posts a new circle event as a multipart request: the user and group details go into one JSON
	 * part, and the files go in as file parts. user and group are dereferenced without checks, so
	 * a null one throws inside doInBackground. The generic catch handles it, and the callback then
	 * receives the fresh default ResponseParam.
	 */
	public void addCircleEvent(
			final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final String userId, final String condition, final String content,
			final User user, final Group group,
			final File[]
					files,final String latitude,final String longitude,final String address) {

		// onPreExecute and onPostExecute forward to the callback only when it is non-null.
		// execute() is called with no arguments, so the varargs are empty and every input comes
		// from the captured final parameters.
		new AsyncTask<String, Integer, ResponseParam<Object>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<Object> doInBackground(
					String... params) {

				// Starts as an empty result, which is what reaches the callback if an exception
				// other than NetworkErrorException occurs before it is reassigned.
				ResponseParam<Object> resultType = new ResponseParam<Object>();
				try {

					ActionAlbumComt obj = new ActionAlbumComt();					
					// 用户信息
					obj.setNickName(user.getNickName());				

					// Only the display fields of the user are copied; the poster is identified by
					// the separate userId part.
					obj.setUserImg(user.getUserImg());
					obj.setUserSign(user.getUserSign());			

					// 群组信息
					obj.setObjectId(group.getGroupId());
					obj.setGroupName(group.getGroupName());
					obj.setGroupDesc(group.getGroupDesc());
					obj.setGroupImg(group.getGroupImg());
					obj.setPublicFlag(group.getPublicFlag());			

					// 事件信息
					obj.setContent(content);
					
					// Longitude goes to Ox and latitude to Oy, and a null value leaves that field
					// unset. Address is set even when it is null.
					if (longitude != null) {
						obj.setOx(longitude);
					}
					if (latitude != null) {
						obj.setOy(latitude);
					}				
					obj.setAddress(address);

					// The text parts are encoded as UTF-8, so non-ASCII content and names reach
					// the server intact. The params part carries obj serialized by JsonHelper.
					MultipartEntity entity = new MultipartEntity();

					entity.addPart("userId", new StringBody(userId,
							Charset.forName("utf-8")));
					entity.addPart("condition", new StringBody(condition,
							Charset.forName("utf-8")));
					entity.addPart("params", new StringBody(JsonHelper
							.getInstance().toJson(obj), Charset
									.forName("utf-8")));

					// Files are numbered from one: with two files the parts are "file1" and
					// "file2". A null array adds no file parts, and an empty array does the same.
					if (files != null) {
						int len = files.length;
						for (int i = 0; i < len; i++) {
							entity.addPart("file" + (i + 1), new FileBody(
									files[i]));
						}
					}

					String jsonString = getCircleEventService()
							.addCircleEvent(entity);
					System.out.println(jsonString);
					// An error reply is converted and returned at once; only other replies go on
					// to the full parse below.
					if (ResponseParamUtil.hasError(jsonString)) {
						resultType = ResponseParamUtil.getErrorType(
								jsonString, resultType);
						return resultType;
					}
					// The anonymous TypeToken subclass keeps the generic type
					// ResponseParam<Object> at runtime, so the nested type can be rebuilt from the
					// JSON.
					resultType = JsonHelper.getInstance().fromJson(
							jsonString,
							new TypeToken<ResponseParam<Object>>() {

							}.getType());

				} catch (NetworkErrorException e) {
					// A network failure becomes a network-error result; this branch is checked
					// before the generic Exception branch.
					resultType = ResponseParamUtil.getNetWorkErrorType(e,
							resultType);
				} catch (Exception ex) {
					// Other failures are only logged, and the callback still receives resultType
					// as it stood, usually the empty default.
					LogHelper.log(ex.getMessage(), ex);
					ex.printStackTrace();
				}
				return resultType;
			}

			@Override
			protected void onPostExecute(
					ResponseParam<Object> result) {

				super.onPostExecute(result);


				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			}

		}.execute();
	}

	/**
	 * Fetches the comment details for the item with the given id, sending userId and id as form
	 * parameters, and parses the reply as a list of ActionAlbumComtDetail.
	 */
	public void getCommentList(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<ActionAlbumComtDetail>>> callBack,
			final String userId, final String id) {

		new AsyncTask<String, Integer, ResponseParam<List<ActionAlbumComtDetail>>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<List<ActionAlbumComtDetail>> doInBackground(
					String... param) {

				ResponseParam<List<ActionAlbumComtDetail>> resultType = new ResponseParam<List<ActionAlbumComtDetail>>();
				try {

					AjaxParams params = new AjaxParams();
					params.put("userId", userId);
					params.put("id", id);

					String jsonString = getCircleEventService()
							.getCommentList(params);
					System.out.println(jsonString);
					if (ResponseParamUtil.hasError(jsonString)) {
						resultType = ResponseParamUtil.getErrorType(
								jsonString, resultType);
						return resultType;
					}
					// The whole reply, including code and data, is mapped into ResponseParam; the
					// nested list type is kept by the TypeToken subclass.
					resultType = JsonHelper
							.getInstance()
							.fromJson(
									jsonString,
									new TypeToken<ResponseParam<List<ActionAlbumComtDetail>>>() {

									}.getType());

				} catch (NetworkErrorException e) {
					resultType = ResponseParamUtil.getNetWorkErrorType(e,
							resultType);
				} catch (Exception ex) {
					LogHelper.log(ex.getMessage(), ex);
					ex.printStackTrace();
				}
				return resultType;
			}

			@Override
			protected void onPostExecute(
					ResponseParam<List<ActionAlbumComtDetail>> result) {
				super.onPostExecute(result);

				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}

		}.execute();
	}

	/**
	 * Sends a new comment: detail becomes the params of a RequestParam that carries the userId
	 * with it, and the reply data is read as a String.
	 */
	public void addComment(
			final IAsyncTaskCallBack<Integer, ResponseParam<String>> callBack,
			final String userId, final ActionAlbumComtDetail detail) {

		new AsyncTask<String, Integer, ResponseParam<String>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<String> doInBackground(String... param) {

				ResponseParam<String> resultType = new ResponseParam<String>();
				try {

					// Only userId and params are set; the id field of the request is left unset
					// here.
					RequestParam<ActionAlbumComtDetail> params = new RequestParam<ActionAlbumComtDetail>();
					params.setUserId(userId);

					params.setParams(detail);

					String jsonString = getCircleEventService().addComment(
							params);
					System.out.println(jsonString);
					if (ResponseParamUtil.hasError(jsonString)) {
						resultType = ResponseParamUtil.getErrorType(
								jsonString, resultType);
						return resultType;
					}
					resultType = JsonHelper.getInstance().fromJson(
							jsonString,
							new TypeToken<ResponseParam<String>>() {

							}.getType());

				} catch (NetworkErrorException e) {
					resultType = ResponseParamUtil.getNetWorkErrorType(e,
							resultType);
				} catch (Exception ex) {
					LogHelper.log(ex.getMessage(), ex);
					ex.printStackTrace();
				}
				return resultType;
			}

			@Override
			protected void onPostExecute(ResponseParam<String> result) {
				super.onPostExecute(result);

				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}

		}.execute();
	}

	/**
	 * Deletes the event with the given id. The RequestParam carries userId and id with params
	 * explicitly null, so no event body is sent.
	 */
	public void deleteEvent(
			final IAsyncTaskCallBack<Integer, ResponseParam<String>> callBack,
			final String userId, final String id) {

		new AsyncTask<String, Integer, ResponseParam<String>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<String> doInBackground(String... param) {

				ResponseParam<String> resultType = new ResponseParam<String>();
				try {

					RequestParam<ActionAlbumComt> params = new RequestParam<ActionAlbumComt>();
					params.setUserId(userId);
					params.setId(id);
					params.setParams(null);

					String jsonString = getCircleEventService()
							.deleteCircleEvent(params);
					System.out.println(jsonString);
					if (ResponseParamUtil.hasError(jsonString)) {
						resultType = ResponseParamUtil.getErrorType(
								jsonString, resultType);
						return resultType;
					}
					resultType = JsonHelper.getInstance().fromJson(
							jsonString,
							new TypeToken<ResponseParam<String>>() {

							}.getType());

				} catch (NetworkErrorException e) {
					resultType = ResponseParamUtil.getNetWorkErrorType(e,
							resultType);
				} catch (Exception ex) {
					LogHelper.log(ex.getMessage(), ex);
					ex.printStackTrace();
				}
				return resultType;
			}

			@Override
			protected void onPostExecute(ResponseParam<String> result) {
				super.onPostExecute(result);

				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}

		}.execute();
	}

	/**
	 * Fetches a page of group dynamics for the group, type and timestamp. The callback is handed
	 * to SimpleAsyncTask, and this method supplies only the background step.
	 */
	public void getGroupDynamicsNotices(
			final IAsyncTaskCallBack<Integer, ResponseParam<ActionAlbumComtPage>> callBack,
			final String userId, final String groupId, final String type,
			final String timestamp) {

		new SimpleAsyncTask<ResponseParam<ActionAlbumComtPage>>(callBack) {
			@Override
			public ResponseParam<ActionAlbumComtPage> onDoInBackgroup(
					String... params) {
				ResponseParam<ActionAlbumComtPage> resultType = new ResponseParam<ActionAlbumComtPage>();
				try {
					String jsonString = getCircleEventService()
							.getGroupDynamicsNotices(userId, groupId, type,
									timestamp);

					if (ResponseParamUtil.hasError(jsonString)) {
						resultType = ResponseParamUtil.getErrorType(
								jsonString, resultType);
						return resultType;
					}

					// A reply without an error is mapped whole into
					// ResponseParam<ActionAlbumComtPage>.
					resultType = JsonHelper
							.getInstance()
							.fromJson(
									jsonString,
									new TypeToken<ResponseParam<ActionAlbumComtPage>>() {
									}.getType());

				} catch (NetworkErrorException e) {
					resultType = ResponseParamUtil.getNetWorkErrorType(e,
							resultType);
				} catch (Exception ex) {
					LogHelper.log(ex.getMessage(), ex);
					ex.printStackTrace();
				}
				return resultType;
			}

		}.execute();
	}

	/**
	 * Fetches task-menu creation models and parses them by hand with org.json, including one
	 * nested level of flow types per menu.
	 */
	public void getTaskMenuCreateModels(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<TaskMenu>>> callBack,
			final String userId, final String companyId, final String type,
			final String curVersion, final String condition) {
		new SimpleAsyncTask<ResponseParam<List<TaskMenu>>>(callBack) {

			@Override
			public ResponseParam<List<TaskMenu>> onDoInBackgroup(
					String... params) {
				// taskMenus is only attached to resultType once every element has parsed, so a
				// failure partway through returns no partial list.
				ResponseParam<List<TaskMenu>> resultType = new ResponseParam<List<TaskMenu>>();
				List<TaskMenu> taskMenus = new ArrayList<TaskMenu>();

				try {

					String jsonString = getCircleEventService()
							.getTaskMenuCreateModels(userId, companyId, type,
									curVersion, condition);
					if (ResponseParamUtil.hasError(jsonString)) {
						resultType = ResponseParamUtil.getErrorType(
								jsonString, resultType);
						return resultType;
					}

					// Expected shape: {"data": [ {menu fields, "subFlowTypeList": [...]} ]}. A
					// missing "data" gives an empty string from optString, and new JSONArray
					// throws on it; the generic catch then returns the default result.
					JSONObject jsonObject = new JSONObject(jsonString);
					JSONArray arr = new JSONArray(
							jsonObject.optString("data"));
					for (int i = 0; i < arr.length(); i++) {
						TaskMenu mTaskMenu = new TaskMenu();
						// Every field is read with getString or getInt, which throw JSONException
						// when a key is missing, so one incomplete menu aborts the whole parse.
						JSONObject temp = (JSONObject) arr.get(i);
						mTaskMenu.curVersion = temp.getString("curVersion");
						mTaskMenu.typeIcon = temp.getString("typeIcon");
						mTaskMenu.seqNo = temp.getInt("seqNo");
						mTaskMenu.flowDefTagId = temp.getString("flowDefTagId");
						mTaskMenu.typeKey = temp.getString("typeKey");
						mTaskMenu.webTypeClass = temp.getString("webTypeClass");
						mTaskMenu.groupId = temp.getString("groupId");
						mTaskMenu.parentId = temp.getString("parentId");
						mTaskMenu.webTypeIcon = temp.getString("webTypeIcon");
						mTaskMenu.curVersion = temp.getString("curVersion");
						mTaskMenu.flowDefId = temp.getString("flowDefId");
						mTaskMenu.flowTypeName = temp.getString("flowTypeName");
						mTaskMenu.historyVersion = temp
								.getString("historyVersion");
						mTaskMenu.flowBizType = temp.getString("flowBizType");
						mTaskMenu.typeLevel = temp.getInt("typeLevel");

						// The sub-list is read as a string and parsed again; each entry becomes a
						// TaskMenuCreateModelFlowType appended to this menu's subFlowTypeList.
						JSONArray jsonArray = new JSONArray(
								temp.getString("subFlowTypeList"));
						if (jsonArray.length() > 0) {
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject marr = (JSONObject) jsonArray.get(j);
								TaskMenuCreateModelFlowType mFlow = new TaskMenuCreateModelFlowType();
								mFlow.newPosition = marr.getString("newPosition");
								mFlow.typeIcon = marr.getString("typeIcon");
								// At this nested level seqNo is read as a string, while the
								// top-level menu reads it with getInt; typeLevel is an int at both
								// levels.
								mFlow.seqNo = marr.getString("seqNo");
								mFlow.flowDefTagId = marr
										.getString("flowDefTagId");
								mFlow.vpFunType = marr.getString("vpFunType");
								mFlow.typeKey = marr.getString("typeKey");
								mFlow.webTypeClass = marr
										.getString("webTypeClass");
								mFlow.groupId = marr.getString("groupId");
								mFlow.parentId = marr.getString("parentId");
								mFlow.webTypeIcon = marr
										.getString("webTypeIcon");
								mFlow.curVersion = marr.getString("curVersion");
								mFlow.flowDefId = marr.getString("flowDefId");
								mFlow.flowTypeName = marr
										.getString("flowTypeName");
								mFlow.historyVersion = marr
										.getString("historyVersion");
								mFlow.flowBizType = marr
										.getString("flowBizType");
								mFlow.typeLevel = marr.getInt("typeLevel");
								// The nested entry's own subFlowTypeList is kept as a raw string
								// and is not parsed further.
								mFlow.subFlowTypeList = marr
										.getString("subFlowTypeList");
								mFlow.vpLevel = marr.getString("vpLevel");
								mTaskMenu.subFlowTypeList.add(mFlow);
							}
						}
						taskMenus.add(mTaskMenu);
					}

					// Code 1 and data are set only when at least one menu was parsed. An empty
					// "data" array leaves the same default result as a parse failure, e.g. []
					// gives a result with no code set.
					if (taskMenus != null && taskMenus.size() > 0) {
						resultType.setCode(1);
						resultType.setData(taskMenus);
					}
				} catch (NetworkErrorException e) {
					resultType = ResponseParamUtil.getNetWorkErrorType(e,
							resultType);
				} catch (Exception ex) {
					LogHelper.log(ex.getMessage(), ex);
					ex.printStackTrace();
				}
				return resultType;
			}
		}.execute();
	}

	/**
	 * Fetches one page of tasks filtered by type, name, timestamp and condition, and returns the
	 * items of the page's pageList.
	 */
	public void getAllTasks(
			final IAsyncTaskCallBack<Integer,ResponseParam<List<SimpleTaskItem>>> callBack,
			final String id, final String userId, 
			final String type,final String name,
			final String timestamp,final String condition
			) {

		new SimpleAsyncTask<ResponseParam<List<SimpleTaskItem>>>(callBack) {

			@SuppressWarnings("unchecked")
			@Override
			public ResponseParam<List<SimpleTaskItem>> onDoInBackgroup(String... params) {
				ResponseParam<List<SimpleTaskItem>> resultType = new ResponseParam<List<SimpleTaskItem>>();

				List<SimpleTaskItem> lists = new ArrayList<SimpleTaskItem>();

				try {					
					
					String resultStr = getCircleEventService().getAllTasks(id,userId,type,name,timestamp,condition);
					
					if (ResponseParamUtil.hasError(resultStr)) {
						resultType = ResponseParamUtil
								.getErrorType(resultStr, resultType);
						return resultType;
					}
					// Expected shape: {"data": {"pageList": [...]}}. A missing "data" gives "",
					// and new JSONObject("") throws, which goes to the generic catch.
					JSONObject json = new JSONObject(resultStr);
					String jsonString = json.optString("data");
					JSONObject json2 = new JSONObject(jsonString);

					String list = json2.optString("pageList");
					
					Gson gson = new Gson();
					// If pageList is missing, optString returns "", and Gson returns null for
					// empty input, so the result can carry code 1 with null data.
					lists = (List<SimpleTaskItem>) gson.fromJson(list,
							new TypeToken<List<SimpleTaskItem>>() {
							}.getType());
									
					// Code 1 is set whenever parsing finishes, whether the list is empty or not.
					resultType.setCode(1);
					resultType.setData(lists);	

				} catch (NetworkErrorException e) {
					resultType = ResponseParamUtil.getNetWorkErrorType(e,
							resultType);
				} catch (Exception ex) {
					LogHelper.log(ex.getMessage(), ex);
					ex.printStackTrace();
				}
				return resultType;
			}

		}.execute();
	}
	
	/**
	 * Blocking call that checks connectivity with mContext, throwing NetworkErrorException when
	 * offline. Otherwise it posts the multipart entity to Configs.ADD_TASK with postSyncAndFile
	 * and returns the raw reply for the caller to inspect.
	 */
	public String addSimpleTask(MultipartEntity param) throws Exception{
		// The FinalHttp is local, so each call makes its own instance and nothing is kept between
		// calls; every synchronous method below does the same.
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		String respString = mFinalHttp.postSyncAndFile(Configs.ADD_TASK, param);
		return respString;
	}
	
	/**
	 * Same Configs.ADD_TASK endpoint as the multipart overload, but param is sent as a JSON string
	 * body through postSyncJson.
	 */
	public String addSimpleTask(String param) throws Exception{
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		String respString = mFinalHttp.postSyncJson(Configs.ADD_TASK, param);
		return respString;
	}
	
	/**
	 * Posts the JSON string param to Configs.ADD_PORCESS_TASK after the same connectivity check,
	 * and returns the raw reply.
	 */
	public String addPorcessTask(String param) throws Exception{
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		String respString = mFinalHttp.postSyncJson(Configs.ADD_PORCESS_TASK, param);
		return respString;
	}
	
	/**
	 * Uses getSyncJson rather than postSyncJson, against the same Configs.ADD_PORCESS_TASK URL
	 * that addPorcessTask posts to.
	 */
	public String getPorcessTaskDetail(String param) throws Exception{
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		String respString = mFinalHttp.getSyncJson(Configs.ADD_PORCESS_TASK, param);
		return respString;
	}
	
	/**
	 * imagePath is used directly as the request URL, not a Configs constant, and the raw response
	 * bytes are returned undecoded.
	 */
	public byte[] getGifImageByte(String imagePath) throws Exception{
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		byte[] respByte = mFinalHttp.getSyncByte(imagePath);
		return respByte;
	}
	
	/**
	 * Posts param to Configs.COMPLETE_PORCESS_TASK_NODE and returns the raw reply; when offline,
	 * it throws before any request is built.
	 */
	public String completePorcessTaskNode(String param) throws Exception{
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		String respString = mFinalHttp.postSyncJson(Configs.COMPLETE_PORCESS_TASK_NODE, param);
		return respString;
	}
	
	/**
	 * Reads addresses with getSyncJson from Configs.GET_USER_ADDRESS; the add and delete methods
	 * below post to their own URLs.
	 */
	public String getUserAddress(String param) throws Exception{
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		String respString = mFinalHttp.getSyncJson(Configs.GET_USER_ADDRESS, param);
		return respString;
	}
	
	/**
	 * Posts param to Configs.ADD_USER_ADDRESS after the connectivity check, and returns the raw
	 * reply.
	 */
	public String addUserAddress(String param) throws Exception{
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		String respString = mFinalHttp.postSyncJson(Configs.ADD_USER_ADDRESS, param);
		return respString;
	}
	
	/**
	 * Posts param to Configs.DELETE_USER_ADDRESS and returns the raw reply for the caller to
	 * interpret.
	 */
	public String deleteUserAddress(String param) throws Exception{
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		String respString = mFinalHttp.postSyncJson(Configs.DELETE_USER_ADDRESS, param);
		return respString;
	}
	
	/**
	 * Posts the task comment in param to Configs.ADD_TASK_COMMENT, then returns the raw reply.
	 */
	public String addTaskComment(String param) throws Exception{
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		String respString = mFinalHttp.postSyncJson(Configs.ADD_TASK_COMMENT, param);
		return respString;
	}
	
	/**
	 * Queries task comments with getSyncJson against Configs.QUERY_TASK_COMMENT, then returns the
	 * raw reply.
	 */
	public String queryTaskComment(String param) throws Exception{
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		String respString = mFinalHttp.getSyncJson(Configs.QUERY_TASK_COMMENT, param);
		return respString;
	}
	
	/**
	 * Posts param to Configs.INVALID_TASK_COMMENT; connectivity is checked first, as in the other
	 * synchronous calls.
	 */
	public String invalidTaskComment(String param) throws Exception{
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		String respString = mFinalHttp.postSyncJson(Configs.INVALID_TASK_COMMENT, param);
		return respString;
	}
	
	/**
	 * Posts param to Configs.WITHDRAW_TASK_COMMENT and returns the raw reply unparsed.
	 */
	public String withdrawTaskComment(String param) throws Exception{
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		String respString = mFinalHttp.postSyncJson(Configs.WITHDRAW_TASK_COMMENT, param);
		return respString;
	}
	
	/**
	 * Fetches navigation menus for the user and group, then unwraps the "data" array into a list
	 * of NaviMenu.
	 */
	public void getNaviMenu(
			final IAsyncTaskCallBack<Integer,ResponseParam<List<NaviMenu>>> callBack,
			final String userId,final String groupId,final String type,final String condition) {

		new SimpleAsyncTask<ResponseParam<List<NaviMenu>>>(callBack) {

			@Override
			public ResponseParam<List<NaviMenu>> onDoInBackgroup(String... params) {
				ResponseParam<List<NaviMenu>> resultType = new ResponseParam<List<NaviMenu>>();
				try {					
					
					String jsonString = getCircleEventService().getNaviMenu(userId,groupId,type,condition);

					if (ResponseParamUtil.hasError(jsonString)) {
						resultType = ResponseParamUtil
								.getErrorType(jsonString, resultType);
						return resultType;
					}
					// Only "data" is parsed; other top-level fields of the reply are not copied
					// into resultType.
					Gson gson = new Gson();
					JSONObject jsonObject = new JSONObject(jsonString);
					String data = jsonObject.optString("data");
					List<NaviMenu> naviMenus = gson.fromJson(data,
							new TypeToken<List<NaviMenu>>() {
							}.getType());

					// Code 1 is set whenever parsing finishes. A missing "data" gives "", for
					// which Gson returns null, so code 1 can come with null data.
					resultType.setCode(1);
					resultType.setData(naviMenus);

				} catch (NetworkErrorException e) {
					resultType = ResponseParamUtil.getNetWorkErrorType(e,
							resultType);
				} catch (Exception ex) {
					LogHelper.log(ex.getMessage(), ex);
					ex.printStackTrace();
				}
				return resultType;
			}

		}.execute();
	}
	
	/**
	 * Fetches advertisements; no caller input is taken, and the result goes to the callback only
	 * when it is non-null.
	 */
	public void getAdvertisements(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<Advertisement>>> callBack) {

		new AsyncTask<String, Integer, ResponseParam<List<Advertisement>>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<List<Advertisement>> doInBackground(
					String... param) {

				ResponseParam<List<Advertisement>> resultType = new ResponseParam<List<Advertisement>>();
				try {

					// The service is called with a null argument, so no request values are passed
					// from here.
					String jsonString = getCircleEventService()
							.getAdvertisements(null);
					System.out.println(jsonString);
					if (ResponseParamUtil.hasError(jsonString)) {
						resultType = ResponseParamUtil.getErrorType(
								jsonString, resultType);
						return resultType;
					}
					// As with comments, the whole reply is mapped into ResponseParam, and the list
					// type is kept by the TypeToken subclass.
					resultType = JsonHelper
							.getInstance()
							.fromJson(
									jsonString,
									new TypeToken<ResponseParam<List<Advertisement>>>() {

									}.getType());

				} catch (NetworkErrorException e) {
					resultType = ResponseParamUtil.getNetWorkErrorType(e,
							resultType);
				} catch (Exception ex) {
					LogHelper.log(ex.getMessage(), ex);
					ex.printStackTrace();
				}
				return resultType;
			}

			@Override
			protected void onPostExecute(
					ResponseParam<List<Advertisement>> result) {
				super.onPostExecute(result);

				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}

		}.execute();
	}
	
	/**
	 * Posts param to Configs.PARTNER_DO_TASK after the connectivity check, and returns the raw
	 * reply string.
	 */
	public String partnerDoTask(String param) throws Exception{
		FinalHttp mFinalHttp = null;
		boolean flag = NetworkHelper.isNetworkConnected(
				mContext);
		if (!flag) {
			throw new NetworkErrorException("当前网络未连接，请确认网络状况");
		}
		if (mFinalHttp == null) {
			mFinalHttp = new FinalHttp();
		}
		String respString = mFinalHttp.postSyncJson(Configs.PARTNER_DO_TASK, param);
		return respString;
	}
	
}
