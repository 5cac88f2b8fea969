/*
 * Wraps the friends and contacts endpoints in Configs: listing friends and new friends, user
 * detail, importing phone contacts, and inviting, confirming, configuring, blacklisting and
 * deleting friends. GET methods build a query string by joining their arguments. POST methods fill
 * a RequestParam with only the fields that endpoint needs and serialize it with the JsonHelper
 * singleton. Each method returns the raw response String from the client obtained through
 * getFinalHttp with the stored Context, and lets exceptions propagate.
 */
package com.lorraria.juju.service.users;

import android.content.Context;

import com.lorraria.juju.pojo.users.MobileContactInfo;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.Enums;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

import java.util.List;

public class ContactsService extends BaseServiceil {
	private ContactsService() {
	}

	/**
	 * Set by the public constructor and passed to getFinalHttp on each request.
	 */
	private Context mContext;

	public ContactsService(Context context) {
		mContext = context;
	}

	public String getFriends(String hash, String userId, String deviceId,
			String type) throws Exception {


		// Values are joined exactly as given. For example, deviceId "d", hash "h", userId "u" and
		// type "t" yield "deviceId=d&hash=h&userId=u&type=t", and a null argument appears as the
		// text "null".
		String params = "deviceId=" + deviceId + "&hash=" + hash + "&userId="
				+ userId+"&type=" + type;
		String respString = this.getFinalHttp(mContext).getSyncJson(
				Configs.GETFRIENDS_URL, params);
		return respString;
	}

	public String getFriendsVb(String hash, String userId, String groupId,
			String type, String condition) throws Exception {

		String params = "&hash=" + hash +
				"&userId=" + userId +
				"&type=" + type +
				"&id="+ groupId +
				"&condition=" + condition;

		String respString = this.getFinalHttp(mContext).getSyncJson(
				Configs.GETFRIENDS_URL_VB, params);
		return respString;
	}


	/**
	 * The id pair is sent only for a non-null, non-empty friendId. For example, userId "u",
	 * friendId "" and hash "h" give "userId=u&hash=h", while friendId "f" gives
	 * "userId=u&id=f&hash=h".
	 */
	public String getUserDetail(String userId, String friendId, String hash)
			throws Exception {
		String params = "";
		if (friendId != null && !friendId.isEmpty()) {
			params = "userId=" + userId + "&id=" + friendId + "&hash=" + hash;
		} else {
			params = "userId=" + userId + "&hash=" + hash;
		}
		String respString = this.getFinalHttp(mContext).getSyncJson(
				Configs.USER_DETAIL, params);
		return respString;
	}

	/**
	 * This overload calls USER_DYNCDETAIL with caller-built AjaxParams, not USER_DETAIL with a
	 * query string.
	 */
	public String getUserDetail(AjaxParams params) throws Exception {
		String respString = this.getFinalHttp(mContext).getSync(
				Configs.USER_DYNCDETAIL, params);
		return respString;
	}
	public String importContacts(String hash, String userId, String deviceId,
			List<MobileContactInfo> list) throws Exception {
		// The whole contact list goes as the params payload, next to the hash, user and device
		// identifiers.
		RequestParam<List<MobileContactInfo>> param = new RequestParam<List<MobileContactInfo>>();
		param.setHash(hash);
		param.setUserId(userId);
		param.setDeviceId(deviceId);
		param.setParams(list);
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.IMPORT_CONTACTS_URL, json);
		return respString;
	}

	public String inviteFriend(String hash, String userId, String deviceId,
			String friendUserId, String friendUserName, String message)
			throws Exception {
		// The friend's id and name go in id and name, and the invitation text goes in condition.
		RequestParam<String> param = new RequestParam<String>();
		param.setHash(hash);
		param.setDeviceId(deviceId);
		param.setId(friendUserId);
		param.setName(friendUserName);
		param.setCondition(message);
		param.setUserId(userId);
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.INVITE_FRIEND_URL, json);
		return respString;
	}

	public String verifyAdd(String hash, String userId, String friendId) throws Exception{
		RequestParam<String> param = new RequestParam<String>();
		param.setHash(hash);
		param.setUserId(userId);
		param.setId(friendId);
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.VERIFYADD_URL, json);
		return respString;
	}

	public String settingsFriend(String hash, String deviceId, String userId,
			String friendUserId, Enums.SettingsFriendType type, String condition)
			throws Exception {
		RequestParam<String> param = new RequestParam<String>();
		param.setHash(hash);
		param.setDeviceId(deviceId);
		param.setUserId(userId);
		param.setId(friendUserId);
		// The name of the enum constant, not its ordinal, is sent as type.
		param.setType(type.name());
		param.setCondition(condition);
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.SETTINGS_FRIEND_URL, json);
		return respString;
	}

	public String add2BlackList(String hash, String userId,
			String friendUserId, Enums.AddBlackListCondition condition) throws Exception {
		RequestParam<String> param = new RequestParam<String>();
		param.setHash(hash);
		param.setUserId(userId);
		param.setId(friendUserId);
		// The enum's numeric value is sent as text; for example, a value of 1 becomes "1".
		param.setCondition(String.valueOf(condition.getValue()));
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.ADDBLACKLIST_URL, json);
		return respString;
	}

	public String getBlackLIst(String hash, String userId) throws Exception {
		// Only hash and userId are set before the object is serialized.
		RequestParam<String> param = new RequestParam<String>();
		param.setHash(hash);
		param.setUserId(userId);
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).getSyncJson(
				Configs.GETBLACKLIST_URL, json);
		return respString;
	}

	public String deleteFriend(String hash, String userId, String id)
			throws Exception {
		RequestParam<String> param = new RequestParam<String>();
		param.setHash(hash);
		param.setUserId(userId);
		param.setId(id);
		String json = JsonHelper.getInstance().toJson(param);
		String respString = this.getFinalHttp(mContext).postSyncJson(
				Configs.DELETE_FRIEND_URL, json);
		return respString;
	}

	/**
	 * Uses the same query format as getFriends but with only hash and userId, for example
	 * "hash=h&userId=u".
	 */
	public String getNewFriends(String hash,String userId) throws Exception {
		String params = "hash="+hash+"&userId="+userId;
		String respString = this.getFinalHttp(mContext).getSyncJson(
				Configs.NEWFRIENDS_URL, params);
		return respString;
	}
}
