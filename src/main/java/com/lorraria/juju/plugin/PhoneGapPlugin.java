/*
 * Bridges web page actions to native screens. execute matches the action name against the
 * constants below. It then either answers at once (user info), shows UI (toast, loading dialog) or
 * opens an activity for result. onActivityResult turns the returned extras into JSON and answers
 * mCallbackContext. That field is replaced on every execute call, so a picker's result goes to
 * whichever call came last.
 */
package com.lorraria.juju.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.lorraria.juju.actions.ChooseActionMemberAct;
import com.lorraria.juju.circles.ChooseCircleMemberAct;
import com.lorraria.juju.common.DialogHelperSingle;
import com.lorraria.juju.common.EventDetailAct;
import com.lorraria.juju.common.MyApplicationMember;
import com.lorraria.juju.common.PhotoFloatDialogAct;
import com.lorraria.juju.pojo.actions.ActionAlbumComt;
import com.lorraria.juju.pojo.actions.ActionMain;
import com.lorraria.juju.pojo.utils.JsonHelper;
import com.lorraria.juju.pojo.utils.PhoneHelper;
import com.lorraria.juju.ui.CircleSelectActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneGapPlugin extends CordovaPlugin {
	private static final String SELECT_PHOTO = "showTakePhotoAtionSheet";
	private static final String SELECT_CIRCLE = "pushSelectGroupView";
	private static final String DISMISS_TO_NATIVE = "dismissToNative";
	private static final String GET_USER_INFO = "getUserInfo";
	private static final String TOAST = "showMessageBarView";
	private static final String SHOW_LOADING = "showHubView";
	private static final String PUSH_TO_EVENT_DETAIL = "pushCommentDetailView";
	private static final String GO_TO_ACT_DETAIL = "pushActivityDetailView";
	private static final String SELECT_MEMBER = "pushSelectMembersView";
	/**
	 * These request codes tell onActivityResult which picker has returned.
	 */
	private static final int SELECT_PHOTO_CODE = 1;
	private static final int SELECT_CIRCLE_CODE = 2;
	private static final int SELECT_MEMBER_CODE = 3;
	
	/**
	 * Set at the start of every execute, including actions that answer nothing, and used later by
	 * onActivityResult.
	 */
	private CallbackContext mCallbackContext;
	private String error;
	/**
	 * Id from the last member-picker request, echoed back under "groupId" in the member result;
	 * for type "1" it holds an actionId.
	 */
	private String groupId;
	private String tag = PhoneGapPlugin.class.getSimpleName();
	
	@Override
	public boolean execute(String action, JSONArray args,final CallbackContext callbackContext) throws JSONException {
		mCallbackContext = callbackContext;
		if(SELECT_PHOTO.equals(action)){
			// 进入相机
			final Intent intent = new Intent();
			Bundle bundle = new Bundle();
			Bundle mBundleForPhotoAct = new Bundle();
			
			// The first and second entries of PhoneHelper.getDisplayMetrics are passed as
			// PositionX and PositionY.
			mBundleForPhotoAct.putInt("PositionX", PhoneHelper.getDisplayMetrics(cordova.getActivity())[0]);
			mBundleForPhotoAct.putInt("PositionY", PhoneHelper.getDisplayMetrics(cordova.getActivity())[1]);
			intent.setClass(cordova.getActivity(), PhotoFloatDialogAct.class);
			intent.putExtras(mBundleForPhotoAct);
			
			// The launch is posted to a Handler on the calling thread's Looper, so it runs after
			// execute has returned instead of inside it.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					cordova.startActivityForResult(PhoneGapPlugin.this, intent, SELECT_PHOTO_CODE);
				}
			});
		}else if(SELECT_CIRCLE.equals(action)){
			// 进入获取圈子的界面
			Intent intent = new Intent();
			intent.setClass(cordova.getActivity(), CircleSelectActivity.class);
			cordova.startActivityForResult(this, intent, SELECT_CIRCLE_CODE);
		}else if(DISMISS_TO_NATIVE.equals(action) || "popToNative".equals(action)){
			//返回本地view
			cordova.getActivity().finish();
		}else if(GET_USER_INFO.equals(action)){
			JSONObject obj = new JSONObject();
			// All four fields come from the logged-in user. Here the callback gets the JSONObject
			// itself, not its string form.
			String userId = MyApplicationMember.getApplication().loginUser.getUserId();
			String nickName = MyApplicationMember.getApplication().loginUser.getNickName();
			String userSign = MyApplicationMember.getApplication().loginUser.getUserSign();
			String userImg = MyApplicationMember.getApplication().loginUser.getUserImg();
			
			obj.put("userId", userId);
			obj.put("nickName", nickName);
			obj.put("userSign", userSign);
			obj.put("userImg", userImg);
			
			callbackContext.success(obj);
		}else if(TOAST.equals(action)){
			// The message is taken from args index 1; index 0 is not read.
			Toast.makeText(cordova.getActivity(), args.getString(1), Toast.LENGTH_SHORT).show();
		}else if(SHOW_LOADING.equals(action)){
			// Argument 0 is the show or hide type and argument 1 is the message.
			String type = args.getString(0);
			String msg = args.getString(1);
			// Type "0" hides the loader and shows any saved error; type "1" shows it. The error is
			// cleared once shown, so it shows on the next hide only.
			if(type.equals("0")){
				DialogHelperSingle.getInstance().cancelProgressDialog();
				if(error!=null){
					Toast.makeText(cordova.getActivity(), error, Toast.LENGTH_SHORT).show();
					error = null;
				}
			}else if(type.equals("1")){
				// The dialog always shows its own fixed text. The message is kept only when it
				// equals "创建失败". For example, ["1","创建失败"] stores the error, and a later ["0",
				// anything] closes the dialog and toasts it.
				DialogHelperSingle.getInstance().showProgressDialog(cordova.getActivity(), "正在加载...", null);
				if(msg.equals("创建失败")){
					error = "创建失败";
				}
			}
		}else if(PUSH_TO_EVENT_DETAIL.equals(action)){
			// The first argument is a JSON object, parsed into ActionAlbumComt and copied field by
			// field into the ActionMain that EventDetailAct receives.
			String json = args.getJSONObject(0).toString();
			ActionAlbumComt main = null;
			try {
				main = JsonHelper.getInstance().fromJson(json, ActionAlbumComt.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ActionMain actionMain = new ActionMain();
			// The album comment id is used as the action id.
			actionMain.setActionId(main.getAlbComtId());
			actionMain.setLikeCount(main.getLikeCount());
			actionMain.setLikeStatus(main.getLikeStatus());
			actionMain.setUserId(main.getUserId());
			actionMain.setUserImg(main.getUserImg());
			actionMain.setNickName(main.getNickName());
			actionMain.setUpdateTime(main.getUpdateTime());
			actionMain.setContent(main.getContent());
			actionMain.setAlbumImgs(main.getAlbumImgs());
			actionMain.setAlbumCount(main.getAlbumCount());
			// Album type "1" maps to index type "22" and "2" to "21"; any other value leaves the
			// index type unset.
			if(main.getAlbumType().equals("1")){
				actionMain.setIndexType("22");
			}else if(main.getAlbumType().equals("2")){
				actionMain.setIndexType("21");
			}
			actionMain.setGroupName(main.getGroupName());
			Intent intent = new Intent();
			intent.putExtra("main", actionMain);
			intent.setClass(cordova.getActivity(), EventDetailAct.class);
			// Started without a request code, so this action sends nothing back to the callback.
			cordova.getActivity().startActivity(intent);
		}else if(SELECT_MEMBER.equals(action)){
			// Argument 0 is a circle id when argument 1 is "0", or an action id when it is "1".
			String id = args.getString(0);
			String type = args.getString(1);
			groupId = id;
			Intent intent = new Intent();
			if(type.equals("0")){
				intent.setClass(cordova.getActivity(), ChooseCircleMemberAct.class);
				// 需要传入参数groupId
				Bundle bundle = new Bundle();
				bundle.putString("groupId", id);
				bundle.putInt("type", 1);
				intent.putExtras(bundle);
			}else if(type.equals("1")){
				intent.setClass(cordova.getActivity(), ChooseActionMemberAct.class);
				// 需要传入参数actionId
				Bundle bundle = new Bundle();
				bundle.putString("actionId", id);
				intent.putExtras(bundle);
			}
			cordova.startActivityForResult(this, intent, SELECT_MEMBER_CODE);
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		cordova.getActivity();
		// Only RESULT_OK replies are answered; a cancelled picker sends no result to the page.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == SELECT_PHOTO_CODE){
				// 选择图片返回
				String photoPath = intent.getExtras().getString("photoPath");
				// The file name is the text after the last "/", e.g. "/sdcard/a/b.jpg" gives
				// "b.jpg". With no slash, lastIndexOf gives -1, and -1 + 1 = 0 keeps the whole
				// path.
				String fileName = photoPath.substring(photoPath.lastIndexOf("/")+1);
				JSONObject obj = new JSONObject();
				try {
					obj.put("filePath", photoPath);
					obj.put("fileName", fileName);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent as a JSON string, unlike the other two pickers, which pass the object
				// itself.
				PluginResult result = new PluginResult(PluginResult.Status.OK, obj.toString());
				mCallbackContext.sendPluginResult(result);
			}else if(requestCode == SELECT_CIRCLE_CODE){
				// 选择圈子成功
				Bundle bundle = intent.getExtras();
				JSONObject obj = new JSONObject();
				try {
					Log.i(tag, bundle.getString("groupId"));
					obj.put("groupId", bundle.getString("groupId"));
					obj.put("groupName", bundle.getString("groupName"));
					obj.put("isPublic", bundle.getBoolean("isPublic"));
					// The invite list is always returned empty.
					obj.put("inviteUserList", "");
					mCallbackContext.success(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if(requestCode == SELECT_MEMBER_CODE){
				// 成功
				String userId = intent.getStringExtra("userId");
				String userName = intent.getStringExtra("userName");
				JSONObject obj = new JSONObject();
				try {
					obj.put("userId", userId);
					obj.put("userName", userName);
					// groupId is the id stored by the last pushSelectMembersView call, not read
					// from the returned intent.
					obj.put("groupId", groupId);
					System.out.println(obj);
					mCallbackContext.success(obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
