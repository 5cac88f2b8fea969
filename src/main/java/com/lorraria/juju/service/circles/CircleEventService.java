/*
 * Thin wrapper over server endpoints taken from Configs, covering circle events, comments, group
 * notices, task and navigation menus and advertisements. Every method makes one request through
 * the client returned by getFinalHttp(mContext) and returns the response string unparsed, so
 * decoding and error checks fall to the caller. Three request shapes occur: a multipart POST, a
 * JSON POST of a RequestParam serialized by JsonHelper, and a GET carrying either AjaxParams or a
 * hand-built query string.
 */
package com.lorraria.juju.service.circles;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Log;

import com.lorraria.juju.pojo.actions.ActionAlbumComt;
import com.lorraria.juju.pojo.actions.ActionAlbumComtDetail;
import com.lorraria.juju.pojo.utils.Configs;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.RequestParam;
import com.lorraria.juju.service.utils.BaseServiceil;
import com.lorraria.juju.service.utils.http.AjaxParams;

import internal.org.apache.http.entity.mime.MultipartEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;

public class CircleEventService extends BaseServiceil {
	
	/**
	 * The only state; it is supplied to getFinalHttp on each request, and the private no-argument
	 * constructor leaves it null.
	 */
	private Context mContext;
	
	/**
	 * Being private, it stops outside code from building this service without a Context.
	 */
	@SuppressWarnings("unused")
	private CircleEventService() {};

	public CircleEventService(Context context) {
		mContext = context;
	}

	public String addCircleEvent(MultipartEntity params) throws ClientProtocolException,
			Exception {
		// The multipart body is sent as given, so the caller must have added every text and file
		// part beforehand.
		String responseString = getFinalHttp(mContext).postSyncAndFile(Configs.ADD_CIRCLE_EVENT, params);
		return responseString;
	}
	
	public String getCommentList(
			 AjaxParams params) throws Exception {
			String responseString;
	 // The query comes from the AjaxParams, and the response text is returned as received.
	 responseString = getFinalHttp(mContext).getSync(Configs.COMMENT_LIST_URL, params);
			return responseString;
		}
	
	public String deleteCircleEvent(RequestParam<ActionAlbumComt> param) throws Exception {
		// The whole RequestParam wrapper, not just its payload, is turned into JSON and sent as
		// the POST body.
		String post_data =  JsonHelper.getInstance().toJson(param);
		String responseString;
		responseString = getFinalHttp(mContext).postSyncJson(Configs.DELETE_EVENT, post_data);
		return responseString;
	}
	
	public String addComment(RequestParam<ActionAlbumComtDetail> param) throws Exception {
		String post_data =  JsonHelper.getInstance().toJson(param);
		// Writes the complete JSON body to the Android log at info level before the request.
		Log.i("CircleEventService", "addComment post data:" + post_data);
		String responseString;
		responseString = getFinalHttp(mContext).postSyncJson(Configs.CIRCLE_COMMENT_URL, post_data);
		return responseString;
	}
	
	public String getGroupDynamicsNotices(String userId, String groupId, String type, String timestamp) throws UnsupportedEncodingException,
	NetworkErrorException, IOException {
		
		// Values are inserted verbatim, groupId goes out under key id, and a null argument prints
		// as null. Example: userId 7, groupId 3, type a, timestamp 0 gives
		// userId=7&id=3&type=a&timestamp=0.
		String params = String.format("userId=%s&id=%s&type=%s&timestamp=%s", userId, groupId, type, timestamp);		
		
		// getSyncJson takes this prebuilt query string instead of an AjaxParams object.
		String responseString = getFinalHttp(mContext).getSyncJson(
				Configs.GET_GROUP_DYNAMICS_NOTICES, params);
		return responseString;
		
	}
	
	public String getTaskMenuCreateModels(String userId, String companyId, String type, String curVersion, String condition) throws UnsupportedEncodingException,
	NetworkErrorException, IOException {
		
		// companyId fills the id key here, matching how groupId is sent elsewhere in this class.
		String params = String.format("userId=%s&id=%s&type=%s&curVersion=%s&condition=%s", userId, companyId, type, curVersion, condition);			
		String responseString = getFinalHttp(mContext).getSyncJson(
				Configs.GET_TASK_MENU_CREATE_MODELS, params);
		return responseString;
		
	}
	
	public String getAllTasks(String id, String userId, String type, String name, String timestamp, String condition) throws UnsupportedEncodingException,
	NetworkErrorException, IOException {
		
		// Six pairs, with the first argument under id and a null name or condition sent as the
		// text null.
		String params = String.format("id=%s&userId=%s&type=%s&name=%s&timestamp=%s&condition=%s",id, userId, type, name, timestamp, condition);			
		String responseString = getFinalHttp(mContext).getSyncJson(
				Configs.GET_ALL_TASK, params);
		return responseString;
		
	}
	
	public String getNaviMenu(String userId, String groupId, String type, String condition) throws UnsupportedEncodingException,
	NetworkErrorException, IOException {
		
		String params = String.format("userId=%s&id=%s&type=%s&condition=%s", userId, groupId, type, condition);			
		String responseString = getFinalHttp(mContext).getSyncJson(
				Configs.GET_NAVI_MENU, params);
		return responseString;
		
	}
	
	public String getAdvertisements(AjaxParams param) throws Exception {
		// Same GET pattern as getCommentList; only the endpoint differs.
		String advertisements = getFinalHttp(mContext).getSync(Configs.GET_ADVERTISEMENTS, param);
		return advertisements;
	}
}
