/*
 * Runs each circle, group, partner and member request on an AsyncTask so that callers receive a
 * typed ResponseParam through an IAsyncTaskCallBack. Every public method follows the same path:
 * callback.onPreExecute runs on the UI thread, then doInBackground calls the lazily created
 * CircleService, then the raw JSON is checked with ResponseParamUtil.hasError. An error reply
 * becomes an error ResponseParam; any other reply is parsed with Gson through a TypeToken, and the
 * result goes to callback.onPostExecute on the UI thread. A network failure is turned into a
 * network-error ResponseParam, and any other exception is printed and sometimes logged, which
 * leaves the initially empty ResponseParam as the result. All tasks started from one instance
 * share its Context and its single cached CircleService.
 */
package com.lorraria.juju.circlebll;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.actions.Action;
import com.lorraria.juju.pojo.circles.Group;
import com.lorraria.juju.pojo.circles.GroupCan;
import com.lorraria.juju.pojo.circles.GroupMember;
import com.lorraria.juju.pojo.circles.ObjectPage;
import com.lorraria.juju.pojo.circles.Partner;
import com.lorraria.juju.pojo.circles.PartnerData;
import com.lorraria.juju.pojo.pub.PageList;
import com.lorraria.juju.pojo.users.UserFriend;
import com.lorraria.juju.pojo.utils.IAsyncTaskCallBack;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.LogHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.pojo.utils.ResponseParam;
import com.lorraria.juju.pojo.utils.ResponseParamUtil;
import com.lorraria.juju.service.circles.CircleService;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CircleBll {

	/**
	 * Handed to CircleService on its first use and kept for the life of this object.
	 */
	private Context mContext;

	/**
	 * Starts null and is created by getCircleService on first access, then reused by every later
	 * request from this instance.
	 */
	private CircleService mCircleService;

	/**
	 * Private, so code outside the class must use the Context constructor; an instance built here
	 * would pass a null Context to CircleService.
	 */
	private CircleBll() {
	}

	/**
	 * Only stores the Context. No service or network work happens until a request method runs.
	 */
	public CircleBll(Context context) {
		this.mContext = context;
	}

	/**
	 * Lazily builds the service. It is called from doInBackground, so the first request creates it
	 * on a background thread.
	 */
	private CircleService getCircleService() {
		if (mCircleService == null) {
			mCircleService = new CircleService(mContext);
		}
		return mCircleService;
	}

	/**
	 * Fetches a page of hot groups. pageSize and currentPage are passed to the service as strings,
	 * in the same order they are declared here.
	 */
	public void getHotGroups(
			final IAsyncTaskCallBack<Integer, ResponseParam<PageList<Group>>> callBack,
			final String userId, final String pageSize,
			final String currentPage) {
		// A new AsyncTask per call, since an AsyncTask instance can run only once. execute() gets
		// no arguments because the inputs are the captured final parameters.
		new AsyncTask<String, Integer, ResponseParam<PageList<Group>>>() {

			@Override
			protected void onPreExecute() {
				// A null callback is allowed. The request still runs, and its result is dropped.
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<PageList<Group>> doInBackground(
					String... param) {
				// Starts from an empty ResponseParam so that doInBackground never returns null,
				// even when every later step throws.
				ResponseParam<PageList<Group>> responseType = new ResponseParam<PageList<Group>>();
				String jsonString = "";
				try {
					jsonString = getCircleService().getHotGroups(userId,
							pageSize, currentPage);
					// Error replies are detected before Gson parsing, so an error body is never
					// forced into the PageList<Group> shape.
					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(
								jsonString, responseType);
					} else {
						// The anonymous TypeToken subclass keeps the full generic type
						// ResponseParam<PageList<Group>>, which Gson needs to build nested Group
						// objects instead of untyped maps.
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										jsonString,
										new TypeToken<ResponseParam<PageList<Group>>>() {
										}.getType());
					}

				} catch (NetworkErrorException e) {
					// getNetWorkErrorType can itself throw. If it does, the trace is printed and
					// the empty responseType from the start is returned.
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					// Any other failure, including a Gson parse error, is logged, and the callback
					// receives the empty ResponseParam.
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<PageList<Group>> result) {
				// AsyncTask's own onPostExecute does nothing, so this super call has no effect on
				// the result.
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}

	/**
	 * Fetches the groups of another user, identified by friendUserId.
	 */
	public void getFriendGroups(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>> callback,
			final String userId, final String friendUserId,
			final String pageSize, final String currentPage) {
		new AsyncTask<String, Integer, ResponseParam<List<Group>>>() {

			@Override
			protected void onPreExecute() {
				if (callback != null) {
					callback.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<List<Group>> doInBackground(
					String... params) {
				ResponseParam<List<Group>> responseType = new ResponseParam<List<Group>>();
				try {
					// currentPage is passed before pageSize here, the reverse of this method's
					// parameter order. Keep that order in mind when changing either signature.
					String json = getCircleService().getFriendGroups(userId,
							friendUserId, currentPage, pageSize);
					if (ResponseParamUtil.hasError(json)) {
						responseType = ResponseParamUtil.getErrorType(json,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										json,
										new TypeToken<ResponseParam<List<Group>>>() {
										}.getType());
					}
				} catch (Exception e) {
					// One catch block handles every exception. For example, a
					// NetworkErrorException is converted to a network-error result and then still
					// printed and logged, unlike in getHotGroups.
					if (e instanceof NetworkErrorException) {
						try {
							responseType = ResponseParamUtil.getNetWorkErrorType(
									(NetworkErrorException) e, responseType);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
					e.printStackTrace();
					LogHelper.log(e.getMessage(), e);
				}

				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<List<Group>> result) {
				// This onPostExecute skips the super call, which makes no difference because
				// AsyncTask's default does nothing.
				if (callback != null) {
					callback.onPostExecute(result);
				}
			}
		}.execute();
	}

	/**
	 * * 获取小组邀请码
	 */
	public void getGroupInviteCode(
			final IAsyncTaskCallBack<Integer, ResponseParam<String>> callBack,
			final String userId, final String groupId) {
		// Same request flow as getHotGroups. The parsed payload is a bare String holding the group
		// invite code.
		new AsyncTask<String, Integer, ResponseParam<String>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<String> doInBackground(String... params) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				String jsonString = "";
				try {
					jsonString = getCircleService().getGroupInviteCode(userId,
							groupId);
					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(
								jsonString, responseType);
					} else {
						// ResponseParam<String> means the payload is read as a single JSON string
						// value.
						responseType = JsonHelper.getInstance().fromJson(
								jsonString,
								new TypeToken<ResponseParam<String>>() {
								}.getType());
					}

				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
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
	 * * 获取某个产品下面的事件
	 * 
	 * @param callBack
	 * @param userId
	 *            * 用户id(userId)
	 * @param pageSize
	 * @param currentPage
	 * @param id
	 *            ** 部门id(id)或小组id(id)或合作伙伴id(id)或客户id(id)
	 */
	public void getProjectDetail(
			final IAsyncTaskCallBack<Integer, ResponseParam<ObjectPage<Action>>> callBack,
			final String userId, final String pageSize,
			final String currentPage, final String id) {
		// Same flow, but the arguments are packed into AjaxParams instead of being passed to the
		// service one by one.
		new AsyncTask<String, Integer, ResponseParam<ObjectPage<Action>>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<ObjectPage<Action>> doInBackground(
					String... params) {
				ResponseParam<ObjectPage<Action>> responseType = new ResponseParam<ObjectPage<Action>>();
				String jsonString = "";
				try {
					// The keys userId, id, pageSize and currentPage are sent exactly as written.
					// Renaming a key changes what the service receives.
					AjaxParams param = new AjaxParams();
					param.put("userId", userId);
					param.put("id", id);
					param.put("pageSize", pageSize);
					param.put("currentPage", currentPage);
					// The whole AjaxParams object goes to the service, which decides how to put it
					// on the request.
					jsonString = getCircleService().getProjectDetail(param);
					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(
								jsonString, responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										jsonString,
										new TypeToken<ResponseParam<ObjectPage<Action>>>() {
										}.getType());
					}

				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<ObjectPage<Action>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();

	}

	/**
	 * * 获取好友关系内容 condition =1 代表关联事项和subject下的内容 condition！=1 代表subject下的内容
	 * 
	 * @param callBack
	 * @param userId
	 * @param condition
	 * @param id
	 */
	public void getPartnerRelation(
			final IAsyncTaskCallBack<Integer, ResponseParam<UserFriend>> callBack,
			final String userId, final String condition, final String id) {

		// Same AjaxParams pattern as getProjectDetail, with condition sent as a raw string.
		new AsyncTask<String, Integer, ResponseParam<UserFriend>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<UserFriend> doInBackground(
					String... params) {
				ResponseParam<UserFriend> responseType = new ResponseParam<UserFriend>();
				String jsonString = "";
				try {
					// The condition string is forwarded unchanged, so the caller must already
					// supply the exact value the server expects.
					AjaxParams param = new AjaxParams();
					param.put("userId", userId);
					param.put("id", id);
					param.put("condition", condition);
					jsonString = getCircleService().getPartnerRelation(param);
					if (ResponseParamUtil.hasError(jsonString)) {
						responseType = ResponseParamUtil.getErrorType(
								jsonString, responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										jsonString,
										new TypeToken<ResponseParam<UserFriend>>() {
										}.getType());
					}

				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
					LogHelper.log(e.getMessage(), e);
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<UserFriend> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}

	/**
	 * * 获取小组讨论之前判断权限
	 */
	public void getcanGroudChat(
			final IAsyncTaskCallBack<Integer, ResponseParam<GroupCan>> callBack,
			final String id, final String userId) {

		// Checks, for the group given by id, whether userId may use group chat. The result is
		// parsed into GroupCan.
		new AsyncTask<String, Integer, ResponseParam<GroupCan>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<GroupCan> doInBackground(String... args) {
				ResponseParam<GroupCan> responseType = new ResponseParam<GroupCan>();
				// The params are built outside the try block. Only the service call and the
				// parsing are guarded.
				AjaxParams params = new AjaxParams();
				params.put("id", id);
				params.put("userId", userId);
				// UnsupportedEncodingException is caught before IOException because it is a
				// subclass. The reverse order would not compile. Every branch except the network
				// one leaves responseType empty.
				try {
					String json = getCircleService().getCanGroupChat(params);
					if (ResponseParamUtil.hasError(json)) {
						responseType = ResponseParamUtil.getErrorType(json,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										json,
										new TypeToken<ResponseParam<GroupCan>>() {
										}.getType());
					}
					// Prints the raw reply to standard output, and this runs only after a
					// successful call and parse.
					System.out.println(json);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// After a network error is converted to a result, its trace is printed as
					// well, so the callback still receives the network-error ResponseParam.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<GroupCan> result) {
				// Without a super call, this only forwards the result to the callback when one is
				// given.
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}

	/**
	 * * 加入团队，通过邀请码
	 */
	public void useInviteCode(
			final IAsyncTaskCallBack<Integer, ResponseParam<String>> callBack,
			final String companyId, final String userId, final String inviteCode) {

		// Uses RequestParam instead of AjaxParams. userId goes on the wrapper itself, and the
		// invite code and company id go into its params map.
		new AsyncTask<String, Integer, ResponseParam<String>>() {

			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}
			}

			@Override
			protected ResponseParam<String> doInBackground(String... args) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				// The map is typed as Map<String, Object>, so its values are serialized as
				// whatever objects are put in. Both values here are Strings.
				RequestParam<Map<String, Object>> params = new RequestParam<Map<String, Object>>();
				params.setUserId(userId);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("inviteCode", inviteCode);
				map.put("companyId", companyId);
				params.setParams(map);
				try {
					// The service method is named userInviteCode, not useInviteCode.
					String json = getCircleService().userInviteCode(params);
					if (ResponseParamUtil.hasError(json)) {
						responseType = ResponseParamUtil.getErrorType(json,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										json,
										new TypeToken<ResponseParam<String>>() {
										}.getType());
					}
					// Printed only when the service call and the parse both succeed, as in the
					// other methods.
					System.out.println(json);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;
			}

			@Override
			protected void onPostExecute(ResponseParam<String> result) {
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}

	/**
	 * * 添加合作伙伴 (userId)* 用户ID (id)* 被邀请id（客户公司或合作伙伴公司id）
	 */
	public void importPartners(
			final IAsyncTaskCallBack<Integer, ResponseParam<String>> callBack,
			final String userId, final String id, final boolean isperson,
			final List<UserFriend> userFriends) {

		// Sends the whole userFriends list in a single request. The isperson flag picks which
		// service endpoint receives it.
		new AsyncTask<String, Integer, ResponseParam<String>>() {
			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<String> doInBackground(String... params) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				try {
					// id is the target being imported into, and the list of friends travels as the
					// params payload.
					RequestParam<List<UserFriend>> param = new RequestParam<List<UserFriend>>();
					param.setId(id);
					param.setUserId(userId);
					param.setParams(userFriends);
					String json = "";
					// A true isperson value calls postImportPartnerPerson; false calls
					// postImportPartnerCompany. Both get the same RequestParam and return JSON
					// parsed into the same ResponseParam<String>.
					if (isperson) {
						json = getCircleService().postImportPartnerPerson(
								param);
					} else {
						json = getCircleService().postImportPartnerCompany(
								param);
					}
					if (ResponseParamUtil.hasError(json)) {
						responseType = ResponseParamUtil.getErrorType(json,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										json,
										new TypeToken<ResponseParam<String>>() {
										}.getType());
					}
					System.out.println(json);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;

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
	 * * 添加合作伙伴 (userId)* 用户ID (id)* 被邀请id（客户公司或合作伙伴公司id）
	 */
	public void addPartners(
			final IAsyncTaskCallBack<Integer, ResponseParam<String>> callBack,
			final String userId, final String id, final String friendId,
			final boolean isinvitePerson) {
		// Invites exactly one friend. friendId is wrapped in a one-element list so it fits the
		// list-based RequestParam used by the invite endpoints.
		new AsyncTask<String, Integer, ResponseParam<String>>() {
			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<String> doInBackground(String... params) {
				ResponseParam<String> responseType = new ResponseParam<String>();
				try {
					RequestParam<List<String>> param = new RequestParam<List<String>>();
					param.setId(id);
					param.setUserId(userId);
					// A new list per call. For example, friendId "42" becomes the params value
					// ["42"].
					List<String> list = new ArrayList<String>();
					list.add(friendId);
					param.setParams(list);
					String json = "";
					// isinvitePerson selects the person or the company invite endpoint. The reply
					// is handled the same way for both.
					if (isinvitePerson) {
						json = getCircleService().postinvitePartnerPerson(param);
					} else {
						json = getCircleService().postinvitePartnerCompany(
								param);
					}
					if (ResponseParamUtil.hasError(json)) {
						responseType = ResponseParamUtil.getErrorType(json,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										json,
										new TypeToken<ResponseParam<String>>() {
										}.getType());
					}
					System.out.println(json);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;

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
	 * Searches partners by name. isperson chooses postSearchPartner (true) or postSearchPartners
	 * (false), and both replies are parsed as PartnerData.
	 */
	public void SearcgPartners(
			final IAsyncTaskCallBack<Integer, ResponseParam<PartnerData>> callBack,
			final String userId, final String id, final boolean isperson,
			final String name) {

		new AsyncTask<String, Integer, ResponseParam<PartnerData>>() {
			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<PartnerData> doInBackground(
					String... params) {
				ResponseParam<PartnerData> responseType = new ResponseParam<PartnerData>();
				try {
					RequestParam<Map<String, Object>> param = new RequestParam<Map<String, Object>>();
					// The page size is Integer.MAX_VALUE as a decimal string, "2147483647", so the
					// search asks for every match in one page.
					param.setPageSize(String.valueOf(Integer.MAX_VALUE));
					param.setId(id);
					param.setUserId(userId);
					param.setName(name);
					Map<String, Object> map = new HashMap<String, Object>();
					// The same page size is also placed in the params map, together with
					// currentPage "1". The request therefore carries the page size both on the
					// wrapper and inside params.
					map.put("pageSize", String.valueOf(Integer.MAX_VALUE));
					map.put("currentPage", "1");
					param.setParams(map);
					String json = "";
					// Both branches receive the identical RequestParam. Only the service method
					// differs.
					if (isperson) {
						json = getCircleService().postSearchPartner(param);
					} else {
						json = getCircleService().postSearchPartners(param);
					}
					if (ResponseParamUtil.hasError(json)) {
						responseType = ResponseParamUtil.getErrorType(json,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										json,
										new TypeToken<ResponseParam<PartnerData>>() {
										}.getType());
					}
					System.out.println(json);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;

			}

			@Override
			protected void onPostExecute(ResponseParam<PartnerData> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}

	/**
	 * * 获取合作伙伴列表 (userId)* 用户ID
	 */
	public void getPartners(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>> callBack,
			final String userId, final String id, final String condition) {

		// Despite its name, this parses the reply as a list of Group objects, not Partner objects.
		new AsyncTask<String, Integer, ResponseParam<List<Group>>>() {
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
					// userId, id and condition are passed to the service in the same order as they
					// are declared here.
					String json = getCircleService().getPartner(userId, id,
							condition);
					if (ResponseParamUtil.hasError(json)) {
						responseType = ResponseParamUtil.getErrorType(json,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										json,
										new TypeToken<ResponseParam<List<Group>>>() {
										}.getType());
					}
					System.out.println(json);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;

			}

			@Override
			protected void onPostExecute(ResponseParam<List<Group>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}

	public void getPartnersVc(
			final IAsyncTaskCallBack<Integer, ResponseParam<PageList<Partner>>> callBack,
			final String userId, final String id, final String condition) {

		// Same flow as getPartners, but calls getPartnerVc and parses a paged list of Partner
		// objects.
		new AsyncTask<String, Integer, ResponseParam<PageList<Partner>>>() {
			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<PageList<Partner>> doInBackground(
					String... params) {
				ResponseParam<PageList<Partner>> responseType = new ResponseParam<PageList<Partner>>();

				try {
					// condition is forwarded unchanged alongside userId and id.
					String json = getCircleService().getPartnerVc(userId, id,
							condition);
					if (ResponseParamUtil.hasError(json)) {
						responseType = ResponseParamUtil.getErrorType(json,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										json,
										new TypeToken<ResponseParam<PageList<Partner>>>() {
										}.getType());
					}
					System.out.println(json);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;

			}

			@Override
			protected void onPostExecute(
					ResponseParam<PageList<Partner>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}

	public void getPartnersVd(
			final IAsyncTaskCallBack<Integer, ResponseParam<PageList<Partner>>> callBack,
			final String userId, final String id) {

		// Like getPartnersVc without a condition argument: only userId and id reach getPartnerVd.
		new AsyncTask<String, Integer, ResponseParam<PageList<Partner>>>() {
			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<PageList<Partner>> doInBackground(
					String... params) {
				ResponseParam<PageList<Partner>> responseType = new ResponseParam<PageList<Partner>>();

				try {
					// The reply shape is PageList<Partner>, the same as in getPartnersVc.
					String json = getCircleService().getPartnerVd(userId, id);
					if (ResponseParamUtil.hasError(json)) {
						responseType = ResponseParamUtil.getErrorType(json,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										json,
										new TypeToken<ResponseParam<PageList<Partner>>>() {
										}.getType());
					}
					System.out.println(json);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;

			}

			@Override
			protected void onPostExecute(
					ResponseParam<PageList<Partner>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}

	public void getCompanyMemberList(
			final IAsyncTaskCallBack<Integer, ResponseParam<ObjectPage<GroupMember>>> callBack,
			final String userId, final String id, final String condition,
			final String type, final String pageSize, final String currentPage) {

		// Fetches one page of members for the entity given by id, filtered by type and condition,
		// and parses it into ObjectPage<GroupMember>.
		new AsyncTask<String, Integer, ResponseParam<ObjectPage<GroupMember>>>() {
			@Override
			protected void onPreExecute() {
				if (callBack != null) {
					callBack.onPreExecute();
				}

			}

			@Override
			protected ResponseParam<ObjectPage<GroupMember>> doInBackground(
					String... params) {
				ResponseParam<ObjectPage<GroupMember>> responseType = new ResponseParam<ObjectPage<GroupMember>>();

				try {
					// type is passed before condition, the reverse of this method's parameter
					// order. Swapping them at a call site would send each value in the other one's
					// slot.
					String json = getCircleService().getCompanyMemberList(
							userId, id, type, condition, pageSize, currentPage);
					if (ResponseParamUtil.hasError(json)) {
						responseType = ResponseParamUtil.getErrorType(json,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										json,
										new TypeToken<ResponseParam<ObjectPage<GroupMember>>>() {
										}.getType());
					}
					System.out.println(json);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;

			}

			@Override
			protected void onPostExecute(
					ResponseParam<ObjectPage<GroupMember>> result) {
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}

	public void getAllDepartment(
			final IAsyncTaskCallBack<Integer, ResponseParam<List<Group>>> callBack,
			final String userId, final String id) {

		// Fetches every department under id for userId. The reply is parsed as a plain List<Group>
		// with no paging arguments.
		new AsyncTask<String, Integer, ResponseParam<List<Group>>>() {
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
					// Calls getAllDepartments on the service, with a plural name, while this
					// method's own name is singular.
					String json = getCircleService()
							.getAllDepartments(userId, id);
					if (ResponseParamUtil.hasError(json)) {
						responseType = ResponseParamUtil.getErrorType(json,
								responseType);
					} else {
						responseType = JsonHelper
								.getInstance()
								.fromJson(
										json,
										new TypeToken<ResponseParam<List<Group>>>() {
										}.getType());
					}
					// As in the other methods, the raw JSON is printed only on the success path.
					System.out.println(json);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NetworkErrorException e) {
					try {
						responseType = ResponseParamUtil.getNetWorkErrorType(e,
								responseType);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseType;

			}

			@Override
			protected void onPostExecute(ResponseParam<List<Group>> result) {
				// The callback receives either the parsed list, an error ResponseParam or the
				// empty one created at the start of doInBackground.
				super.onPostExecute(result);
				if (callBack != null) {
					callBack.onPostExecute(result);
				}
			}
		}.execute();
	}

}
