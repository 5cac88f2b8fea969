package com.lorraria.juju.circlebll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.bll.utils.SimpleAsyncTask;
import com.lorraria.juju.pojo.circles.FlowType;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.pub.Imgfile;
import com.lorraria.juju.pojo.pub.SimpleTaskItem;
import com.lorraria.juju.pojo.pub.TagTypePojo;
import com.lorraria.juju.pojo.pub.TaskData;
import com.lorraria.juju.pojo.pub.TaskListPage;
import com.lorraria.juju.pojo.pub.WorkDone;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.JsonToMap;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.circles.ToDoService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extending ResponseParamUtil gives every request method the hasError, getErrorType and
 * getNetWorkErrorType helpers it applies to the raw reply string.
 */
public class ToDoBll extends ResponseParamUtil {

	/**
	 * Being private, this constructor stops callers from building an instance without a Context,
	 * which getToDoService needs to create the service.
	 */
	private ToDoBll() {
	}

	/**
	 * Built on first use by getToDoService and then reused by every request made through this
	 * instance.
	 */
	private ToDoService mToDoService;

	private Context mContext;

	public ToDoBll(Context context) {
		mContext = context;
	}

	/**
	 * Background tasks call this getter instead of reading the field, so the service always exists
	 * before the first request is sent.
	 */
	private ToDoService getToDoService() {
		if (mToDoService == null) {
			mToDoService = new ToDoService(mContext);
		}
		return mToDoService;
	}

	/**
	 * 新建任务获取群组和组织
	 * */
	public void getUserDeptsID(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>> callBack,
			final String id, final String userId, final String condition) {
		// AsyncTask runs onPreExecute and onPostExecute on the UI thread and doInBackground on a
		// worker thread; the callback may be null, so each hook checks it first.
		new AsyncTask<String, Integer, ResponseParam<List<Group>>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<List<Group>> doInBackground(String... params) {

				// Starts out empty so there is still something to return when a non-network
				// exception skips both assignments below.
				ResponseParam<List<Group>> responseType = new ResponseParam<List<Group>>();

				try {
					AjaxParams param = new AjaxParams();// 设置网络请求参数
					param.put("id", id);
					param.put("userId", userId);
					param.put("condition", condition);

					String jsonString = getToDoService().getDepts(param);
					System.out.println("jsonString=======" + jsonString);
					// When the reply is flagged as an error, getErrorType builds the result from
					// the reply text instead of parsing it as a Group list.
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					} else {

						// The anonymous TypeToken subclass carries the full generic type
						// ResponseParam<List<Group>>, which Gson needs to build Group objects
						// rather than untyped maps.
						responseType = JsonHelper.getInstance().fromJson(
								jsonString,
								new TypeToken<ResponseParam<List<Group>>>() {
								}.getType());

					}

				} catch (NetworkErrorException e) {
					// Only NetworkErrorException becomes an error response; any other exception is
					// logged and the blank ResponseParam created above is returned unchanged.
					responseType = getNetWorkErrorType(e, responseType);
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<List<Group>> result) {
				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			};

		}.execute();

	}

	/**
	 * 发送map 进行生产任务
	 * */
	public void upDataMaptoTask(
			final IAsyncTaskCallBack<Integer, ResponseParam<Object>> callBack,
			final Map<String, Object> map) {
		new AsyncTask<String, Integer, ResponseParam<Object>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			};

			@Override
			protected ResponseParam<Object> doInBackground(String... params) {
				ResponseParam<Object> responseType = new ResponseParam<Object>();

				try {

					// The whole map, nested values included, is serialized into one JSON string
					// that newTaskMap sends as the new task.
					String jsonmap = new Gson().toJson(map, Map.class);

					System.out.println("jsonmap========" + jsonmap);
					String jsonString = getToDoService().newTaskMap(jsonmap);
					System.out.println("jsonString=======" + jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					} else {
						responseType = JsonHelper.getInstance().fromJson(
								jsonString,
								new TypeToken<ResponseParam<Object>>() {
								}.getType());

					}

				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<Object> result) {
				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			};

		}.execute();

	}

	/**
	 * 初始化流程，解析成map
	 * */
	public void initTask(
			final IAsyncTaskCallBack<Integer, Map<String, Object>> callBack,
			final String id, final String userId, final String type,
			final String condition) {
		// Unlike the other requests, this one yields a plain map instead of a ResponseParam, so
		// callers read the "haserror" flag from the map.
		new AsyncTask<String, Integer, Map<String, Object>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected Map<String, Object> doInBackground(String... params) {

				// Every path below puts a Boolean under "haserror", while "msg" is set only for a
				// flagged reply or a network failure, not for other exceptions.
				Map<String, Object> responseType = new HashMap<String, Object>();

				try {
					AjaxParams param = new AjaxParams();// 设置网络请求参数
					param.put("id", id);
					param.put("userId", userId);
					param.put("condition", condition);
					// type is sent only when it is non-null and non-empty; for example an empty
					// string leaves the "type" key out of the request.
					if (type != null && !TextUtils.isEmpty(type)) {
						param.put("type", type);
					}

					String jsonString = getToDoService().initTask(param);

					if (hasError(jsonString)) {

						responseType.put("haserror", true);
						responseType.put("msg", "参数错误");

					} else {
						responseType.put("haserror", false);

						// The reply is parsed into a JsonObject and then flattened into a map
						// whose top-level keys match the reply's.
						JsonObject parseJson = JsonToMap.parseJson(jsonString);// 数据

						Map<String, Object> map = JsonToMap.toMap(parseJson);
						System.out.println(map);

						// The reply's keys are merged after "haserror" is set, so a "haserror" key
						// in the reply would replace the false written above.
						responseType.putAll(map);

					}

				} catch (NetworkErrorException e) {
					responseType.put("haserror", true);
					responseType.put("msg", "当前网络环境不好,请稍后再试");
				} catch (Exception e) {
					responseType.put("haserror", true);
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}

			@Override
			protected void onPostExecute(Map<String, Object> result) {
				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			};

		}.execute();

	}

	/**
	 * 上传图片
	 * */
	public void upLordimg(
			final IAsyncTaskCallBack<Integer, ResponseParam<Imgfile>> callBack,
			final File[] files, final String id, final String type,
			final String userId, final String name) {

		new AsyncTask<String, Integer, ResponseParam<Imgfile>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			};

			@Override
			protected ResponseParam<Imgfile> doInBackground(String... params) {
				ResponseParam<Imgfile> responseType = new ResponseParam<Imgfile>();

				try {
					// Files and text fields travel together as one multipart form body.
					MultipartEntity param = new MultipartEntity();// 带多表单
					/*
					 * 循环添加参数file1,file2 等文件格式的参数 其他id type等就是多表单的字符对照
					 */
					if (files != null) {
						// Parts are named from 1 rather than 0; for example three files are sent
						// as file1, file2 and file3, and a null array sends no file parts.
						for (int i = 0; i < files.length; i++) {
							int n = i + 1;
							param.addPart("file" + n, new FileBody(files[i]));
						}
					}
					// Each text field is encoded as UTF-8 so non-ASCII values such as Chinese
					// names arrive intact.
					param.addPart("id",
							new StringBody(id, Charset.forName("UTF-8")));
					param.addPart("type",
							new StringBody(type, Charset.forName("UTF-8")));
					param.addPart("userId",
							new StringBody(userId, Charset.forName("UTF-8")));
					param.addPart("name",
							new StringBody(name, Charset.forName("UTF-8")));

					String jsonString = getToDoService().postImg(param);

					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					} else {

						responseType = JsonHelper.getInstance().fromJson(
								jsonString,
								new TypeToken<ResponseParam<Imgfile>>() {
								}.getType());

					}

				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<Imgfile> result) {

				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			};
		}.execute();

	}

	/**
	 * 获取任务栏列表Page
	 * */
	public void getTaskList(
			final IAsyncTaskCallBack<Integer, ResponseParam<TaskListPage>> callBack,
			final String id, final String userId, final String condition,
			final String currentPage, final String pageSize) {

		new AsyncTask<String, Integer, ResponseParam<TaskListPage>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			};

			@Override
			protected ResponseParam<TaskListPage> doInBackground(
					String... params) {
				ResponseParam<TaskListPage> responseType = new ResponseParam<TaskListPage>();
				try {
					// Paging values are passed on as the strings the caller gave; nothing here
					// checks them.
					AjaxParams param = new AjaxParams();
					param.put("id", id);
					param.put("userId", userId);
					param.put("condition", condition);
					param.put("currentPage", currentPage);
					param.put("pageSize", pageSize);

					String jsonString = getToDoService().getTaskList(param);
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					} else {

						// Unlike the other parsers, this call also passes the field names flowList
						// and parent to JsonHelper's three-argument fromJson.
						responseType = JsonHelper.getInstance().fromJson(
								jsonString,
								new TypeToken<ResponseParam<TaskListPage>>() {
								}.getType(),
								new String[] { "flowList", "parent" });
					}

				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<TaskListPage> result) {

				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			};
		}.execute();

	}

	/**
	 * 获取已办事项列表
	 * */
	public void getWorkDone(
			final IAsyncTaskCallBack<Integer, ResponseParam<WorkDone>> callBack,
			final String userId, final String groupId,
			final String currentPage, final String pageSize) {

		new AsyncTask<String, Integer, ResponseParam<WorkDone>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			};

			@Override
			protected ResponseParam<WorkDone> doInBackground(String... params) {
				ResponseParam<WorkDone> responseType = new ResponseParam<WorkDone>();
				try {

					// Here the service takes the four values directly instead of an AjaxParams
					// built in this method.
					String jsonString = getToDoService().getWorkDone(userId,
							groupId, currentPage, pageSize);

					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					} else {

						responseType = JsonHelper.getInstance().fromJson(
								jsonString,
								new TypeToken<ResponseParam<WorkDone>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<WorkDone> result) {

				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}

			};
		}.execute();

	}

	/**
	 * 获取任务列表
	 * 
	 * @param userId
	 * @param groupId
	 * @param condition
	 *            任务条件
	 */
	public void getTodoTaskList(
			final IAsyncTaskCallBack<Integer, ResponseParam<TaskData>> callBack,
			final String userId, final String groupId, final String type,
			final String condition) {
		new AsyncTask<String, Integer, ResponseParam<TaskData>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null)
					callBack.onPreExecute();

			}

			@Override
			protected ResponseParam<TaskData> doInBackground(String... param) {
				ResponseParam<TaskData> responseType = new ResponseParam<TaskData>();
				// A single catch-all handles every failure: network errors become error responses,
				// and any other exception is only printed.
				try {
					String jsonString = getToDoService().getTodoTaskList(
							userId, groupId, type, condition);
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					} else {

						responseType = JsonHelper.getInstance().fromJson(
								jsonString,
								new TypeToken<ResponseParam<TaskData>>() {
								}.getType());
						System.out.println(responseType);
					}
				} catch (Exception e) {
					// Other exceptions, unlike in the methods above, are not passed to LogHelper,
					// and the blank response is returned as it is.
					if (e instanceof NetworkErrorException) {
						responseType = getNetWorkErrorType(
								(NetworkErrorException) e, responseType);
					}
					e.printStackTrace();
				}
				return responseType;

			}

			// There is no @Override annotation, but this still overrides AsyncTask.onPostExecute
			// because the fully qualified ResponseParam matches the task's result type.
			protected void onPostExecute(
					com.lorraria.juju.pojo.utils.ResponseParam<TaskData> result) {
				super.onPostExecute(result);
				if (callBack != null)
					callBack.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * 获取任务列表
	 * 
	 * @param userId
	 * @param groupId
	 * @param condition
	 *            任务条件
	 */
	public void getTodoTaskList2(
			final IAsyncTaskCallBack<Integer, ResponseParam<SimpleTaskItem>> callBack,
			final String userId, final String groupId, final String type,
			final String condition) {
		// It makes the same getTodoTaskList service call as the method above and differs only in
		// parsing the reply as ResponseParam<SimpleTaskItem>.
		new AsyncTask<String, Integer, ResponseParam<SimpleTaskItem>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null)
					callBack.onPreExecute();

			}

			@Override
			protected ResponseParam<SimpleTaskItem> doInBackground(
					String... param) {
				ResponseParam<SimpleTaskItem> responseType = new ResponseParam<SimpleTaskItem>();
				try {
					String jsonString = getToDoService().getTodoTaskList(
							userId, groupId, type, condition);
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					} else {

						responseType = JsonHelper.getInstance().fromJson(
								jsonString,
								new TypeToken<ResponseParam<SimpleTaskItem>>() {
								}.getType());
						System.out.println(responseType);
					}
				} catch (Exception e) {
					if (e instanceof NetworkErrorException) {
						responseType = getNetWorkErrorType(
								(NetworkErrorException) e, responseType);
					}
					e.printStackTrace();
				}
				return responseType;

			}

			protected void onPostExecute(
					com.lorraria.juju.pojo.utils.ResponseParam<SimpleTaskItem> result) {
				super.onPostExecute(result);
				if (callBack != null)
					callBack.onPostExecute(result);
			}

		}.execute();
	}

	/*
	 * 获取指定单据列表
	 */
	public void getTodoTaskList3(
			final IAsyncTaskCallBack<Integer, ResponseParam<TaskData>> callBack,
			final String userId, final String groupId, final String companyId,
			final String flowType, final String bizName,
			final String taskFlag, final boolean isuseuser, final Long systime) {
		new AsyncTask<String, Integer, ResponseParam<TaskData>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null)
					callBack.onPreExecute();

			}

			@Override
			protected ResponseParam<TaskData> doInBackground(String... param) {
				ResponseParam<TaskData> responseType = new ResponseParam<TaskData>();
				try {
					// Unlike the other list requests, this one posts a request object: userId goes
					// at the top level and the filters go in a SimpleTaskItem set as its params.
					RequestParam<SimpleTaskItem> postjson = new RequestParam<SimpleTaskItem>();

					postjson.setUserId(userId);

					SimpleTaskItem taskItem = new SimpleTaskItem();
					// Null filters are turned into empty strings by isnull before being stored on
					// the item.
					taskItem.setBizName(isnull(bizName));
					taskItem.setCompanyId(isnull(companyId));
					// The user filter is added to the item only when isuseuser is true; the
					// request-level userId set above is sent either way.
					if (isuseuser) {
						taskItem.setUserId(isnull(userId));
					}

					// flowType is the only filter not passed through isnull, so a null flowType
					// stays null on the item.
					taskItem.setFlowType(flowType);

					taskItem.setTaskFlag(isnull(taskFlag));
					taskItem.setGroupId(isnull(groupId));
					postjson.setParams(taskItem);

					// The page size is Integer.MAX_VALUE written as "2147483647", which asks for
					// all matching rows in one page.
					postjson.setPageSize(Integer.MAX_VALUE + "");
					// String concatenation turns a null systime into the text "null" rather than
					// throwing.
					postjson.setTimestamp(systime + "");

					String jsonString = getToDoService().postTodoTaskList(
							postjson);
					System.out.println(jsonString);
					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					} else {

						responseType = JsonHelper.getInstance().fromJson(
								jsonString,
								new TypeToken<ResponseParam<TaskData>>() {
								}.getType());
						System.out.println(responseType);
					}
				} catch (Exception e) {
					if (e instanceof NetworkErrorException) {
						responseType = getNetWorkErrorType(
								(NetworkErrorException) e, responseType);
					}
					e.printStackTrace();
				}
				return responseType;

			}

			protected void onPostExecute(
					com.lorraria.juju.pojo.utils.ResponseParam<TaskData> result) {
				super.onPostExecute(result);
				if (callBack != null)
					callBack.onPostExecute(result);
			}

		}.execute();
	}

	/**
	 * Maps null to an empty string and returns every other value unchanged; for example null gives
	 * "" and "A" gives "A".
	 */
	private String isnull(String text) {
		return text == null ? "" : text;
	}

	/**
	 * 获取分栏类型
	 * */
	public void getTaskTagTypes(
			IAsyncTaskCallBack<Integer, ResponseParam<List<FlowType>>> callBack,
			final String userId, final String groupId) {
		// The callback goes to SimpleAsyncTask's constructor instead of being called by hand, so
		// only the background step is written out here.
		new SimpleAsyncTask<ResponseParam<List<FlowType>>>(callBack) {

			@Override
			public ResponseParam<List<FlowType>> onDoInBackgroup(
					String... params) {
				ResponseParam<List<FlowType>> responseType = new ResponseParam<List<FlowType>>();

				try {

					// The service takes userId and groupId directly, and the reply goes through
					// the same hasError and network-error handling as the other requests.
					String jsonString = getToDoService().getTaskTagTypes(
							userId, groupId);

					if (hasError(jsonString)) {
						responseType = getErrorType(jsonString, responseType);
					} else {

						responseType = JsonHelper.getInstance().fromJson(
								jsonString,
								new TypeToken<ResponseParam<List<FlowType>>>() {
								}.getType());
					}
				} catch (NetworkErrorException e) {
					responseType = getNetWorkErrorType(e, responseType);
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}

				return responseType;
			}
		}.execute();

	}

	/**
	 * Returns a new list that is never null: a null or empty input gives an empty list, and
	 * otherwise each FlowType becomes one tag, in the same order.
	 */
	public List<TagTypePojo> getTagList(List<FlowType> flowTags) {
		List<TagTypePojo> list = new ArrayList<TagTypePojo>();
		if (flowTags != null && flowTags.size() > 0) {
			for (FlowType flowType : flowTags) {
				TagTypePojo ttp = new TagTypePojo();
				// The tag's icon comes from the FlowType's other1 value, its id and name come from
				// the flow definition tag fields, and every tag is marked as TaskTagType.
				ttp.setIcon(flowType.getOther1());
				ttp.setId(flowType.getFlowDefTagId());
				ttp.setName(flowType.getFlowDefTagName());
				ttp.setTagType(Enums.TagType.TaskTagType);
				list.add(ttp);
			}
		}
		return list;
	};

}
